package com.welnerix.tool.ui.screens.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.localtools.TextFormatter
import com.welnerix.tool.network.AiApi
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.ui.screens.ResultCard
import com.welnerix.tool.ui.screens.copyToClipboard
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun RewritePane(sessionStore: SessionStore, deviceId: String, remaining: Int, onRemaining: (Int) -> Unit) {
    var chosen by remember { mutableStateOf(listOf<String>()) }
    AiPane(sessionStore, onRemaining, "Repurpose", chosen.isNotEmpty(),
        { token, content -> AiApi.repurpose(token, deviceId, content, chosen) },
        { data ->
            val res = data.optJSONObject("results")
            TextFormatter.specs.filter { res?.has(it.id) == true }.map { it.name to listOf(res!!.getString(it.id)) }
        },
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextFormatter.specs.forEach { s ->
                FilterChip(s.id in chosen, { chosen = if (s.id in chosen) chosen - s.id else chosen + s.id }, { Text(s.name) })
            }
        }
    }
}

/**
 * The content field, [options], the [label] button running [call] (token, content), then the answer's
 * [sections] (heading to items, each item with Copy) or the failure's message.
 */
@Composable
internal fun AiPane(
    sessionStore: SessionStore,
    onRemaining: (Int) -> Unit,
    label: String,
    ready: Boolean,
    call: suspend (String, String) -> ApiResult,
    sections: (JSONObject) -> List<Pair<String, List<String>>>,
    options: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var content by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    var shown by remember { mutableStateOf(listOf<Pair<String, List<String>>>()) }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(content, { content = it }, Modifier.fillMaxWidth(), label = { Text("Content") }, minLines = 4)
        options()
        Button({
            busy = true; error = ""; shown = emptyList()
            scope.launch {
                when (val r = call(sessionStore.jwt(), content)) {
                    is ApiResult.Ok -> {
                        shown = sections(r.data)
                        if (r.data.has("remaining")) onRemaining(r.data.getInt("remaining"))
                    }
                    is ApiResult.Fail -> error = r.message
                }
                busy = false
            }
        }, enabled = !busy && ready && content.isNotBlank()) { Text(label) }
        if (error.isNotEmpty()) Text(error, color = MaterialTheme.colorScheme.error)
        shown.forEach { (heading, items) ->
            Text(heading, style = MaterialTheme.typography.titleSmall)
            items.forEach { ResultCard(it, { copyToClipboard(context, it) }) }
        }
    }
}
