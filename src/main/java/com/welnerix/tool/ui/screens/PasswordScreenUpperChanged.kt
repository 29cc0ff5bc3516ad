/*
 * Writes the new checked value into the upper flag state unchanged, with no other side effects.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PasswordScreenUpperChanged(
    private val upper: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        upper.value = checked
    }
}
