/*
 * Callbacks for JSON server requests. Success receives the parsed result, and errors also receive
 * an ApiError category. The constant holds the server's missing-subscription error code string.
 */
package com.fenrivex.showcase.dev.interfaces;

import com.fenrivex.showcase.dev.serverHandler.RequestCode;

import org.json.JSONObject;

public interface JsonResultInterface {

    enum ApiError {
        NO_NETWORK,
        NO_RESULT,
        BAD_REQUEST,
        SUB_EXPIRED,
        OTHER
    }

    void JsonResultSuccess(JSONObject result, RequestCode req);
    void JsonResultError(JSONObject result, RequestCode req, ApiError error);
    final static String SUBSCRIPTION_EXPIRED_ERROR_CODE = "MISSING_APPKIOSK_SUBSCRIPTION";

}
