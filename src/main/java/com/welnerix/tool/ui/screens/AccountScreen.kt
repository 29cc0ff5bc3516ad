/*
 * Shows the account screen: a profile header, usage stats, feedback and legal links, and a
 * self-update row. On entry it reads the stored session once, and only for a signed-in user does
 * it ask AuthApi for the profile. The update flow runs on one string status held in a
 * MutableState, with the values idle, checking, ready, downloading, uptodate, failed and
 * permission. onVersionClick moves the status from idle to checking and then to ready, uptodate or
 * failed. From ready, accountScreenStartDownload moves it to downloading and then to idle or
 * permission. The state holders are created here and passed by reference, so writes from launched
 * coroutines recompose this screen.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welnerix.tool.BuildConfig
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.AuthApi
import com.welnerix.tool.ui.components.GroupCard
import com.welnerix.tool.ui.components.SettingRow
import com.welnerix.tool.ui.components.StatCard
import com.welnerix.tool.update.SelfUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AccountScreen(sessionStore: SessionStore, onOpenLegal: (String) -> Unit = {}, onOpenFeedback: () -> Unit = {}) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var displayName by remember { mutableStateOf("") }
    // A value of -1 means the AI quota is unknown, and the stat card then shows a dash instead of
    // a number.
    var remaining by remember { mutableIntStateOf(-1) }
    // This starts as true, so the first frames show the guest header until the session has been
    // read.
    var isGuest by remember { mutableStateOf(true) }
    // The status, progress and info are kept as holders rather than only as delegated vars,
    // because the holders are handed to click handlers outside this composable and must share the
    // same state.
    val updateStatusState = remember { mutableStateOf("idle") }
    var updateStatus by updateStatusState
    val progressState = remember { mutableIntStateOf(0) }
    val progress by progressState
    val updateInfoState = remember { mutableStateOf<SelfUpdater.Info?>(null) }
    val updateInfo by updateInfoState

    // This is keyed on Unit, so it runs once each time the screen enters composition. A blank
    // token means guest, and no network call is made. On Ok, optString falls back to the email
    // from the session when the response has no "email" key. Any non-Ok result keeps the session
    // email and leaves remaining at -1.
    LaunchedEffect(Unit) {
        val s = sessionStore.readOnce()
        isGuest = s.token.isBlank()
        email = s.email
        if (!isGuest) when (val r = AuthApi.me(s.token)) {
            is ApiResult.Ok -> {
                email = r.data.optString("email", email)
                displayName = r.data.optString("name", "")
                remaining = r.data.optInt("ai_remaining", -1)
            }
            else -> {}
        }
    }

    // This is keyed on the status, so it restarts on every change. The uptodate and failed
    // messages clear to idle after 3 seconds. If the status changes before the delay ends, the
    // effect is cancelled and does not overwrite the newer status.
    LaunchedEffect(updateStatus) {
        if (updateStatus == "uptodate" || updateStatus == "failed") {
            kotlinx.coroutines.delay(3000)
            updateStatus = "idle"
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("Me", style = MaterialTheme.typography.headlineSmall)

        // Profile header — gradient card
        val name = displayName.ifBlank {
            if (isGuest) "Guest" else email.substringBefore("@")
        }
        val subtitle = if (isGuest) "No account — local tools only" else email
        // The 'M' fallback is used only when name is empty, which happens for a signed-in user
        // whose email is empty or starts with "@".
        val initial = name.firstOrNull()?.uppercaseChar() ?: 'M'
        Box(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
                .background(Brush.linearGradient(listOf(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.tertiary)))
                .padding(20.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(60.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.22f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(initial.toString(), color = Color.White,
                        style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                }
                Column(Modifier.padding(start = 16.dp)) {
                    Text(name, color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(2.dp))
                    Text(subtitle, color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(6.dp))
                    Box(
                        Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.18f))
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                    ) {
                        // The badge depends only on isGuest and not on how the session was
                        // created.
                        Text(if (isGuest) "GUEST MODE" else "GOOGLE ACCOUNT",
                            color = Color.White, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }

        // Stat cards
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // The "/ 3" denominator is fixed text and is not read from the API response.
            StatCard(
                Modifier.weight(1f),
                Icons.Filled.AutoAwesome,
                if (isGuest) "AI free tries" else "AI left today",
                if (remaining >= 0) "$remaining" else "–",
                "/ 3",
            )
            // Both the tool count and the "offline" label are constants.
            StatCard(Modifier.weight(1f), Icons.Filled.Build, "Local tools", "10", "offline")
        }

        // Group: Feedback
        GroupCard {
            SettingRow(
                icon = Icons.Filled.Email,
                title = "Feedback",
                subtitle = "Tell us which tool to build next",
                onClick = onOpenFeedback,
            )
        }

        // Group: Legal
        GroupCard {
            // "privacy" and "terms" are the keys that the caller's onOpenLegal receives to pick
            // which document to show.
            SettingRow(
                icon = Icons.Filled.Shield,
                title = "Privacy Policy",
                onClick = { onOpenLegal("privacy") },
            )
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            SettingRow(
                icon = Icons.Filled.Description,
                title = "Terms of Use",
                onClick = { onOpenLegal("terms") },
            )
        }

        // Group: Version / update check
        GroupCard {
            // The icon, title and subtitle are all derived from updateStatus. Any status not
            // listed, including idle, shows the "Version" title. The ready title reads versionName
            // from updateInfo, which onVersionClick sets before it switches to ready.
            SettingRow(
                icon = when (updateStatus) {
                    "downloading" -> Icons.Filled.Download
                    else -> Icons.Filled.SystemUpdate
                },
                title = when (updateStatus) {
                    "checking" -> "Checking for updates…"
                    "ready" -> "New version v${updateInfo?.versionName} available"
                    "downloading" -> "Downloading… $progress%"
                    "uptodate" -> "You're up to date"
                    "failed" -> "Update check failed — tap to retry"
                    "permission" -> "Tap to allow install & continue"
                    else -> "Version"
                },
                subtitle = when (updateStatus) {
                    "idle" -> "Tap to check for the latest version"
                    "permission" -> "APK downloaded. Grant install permission, then come back."
                    else -> ""
                },
                value = "v${BuildConfig.VERSION_NAME}",
                onClick = VersionClickAction(ctx, scope, updateStatusState, updateInfoState),
            )
            // The bar appears only while downloading. progress runs from 0 to 100 and is scaled to
            // 0..1, so 45 draws as 0.45.
            if (updateStatus == "downloading") {
                LinearProgressIndicator(
                    progress = { progress / 100f },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                )
            }
        }

        Spacer(Modifier.height(4.dp))
        Text(
            "Local tools process everything on your device.\nAI features call our cloud — content is never stored.",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(8.dp))
    }

    // Update dialog
    if (updateStatus == "ready" && updateInfo != null) {
        AlertDialog(
            onDismissRequest = { updateStatus = "idle" },
            title = { Text("Update to v${updateInfo?.versionName}") },
            text = { Text(updateInfo?.notes?.ifBlank { "Bug fixes and improvements." } ?: "") },
            confirmButton = {
                TextButton(onClick = StartDownloadClick(scope, updateInfoState, updateStatusState, progressState, ctx)) { Text("Download & Install") }
            },
            dismissButton = { TextButton(onClick = { updateStatus = "idle" }) { Text("Later") } },
        )
    }
}

/**
 * This handles a tap on the version row, and the action depends on the current status.
 */
