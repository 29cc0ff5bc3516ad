/*
 * Stateless text utilities for statistics, case conversion, JSON pretty-printing, URL coding and
 * duplicate-line removal; methods that can throw wrap the failure in Result through runCatching.
 */
package com.welnerix.tool.localtools

import java.net.URLDecoder
import java.net.URLEncoder
import org.json.JSONObject

object TextTools {

    fun stats(text: String): TextStats {
        val t = text.trim()
        val words = if (t.isEmpty()) 0 else t.split(Regex("\\s+")).size
        // A sentence ends at a run of ., ! or ? followed by whitespace or end of text, so "Hi!!
        // Ok." counts 2 and "3.5" counts 0.
        val sentences = if (t.isEmpty()) 0 else Regex("[.!?]+(\\s|$)").findAll(t).count()
        val paragraphs = if (t.isEmpty()) 0 else t.split(Regex("\\n\\s*\\n")).count { it.isNotBlank() }
        // Reading time at 220 words per minute, rounded up
        return TextStats(words, text.length, sentences, paragraphs, (words + 219) / 220)
    }

    fun upper(text: String): String = text.uppercase()
    fun lower(text: String): String = text.lowercase()

    fun title(text: String): String =
        text.split(Regex("\\s+")).joinToString(" ") { w ->
            w.lowercase().replaceFirstChar { it.uppercase() }
        }

    fun sentence(text: String): String {
        return text.lowercase()
            .replace(Regex("(^|[.!?]\\s+)([a-z])")) { m -> m.value.dropLast(1) + m.value.last().uppercase() }
    }

    fun json(text: String, indent: Int): Result<String> = runCatching {
        JSONObject(text).toString(indent)
    }

    fun urlEncode(text: String): Result<String> = runCatching {
        URLEncoder.encode(text, "UTF-8")
    }

    fun urlDecode(text: String): Result<String> = runCatching {
        URLDecoder.decode(text, "UTF-8")
    }

    fun dedupeLines(text: String): Pair<String, Int> {
        val seen = LinkedHashSet<String>()
        var removed = 0
        val kept = text.lines().filter {
            val key = it.trim()
            // Blank lines are always kept; others compare trimmed, so " a " after "a" is dropped
            // and counted.
            if (key.isEmpty() || seen.add(key)) true else { removed++; false }
        }
        return kept.joinToString("\n") to removed
    }
}
