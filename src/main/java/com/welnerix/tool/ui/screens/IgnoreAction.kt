/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.welnerix.tool.ui.screens

internal object IgnoreAction : Function0<Unit> {
    override fun invoke() {

    }

}
