/*
 * Lets the user pick a subtitle file, converts its text with SubtitleConverter, and shows the
 * converted text with a copy button. The picker callback reads the chosen file through the content
 * resolver and writes the result, message and fileName state. Changes to that state recompose the
 * Column below, which hides the preview and the copy button while result is blank.
 */
package com.welnerix.tool.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.welnerix.tool.localtools.SubtitleConverter

@Composable
fun SubtitleScreen() {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Converted text; an empty string hides the preview card and the copy button.
    var result by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var fileName by remember { mutableStateOf("") }

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        // If the URI has no last path segment this stays empty, so the button keeps its "Choose
        // subtitle file" label.
        fileName = uri.lastPathSegment?.substringAfterLast('/') ?: ""
        try {
            // If openInputStream returns null the text becomes empty and is still passed to the
            // converter; the whole file is read into memory.
            val text = context.contentResolver.openInputStream(uri)
                ?.bufferedReader()?.use { it.readText() } ?: ""
            val conv = SubtitleConverter.convert(text)
            // A null from convert means no known format was found; clearing result removes the
            // preview of an earlier file.
            if (conv == null) {
                result = ""
                message = "Could not detect SRT or VTT format in this file."
            } else {
                // The first element is the converted text and the second is a format name, shown
                // uppercased in the message.
                result = conv.first
                message = "Converted to ${conv.second.uppercase()}"
            }
        } catch (e: Exception) {
            // Any read or conversion error clears the previous output and shows the exception
            // message.
            result = ""
            message = "Failed: ${e.message}"
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Subtitle Converter", style = MaterialTheme.typography.headlineSmall)
        Text("SRT to VTT and back. Zero upload.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        // The picker accepts any MIME type because the converter, not the picker, decides whether
        // the file is SRT or VTT.
        Button(onClick = { launcher.launch("*/*") }, modifier = Modifier.fillMaxWidth()) {
            Text(if (fileName.isBlank()) "Choose subtitle file" else "Loaded: $fileName")
        }
        if (message.isNotBlank()) {
            Text(message, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
        }
        if (result.isNotBlank()) {
            Card(modifier = Modifier.fillMaxWidth()) {
                // Only the first 2000 characters are shown, so a 5000-character result shows 2000
                // characters plus the cut marker.
                val preview = result.take(2000) + if (result.length > 2000) "\n...(preview cut)" else ""
                Text(preview, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall)
            }
            // The copy button copies the full result, not the shortened preview.
            OutlinedButton(
                onClick = { clipboard.setText(AnnotatedString(result)) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Copy converted subtitle") }
        }
    }
}
