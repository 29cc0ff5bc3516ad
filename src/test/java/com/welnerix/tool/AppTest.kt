package com.welnerix.tool

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubBackend

/** The app as a user starts it: MainActivity with the stub backend up. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    init { StubBackend.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    fun waitFor(text: String, ms: Long = 10_000) = rule.waitUntil(ms) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun tap(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].performScrollTo().performClick()
        rule.waitForIdle()
    }
}
