package com.welnerix.tool

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.welnerix.tool.ui.nav.AppNav
import com.welnerix.tool.ui.theme.WelnerixTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubBackend

class AccountFlowTest : AppTest() {
    private val store get() = rule.activity.sessionStore
    private fun session() = runBlocking { store.readOnce() }

    private fun show(access: Boolean) {
        if (!access) waitFor("EXIF Remover") // the start's guest entry is done
        rule.runOnUiThread { rule.activity.setContent { WelnerixTheme { AppNav(access, store) } } }
        rule.waitForIdle()
    }

    private fun agree() = rule.onNode(isToggleable()).performClick()

    @Test fun googleSignInStoresTheSessionAndMeShowsTheAccount() {
        show(false)
        agree()
        tap("Continue with Google")
        rule.waitUntil(10_000) { session().token.isNotEmpty() }
        assertEquals("tester@example.com", session().email)
        assertTrue(!session().isGuest)
        show(true)
        click("Me")
        waitFor("Test User")
        waitFor("tester@example.com")
        waitFor("GOOGLE ACCOUNT")
    }

    @Test fun guestEntry() {
        show(false)
        runBlocking { store.save("old", "a@b.c") }
        agree()
        tap("Try as Guest — free, no sign-in")
        rule.waitUntil { session().isGuest }
        assertEquals("", session().token)
    }

    @Test fun signInNeedsTheAgreement() {
        show(false)
        waitFor("Accept the Privacy Policy and Terms of Use to continue.")
        rule.onNodeWithText("Continue with Google").assertIsNotEnabled()
        rule.onNodeWithText("Try as Guest", substring = true).assertIsNotEnabled()
        agree()
        rule.onNodeWithText("Accept the Privacy Policy", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Continue with Google").assertIsEnabled()
    }

    @Test fun feedbackIsSentAndNeedsTwoCharacters() {
        click("Me"); tap("Feedback")
        val field = rule.onNode(hasSetTextAction())
        field.performTextReplacement(" x ")
        rule.onNodeWithText("Submit").assertIsNotEnabled()
        field.performTextReplacement("Add a drum tool")
        click("Submit")
        waitFor("Thanks! We received your feedback.")
        assertTrue(StubBackend.feedback.any { it.optString("content") == "Add a drum tool" })
        // A refused send shows the backend's message.
        runBlocking { store.save("expired", "a@b.c") }
        field.performTextReplacement("More tools")
        click("Submit")
        waitFor("Invalid or expired session")
    }
}
