package com.welnerix.tool

import android.content.Intent
import android.provider.Settings
import com.welnerix.tool.auth.GoogleSignInHelper
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.AuthApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

/** Taps a node that has no scrolling parent (tabs, cards), which AppTest.tap can't scroll to. */
fun AppTest.press(text: String) {
    waitFor(text)
    rule.onAllNodesWithText(text)[0].performClick()
    rule.waitForIdle()
}

/** FileProvider caches its roots in a static map, which outlives a test's temporary directories. */
fun clearFileProviderCache() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** Signs in as the stand-in's test user, as LoginScreen does, without its screen. */
fun AppTest.signIn() = runBlocking {
    val r = AuthApi.google(GoogleSignInHelper.requestIdToken(rule.activity).getOrThrow()) as ApiResult.Ok
    rule.activity.sessionStore.save(r.data.getString("token"), r.data.getString("email"))
}

class MeTest : AppTest() {
    @Before fun before() = clearFileProviderCache()

    private fun shows(s: String) = rule.onNodeWithText(s).assertExists()

    private fun started() = shadowOf(rule.activity).run {
        rule.waitUntil(10_000) { peekNextStartedActivity() != null }
        nextStartedActivity
    }

    @Test fun showsTheProfileOfASignedInUser() {
        StubBackend.resetQuotas()
        waitFor("EXIF Remover")
        signIn()
        press("Me")
        waitFor("Test User")
        shows("tester@example.com")
        shows("GOOGLE ACCOUNT")
        shows("AI left today")
        shows("3")
    }

    @Test fun showsGuestTextsForAGuest() {
        press("Me")
        shows("Guest")
        shows("GUEST MODE")
        shows("AI free tries")
        shows("No account — local tools only")
    }

    private fun download() {
        press("Me")
        tap("Version")
        waitFor("New version v1.0.19 available")
        shows("Update to v1.0.19")
        press("Download & Install")
    }

    @Test fun updateDownloadsAndStartsTheInstaller() {
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
        download()
        val i = started()
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        assertEquals("content", i.data!!.scheme)
        assertEquals(32 * 1024, rule.activity.contentResolver.openInputStream(i.data!!)!!.use { it.readBytes() }.size)
        waitFor("Version")
    }

    @Test fun updateAsksForInstallPermissionWhenNotAllowed() {
        download()
        waitFor("Tap to allow install & continue")
        tap("Tap to allow install & continue")
        val i = started()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, i.action)
        assertEquals("package:com.welnerix.tool", i.dataString)
    }
}
