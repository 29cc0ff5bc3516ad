package com.welnerix.tool.network

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * HTTP client for the backend. Calls run on Dispatchers.IO and return [ApiResult]
 * rather than throwing, so UI code can simply branch on success/failure.
 */
object ApiClient {

    const val BASE_URL = "https://www.backend.example"

    private val jsonType = "application/json; charset=utf-8".toMediaType()
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        // Generous read timeout for slow server responses.
        .readTimeout(150, TimeUnit.SECONDS)
        .build()

    /** POST a JSON body without auth. */
    suspend fun post(path: String, body: JSONObject): ApiResult = withContext(Dispatchers.IO) {
        // Path is appended as is, so it must start with "/".
        exec(
            Request.Builder().url(BASE_URL + path)
                .post(body.toString().toRequestBody(jsonType)).build()
        )
    }

    suspend fun get(path: String): ApiResult = withContext(Dispatchers.IO) {
        exec(Request.Builder().url(BASE_URL + path).build())
    }

    suspend fun postAuth(path: String, token: String, body: JSONObject): ApiResult =
        withContext(Dispatchers.IO) {
            exec(
                Request.Builder().url(BASE_URL + path)
                    .post(body.toString().toRequestBody(jsonType))
                    .header("Authorization", "Bearer $token").build()
            )
        }

    suspend fun getAuth(path: String, token: String): ApiResult = withContext(Dispatchers.IO) {
        exec(
            Request.Builder().url(BASE_URL + path)
                .header("Authorization", "Bearer $token").build()
        )
    }

    /**
     * GET that works for anonymous users too: sends a Bearer token when logged in, otherwise an
     * X-Device-Id header when a device id is given. A null token or device id counts as blank.
     */
    suspend fun getOptional(path: String, token: String?, deviceId: String?): ApiResult =
        withContext(Dispatchers.IO) {
            val b = Request.Builder().url(BASE_URL + path)
            // The token wins: X-Device-Id is sent only when no token is set, and neither header is
            // sent when both are blank.
            when {
                !token.isNullOrBlank() -> b.header("Authorization", "Bearer $token")
                !deviceId.isNullOrBlank() -> b.header("X-Device-Id", deviceId)
            }
            exec(b.build())
        }

    /** POST JSON that works for anonymous users too (Bearer when logged in, else X-Device-Id). */
    suspend fun postOptional(path: String, token: String?, deviceId: String?, body: JSONObject): ApiResult =
        withContext(Dispatchers.IO) {
            val b = Request.Builder().url(BASE_URL + path)
                .post(body.toString().toRequestBody(jsonType))
            when {
                !token.isNullOrBlank() -> b.header("Authorization", "Bearer $token")
                !deviceId.isNullOrBlank() -> b.header("X-Device-Id", deviceId)
            }
            exec(b.build())
        }

    /** POST a prebuilt (e.g. multipart) [body], with the same optional-auth headers. */
    suspend fun postMultipart(path: String, token: String?, deviceId: String?, body: RequestBody): ApiResult =
        withContext(Dispatchers.IO) {
            val b = Request.Builder().url(BASE_URL + path).post(body)
            when {
                !token.isNullOrBlank() -> b.header("Authorization", "Bearer $token")
                !deviceId.isNullOrBlank() -> b.header("X-Device-Id", deviceId)
            }
            exec(b.build())
        }

    /**
     * Runs the call synchronously, so callers must already be on Dispatchers.IO. Every outcome,
     * including thrown exceptions, becomes an ApiResult.
     */
    private fun exec(req: Request): ApiResult {
        return try {
            // use closes the response and its body on every path, including when JSON parsing
            // throws.
            client.newCall(req).execute().use { resp ->
                val text = resp.body?.string() ?: "{}"
                if (resp.isSuccessful) {
                    // A 2xx body that is not a JSON object throws here and falls to the outer
                    // catch, so it is reported as code -1.
                    ApiResult.Ok(JSONObject(text))
                } else {
                    // Error bodies may carry a "detail" message.
                    val detail = try {
                        JSONObject(text).optString("detail")
                    } catch (_: Exception) {
                        ""
                    }
                    // optString gives "" when "detail" is absent, so a bare 404 becomes "Request
                    // failed (404)".
                    ApiResult.Fail(resp.code, detail.ifBlank { "Request failed (${resp.code})" })
                }
            }
        } catch (e: Exception) {
            // -1 marks a failure with no HTTP status, which keeps it apart from real status codes.
            ApiResult.Fail(-1, "Network error: ${e.message ?: "unknown"}")
        }
    }
}
