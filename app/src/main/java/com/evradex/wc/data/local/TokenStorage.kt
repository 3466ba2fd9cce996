/*
 * Stores the signed-in session as string preferences and rebuilds a User from them on the next
 * start. saveSession writes every key in one DataStore edit, clearSession wipes them, and
 * restoreSession reads one snapshot and passes the result to SessionManager.save. The three
 * methods share only the key names in the companion, so a value is read back under the same name
 * it was written with.
 */
package com.evradex.wc.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import kotlinx.coroutines.flow.first

/**
 * Keeps the signed-in session on disk so the next start can put it back into SessionManager.
 */
class TokenStorage(private val dataStore: DataStore<Preferences>) {

    /**
     * permissions arrives already joined; restoreSession splits it on commas, so each part has to
     * be a Permission enum name that contains no comma.
     */
    suspend fun saveSession(
        jwt: String,
        refreshToken: String,
        userId: String,
        userName: String,
        userEmail: String,
        role: String,
        permissions: String,
        teamId: String?,
        teamName: String?,
        teamInviteCode: String?,
    ) {
        // The whole block is applied as one DataStore transaction, so a reader never sees a
        // session that is only half written.
        dataStore.edit { prefs ->
            prefs[JWT] = jwt
            prefs[REFRESH_TOKEN] = refreshToken
            prefs[USER_ID] = userId
            prefs[USER_NAME] = userName
            prefs[USER_EMAIL] = userEmail
            prefs[ROLE] = role
            prefs[PERMISSIONS] = permissions
            // A null team value removes its key, so a team saved by an earlier sign-in does not
            // carry over into a session without one.
            prefs.putOrRemove(TEAM_ID, teamId)
            prefs.putOrRemove(TEAM_NAME, teamName)
            prefs.putOrRemove(TEAM_INVITE_CODE, teamInviteCode)
        }
    }

    suspend fun clearSession() {
        // Clears every key in this store, not only the ones saveSession writes.
        dataStore.edit { it.clear() }
    }

    /**
     * Puts the saved session into SessionManager and returns true, or returns false when none is
     * saved. The team is not rebuilt (its owner is not stored), so SessionManager.team stays null.
     */
    suspend fun restoreSession(): Boolean {
        // Takes the current snapshot once; later changes to the store are not seen by this call.
        val prefs = dataStore.data.first()
        val jwt = prefs[JWT] ?: return false
        // A missing user id, or a role name that matches no UserRole entry, counts as no session
        // in the same way as a missing token. Permissions default to an empty string, which splits
        // to a single empty part that matches no entry, so the result is an empty set; any name
        // not in Permission is dropped in the same way.
        val user = User(
            id = prefs[USER_ID] ?: return false,
            name = prefs[USER_NAME].orEmpty(),
            email = prefs[USER_EMAIL].orEmpty(),
            role = prefs[ROLE]?.let { name -> UserRole.entries.firstOrNull { it.name == name } } ?: return false,
            isActive = true,
            teamId = prefs[TEAM_ID],
            extraPermissions = prefs[PERMISSIONS].orEmpty().split(",")
                .mapNotNull { name -> Permission.entries.firstOrNull { it.name == name } }.toSet(),
        )
        SessionManager.save(jwt, prefs[REFRESH_TOKEN].orEmpty(), user, null)
        return true
    }

    /**
     * This helper lets one edit both set new team values and clear stale ones.
     */
    private fun MutablePreferences.putOrRemove(key: Preferences.Key<String>, value: String?) {
        if (value != null) this[key] = value else remove(key)
    }

    private companion object {
        /**
         * These strings are the key names on disk. Renaming one means a session saved before the
         * change is no longer found under it.
         */
        val JWT = stringPreferencesKey("jwt")
        val REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        val USER_ID = stringPreferencesKey("user_id")
        val USER_NAME = stringPreferencesKey("user_name")
        val USER_EMAIL = stringPreferencesKey("user_email")
        val ROLE = stringPreferencesKey("role")
        val PERMISSIONS = stringPreferencesKey("permissions")
        val TEAM_ID = stringPreferencesKey("team_id")
        val TEAM_NAME = stringPreferencesKey("team_name")
        val TEAM_INVITE_CODE = stringPreferencesKey("team_invite_code")
    }
}
