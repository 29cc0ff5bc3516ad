/*
 * Keeps a login session (token, email, guest flag) and a device id in a preferences DataStore.
 * Reads turn missing keys into empty strings and false. save, enterGuest and clear each rewrite
 * all three session keys in one edit, and none of them touch the device id.
 */
package com.welnerix.tool.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.UUID

class SessionStore(private val context: Context) {

    private val keyToken = stringPreferencesKey("jwt_token")
    private val keyEmail = stringPreferencesKey("email")
    private val keyGuest = booleanPreferencesKey("is_guest")
    private val keyDevice = stringPreferencesKey("device_id")

    /**
     * Emits a new Session each time the stored preferences change, so observers see saves, guest
     * entry and clears.
     */
    val session: Flow<Session> = context.dataStore.data.map { prefs ->
        Session(
            token = prefs[keyToken] ?: "",
            email = prefs[keyEmail] ?: "",
            isGuest = prefs[keyGuest] ?: false,
        )
    }

    /**
     * Reads only the current snapshot; if nothing is stored, it returns an empty token and email
     * with isGuest false.
     */
    suspend fun readOnce(): Session {
        val prefs = context.dataStore.data.first()
        return Session(prefs[keyToken] ?: "", prefs[keyEmail] ?: "", prefs[keyGuest] ?: false)
    }

    suspend fun jwt(): String = readOnce().token

    suspend fun save(token: String, email: String) {
        context.dataStore.edit {
            it[keyToken] = token
            it[keyEmail] = email
            it[keyGuest] = false
        }
    }

    // Returns the stored device id; when none is stored yet, a random one is
    // generated, saved and returned.
    suspend fun deviceId(): String {
        val prefs = context.dataStore.data.first()
        val existing = prefs[keyDevice]
        // A blank stored value counts as absent, so it is replaced by a fresh id.
        if (!existing.isNullOrBlank()) return existing
        val fresh = UUID.randomUUID().toString()
        context.dataStore.edit { it[keyDevice] = fresh }
        return fresh
    }

    suspend fun enterGuest() {
        context.dataStore.edit {
            it[keyToken] = ""
            it[keyEmail] = ""
            it[keyGuest] = true
        }
    }

    /**
     * Unlike enterGuest, this sets isGuest to false, so the result reads the same as a store that
     * was never written.
     */
    suspend fun clear() {
        context.dataStore.edit {
            it[keyToken] = ""
            it[keyEmail] = ""
            it[keyGuest] = false
        }
    }
}
