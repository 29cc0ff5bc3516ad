/*
 * Holds a backend call's outcome: parsed JSON, or a status code and message.
 */
package com.welnerix.tool.network

import org.json.JSONObject

sealed class ApiResult {
    data class Ok(val data: JSONObject) : ApiResult()
    /**
     * The code is -1 when no HTTP response arrived; the message is never blank.
     */
    data class Fail(val code: Int, val message: String) : ApiResult()
}
