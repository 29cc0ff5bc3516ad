package com.welnerix.tool.ui.screens

import java.util.Locale

object PercentageScreenFormat : (Double) -> String {
    // Four decimals, then trailing zeros and a dangling point are dropped
    override fun invoke(value: Double): String {
        // Locale.US guarantees a '.' to trim at, so 12.5 gives "12.5" and 3.0 gives "3".
        return String.format(Locale.US, "%.4f", value).trimEnd('0').trimEnd('.')
    }
}
