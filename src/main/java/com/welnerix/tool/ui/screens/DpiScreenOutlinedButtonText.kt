/*
 * Renders a DPI value as plain button text inside a row.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.DpiScreenOutlinedButtonText(v: Int) { Text("$v") }
