/*
 * Encodes the bitmap in the format chosen by the target index, reports the format name and file
 * size, then shares the file with the matching MIME type.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Size is shown in whole kilobytes by integer division, so a 1536-byte file reads as 1 KB; names
 * needs an entry at every index target can hold.
 */
fun FormatConvertSaveAction(context: Context, bmp: Bitmap, names: List<String>, target: MutableIntState, msg: MutableState<String>): () -> Unit = {
        val fmt = when (target.intValue) {
            // Index 0 means PNG and 1 means JPEG; every other index falls through to WEBP.
            0 -> Bitmap.CompressFormat.PNG
            1 -> Bitmap.CompressFormat.JPEG
            else -> @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP
        }
        val file = context.saveBitmap(bmp, fmt, "converted")
        msg.value = "${names[target.intValue]} · ${file.length() / 1024} KB"
        context.shareFile(
            file,
            when (target.intValue) { 0 -> "image/png"; 1 -> "image/jpeg"; else -> "image/webp" },
        )
    }
