/*
 * A fixed table of per-platform character limits, plus a helper that removes markdown emphasis
 * markers and keeps the wrapped text.
 */
package com.welnerix.tool.localtools

object TextFormatter {

    val specs: List<PlatformSpec> = listOf(
        PlatformSpec("twitter", "Twitter / X", 280),
        PlatformSpec("linkedin", "LinkedIn", 3000),
        PlatformSpec("instagram", "Instagram", 2200),
        PlatformSpec("facebook", "Facebook", 63206),
        PlatformSpec("youtube", "YouTube description", 5000),
        PlatformSpec("tiktok", "TikTok caption", 2200),
        PlatformSpec("reddit", "Reddit post", 40000),
        PlatformSpec("threads", "Threads", 500),
    )

    /**
     * The double-asterisk pattern runs first because the single-asterisk pattern would otherwise
     * consume one star from each side, so "**a** *b*" becomes "a b".
     */
    fun stripMarkdown(text: String): String =
        text.replace(Regex("\\*\\*(.+?)\\*\\*"), "$1")
            .replace(Regex("\\*(.+?)\\*"), "$1")
            .replace(Regex("__(.+?)__"), "$1")
}
