/*
 * Lets the user pick a text file, read it into memory as UTF-8, run CsvCleaner.clean with four
 * on/off options, and show a summary, a preview and a copy button for the result. All state lives
 * in remembered Compose variables. The file picker fills csv and name and clears earlier results.
 * The clean button writes out and stats. The results section appears only once stats is non-blank,
 * so picking a new file hides the old output until it is cleaned again.
 */
package com.welnerix.tool.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import com.welnerix.tool.localtools.CsvCleaner
import java.io.InputStreamReader

@Composable
fun CsvScreen() {
    val ctx = LocalContext.current
    val cb = LocalClipboardManager.current

    // Holds the whole file text. A blank value disables the clean button.
    var csv by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var out by remember { mutableStateOf("") }
    var stats by remember { mutableStateOf("") }

    // All four options start switched on, and their current values are passed to CsvCleaner.clean
    // on each click.
    var dedupe by remember { mutableStateOf(true) }
    var dropEmpty by remember { mutableStateOf(true) }
    var trim by remember { mutableStateOf(true) }
    var dropEmptyCols by remember { mutableStateOf(true) }

    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { u: Uri? ->
        if (u != null) {
            // Resets the name first, so if the Uri has no last path segment the button goes back
            // to its "Choose" label instead of showing the previous file's name.
            name = ""
            // Any exception, or a null stream, leaves csv empty, which keeps the clean button
            // disabled. The name may already be set by then.
            csv = try {
                u.lastPathSegment?.let { name = it.substringAfterLast('/') }
                ctx.contentResolver.openInputStream(u)?.use { ins ->
                    InputStreamReader(ins, Charsets.UTF_8).buffered().readText()
                } ?: ""
            } catch (e: Exception) { "" }
            // Clears old results so output from a previous file is never shown next to the new
            // file.
            out = ""; stats = ""
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("CSV Cleaner", style = MaterialTheme.typography.headlineSmall)
        Text("Processed entirely on your phone.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        // Asks for any text MIME type, so the picker is not limited to .csv files.
        Button(onClick = { pick.launch("text/*") }, modifier = Modifier.fillMaxWidth()) {
            Text(if (name.isBlank()) "Choose .csv file" else "Loaded: $name")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            FilterChip(selected = dedupe, onClick = { dedupe = !dedupe }, label = { Text("Dedupe rows") })
            FilterChip(selected = dropEmpty, onClick = { dropEmpty = !dropEmpty }, label = { Text("Drop empty rows") })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            FilterChip(selected = trim, onClick = { trim = !trim }, label = { Text("Trim cells") })
            FilterChip(selected = dropEmptyCols, onClick = { dropEmptyCols = !dropEmptyCols }, label = { Text("Drop empty columns") })
        }
        // Rebuilds out and stats from the current csv and options on each press, replacing any
        // earlier result.
        Button(
            onClick = {
                if (csv.isBlank()) return@Button
                val r = CsvCleaner.clean(csv, dedupe, dropEmpty, trim, dropEmptyCols)
                out = r.first
                val d = r.second
                val sb = StringBuilder()
                sb.append("${d.outRows} rows kept. ")
                if (d.duplicatesRemoved > 0) sb.append("${d.duplicatesRemoved} duplicates removed. ")
                if (d.emptyRowsRemoved > 0) sb.append("${d.emptyRowsRemoved} empty rows removed. ")
                if (d.cellsTrimmed > 0) sb.append("${d.cellsTrimmed} cells trimmed. ")
                if (d.emptyColsRemoved > 0) sb.append("${d.emptyColsRemoved} empty columns removed. ")
                stats = sb.toString()
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = csv.isNotBlank()
        ) { Text("Clean CSV") }
        // The "rows kept" part is always added, so any clean makes stats non-blank. For example,
        // with outRows 10, 3 duplicates and nothing else removed, stats is "10 rows kept. 3
        // duplicates removed. ".
        if (stats.isNotBlank()) {
            Text(stats, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
            Card(Modifier.fillMaxWidth()) {
                // Shows at most 2000 characters. A 2500-character result shows its first 2000
                // characters followed by the cut notice.
                Text(out.take(2000) + if (out.length > 2000) "\n...(preview cut)" else "", Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall)
            }
            // Copies the full out string, not the shortened preview.
            OutlinedButton(onClick = { cb.setText(AnnotatedString(out)) }, modifier = Modifier.fillMaxWidth()) { Text("Copy cleaned CSV") }
        }
    }
}
