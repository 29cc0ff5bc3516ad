/*
 * Builds a click handler that stores one fixed DPI choice into the shared state.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState

fun DpiScreenSetDpiAction(v: Int, dpi: MutableIntState): () -> Unit = { dpi.intValue = v }
