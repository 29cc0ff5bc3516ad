/*
 * Joins the relative path onto the fixed storefront host, downloads it through saveRemoteImage,
 * and reports success or failure as a user-facing note.
 */
package com.welnerix.tool.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

private suspend fun saveProductImage(context: Context, url: String, savedNote: MutableState<String?>) {
    val full = "https://www.storefront.example${url}"
    val done = saveRemoteImage(context, full)
    savedNote.value = if (done) "Image saved — choose where to keep it." else "Save failed, try again."
}
