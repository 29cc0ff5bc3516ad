/*
 * Shows a sign-in screen with two entry paths, Google sign-in and guest mode, both of which
 * require the consent checkbox to be ticked first. The Google path asks GoogleSignInHelper for an
 * ID token and passes it to AuthApi.google. On an Ok result it saves the returned token and email
 * into sessionStore; a Fail result or a token failure is shown as a message instead. The guest
 * path calls sessionStore.enterGuest. Three local state values (busy, error and agreed) are shared
 * by the buttons, the checkbox and the message area below them.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welnerix.tool.auth.GoogleSignInHelper
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.AuthApi
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(sessionStore: SessionStore) {
    // True from a Google tap until its coroutine ends. While true, both buttons are disabled and
    // the Google label becomes a spinner.
    var busy by remember { mutableStateOf(false) }
    // An empty string means no message. A non-blank value takes the message slot ahead of the
    // consent hint.
    var error by remember { mutableStateOf("") }
    // Held with remember rather than rememberSaveable, so consent starts unticked again whenever
    // this composition is recreated.
    var agreed by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // Both click handlers call this first. The buttons are already disabled while agreed is false,
    // so this is a second guard that also puts the reason into error.
    fun requireAgreement(): Boolean {
        if (agreed) return true
        error = "Please accept the Privacy Policy and Terms first"
        return false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Brightkit", style = MaterialTheme.typography.headlineLarge, color = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(8.dp))
        Text(
            "Your everyday tool muse.\nLocal tools, zero hassle.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.secondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(32.dp))

        Button(
            onClick = {
                if (!requireAgreement()) return@Button
                busy = true
                error = ""
                scope.launch {
                    // The token request and the server exchange both run inside the launched
                    // coroutine. The exchange happens only when the token step succeeds.
                    GoogleSignInHelper.requestIdToken(context)
                        .onSuccess { idToken ->
                            val result = AuthApi.google(idToken)
                            if (result is ApiResult.Ok) {
                                val d = result.data
                                // The session is saved only on Ok, using the "token" and "email"
                                // entries of the response data. A result that is neither Ok nor
                                // Fail changes nothing here except clearing busy.
                                sessionStore.save(d.getString("token"), d.getString("email"))
                            } else if (result is ApiResult.Fail) {
                                error = result.message
                            }
                        }
                        .onFailure { e -> error = e.message ?: "Google sign-in failed" }
                    // Runs after every outcome, so the buttons are re-enabled whether sign-in
                    // succeeded or failed.
                    busy = false
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = agreed && !busy,
        ) {
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.height(22.dp))
            } else {
                Text("Continue with Google")
            }
        }

        Spacer(Modifier.height(10.dp))
        // The guest path neither sets busy nor clears error, so a stale error from an earlier
        // Google attempt stays visible while enterGuest runs.
        OutlinedButton(
            onClick = {
                if (!requireAgreement()) return@OutlinedButton
                scope.launch { sessionStore.enterGuest() }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = agreed && !busy,
        ) { Text("Try as Guest — free, no sign-in") }

        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Checkbox(
                checked = agreed,
                onCheckedChange = {
                    agreed = it
                    error = ""
                },
            )
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(
                    "I agree to the",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.secondary,
                )
                Row(verticalAlignment = Alignment.Top) {
                    TextButton(onClick = { uriHandler.openUri("https://www.app-site.example/privacy") }) {
                        Text("Privacy Policy", style = MaterialTheme.typography.bodySmall)
                    }
                    Text(
                        "and",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.secondary,
                        modifier = Modifier.padding(start = 2.dp, top = 12.dp, end = 2.dp),
                    )
                    TextButton(onClick = { uriHandler.openUri("https://www.app-site.example/terms") }) {
                        Text("Terms of Use", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        // Error wins over the hint. For example, a failed sign-in with agreed true shows the red
        // error; after the box is unticked, error is cleared and the hint appears instead.
        if (error.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        } else if (!agreed) {
            Spacer(Modifier.height(8.dp))
            Text(
                "Accept the Privacy Policy and Terms of Use to continue.",
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
        }

        Spacer(Modifier.height(24.dp))
        // A fixed notice shown whatever the state, spanning the full width so that its centred
        // text lines up under the buttons.
        Text(
            "Your files are processed on your device.\nAI features call our cloud — content is never stored.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
