package com.evradex.wc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.presentation.navigation.WCNavigation
import org.koin.compose.koinInject

/**
 * The window's content. WCNavigation reads SessionManager once for its start route, so the saved
 * session is put back first; until then the window stays on its background colour.
 */
@Composable
fun App() {
    val tokenStorage = koinInject<TokenStorage>()
    var restored by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        tokenStorage.restoreSession()
        restored = true
    }
    if (restored) WCNavigation()
}
