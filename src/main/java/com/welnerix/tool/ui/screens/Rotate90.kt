/*
 * Emits a fixed rotation label as one Text within a RowScope content slot.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val rotate90: @Composable (RowScope.() -> Unit) = { Text("90°") }
