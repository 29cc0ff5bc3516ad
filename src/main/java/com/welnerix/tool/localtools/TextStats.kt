/*
 * Holds the counts from TextTools.stats, with minutes as rounded-up reading time.
 */
package com.welnerix.tool.localtools

data class TextStats(val words: Int, val chars: Int, val sentences: Int, val paragraphs: Int, val minutes: Int)
