/*
 * Returns a picker callback that stores the decoded bitmap, which may be null, in the source
 * state.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

fun RoundedUriPicked(context: Context, src: MutableState<Bitmap?>): (Uri) -> Unit = {
        src.value = context.decodeUri(it)
    }
