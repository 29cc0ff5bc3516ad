package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welnerix.tool.localtools.TextTools
import com.welnerix.tool.ui.APP_TOOLS
import org.json.JSONObject

// Runs the button with this label on t; a failure becomes its message.
private fun convert(label: String, t: String): String = when (label) {
    "UPPER" -> runCatching { TextTools.upper(t) }
    "lower" -> runCatching { TextTools.lower(t) }
    "Title" -> runCatching { TextTools.title(t) }
    "Sentence" -> runCatching { TextTools.sentence(t) }
    "Pretty" -> TextTools.json(t, 2)
    // toString() without an indent writes no whitespace at all.
    "Minify" -> runCatching { JSONObject(t).toString() }
    "Encode" -> TextTools.urlEncode(t)
    else -> TextTools.urlDecode(t)
}.getOrElse { "Failed: ${it.message}" }

/** word-count and dedupe-lines update live; the other modes act on a button. */
@Composable
fun TextToolScreen(mode: String) {
    val context = LocalContext.current
    var input by remember { mutableStateOf("") }
    var output by remember { mutableStateOf("") }
    val labels = when (mode) {
        "case-convert" -> listOf("UPPER", "lower", "Title", "Sentence")
        "json-format" -> listOf("Pretty", "Minify")
        "url-encode" -> listOf("Encode", "Decode")
        else -> emptyList()
    }
    ScreenColumn {
        Text(APP_TOOLS.first { it.id == mode }.name, style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(value = input, onValueChange = { input = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Text") }, minLines = 4)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            labels.forEach { Button(onClick = { output = convert(it, input) }) { Text(it) } }
        }
        when (mode) {
            "word-count" -> {
                val stats = TextTools.stats(input).run { "Words: $words\nCharacters: $chars\nSentences: $sentences\nParagraphs: $paragraphs\nReading time: $minutes min" }
                ResultCard(stats, onCopy = { copyToClipboard(context, stats) })
            }
            "dedupe-lines" -> {
                val (text, removed) = TextTools.dedupeLines(input)
                Text("Duplicate lines removed: $removed", style = MaterialTheme.typography.labelLarge)
                if (text.isNotBlank()) ResultCard(text, onCopy = { copyToClipboard(context, text) })
            }
            else -> if (output.isNotBlank()) ResultCard(output, onCopy = { copyToClipboard(context, output) })
        }
    }
}
