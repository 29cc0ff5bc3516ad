/*
 * A click callback that holds a context, a coroutine scope and two Compose states, and hands them
 * to onVersionClick each time it fires. The states are passed as the same objects, not as
 * snapshots of their values.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welnerix.tool.update.SelfUpdater
import kotlinx.coroutines.CoroutineScope

internal class VersionClickAction(
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val updateStatus: MutableState<String>,
    private val updateInfo: MutableState<SelfUpdater.Info?>,
) : Function0<Unit> {
    override fun invoke() {
        onVersionClick(ctx, scope, updateStatus, updateInfo)
    }

}
