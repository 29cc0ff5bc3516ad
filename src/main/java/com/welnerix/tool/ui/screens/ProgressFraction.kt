/*
 * Reads the shared integer progress and divides it by 100f, so 45 gives 0.45f.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

internal class ProgressFraction(
    private val progress: MutableIntState,
) : Function0<Float> {
    override fun invoke(): Float = progress.intValue / 100f

}
