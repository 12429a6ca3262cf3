/*
 * Sends GET requests through the app-wide Volley queue and turns each outcome into a call on a
 * JsonResultInterface. A parsed body whose success flag is true goes to JsonResultSuccess. Parse
 * failures, a false flag and network or HTTP errors go to JsonResultError with an ApiError
 * category and the RequestCode given to that call. A GET can show a progress dialog through the
 * activity's UI thread before it is queued, and either callback hides it again. A separate
 * multipart POST sends form fields and only writes its outcome to the log, reporting nothing to a
 * listener; both kinds of request send ApiKt.defaultHeaders.
 */
package com.fenrivex.showcase.dev.serverHandler;

import android.app.Activity;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.CustomProgress;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.java.MyApplication;
import com.fenrivex.showcase.dev.newmodel.network.ApiKt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Runs Volley requests and passes JSON results to a JsonResultInterface, tagged with the
 * RequestCode of the call. Each call overwrites the listener, activity and dialog fields; every
 * reply still goes to the listener passed with its own call.
 */
public class JsonRequestHandler {

    /**
     * Set only inside showProgressDialog's posted block; hideProgressDialog acts on whatever
     * instance is stored here, and each later showProgressDialog replaces it.
     */
    CustomProgress dialog;
    private String tag_string_req = "string_req";
    private String tag_json_obj = "jobj_req";
    String TAG = "Result ";
    JsonResultInterface jsonResultInterface;
    String dialog_text;
    Activity activity;

    int MY_SOCKET_TIMEOUT_MS = 8000000;

    /**
     * staticProgress decides both whether a dialog is shown here and whether the two callbacks
     * hide it; cancelable is passed on to the dialog. Spaces in url become %20 before queueing, so
     * "a b" is sent as "a%20b"; every other character is sent as given.
     */
    public void getJsonObjReq(final JsonResultInterface jsonResultInterface,
                              final Activity activity, String url, final RequestCode type, boolean staticProgress, boolean cancelable, String dialogText) {
        dialog_text = dialogText;
        this.activity = activity;
        // Replaces the calling thread's StrictMode policy: every violation is detected and only
        // logged, and the later permit calls exempt disk reads and writes.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().permitDiskReads().permitDiskWrites().build();
        StrictMode.setThreadPolicy(policy);
        this.jsonResultInterface = jsonResultInterface;

        // runOnUiThread runs at once on the UI thread but posts from any other thread, so the
        // dialog can appear after the request is already queued.
        if (staticProgress) {
            showProgressDialog(activity, cancelable);
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url.replaceAll(" ", "%20"), response -> {
            JSONObject jsonObject;
            try {
                // Hiding comes before parsing so a malformed body still closes the dialog. On a
                // JSONException the listener gets OTHER.
                if (staticProgress) {
                    hideProgressDialog(activity);
                }
                jsonObject = new JSONObject(response);
                handleResponse(jsonResultInterface, type, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);
            }

        }, error -> {
            if (staticProgress) {
                hideProgressDialog(activity);
            }

            // A null error ends here with no listener call, after the dialog has already been
            // hidden.
            if (error == null) {
                return;
            }

            // Errors are sorted by their text. Because this check runs first, an error whose text
            // contains ServerError never reaches the status-code branches. It shows a toast and
            // reports OTHER.
            if (error.toString().contains("NoConnectionError")) {
                jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.NO_NETWORK);
            } else if (
                    error.toString().contains("ServerError")) {
                AlertDialogs.getToastMessage(activity, "Server not responding");
                jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);
            } else if (error.networkResponse != null) {

                // Reading a 403 body throws if it is not JSON or lacks error_code; the catch below
                // turns that into OTHER.
                try {
                    // Status mapping: 404 gives NO_RESULT, 400 gives BAD_REQUEST, 403 gives
                    // SUB_EXPIRED only when error_code equals MISSING_APPKIOSK_SUBSCRIPTION, and
                    // every other status gives OTHER.
                    if (error.networkResponse.statusCode == 404) {
                        jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.NO_RESULT);
                    } else if (error.networkResponse.statusCode == 403) {
                        // new String(byte[]) decodes the body with the platform default charset.
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        String errorMessage = jsonObject.getString("error_code");
                        if ("MISSING_APPKIOSK_SUBSCRIPTION".equals(errorMessage)) {
                            jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.SUB_EXPIRED);
                        } else {
                            jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);
                        }
                    } else if (error.networkResponse.statusCode == 400) {
                        jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.BAD_REQUEST);
                    } else {
                        jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);
                    }
                } catch (Exception e) {
                    Timber.e("JSON parsing failed with a reason: " + e.getLocalizedMessage());
                    jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);
                }
            } else
                jsonResultInterface.JsonResultError(null, type, JsonResultInterface.ApiError.OTHER);

        }) {

            /**
             * Passing the default request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ApiKt.defaultHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Returns a new empty map on each call, so this request adds no form parameters.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0, 0));
        // This replaces the policy set just above with the same one: a single attempt that times
        // out after 12.5 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0, 0));

        // Queued with tag_string_req, the same tag for every GET made through this class.
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The caller gets no result back: success and failure only end in the log. getParams hands
     * back the caller's map as is, not a copy.
     */
    public void updateFormDataRequestOnServer(final Map<String, String> params, String url) {

        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String responseString = new String(response.data);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The no-response cases compare exact classes, so a subclass of
                        // TimeoutError or NoConnectionError keeps "Unknown error".
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = "Unknown error";
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                // Both status and message must be in the body; if either is
                                // missing, the JSONException skips the status mapping and "Unknown
                                // error" is logged.
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // Example: a 401 whose message is Expired logs "Expired Please
                                // login again"; statuses other than 404, 401, 400 and 500 keep
                                // "Unknown error".
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                Timber.e("JSON parsing failed with a reason: " + e.getLocalizedMessage());

                            }
                        }
                        Log.e("Error", errorMessage);
                    }
                }) {
            /*
             * Form fields sent with the request
             * */
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ApiKt.defaultHeaders();
            }
        };

        // Queued without a tag, unlike getJsonObjReq.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A missing Commons.SUCCESS key throws, and the caller reports OTHER with no body. A false
     * value reports the whole body as OTHER.
     */
    private void handleResponse(JsonResultInterface jsonResultInterface, RequestCode type, JSONObject jsonObject) throws JSONException {
        if (jsonObject.getBoolean(Commons.SUCCESS))
            jsonResultInterface.JsonResultSuccess(jsonObject, type);
        else
            jsonResultInterface.JsonResultError(jsonObject, type, JsonResultInterface.ApiError.OTHER);
    }


    /**
     * A new CustomProgress is created on each call and stored in dialog. If the activity is
     * finishing or destroyed when the posted block runs, nothing is shown and dialog keeps its
     * earlier value.
     */
    public void showProgressDialog(final Activity activity, boolean cancelable) {
        activity.runOnUiThread(() -> {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                dialog = CustomProgress.newInstance();
                dialog.showProgress(activity, cancelable);
            }
        });
    }

    /**
     * Unlike showProgressDialog, this does not post to the UI thread; it runs on the calling
     * thread against the dialog last stored by showProgressDialog.
     */
    public void hideProgressDialog(final Activity activity) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            dialog.hideProgress();
        }
    }
}
