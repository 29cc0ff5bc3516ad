package com.welnerix.tool

import android.graphics.Bitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.exifinterface.media.ExifInterface
import androidx.exifinterface.media.ExifInterface.*
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FileToolsTest : AppTest() {
    private fun file(name: String, text: String) = File(rule.activity.cacheDir, name).apply { writeText(text) }
    /** tap() for screens that don't scroll. */

    // FileProvider keeps its roots in a static cache that only attaching the provider (on first use) clears.

    @Test fun exifRemoverStripsGpsAndCameraTagsButKeepsOrientation() {
        val f = File(rule.activity.cacheDir, "photo.jpg")
        f.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val tags = mapOf(TAG_GPS_LATITUDE to "52/1,31/1,0/1", TAG_GPS_LATITUDE_REF to "N", TAG_GPS_LONGITUDE to "13/1,24/1,0/1",
            TAG_GPS_LONGITUDE_REF to "E", TAG_MAKE to "Acme", TAG_MODEL to "X1", TAG_DATETIME_ORIGINAL to "2024:05:01 10:00:00")
        ExifInterface(f.path).apply { tags.forEach { (k, v) -> setAttribute(k, v) }; setAttribute(TAG_ORIENTATION, "6"); saveAttributes() }
        openTool("EXIF Remover")
        click("Pick a photo")
        pick(f)
        waitFor("metadata entries")
        click("Share / Save")
        val bytes = shared()
        val out = ExifInterface(bytes.inputStream())
        tags.keys.forEach { assertNull(it, out.getAttribute(it)) }
        assertEquals("6", out.getAttribute(TAG_ORIENTATION))
        decode(bytes)
    }

    @Test fun csvCleanerDedupesDropsEmptyRowsTrimsAndDropsEmptyColumns() {
        openTool("CSV Cleaner")
        tap("Choose .csv file")
        pick(file("data.csv", "id, name ,,\n1,Ann,,\n1,Ann,,\n,,,\n2, Bob ,,\n"))
        tap("Clean CSV")
        shows("3 rows kept. 1 duplicates removed. 2 empty rows removed. 2 cells trimmed. 2 empty columns removed. ")
        shows("id,name\n1,Ann\n2,Bob")
    }

    @Test fun subtitleToolboxConvertsSrtToVttAndBack() {
        openTool("Subtitle Toolbox")
        click("Choose subtitle file")
        pick(file("a.srt", "1\n00:00:01,000 --> 00:00:02,500\nHello, world\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n"))
        shows("Converted to VTT")
        shows("WEBVTT\n\n1\n00:00:01.000 --> 00:00:02.500\nHello, world\n\n2\n00:00:03.000 --> 00:00:04.000\nBye\n")
        click("Loaded: a.srt")
        pick(file("b.vtt", "WEBVTT\n\nNOTE made by hand\n\nintro\n00:00:01.000 --> 00:00:02.000\nHi there.\n\n00:00:05.000 --> 00:00:06.000\nBye\n"))
        shows("Converted to SRT")
        shows("1\n00:00:01,000 --> 00:00:02,000\nHi there.\n\n2\n00:00:05,000 --> 00:00:06,000\nBye\n")
        click("Loaded: b.vtt")
        pick(file("c.vtt", "WEBVTT\r\n\r\n00:01.000 --> 00:02.000\r\nHi\r\n\r\n01:02.500 --> 01:03.000\r\nBye\r\n"))
        shows("1\n00:00:01,000 --> 00:00:02,000\nHi\n\n2\n00:01:02,500 --> 00:01:03,000\nBye\n")
    }

    @Test fun subtitleToolboxRejectsAnUnknownFile() {
        openTool("Subtitle Toolbox")
        click("Choose subtitle file")
        pick(file("notes.txt", "just some notes"))
        shows("Could not detect SRT or VTT format in this file.")
        rule.onNodeWithText("Copy converted subtitle").assertDoesNotExist()
    }

    @Test fun formatterCountsAgainstThePlatformLimitAndStripsMarkdown() {
        openTool("Multi-Platform Formatter")
        rule.onNode(hasSetTextAction()).performTextInput("**Big** *now* __live__ ".padEnd(290, 'a'))
        shows("290 / 280 — over limit by 10")
        tap("Threads · 500")
        shows("290 / 500 ")
        tap("Strip markdown")
        shows("Big now live ".padEnd(280, 'a'))
    }
}
