/*
 * Wraps the given send intent in a system chooser and starts it.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.content.Intent

private fun shareImageChooser(context: Context, send: Intent) {
    context.startActivity(Intent.createChooser(send, "Save product image"))
}
