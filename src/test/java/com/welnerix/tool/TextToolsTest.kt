package com.welnerix.tool

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class TextToolsTest : AppTest() {
    private fun type(s: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(s)
        rule.waitForIdle()
    }


    @Test fun wordCounterCountsLive() {
        openTool("Word Counter")
        type("Hello world. This is me.\n\nSecond one!")
        shows("Words: 7\nCharacters: 37\nSentences: 3\nParagraphs: 2\nReading time: 1 min")
    }

    @Test fun caseConverterAppliesEachCase() {
        openTool("Case Converter")
        type("hello wORLD. second line")
        mapOf("UPPER" to "HELLO WORLD. SECOND LINE", "lower" to "hello world. second line",
            "Title" to "Hello World. Second Line", "Sentence" to "Hello world. Second line").forEach { (b, out) ->
            tap(b)
            shows(out)
        }
    }

    @Test fun jsonFormatterPrettifiesMinifiesAndRejectsInvalid() {
        openTool("JSON Formatter")
        type("""{ "a": [1, 2], "b": {"c": "x"} }""")
        tap("Pretty")
        shows("{\n  \"a\": [\n    1,\n    2\n  ],\n  \"b\": {\n    \"c\": \"x\"\n  }\n}")
        tap("Minify")
        shows("""{"a":[1,2],"b":{"c":"x"}}""")
        type("""{"a": """)
        tap("Pretty")
        waitFor("Failed: ")
    }

    @Test fun urlEncoderEncodesDecodesAndRejectsBadEscape() {
        openTool("URL Encoder & Decoder")
        type("a b&c=é")
        tap("Encode")
        shows("a+b%26c%3D%C3%A9")
        type("x%41+y")
        tap("Decode")
        shows("xA y")
        type("100%zz")
        tap("Decode")
        waitFor("Failed: ")
    }

    @Test fun duplicateLineRemoverKeepsFirstCopiesAndCopies() {
        openTool("Duplicate Line Remover")
        type("b\na\nb\n\n a\nc")
        shows("Duplicate lines removed: 2")
        shows("b\na\n\nc")
        tap("Copy")
        assertEquals("b\na\n\nc", clip())
    }
}
