package com.welnerix.tool

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** The README's start command: a new user's first start, saved as a picture. */
class StartTest : AppTest() {
    @Test fun firstStartEntersGuestModeAndShowsTheToolsHome() {
        waitFor("EXIF Remover")
        assertTrue(runBlocking { rule.activity.sessionStore.readOnce() }.isGuest)
        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bmp)) }
        File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            .outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
