/*
 * Names the preferences file that the JVM data store factory opens.
 */
package com.evradex.wc.data.local

internal const val DATA_STORE_FILE_NAME = "wc_prefs.preferences_pb"
