/*
 * Cleans CSV text in three passes: it parses each line into cells and can drop all-blank or
 * repeated rows, then it can trim the cells, then it can remove columns that are blank in every
 * row. Each pass counts its changes, and the kept rows are re-serialized and returned with a
 * CsvStats.
 */
package com.welnerix.tool.localtools

object CsvCleaner {
    /** Split one CSV line into cells, supporting quotes and commas. */
    private fun parseLine(line: String): List<String> {
        val cells = mutableListOf<String>()
        val cur = StringBuilder()
        var inQ = false
        var i = 0
        while (i < line.length) {
            val ch = line[i]
            when {
                // A doubled quote inside a quoted field yields one literal quote, and i is
                // advanced an extra step to skip the second one, so "a""b" becomes a"b.
                ch == '"' && inQ && i + 1 < line.length && line[i + 1] == '"' ->
                    { cur.append('"'); i++ }
                // A lone quote only toggles whether commas split cells and is never appended.
                ch == '"' -> inQ = !inQ
                ch == ',' && !inQ -> { cells.add(cur.toString()); cur.clear() }
                else -> cur.append(ch)
            }
            i++
        }
        // The last cell is added after the loop, so an empty line gives one empty cell and "a,"
        // gives "a" and "".
        cells.add(cur.toString())
        return cells
    }

    private fun serialize(cells: List<String>): String =
        cells.joinToString(",") {
            // A cell containing a comma, quote or newline is quoted with its inner quotes doubled,
            // so a"b is written as "a""b".
            if (it.contains(",") || it.contains("\"") || it.contains("\n"))
                "\"" + it.replace("\"", "\"\"") + "\""
            else it
        }

    fun clean(
        csv: String, dedupe: Boolean, dropEmpty: Boolean, trim: Boolean, dropEmptyCols: Boolean,
    ): Pair<String, CsvStats> {
        // A trailing line break yields a final empty line, which still counts toward totalRows.
        val rawLines = csv.split("\r\n", "\n", "\r")
        var table = mutableListOf<MutableList<String>>()
        var duplicates = 0
        var emptyRows = 0
        var trimmed = 0
        var emptyCols = 0

        // Row-level: empty + duplicate filtering.
        val seen = LinkedHashSet<String>()
        for (line in rawLines) {
            val cells = parseLine(line)
            if (dropEmpty && cells.all { it.isBlank() }) { emptyRows++; continue }
            if (dedupe) {
                // The NUL separator keeps one cell "a,b" distinct from two cells "a" and "b".
                // Deduping runs before trimming, so rows that differ only in spaces are both kept,
                // and the first copy wins.
                val key = cells.joinToString("\u0000")
                if (key in seen) { duplicates++; continue }
                seen.add(key)
            }
            table.add(cells.toMutableList())
        }

        // Cell-level whitespace trim.
        if (trim) {
            for (r in table.indices) for (c in table[r].indices) {
                val t = table[r][c].trim()
                if (t != table[r][c]) { table[r][c] = t; trimmed++ }
            }
        }

        // Column-level: drop columns that are empty in every row.
        if (dropEmptyCols && table.isNotEmpty()) {
            // Rows can differ in length, so width is taken from the widest row and short rows are
            // padded with "" in the kept columns.
            val width = table.maxOf { it.size }
            val keep = (0 until width).filter { col ->
                table.any { col < it.size && it[col].isNotBlank() }
            }
            table = table.map { row -> keep.map { if (it <= row.lastIndex) row[it] else "" }.toMutableList() }
                .toMutableList()
            emptyCols = width - keep.size
        }

        // Rows are always joined with "\n", whatever line endings the input used.
        val out = table.joinToString("\n") { serialize(it) }
        return out to CsvStats(rawLines.size, duplicates, emptyRows, trimmed, emptyCols, table.size)
    }
}
