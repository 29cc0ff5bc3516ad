package com.welnerix.tool

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithText
import androidx.exifinterface.media.ExifInterface
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ImageTest : AppTest() {
    @Test fun compressorBringsANoisyImageUnderTheTarget() {
        val r = Random(1)
        val bmp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        bmp.setPixels(IntArray(500 * 500) { r.nextInt() or (0xFF shl 24) }, 0, 500, 0, 0, 500, 500)
        val f = File(rule.activity.cacheDir, "noise.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        assertTrue(f.length() > 500 * 1024)
        openTool("Image Compressor")
        tap("Pick an image")
        pick(f)
        tap("100 KB")
        tap("Compress to JPEG")
        waitFor("After: ")
        val shown = rule.onNodeWithText("After: ", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text]
        val after = Regex("After: (\\d+) KB").find(shown.joinToString())!!.groupValues[1].toInt()
        assertTrue("after $after KB", after < 100)
        tap("Share / Save")
        val out = shared()
        assertTrue(out.size < 100 * 1024)
        assertEquals(500, decode(out).width)
        assertEquals(0xFF.toByte(), out[0])
        assertEquals(0xD8.toByte(), out[1])
    }

    @Test fun dpiConverterWritesTheChosenDpiIntoExif() {
        openTool("Image DPI Converter")
        tap("Pick image from device")
        pick(image(60, 40, 0xFF3366AA.toInt()))
        tap("600")
        tap("Convert & save")
        waitFor("Saved JPEG with 600 DPI")
        val exif = ExifInterface(shared().inputStream())
        assertEquals("600/1", exif.getAttribute(ExifInterface.TAG_X_RESOLUTION))
        assertEquals("600/1", exif.getAttribute(ExifInterface.TAG_Y_RESOLUTION))
        assertEquals("2", exif.getAttribute(ExifInterface.TAG_RESOLUTION_UNIT))
    }
}
