/*
 * A callback that writes each reported integer into the shared progress state exactly as it is
 * given.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

internal class ProgressUpdate(
    private val progress: MutableIntState,
) : Function1<Int, Unit> {
    override fun invoke(percent: Int) {
        progress.intValue = percent
    }

}
