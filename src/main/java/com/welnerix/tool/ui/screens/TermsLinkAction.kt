/*
 * A click callback that passes the fixed key "terms" to the supplied opener.
 */
package com.welnerix.tool.ui.screens

internal class TermsLinkAction(
    private val onOpenLegal: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onOpenLegal("terms")
    }

}
