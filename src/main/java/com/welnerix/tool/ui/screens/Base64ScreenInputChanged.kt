/*
 * Stores each edit of the input field verbatim into the shared input state.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class Base64ScreenInputChanged(
    private val input: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        input.value = value
    }
}
