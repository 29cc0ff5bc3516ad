package com.welnerix.tool.ui.screens.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.AiApi

@Composable
fun TitlesPane(sessionStore: SessionStore, deviceId: String, remaining: Int, onRemaining: (Int) -> Unit) {
    var platform by remember { mutableStateOf("youtube") }
    AiPane(sessionStore, onRemaining, "Generate titles", true,
        { token, content -> AiApi.titles(token, deviceId, content, platform) },
        { data ->
            listOf("Titles", "Hooks").map { h ->
                val a = data.optJSONArray(h.lowercase())
                h to List(a?.length() ?: 0) { a!!.getString(it) }
            }
        },
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("YouTube", "Blog", "Social").forEach { p ->
                FilterChip(platform == p.lowercase(), { platform = p.lowercase() }, { Text(p) })
            }
        }
    }
}
