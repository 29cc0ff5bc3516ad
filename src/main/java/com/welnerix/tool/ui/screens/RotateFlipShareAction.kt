/*
 * Returns a handler that saves the bitmap as a JPEG under the name rotated and shares it.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap

fun RotateFlipShareAction(context: Context, bmp: Bitmap): () -> Unit = {
        context.shareFile(context.saveBitmap(bmp, Bitmap.CompressFormat.JPEG, "rotated"), "image/jpeg")
    }
