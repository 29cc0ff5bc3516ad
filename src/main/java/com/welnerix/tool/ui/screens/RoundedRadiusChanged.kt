/*
 * Truncates the slider value, then clamps it to 0..200: 250.7 gives 200 and 12.9 gives 12.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

fun RoundedRadiusChanged(radius: MutableIntState): (Float) -> Unit = { v: Float -> radius.intValue = v.toInt().coerceIn(0, 200) }
