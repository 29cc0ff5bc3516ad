/*
 * Supplies one fixed label as RowScope composable content that emits a single Text.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val toolsPickImage: @Composable (RowScope.() -> Unit) = { Text("Pick an image") }
