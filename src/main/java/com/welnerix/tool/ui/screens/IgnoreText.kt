/*
 * A text callback that accepts any string and ignores it.
 */
package com.welnerix.tool.ui.screens

internal object IgnoreText : Function1<String, Unit> {
    override fun invoke(text: String) {

    }

}
