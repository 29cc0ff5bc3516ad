/*
 * Truncates the float to an int and clamps it to 8..64, so 70.9 becomes 64.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

class PasswordScreenLengthChanged(
    private val length: MutableIntState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        length.intValue = value.toInt().coerceIn(8, 64)
    }
}
