/*
 * Decodes the picked Uri into src, then derives the gray version into out; out becomes null
 * whenever decoding yields null.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

fun GrayscaleUriPicked(context: Context, src: MutableState<Bitmap?>, out: MutableState<Bitmap?>): (Uri) -> Unit = { uri: Uri ->
        src.value = context.decodeUri(uri)
        out.value = src.value?.toGray()
    }
