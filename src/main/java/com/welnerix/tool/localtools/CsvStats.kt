/*
 * Holds the counts that CsvCleaner.clean reports for one run; each count defaults to zero.
 */
package com.welnerix.tool.localtools

data class CsvStats(
    val totalRows: Int = 0,
    val duplicatesRemoved: Int = 0,
    val emptyRowsRemoved: Int = 0,
    val cellsTrimmed: Int = 0,
    val emptyColsRemoved: Int = 0,
    val outRows: Int = 0,
)
