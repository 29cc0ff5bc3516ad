/*
 * Wraps a NavHostController as a function opening route webtool/<id>.
 */
package com.welnerix.tool.ui.nav

import androidx.navigation.NavHostController

class NavigateToWebTool(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) { nav.navigate("webtool/$id") }
}
