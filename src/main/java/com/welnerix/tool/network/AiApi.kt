package com.welnerix.tool.network

import org.json.JSONArray
import org.json.JSONObject

/**
 * AI repurposing endpoints. These endpoints are optional and are called
 * through the optional variants of [ApiClient].
 */
object AiApi {

    /** GET the AI quota. */
    suspend fun quota(token: String?, deviceId: String): ApiResult =
        ApiClient.getOptional("/api/app/ai/quota", token, deviceId)

    /** Multi-platform repurpose. */
    suspend fun repurpose(
        token: String?,
        deviceId: String,
        content: String,
        platforms: List<String>,
    ): ApiResult {
        // Platforms go in list order, duplicates included.
        val arr = JSONArray().apply { platforms.forEach { put(it) } }
        val body = JSONObject().put("content", content).put("platforms", arr)
        return ApiClient.postOptional("/api/app/ai/repurpose", token, deviceId, body)
    }

    /** Generate titles for a single platform. */
    suspend fun titles(token: String?, deviceId: String, content: String, platform: String): ApiResult {
        // Unlike repurpose, platform is sent as one string rather than an array.
        val body = JSONObject().put("content", content).put("platform", platform)
        return ApiClient.postOptional("/api/app/ai/titles", token, deviceId, body)
    }
}
