/*
 * Builds the AI section's UI: a hub of two equal-height cards that report a chosen tool key
 * through a callback, and a tool screen that shows the remaining quota above either the titles or
 * the rewrite pane. The tool screen seeds its state from AiQuotaCache so a known count shows at
 * once. It then reads the session, fetches the quota, and writes a successful result back to the
 * cache. Panes report new counts through a callback that updates both the screen state and the
 * cache, so the two stay in step.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Title
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.AiApi
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.ui.components.SectionTitle
import com.welnerix.tool.ui.screens.ai.AiQuotaCache
import com.welnerix.tool.ui.screens.ai.RewritePane
import com.welnerix.tool.ui.screens.ai.TitlesPane

@Composable
fun AiHubScreen(onOpen: (String) -> Unit) {
  Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
    Text("AI Mate", style = MaterialTheme.typography.headlineSmall)
    SectionTitle("AI tools")
    // IntrinsicSize.Max, together with fillMaxHeight on each card, makes both cards as tall as the
    // taller one, for example when "YouTube / Blog / Social" wraps onto two lines.
    Row(
      Modifier.fillMaxWidth().height(IntrinsicSize.Max),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // The key passed to onOpen is matched by AiScreen, which treats "titles" specially and any
      // other value as rewrite.
      AiEntryCard(
        Modifier.weight(1f).fillMaxHeight(),
        Icons.Filled.Edit,
        "AI Rewrite",
        "Tone & length",
        { onOpen("rewrite") },
        iconSize = 22.dp,
      )
      AiEntryCard(
        Modifier.weight(1f).fillMaxHeight(),
        Icons.Filled.Title,
        "AI Titles",
        "YouTube / Blog / Social",
        { onOpen("titles") },
        iconSize = 19.dp,
      )
    }
  }
}

/**
 * The whole card is the click target. The icon has a null contentDescription, so only the title
 * and description text carry meaning for accessibility.
 */
@Composable
private fun AiEntryCard(
  modifier: Modifier,
  icon: ImageVector,
  title: String,
  desc: String,
  onClick: () -> Unit,
  iconSize: Dp = 24.dp,
) {
  OutlinedCard(onClick, modifier) {
    Column(
      Modifier.fillMaxHeight().padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
      Box(
        Modifier.size(40.dp).clip(RoundedCornerShape(12.dp))
          .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          icon,
          contentDescription = null,
          modifier = Modifier.size(iconSize),
          tint = MaterialTheme.colorScheme.onPrimaryContainer,
        )
      }
      Text(title, style = MaterialTheme.typography.titleMedium)
      Text(
        desc,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
    }
  }
}

@Composable
fun AiScreen(sessionStore: SessionStore, kind: String = "rewrite") {
  // Starts from the cached values. deviceId stays empty until the effect below has read the
  // session.
  var isGuest by remember { mutableStateOf(AiQuotaCache.isGuest) }
  var deviceId by remember { mutableStateOf("") }
  var remaining by remember { mutableIntStateOf(AiQuotaCache.remaining) }

  // Keyed on Unit, so the effect runs once each time the screen enters composition, not on every
  // recomposition.
  LaunchedEffect(Unit) {
    val session = sessionStore.readOnce()
    isGuest = session.token.isBlank()
    // Only guests send a device id; signed-in users send their token with an empty id.
    deviceId = if (isGuest) sessionStore.deviceId() else ""

    val result = AiApi.quota(session.token, deviceId)
    // On any non-Ok result, both the screen state and the cache keep their earlier values.
    if (result is ApiResult.Ok) {
      // optInt returns -1 when "remaining" is missing or not a number. The check at 141 then hides
      // the counter.
      remaining = result.data.optInt("remaining", -1)
      AiQuotaCache.remaining = remaining
      AiQuotaCache.isGuest = isGuest
    }
  }

  Column(
    Modifier.fillMaxSize().padding(horizontal = 16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      Modifier.fillMaxWidth().padding(vertical = 8.dp),
      horizontalArrangement = Arrangement.End,
      verticalAlignment = Alignment.Top,
    ) {
      if (remaining >= 0) {
        // Guests see a bare count, while signed-in users see it against the literal 3, for example
        // 2 gives "2 / 3 left today".
        Text(
          if (isGuest) "$remaining free tries left" else "$remaining / 3 left today",
          color = MaterialTheme.colorScheme.secondary,
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
    // weight(1f) gives the pane all the height left below the quota row.
    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
      if (kind == "titles") {
        // On first composition deviceId may still be empty, and remaining may still hold the
        // cached value, until the effect finishes.
        TitlesPane(sessionStore, deviceId, remaining) {
          remaining = it; AiQuotaCache.remaining = it
        }
      } else {
        RewritePane(sessionStore, deviceId, remaining) {
          remaining = it; AiQuotaCache.remaining = it
        }
      }
    }
  }
}
