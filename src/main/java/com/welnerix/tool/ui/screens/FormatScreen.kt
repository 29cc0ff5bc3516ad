/*
 * Shows a post editor that counts characters against the chosen platform's limit, lets the user
 * strip markdown, and copies the result. The typed text, the chosen platform id and the cleaned
 * output are remembered state. Any edit clears the cleaned output, so what is shown and copied
 * always comes from the current text.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.welnerix.tool.localtools.TextFormatter

@Composable
fun FormatScreen() {
    val clipboard = LocalClipboardManager.current
    var text by remember { mutableStateOf("") }
    var platform by remember { mutableStateOf("twitter") }
    var cleaned by remember { mutableStateOf("") }
    // The specs must contain an entry whose id is the initial "twitter"; otherwise first throws.
    // The lookup runs again on each recomposition, so changing chips updates the limit at once.
    val spec = TextFormatter.specs.first { it.id == platform }
    // String length counts UTF-16 code units, so a character outside the basic plane, such as many
    // emoji, counts as two.
    val length = text.length
    // For example, 290 characters against a limit of 280 gives "290 / 280 — over limit by 10" in
    // the error colour.
    val over = length > spec.limit

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Post Formatter", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Live character limits for 8 platforms. Offline.",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodySmall,
        )

        OutlinedTextField(
            value = text,
            onValueChange = { text = it; cleaned = "" },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Your post") },
            minLines = 6,
        )

        Text(
            "$length / ${spec.limit} " + if (over) "— over limit by ${length - spec.limit}" else "",
            color = if (over) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Chips are laid out two per row; an odd number of specs leaves one chip alone on the last
        // row.
        TextFormatter.specs.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                row.forEach { s ->
                    FilterChip(
                        selected = platform == s.id,
                        onClick = { platform = s.id },
                        label = { Text("${s.name} · ${s.limit}") },
                    )
                }
            }
        }

        Button(
            onClick = { cleaned = TextFormatter.stripMarkdown(text) },
            modifier = Modifier.fillMaxWidth(),
            enabled = text.isNotBlank(),
        ) { Text("Strip markdown") }

        // If stripping leaves only whitespace, no card appears and the copy button falls back to
        // the raw text.
        if (cleaned.isNotBlank()) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Text(cleaned, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }

        // The label uses the same test as the copy action, so it always names what will be copied.
        OutlinedButton(
            onClick = { clipboard.setText(AnnotatedString(cleaned.ifBlank { text })) },
            modifier = Modifier.fillMaxWidth(),
            enabled = text.isNotBlank(),
        ) { Text("Copy " + if (cleaned.isNotBlank()) "cleaned" else "text") }
    }
}
