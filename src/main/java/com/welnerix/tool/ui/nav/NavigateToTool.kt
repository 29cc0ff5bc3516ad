/*
 * Wraps a NavHostController as a function that opens route tool/<id>.
 */
package com.welnerix.tool.ui.nav

import androidx.navigation.NavHostController

class NavigateToTool(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(toolId: String) { nav.navigate("tool/$toolId") }
}
