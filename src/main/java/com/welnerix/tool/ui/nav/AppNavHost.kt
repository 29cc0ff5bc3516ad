package com.welnerix.tool.ui.nav

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.ui.APP_TOOLS
import com.welnerix.tool.ui.AppLinks
import com.welnerix.tool.ui.screens.AccountScreen
import com.welnerix.tool.ui.screens.AiHubScreen
import com.welnerix.tool.ui.screens.AiScreen
import com.welnerix.tool.ui.screens.FeedbackScreen
import com.welnerix.tool.ui.screens.LoginScreen
import com.welnerix.tool.ui.screens.ProductAiScreen

private val TABS = listOf(
    Triple("home", "Tools", Icons.Filled.Build),
    Triple("ai", "AI", Icons.Filled.AutoAwesome),
    Triple("product", "Product", Icons.Filled.ShoppingBag),
    Triple("me", "Me", Icons.Filled.Person),
)

@Composable
fun AppNav(hasAccess: Boolean, sessionStore: SessionStore) {
    if (!hasAccess) {
        LoginScreen(sessionStore)
        return
    }
    val nav = rememberNavController()
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    Scaffold(bottomBar = {
        NavigationBar {
            TABS.forEach { (r, label, icon) ->
                NavigationBarItem(
                    selected = route == r,
                    onClick = { nav.navigate(r) { popUpTo("home"); launchSingleTop = true } },
                    icon = { Icon(icon, null) },
                    label = { Text(label) },
                )
            }
        }
    }) { pad ->
        NavHost(nav, "home", Modifier.padding(pad)) {
            composable("home") {
                val open = NavigateToTool(nav)
                LazyColumn {
                    items(APP_TOOLS) { t ->
                        ListItem(
                            headlineContent = { Text(t.name) },
                            modifier = Modifier.clickable { open(t.id) },
                            supportingContent = { Text(t.desc) },
                            leadingContent = { Icon(t.icon, null) },
                        )
                    }
                }
            }
            composable("tool/{toolId}") { entry -> with(ToolRouteContent(nav, sessionStore)) { invoke(entry) } }
            composable("ai") { AiHubScreen(onOpen = { nav.navigate("ai/$it") }) }
            composable("ai/{kind}") { entry ->
                TopBar("AI", nav, AppNavBackIcons.aiBack) {
                    AiScreen(sessionStore, entry.arguments?.getString("kind").orEmpty())
                }
            }
            composable("product") { ProductAiScreen(sessionStore) }
            composable("me") {
                AccountScreen(sessionStore, onOpenLegal = NavigateToWebTool(nav), onOpenFeedback = { nav.navigate("feedback") })
            }
            composable("feedback") {
                TopBar("Feedback", nav, AppNavBackIcons.feedbackBack) { FeedbackScreen(sessionStore) }
            }
            composable("webtool/{id}") { entry ->
                val privacy = entry.arguments?.getString("id") == "privacy"
                TopBar(if (privacy) "Privacy Policy" else "Terms of Use", nav, AppNavBackIcons.legalBack) {
                    AndroidView({
                        WebView(it).apply {
                            webViewClient = WebViewClient()
                            loadUrl(if (privacy) AppLinks.PRIVACY else AppLinks.TERMS)
                        }
                    }, Modifier.fillMaxSize())
                }
            }
        }
    }
}

@Composable
private fun TopBar(title: String, nav: NavHostController, back: (Composer, Int) -> Any?, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton({ nav.popBackStack() }) { back(currentComposer, 0) }
            Text(title, style = MaterialTheme.typography.titleLarge)
        }
        Box(Modifier.weight(1f)) { content() }
    }
}
