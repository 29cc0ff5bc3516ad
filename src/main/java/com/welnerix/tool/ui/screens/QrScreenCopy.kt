/*
 * Copies the current QR text state value to the clipboard when invoked, via copyToClipboard.
 */
package com.welnerix.tool.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

class QrScreenCopy(
    private val context: Context,
    private val text: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        copyToClipboard(context, text.value)
    }
}
