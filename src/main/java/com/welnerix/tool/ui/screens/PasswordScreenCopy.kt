/*
 * Copies the current password held in the pwd state to the clipboard via copyToClipboard.
 */
package com.welnerix.tool.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

class PasswordScreenCopy(
    private val context: Context,
    private val pwd: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        copyToClipboard(context, pwd.value)
    }
}
