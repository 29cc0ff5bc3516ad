package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * DPI Changer — sets a target dpi value, re-encodes, and pins it into the
 * JPEG EXIF XResolution / YResolution tags.
 */
@Composable
fun RowScope.DpiScreenButtonText(v: Int) { Text("$v") }
