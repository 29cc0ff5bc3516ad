/*
 * Returns a callback that writes the selected format index into the target state.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

fun FormatConvertTargetChanged(target: MutableIntState): (Int) -> Unit = { i: Int -> target.intValue = i }
