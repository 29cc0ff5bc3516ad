/*
 * Sends the photo bytes and the form's current choices to ProductApi.generate, then writes the
 * result into the caller's Compose states: remaining count, image URLs and copy on success, or the
 * message on failure.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.ProductApi

import org.json.JSONObject

private suspend fun generateProductAi(
    sessionStore: SessionStore,
    bytes: ByteArray,
    category: MutableState<String>,
    selectedFeatures: MutableState<Set<String>>,
    productName: MutableState<String>,
    platform: MutableState<String>,
    remaining: MutableState<Int?>,
    images: MutableState<List<String>>,
    copy: MutableState<JSONObject?>,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // Prefer the signed-in account; fall back to the device id.
    val session = sessionStore.readOnce()
    // A non-blank token sends an empty device id; a blank token sends the device id instead.
    val deviceId = if (session.token.isBlank()) sessionStore.deviceId() else ""
    val result = ProductApi.generate(
        session.token,
        deviceId,
        bytes,
        category.value,
        selectedFeatures.value.toList(),
        productName.value.trim(),
        platform.value
    )
    if (result is ApiResult.Ok) {
        remaining.value = result.data.optInt("remaining", -1)
        val arr = result.data.optJSONArray("images")
        val urls = mutableListOf<String>()
        var i = 0
        // A missing images array counts as length 0, leaving urls empty; optString never returns
        // null, so an object without url adds an empty string.
        while (i < (arr?.length() ?: 0)) {
            val o = arr?.optJSONObject(i)
            val url = o?.optString("url")
            if (url != null) { urls.add(url) }
            i += 1
        }
        images.value = urls
        copy.value = result.data.optJSONObject("copy")
    } else if (result is ApiResult.Fail) {
        error.value = result.message
    }
    // Reached after either branch, so busy clears on success or failure.
    busy.value = false
}
