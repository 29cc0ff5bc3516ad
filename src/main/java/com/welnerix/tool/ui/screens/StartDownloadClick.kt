/*
 * A click callback that forwards its held scope, update info, status text, progress counter and
 * context to accountScreenStartDownload on every click.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welnerix.tool.update.SelfUpdater
import kotlinx.coroutines.CoroutineScope

internal class StartDownloadClick(
    private val scope: CoroutineScope,
    private val updateInfo: MutableState<SelfUpdater.Info?>,
    private val updateStatus: MutableState<String>,
    private val progress: MutableIntState,
    private val ctx: Context,
) : Function0<Unit> {
    override fun invoke() {
        // The arguments go in a different order from the constructor's, and each state object is
        // passed itself rather than its current value.
        accountScreenStartDownload(
            scope,
            updateInfo,
            updateStatus,
            progress,
            ctx,
        )
    }

}
