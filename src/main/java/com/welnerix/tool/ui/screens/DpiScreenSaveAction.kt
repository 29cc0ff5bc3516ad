package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.exifinterface.media.ExifInterface

/**
 * The dpi is read when tapped, so the file name follows the latest pick, e.g. dpi_300.
 */
fun DpiScreenSaveAction(context: Context, bmp: Bitmap, dpi: MutableIntState, msg: MutableState<String>): () -> Unit = {
        val file = context.saveBitmap(bmp, Bitmap.CompressFormat.JPEG, "dpi_${dpi.intValue}")
        val saved = runCatching {
            // The EXIF is opened only after the JPEG is written, because it edits that file.
            val ei = ExifInterface(file.absolutePath)
            // Resolution tags are rationals, so the value is written as "n/1"
            ei.setAttribute(ExifInterface.TAG_X_RESOLUTION, "${dpi.intValue}/1")
            ei.setAttribute(ExifInterface.TAG_Y_RESOLUTION, "${dpi.intValue}/1")
            // A resolution unit of 2 means inches in EXIF, so the values read as dots per inch.
            ei.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "2")
            // The tags change only in memory until this call rewrites the file.
            ei.saveAttributes()
        }.isSuccess
        // A file whose tags could not be written is neither reported as saved nor shared.
        msg.value = if (saved) "Saved JPEG with ${dpi.intValue} DPI" else "Could not write the DPI tags"
        if (saved) context.shareFile(file, "image/jpeg")
    }
