/*
 * Shares the bitmap fixed at construction through shareQr using the given context.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.graphics.Bitmap

class QrScreenShare(
    private val bitmap: Bitmap,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        shareQr(context, bitmap)
    }
}
