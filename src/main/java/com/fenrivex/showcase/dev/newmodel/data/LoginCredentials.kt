/*
 * Holds a login result. parse copies the account fields from a server JSON object but takes the
 * password from the caller, not from the JSON, and marks the user logged in unless told otherwise.
 */
package com.fenrivex.showcase.dev.newmodel.data

import com.fenrivex.showcase.dev.extentions.getString
import org.json.JSONObject

data class LoginCredentials(
    var id: String,
    var createDate: String,
    var updateDate: String,
    var username: String,
    var password: String,
    var comment: String,
    var token: String,
    var isLoggedIn: Boolean
) {
    companion object {
        /**
         * Each field is read through the two-argument getString extension with an empty string
         * passed as its fallback.
         */
        fun parse(json: JSONObject, password: String, isLoggedIn: Boolean = true): LoginCredentials {
            return LoginCredentials(
                    id = json.getString("id", ""),
                    username = json.getString("username", ""),
                    createDate = json.getString("create_date", ""),
                    updateDate = json.getString("update_date", ""),
                    password = password,
                    comment = json.getString("comment", ""),
                    token = json.getString("token", ""),
                    isLoggedIn = isLoggedIn
            )
        }
    }
}
