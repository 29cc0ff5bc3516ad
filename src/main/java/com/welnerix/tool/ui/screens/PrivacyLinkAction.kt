/*
 * A click callback that passes the fixed key "privacy" to the supplied opener.
 */
package com.welnerix.tool.ui.screens

internal class PrivacyLinkAction(
    private val onOpenLegal: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onOpenLegal("privacy")
    }

}
