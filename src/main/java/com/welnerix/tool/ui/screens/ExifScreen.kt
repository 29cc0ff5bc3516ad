/*
 * Lets the user pick an image, writes it through ExifCleaner.clean into a new JPEG in the app's
 * external files directory, and offers that copy for sharing. The button opens a system content
 * picker. Its callback does the file work on the IO dispatcher and turns the outcome into a status
 * string. Two remembered values drive the UI: the status text decides whether the result card
 * shows, and the written file decides whether the share button shows.
 */
package com.welnerix.tool.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.welnerix.tool.localtools.ExifCleaner
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ExifScreen() {
    val context = LocalContext.current
    var result by remember { mutableStateOf("") }
    var outFile by remember { mutableStateOf<File?>(null) }
    val scope = rememberCoroutineScope()

    // The uri is null when the user cancels the picker, so nothing runs and the previous result
    // stays on screen.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            // Every exception becomes a "Failed:" message, so result always gets a string.
            result = withContext(Dispatchers.IO) {
                try {
                    val input = context.contentResolver.openInputStream(uri) ?: return@withContext "Cannot open file"
                    // The millisecond timestamp in the name gives each run its own output file.
                    val out = File(context.getExternalFilesDir(null), "cleaned_${System.currentTimeMillis()}.jpg")
                    // The nested use blocks close both streams even if clean throws; clean's
                    // return value is reported as the count of removed entries.
                    val removed = input.use { FileOutputStream(out).use { o -> ExifCleaner.clean(it, o) } }
                    // This is set only after clean returns without throwing.
                    outFile = out
                    "Removed $removed metadata entries (GPS location, device info, timestamps...) — saved as ${out.name}"
                } catch (e: Exception) { "Failed: ${e.message}" }
            }
        }
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Photo EXIF Cleaner", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Pick a photo, we strip GPS coordinates, device model and timestamps — the file is processed on your phone only.",
            color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall,
        )
        Button(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) { Text("Pick a photo") }
        if (result.isNotBlank()) Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(result, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(10.dp))
                // The authority must match a declared FileProvider, or getUriForFile throws; the
                // read-grant flag lets the receiving app open the content URI.
                outFile?.let { f ->
                    Button(onClick = {
                        val uri = FileProvider.getUriForFile(context, "com.welnerix.tool.fileprovider", f)
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply { type = "image/jpeg"; putExtra(Intent.EXTRA_STREAM, uri); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) },
                                "Save cleaned photo"
                            )
                        )
                    }, modifier = Modifier.fillMaxWidth()) { Text("Share / Save") }
                }
            }
        }
    }
}
