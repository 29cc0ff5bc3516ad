/*
 * Builds a session store, then watches its session flow for as long as the activity's lifecycle
 * scope lives: a session without access makes the store enter guest mode, and one with access is
 * kept and opens the navigation. A second coroutine fetches the latest app update once, for a
 * dialog. Both write Compose state, so the content recomposes when either finishes.
 */
package com.welnerix.tool

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.welnerix.tool.data.Session
import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.network.AppUpdate
import com.welnerix.tool.network.AppUpdateApi
import com.welnerix.tool.ui.AppUpdateDialog
import com.welnerix.tool.ui.nav.AppNav
import com.welnerix.tool.ui.theme.WelnerixTheme
import kotlinx.coroutines.launch

/**
 * `booted` haelt die Navigation zurueck, bis eine Session mit Zugang vorliegt.
 */
class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sessionStore: SessionStore
        private set

    private var session by mutableStateOf<Session?>(null)
    private var booted by mutableStateOf(false)
    private var update by mutableStateOf<AppUpdate?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        sessionStore = SessionStore(applicationContext)

        // collect statt first(): laeuft ueber den Start hinaus weiter - verliert
        // die Session spaeter den Zugang, springt die App auf Gastbetrieb.
        lifecycleScope.launch {
            sessionStore.session.collect { session ->
                if (!session.hasAccess) {
                    // Leaves booted unchanged, so the navigation stays hidden until a session with
                    // access arrives.
                    sessionStore.enterGuest()
                } else {
                    this@MainActivity.session = session
                    // Nothing sets booted back to false, so the navigation stays shown through
                    // later guest switches.
                    booted = true
                }
            }
        }

        lifecycleScope.launch {
            update = AppUpdateApi.latest()
        }

        setContent {
            WelnerixTheme {
                if (booted) {
                    // A null session counts as no access.
                    AppNav(hasAccess = session?.hasAccess == true, sessionStore = sessionStore)
                }
                // Liegt UEBER dem NavHost.
                update?.let { AppUpdateDialog(it) { update = null } }
            }
        }
    }
}
