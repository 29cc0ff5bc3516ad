/*
 * Stores each raw text edit into state b without parsing or validation.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PercentageScreenBChanged(
    private val b: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        b.value = value
    }
}
