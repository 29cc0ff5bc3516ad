package com.welnerix.tool

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ImageToolsTest : AppTest() {
    /** A w×h image whose first [strip] columns are [left], the rest [right]. */
    private fun twoTone(w: Int, h: Int, strip: Int, left: Int, right: Int = Color.WHITE): File {
        val bmp = Bitmap.createBitmap(IntArray(w * h) { if (it % w < strip) left else right }, w, h, Bitmap.Config.ARGB_8888)
        return File(rule.activity.cacheDir, "two.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
    private fun isRed(c: Int) = Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60
    private fun size(b: Bitmap) = "${b.width}x${b.height}"

    // FileProvider keeps its roots in a static cache that only attaching the provider (on first use) clears.

    @Test fun formatConverterSharesPngJpegAndWebp() {
        openTool("Image Format Converter")
        tap("Pick image from device")
        pick(image(40, 30, Color.RED))
        for ((name, magic) in listOf("PNG" to "\u0089PNG", "JPEG" to "\u00FF\u00D8\u00FF", "WebP" to "RIFF")) {
            tap(name)
            tap("Convert & save")
            val bytes = shared()
            assertArrayEquals(name, magic.map { it.code.toByte() }.toByteArray(), bytes.copyOf(magic.length))
            if (name == "WebP") assertEquals("WEBP", String(bytes, 8, 4))
            assertEquals("40x30", size(decode(bytes)))
        }
    }

    @Test fun cropperCutsTheFourRatios() {
        openTool("Image Cropper")
        tap("Pick image from device")
        pick(image(320, 200, Color.BLUE))
        for ((ratio, want) in listOf("1:1" to "200x200", "4:3" to "266x200", "16:9" to "320x180", "3:2" to "300x200")) {
            tap(ratio)
            tap("Crop & save")
            assertEquals(ratio, want, size(decode(shared())))
        }
    }

    @Test fun rotateAndFlipMoveTheMarkedPixels() {
        openTool("Image Rotate & Flip")
        tap("Pick image from device")
        pick(twoTone(40, 20, 10, Color.RED))
        tap("⇋ H")
        tap("Save")
        val flipped = decode(shared())
        assertTrue(isRed(flipped.getPixel(35, 10)) && !isRed(flipped.getPixel(4, 10)))
        tap("↻ 90°")
        tap("Save")
        val turned = decode(shared())
        assertEquals("20x40", size(turned))
        assertTrue(isRed(turned.getPixel(10, 35)) && !isRed(turned.getPixel(10, 4)))
    }

    @Test fun grayscaleSharesGrayPixels() {
        openTool("Grayscale Converter")
        tap("Pick image from device")
        pick(twoTone(40, 20, 20, Color.RED, Color.rgb(40, 200, 90)))
        tap("Save")
        val out = decode(shared())
        for (x in listOf(5, 35)) {
            val c = out.getPixel(x, 10)
            assertTrue(abs(Color.red(c) - Color.green(c)) <= 2 && abs(Color.green(c) - Color.blue(c)) <= 2)
        }
        assertTrue(Color.red(out.getPixel(5, 10)) < Color.red(out.getPixel(35, 10)))
    }

    @Test fun roundedCornersLeavesTransparentCorners() {
        openTool("Rounded Corners")
        tap("Pick image from device")
        pick(image(100, 80, Color.RED))
        tap("Save rounded PNG")
        val out = decode(shared())
        for ((x, y) in listOf(0 to 0, 99 to 0, 0 to 79, 99 to 79)) assertEquals(0, Color.alpha(out.getPixel(x, y)))
        assertEquals(Color.RED, out.getPixel(50, 40))
    }

    @Test fun colorPickerReadsTheTappedPixel() {
        openTool("Color Picker")
        tap("Pick image from device")
        pick(twoTone(60, 120, 10, Color.rgb(0x33, 0x66, 0xCC)))
        // The 300dp-high box fits the image, centred: tap the middle of the strip, near its top.
        val b = rule.onNodeWithText("Pick image from device").getBoundsInRoot()
        val w = (b.right - b.left).value
        val s = minOf(w / 60, 300f / 120)
        val x = b.left.value + (w - 60 * s) / 2 + 5 * s
        val y = b.bottom.value + 12 + (300 - 120 * s) / 2 + 20 * s
        rule.onNode(isRoot() and hasAnyDescendant(hasText("Color Picker"))).performTouchInput { click(Offset(x * density, y * density)) }
        waitFor("HEX: #3366CC")
        rule.onNodeWithText("RGB: 51, 102, 204").assertExists()
        rule.onNodeWithText("HSV: 220°, 75%, 80%").assertExists()
    }
}
