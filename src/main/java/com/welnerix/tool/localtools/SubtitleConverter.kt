/*
 * Converts subtitles between SRT and WebVTT. The convert method calls detect and then dispatches
 * to the matching converter, returning the new text and its format name, or null when the format
 * is not recognized.
 */
package com.welnerix.tool.localtools

object SubtitleConverter {
    fun detect(text: String): String = when {
        text.trimStart().startsWith("WEBVTT") -> "vtt"
        // Without multiline mode, ^ matches only at the very start, so the text must begin with a
        // cue number and a timestamp, e.g. "1\n00:00:01,000".
        text.contains(Regex("^\\d+\\s*\\r?\\n\\d{2}:\\d{2}:\\d{2}[,.]")) -> "srt"
        else -> ""
    }

    // SRT needs the hours, which WebVTT may leave out ("00:01.000" becomes "00:00:01,000").
    private fun toSrtTime(vttTime: String) =
        vttTime.replace(Regex("(?<![\\d:])(\\d{2}:\\d{2}\\.\\d{3})"), "00:\$1").replace('.', ',')

    fun srtToVtt(srt: String): String {
        // Only timestamps use ',' as the millisecond separator; dialogue stays untouched.
        val body = Regex("(\\d{2}:\\d{2}:\\d{2}),(\\d{3})").replace(srt, "\$1.\$2")
        return "WEBVTT\n\n$body"
    }

    fun vttToSrt(vtt: String): String {
        val body = vtt.substringAfter("WEBVTT").trimStart('\n', '\r')
        // Blocks are split on blank lines (LF or CRLF), and blocks without "-->" are skipped. Cues
        // are renumbered from 1, and any lines before the timing line are dropped.
        val blocks = body.split(Regex("\\r?\\n\\r?\\n"))
        val out = StringBuilder()
        var n = 1
        for (b in blocks) {
            val lines = b.trim().lines().filter { it.isNotBlank() && !it.startsWith("NOTE") && !it.startsWith("STYLE") }
            if (lines.isEmpty()) continue
            val timeIdx = lines.indexOfFirst { it.contains("-->") }
            if (timeIdx == -1) continue
            out.append("$n\n")
            out.append(lines.subList(timeIdx, lines.size).joinToString("\n") {
                // Every '.' on the timing line becomes ','.
                if (it.contains("-->")) toSrtTime(it) else it
            })
            out.append("\n\n")
            n++
        }
        // The result always ends with exactly one newline.
        return out.toString().trimEnd() + "\n"
    }

    fun convert(text: String): Pair<String, String>? {
        return when (detect(text)) {
            "srt" -> srtToVtt(text) to "vtt"
            "vtt" -> vttToSrt(text) to "srt"
            else -> null
        }
    }
}