internal fun onVersionClick(
    ctx: Context,
    scope: CoroutineScope,
    updateStatusState: MutableState<String>,
    updateInfoState: MutableState<SelfUpdater.Info?>,
) {
    var updateStatus by updateStatusState
    var updateInfo by updateInfoState
    // After a download that could not install, a tap opens the system setting for the install
    // permission instead of starting a new check.
    if (updateStatus == "permission") {
        SelfUpdater.openInstallPermissionSettings(ctx)
    } else if (updateStatus != "checking" && updateStatus != "downloading") {
        updateStatus = "checking"
        scope.launch {
            // A null result from fetchLatest is treated as a failed check.
            val info = SelfUpdater.fetchLatest()
            updateStatus = when {
                info == null -> "failed"
                // Only a strictly greater versionCode counts as an update. For example, installed
                // 12 and fetched 13 gives ready, while 12 and 12 gives uptodate. updateInfo is
                // written before the status changes, so the dialog condition already sees the info
                // when ready is set.
                info.versionCode > BuildConfig.VERSION_CODE -> {
                    updateInfo = info; "ready"
                }
                else -> "uptodate"
            }
        }
    }
}

/**
 * This starts the download of the version held in updateInfoState. It expects the status to be
 * ready and the info to be set.
 */
internal fun accountScreenStartDownload(
    scope: CoroutineScope,
    updateInfoState: MutableState<SelfUpdater.Info?>,
    updateStatusState: MutableState<String>,
    progressState: MutableIntState,
    ctx: Context,
) {
    val updateInfo by updateInfoState
    var updateStatus by updateStatusState
    var progress by progressState
    // With no info there is nothing to download, so it returns without changing the status.
    val info = updateInfo ?: return
    // progress is reset so the bar does not briefly show the value left from an earlier download.
    updateStatus = "downloading"; progress = 0
    scope.launch {
        val ok = SelfUpdater.downloadAndInstall(
            ctx, info.url,
            { p -> progress = p },
        )
        // When downloadAndInstall reports failure, one retry is made. If that also fails, the
        // status moves to permission, so the next tap on the row opens the install-permission
        // settings through onVersionClick.
        if (!ok) {
            // Retry the install once; ask for the install permission if it still fails.
            val installed = SelfUpdater.retryInstall(ctx)
            updateStatus = if (installed) "idle" else "permission"
        } else {
            updateStatus = "idle"
        }
    }
}
