package com.welnerix.tool.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.window.DialogProperties
import com.welnerix.tool.network.AppUpdate

/** A forced update can be neither postponed nor dismissed. */
@Composable
fun AppUpdateDialog(update: AppUpdate, onDismiss: () -> Unit) {
    val uri = LocalUriHandler.current
    AlertDialog(
        onDismissRequest = { if (!update.forced) onDismiss() },
        title = { Text("New version ${update.versionName}") },
        text = { Text(update.notes) },
        confirmButton = { TextButton({ uri.openUri(update.url) }) { Text("Update") } },
        dismissButton = if (update.forced) null else ({ TextButton(onDismiss) { Text("Later") } }),
        properties = DialogProperties(dismissOnBackPress = !update.forced, dismissOnClickOutside = !update.forced),
    )
}
