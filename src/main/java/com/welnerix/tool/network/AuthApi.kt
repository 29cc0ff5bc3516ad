/*
 * Thin wrappers over ApiClient: google posts the Google ID token as id_token, and me sends a token
 * to the me endpoint.
 */
package com.welnerix.tool.network

import org.json.JSONObject

/** 认证：POST /api/app/auth/google */
object AuthApi {
    suspend fun google(idToken: String): ApiResult =
        ApiClient.post("/api/app/auth/google", JSONObject().put("id_token", idToken))

    suspend fun me(token: String): ApiResult =
        ApiClient.getAuth("/api/app/auth/me", token)
}
