/*
 * Encodes the input text's UTF-8 bytes as Base64 into the output state when invoked.
 */
package com.welnerix.tool.ui.screens

import android.util.Base64

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

class Base64ScreenEncode(
    private val row: RowScope,
    private val input: MutableState<String>,
    private val output: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // NO_WRAP keeps the result on one line, and any exception yields a fixed message.
        output.value =
            runCatching { Base64.encodeToString(input.value.toByteArray(), Base64.NO_WRAP) }
                .getOrElse { "Encode failed" }
    }
}
