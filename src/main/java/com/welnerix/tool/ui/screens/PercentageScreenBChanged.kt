package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PercentageScreenBChanged(
    private val b: MutableState<String>
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // Stores the typed text as is, without parsing or numeric validation.
        b.value = p1
    }
}
