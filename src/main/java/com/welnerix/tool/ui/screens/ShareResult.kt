/*
 * Supplies a fixed sharing label as RowScope composable content that emits one Text.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val shareResult: @Composable (RowScope.() -> Unit) = { Text("Share result") }
