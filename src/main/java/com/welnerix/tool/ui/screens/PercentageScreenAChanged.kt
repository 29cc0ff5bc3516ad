/*
 * Stores each raw text edit into state a without parsing or validation.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

class PercentageScreenAChanged(
    private val a: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        a.value = value
    }
}
