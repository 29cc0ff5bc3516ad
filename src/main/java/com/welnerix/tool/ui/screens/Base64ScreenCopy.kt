/*
 * Copies whatever text the output state holds at click time to the clipboard through
 * copyToClipboard.
 */
package com.welnerix.tool.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

class Base64ScreenCopy(
    private val context: Context,
    private val output: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        copyToClipboard(context, output.value)
    }
}
