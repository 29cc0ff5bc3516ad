/*
 * Shows a feedback form whose input and status live in remembered Compose state, with sending done
 * in a coroutine tied to the composition. A click trims the text, reads the session once, chooses
 * the identity to send and calls FeedbackApi.send. The ApiResult then sets either the thanks flag
 * or the error message. While a request runs, the sending flag disables the button, and any edit
 * clears both status lines.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welnerix.tool.BuildConfig
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.FeedbackApi

import kotlinx.coroutines.launch

// Feedback tab: free-text input (max 1000 chars) submitted through FeedbackApi.
@Composable
fun FeedbackScreen(sessionStore: SessionStore) {
    // Holds the untrimmed input; only the trimmed copy is sent, so "  hi " goes out as "hi".
    var text by remember { mutableStateOf("") }
    // True from the click until the result arrives; it disables the button and swaps its label.
    var sending by remember { mutableStateOf(false) }
    var sent by remember { mutableStateOf(false) }
    // Empty means no error line is shown.
    var errMsg by remember { mutableStateOf("") }
    // This scope is cancelled when the screen leaves composition, which also cancels an in-flight
    // send.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Feedback", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Which tool do you need next? What should we improve?",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // An edit that would exceed 1000 characters is rejected whole, so an oversized paste
        // leaves the text unchanged instead of truncating it.
        OutlinedTextField(
            value = text,
            onValueChange = { if (it.length <= 1000) { text = it; sent = false; errMsg = "" } },
            modifier = Modifier.fillMaxWidth().height(200.dp),
            placeholder = { Text("e.g. I'd love a drum practice generator…") },
            supportingText = { Text("${text.length}/1000") },
        )
        // The click re-checks the two-character minimum, so input that is blank or one character
        // after trimming never sends.
        Button(
            onClick = {
                val trimmed = text.trim()
                if (trimmed.length < 2) return@Button
                sending = true; errMsg = ""
                scope.launch {
                    val s = sessionStore.readOnce()
                    // Anonymous users are identified by device id; signed-in users by token only.
                    val deviceId = if (s.token.isBlank()) sessionStore.deviceId() else ""
                    // Sends the copy trimmed at click time, so edits made while waiting do not
                    // change what is sent.
                    val r = FeedbackApi.send(s.token, deviceId, trimmed, BuildConfig.VERSION_NAME)
                    // Success clears the input; failure keeps it so the user can retry.
                    when (r) {
                        is ApiResult.Ok -> { sent = true; text = "" }
                        is ApiResult.Fail -> errMsg = r.message
                    }
                    // Reset after both branches so the button enables again.
                    sending = false
                }
            },
            enabled = text.trim().length >= 2 && !sending,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (sending) "Sending…" else "Submit")
        }
        if (sent) Text("Thanks! We received your feedback.", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
        if (errMsg.isNotBlank()) Text(errMsg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
}
