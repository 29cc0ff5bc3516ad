/*
 * Writes the new checked value into the digits flag state unchanged, with no other side effects.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PasswordScreenDigitsChanged(
    private val digits: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        digits.value = checked
    }
}
