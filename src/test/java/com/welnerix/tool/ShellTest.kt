package com.welnerix.tool

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import com.welnerix.tool.network.ApiClient
import com.welnerix.tool.ui.AppLinks
import com.welnerix.tool.ui.nav.AppNav
import com.welnerix.tool.ui.theme.WelnerixTheme
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

class ShellTest : AppTest() {
    /** Serves these tests' own version settings, set before the activity starts and fetches them. */
    @get:Rule(order = -1) val version = object : TestWatcher() {
        override fun starting(d: Description) {
            val v = JSONObject(File("stubs/version.json").readText())
            when (d.methodName) {
                "noUpdateDialogForTheCurrentVersion" -> v.put("versionCode", 19)
                "forcedUpdateCannotBeDismissed" -> v.put("force", true)
                else -> return
            }
            ApiClient.client.connectionPool.evictAll()
            System.setProperty("stub.version", File.createTempFile("version", ".json").apply { writeText(v.toString()) }.path)
        }
        override fun finished(d: Description) { System.clearProperty("stub.version") }
    }

    private fun back() = rule.onNodeWithContentDescription("Back").performClick()

    @Test fun eachTabOpensItsScreen() {
        click("AI"); waitFor("AI Mate")
        click("AI Titles"); waitFor("Generate titles")
        back(); waitFor("AI Mate")
        click("Product"); waitFor("Upload product photo")
        click("Me"); waitFor("GUEST MODE")
        click("Tools"); waitFor("EXIF Remover")
    }

    @Test fun toolOpensFromTheHomeListAndBackReturns() {
        openTool("AI Content Repurposer")
        waitFor("Twitter / X")
        back()
        waitFor("AI Title Generator")
        rule.onNodeWithText("Twitter / X").assertDoesNotExist()
    }

    @Test fun privacyPolicyOpensInAnInAppPage() {
        click("Me"); tap("Privacy Policy")
        rule.onNodeWithContentDescription("Back").assertExists()
        rule.onNodeWithText("GUEST MODE").assertDoesNotExist()
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertEquals(AppLinks.PRIVACY, shadowOf(find(rule.activity.window.decorView)).lastLoadedUrl)
        back(); waitFor("GUEST MODE")
    }

    @Test fun noAccessShowsLogin() {
        waitFor("EXIF Remover")
        rule.runOnUiThread { rule.activity.setContent { WelnerixTheme { AppNav(false, rule.activity.sessionStore) } } }
        waitFor("Continue with Google")
        waitFor("Try as Guest")
        rule.onNodeWithText("EXIF Remover").assertDoesNotExist()
    }

    @Test fun updateDialogForANewerVersionAndLaterDismissesIt() {
        waitFor("New version 1.0.19")
        waitFor("Faster image tools and fixes.")
        click("Later")
        rule.onNodeWithText("New version 1.0.19").assertDoesNotExist()
    }

    @Test fun noUpdateDialogForTheCurrentVersion() {
        waitFor("EXIF Remover")
        // The start's version call has connected and come back.
        rule.waitUntil(10_000) { ApiClient.client.run { connectionPool.connectionCount() > 0 && dispatcher.runningCallsCount() == 0 } }
        rule.waitForIdle()
        rule.onNodeWithText("New version", substring = true).assertDoesNotExist()
    }

    @Test fun forcedUpdateCannotBeDismissed() {
        waitFor("New version 1.0.19")
        rule.onNodeWithText("Later").assertDoesNotExist()
        Espresso.pressBack()
        rule.waitForIdle()
        rule.onNodeWithText("New version 1.0.19").assertExists()
        click("Update")
        val i = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("https://www.backend.example/download/app.apk", i.dataString)
    }
}
