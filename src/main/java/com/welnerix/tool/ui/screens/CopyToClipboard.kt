/*
 * Invoked as a no-argument callback, it writes its stored string to the Compose clipboard as
 * AnnotatedString.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

private class CopyToClipboard(
    private val clipboard: ClipboardManager,
    private val value: String
) : Function0<Unit> {
    override fun invoke() {
        clipboard.setText(AnnotatedString(value))
    }
}
