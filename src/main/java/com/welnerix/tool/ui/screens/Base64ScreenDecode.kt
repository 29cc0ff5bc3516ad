/*
 * Decodes the trimmed input text as Base64 into the output state when invoked.
 */
package com.welnerix.tool.ui.screens

import android.util.Base64

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

class Base64ScreenDecode(
    private val row: RowScope,
    private val input: MutableState<String>,
    private val output: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Malformed input puts a fixed error message in output instead of throwing.
        output.value =
            runCatching { String(Base64.decode(input.value.trim(), Base64.DEFAULT)) }
                .getOrElse { "Invalid Base64" }
    }
}
