/*
 * Provides a fixed horizontal-flip label as RowScope composable content emitting one Text.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val flipHorizontal: @Composable (RowScope.() -> Unit) = { Text("Flip H") }
