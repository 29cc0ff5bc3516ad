/*
 * A tool entry: id, slug, display name, short description, icon and a local flag.
 */
package com.welnerix.tool.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class AppTool(
    val id: String,
    val slug: String,
    val name: String,          // App 内展示名
    val desc: String,          // 一句话说明
    val icon: ImageVector,
    val local: Boolean,        // true = 本地离线
)
