/*
 * Supplies a fixed grayscale-sharing label as RowScope composable content emitting a single Text.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val shareGrayscale: @Composable (RowScope.() -> Unit) = { Text("Share grayscale") }
