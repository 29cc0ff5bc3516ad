package com.welnerix.tool

import android.content.Intent
import android.provider.Settings
import com.welnerix.tool.auth.GoogleSignInHelper
import com.welnerix.tool.network.ApiResult
import com.welnerix.tool.network.AuthApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

/** Signs in as the stand-in's test user, as LoginScreen does, without its screen. */
fun AppTest.signIn() = runBlocking {
    val r = AuthApi.google(GoogleSignInHelper.requestIdToken(rule.activity).getOrThrow()) as ApiResult.Ok
    rule.activity.sessionStore.save(r.data.getString("token"), r.data.getString("email"))
}

class MeTest : AppTest() {

    private fun started() = shadowOf(rule.activity).run {
        rule.waitUntil(10_000) { peekNextStartedActivity() != null }
        nextStartedActivity
    }

    @Test fun showsTheProfileOfASignedInUser() {
        StubBackend.resetQuotas()
        waitFor("EXIF Remover")
        signIn()
        click("Me")
        waitFor("Test User")
        shows("tester@example.com")
        shows("GOOGLE ACCOUNT")
        shows("AI left today")
        shows("3")
    }

    @Test fun showsGuestTextsForAGuest() {
        click("Me")
        shows("Guest")
        shows("GUEST MODE")
        shows("AI free tries")
        shows("No account — local tools only")
    }

    private fun download() {
        click("Me")
        tap("Version")
        waitFor("New version v1.0.19 available")
        shows("Update to v1.0.19")
        click("Download & Install")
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
