/*
 * Builds the preferences DataStore whose settings persist in one file under the user's home
 * directory.
 */
package com.evradex.wc.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import okio.Path.Companion.toPath

fun createDataStore(): DataStore<Preferences> {
    // For user.home /home/a, the file resolves to /home/a/.wc/wc_prefs.preferences_pb.
    return PreferenceDataStoreFactory.createWithPath(
        // Preferences file lives under ~/.wc
        produceFile = { "${System.getProperty("user.home")}/.wc/$DATA_STORE_FILE_NAME".toPath() }
    )
}
