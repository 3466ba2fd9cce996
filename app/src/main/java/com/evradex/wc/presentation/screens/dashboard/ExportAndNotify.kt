/*
 * Exports report text on the default dispatcher, then tells the user by snackbar whether it was
 * saved, giving the returned path.
 */
package com.evradex.wc.presentation.screens.dashboard

import androidx.compose.material3.SnackbarHostState
import com.evradex.wc.platform.exportReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportAndNotify(
    snackbarHostState: SnackbarHostState,
    content: String,
    filename: String
) {
    val path = withContext(Dispatchers.Default) {
        exportReport(content, filename)
    }
    when {
        // A null path from `exportReport` is reported as a cancellation, not as an error.
        path == null -> snackbarHostState.showSnackbar("Export cancelled")
        else -> snackbarHostState.showSnackbar("Report saved: $path")
    }
}
