/*
 * Sends the feedback text and app version through ApiClient.postOptional, passing the token, which
 * may be null, alongside the device id.
 */
package com.welnerix.tool.network

import org.json.JSONObject

/** 反馈：POST /api/app/feedback */
object FeedbackApi {
    suspend fun send(token: String?, deviceId: String, content: String, appVersion: String): ApiResult =
        ApiClient.postOptional(
            "/api/app/feedback", token, deviceId,
            JSONObject().put("content", content).put("app_version", appVersion),
        )
}
