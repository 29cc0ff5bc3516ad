/*
 * Holds three fixed labels, each a composable lambda with a RowScope receiver that emits one Text,
 * matching the content slot Material3 buttons take.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val compressPickImage: @Composable (RowScope.() -> Unit) = { Text("Pick an image") }

internal val compressToJpeg: @Composable (RowScope.() -> Unit) = { Text("Compress to JPEG") }

internal val compressShareSave: @Composable (RowScope.() -> Unit) = { Text("Share / Save") }
