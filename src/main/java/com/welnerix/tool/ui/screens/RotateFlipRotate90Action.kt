/*
 * Returns a handler that replaces the current bitmap with bmp rotated by 90 degrees, with no
 * mirroring on either axis.
 */
package com.welnerix.tool.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

fun RotateFlipRotate90Action(bmp: Bitmap, current: MutableState<Bitmap?>): () -> Unit = {
        current.value = bmp.transform(rotation = 90f, mirrorH = false, mirrorV = false)
    }
