package com.welnerix.tool

import android.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.StubBackend

class ProductAiTest : AppTest() {
    @Test fun generatesImagesAndCopyUntilTheDailyLimit() {
        StubBackend.resetQuotas()
        click("Product"); tap("Upload product photo")
        pick(image(300, 200, Color.RED))
        tap("Electronics"); tap("Wireless")
        rule.onNode(hasSetTextAction()).performTextInput("Buds X")
        tap("Shopify")
        tap("Generate images + copy")
        waitFor("2 free generations left", 30_000)
        assertEquals(3, rule.onAllNodesWithContentDescription("generated product image").fetchSemanticsNodes().size)
        listOf("Title (English)", "Bullets (English)", "Search keywords", "Reels script (English)",
            "Buds X | Wireless | Electronics", "Get it on Shopify today").forEach { waitFor(it) }
        tap("Share / Save")
        waitFor("Image saved")
        assertEquals(800, decode(shared()).width)
        for (n in 1 downTo 0) { tap("Generate images + copy"); waitFor("$n free generations left", 30_000) }
        tap("Generate images + copy")
        waitFor("Daily limit reached", 30_000)
    }
}
