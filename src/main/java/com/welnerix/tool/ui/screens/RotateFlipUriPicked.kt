/*
 * Decodes the picked Uri into original and sets current to that same bitmap, so edits start from
 * the unmodified image, or both are null.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

fun RotateFlipUriPicked(context: Context, original: MutableState<Bitmap?>, current: MutableState<Bitmap?>): (Uri) -> Unit = { uri: Uri ->
        original.value = context.decodeUri(uri)
        current.value = original.value
    }
