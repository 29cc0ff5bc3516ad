/*
 * A callback that sets the shared update status back to "idle", replacing whatever it held before.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetStatusAction(
    private val updateStatus: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        updateStatus.value = "idle"
    }

}
