package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PasswordScreenUpperChanged(
    private val upper: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Records the toggle only. This handler never regenerates the password.
        upper.value = p1
    }
}
