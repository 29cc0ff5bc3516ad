package com.welnerix.tool

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.welnerix.tool.data.dataStore
import com.welnerix.tool.ui.screens.ai.AiQuotaCache
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.StubBackend

/** The app as a user starts it: MainActivity with the stub backend up. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    init { StubBackend.start() }

    /**
     * Each test starts as a fresh install: the DataStore, FileProvider's cached roots and the AI quota
     * label outlive a test in the same sandbox.
     */
    @get:Rule(order = 0) val freshInstall = object : ExternalResource() {
        override fun before() {
            runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() } }
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            AiQuotaCache.remaining = -1
        }
    }

    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    fun waitFor(text: String, ms: Long = 10_000) = rule.waitUntil(ms) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    /** Taps a node that needs no scrolling to reach (tabs, dialog buttons). */
    fun click(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].performClick()
        rule.waitForIdle()
    }

    fun tap(text: String, index: Int = 0) {
        waitFor(text)
        rule.onAllNodesWithText(text)[index].performScrollTo().performClick()
        rule.waitForIdle()
    }

    /** Opens a tool from the home list, as a user scrolls to it and taps it. */
    fun openTool(name: String) {
        waitFor("EXIF Remover")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(name))
        tap(name)
    }

    /** Answers the pending file pick (GetContent) with [file]. */
    fun pick(file: File) {
        val shadow = shadowOf(rule.activity)
        val request = shadow.nextStartedActivityForResult
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    /** The bytes of the file that the last share chooser was started with. */
    fun shared(): ByteArray {
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        return rule.activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    fun image(w: Int, h: Int, color: Int, name: String = "in.png"): File {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return File(rule.activity.cacheDir, name).apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** The text on the system clipboard. */
    fun clip() = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    fun decode(bytes: ByteArray): Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
