/*
 * Returns a handler that replaces the current bitmap with bmp mirrored horizontally, not rotated
 * and not flipped vertically.
 */
package com.welnerix.tool.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

fun RotateFlipMirrorHorizontalAction(bmp: Bitmap, current: MutableState<Bitmap?>): () -> Unit = {
        current.value = bmp.transform(rotation = 0f, mirrorH = true, mirrorV = false)
    }
