/*
 * Keeps only the first 1000 characters of each edit, so longer pastes are cut.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class QrScreenTextChanged(
    private val text: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        text.value = value.take(1000)
    }
}
