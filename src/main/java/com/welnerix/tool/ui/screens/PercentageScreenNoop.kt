/*
 * Callback that ignores every invocation, for places needing a () -> Unit.
 */
package com.welnerix.tool.ui.screens

object PercentageScreenNoop : () -> Unit {
    override fun invoke() {
    }
}
