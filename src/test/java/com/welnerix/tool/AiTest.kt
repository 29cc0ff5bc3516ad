package com.welnerix.tool

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.StubBackend

class AiTest : AppTest() {
    private val a = "Launch day is here and we could not be more excited to share it with all of you."
    private val b = "Our new app strips hidden location data from every photo before you post it anywhere online."
    private val c = "It runs fully offline, so nothing you pick ever leaves your phone or reaches a server of ours."
    private val d = "Try it today and tell us which tool we should build next for creators like you."

    private fun open(card: String, quota: String, text: String) {
        click("AI")
        click(card)
        waitFor(quota)
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
    }

    private fun count(s: String) = rule.onAllNodesWithText(s).fetchSemanticsNodes().size

    @Test fun guestRewritesForTwoPlatforms() {
        open("AI Rewrite", "3 free tries left", "$a $b $c $d")
        tap("Twitter / X")
        tap("LinkedIn")
        tap("Repurpose")
        waitFor("2 free tries left")
        assertEquals(2, count("Twitter / X"))
        assertEquals(2, count("LinkedIn"))
        rule.onNodeWithText("$a $b $c").assertExists()
        assertEquals(2, count("$a $b $c $d"))
        assertEquals(2, count("Copy"))
    }

    @Test fun signedInUserGetsTitlesAndHooks() {
        StubBackend.resetQuotas()
        waitFor("EXIF Remover")
        signIn()
        val s = listOf("Coffee brewing at home is easy.", "Good coffee needs fresh beans.", "Coffee tastes better when the beans are ground fresh.")
        open("AI Titles", "3 / 3 left today", s.joinToString(" "))
        tap("Generate titles")
        waitFor("2 / 3 left today")
        rule.onNodeWithText("Coffee: What You Need to Know").assertExists()
        rule.onNodeWithText("How Coffee Changes Fresh").assertExists()
        s.forEach { rule.onNodeWithText(it).assertExists() }
        assertEquals(13, count("Copy"))
    }

    @Test fun showsTheLimitOnceTheQuotaIsUsedUp() {
        open("AI Rewrite", "3 free tries left", a)
        tap("Threads")
        for (n in 2 downTo 0) {
            tap("Repurpose")
            waitFor("$n free tries left")
        }
        tap("Repurpose")
        waitFor("Daily AI limit reached. Try again tomorrow.")
        assertEquals(0, count("Copy"))
    }
}
