/*
 * Shared building blocks for the sign-in screens. AuthScaffold provides the page frame and hosts
 * the caller's snackbar state. AuthField is a single-line outlined text field that can mask its
 * text. AuthButton is the full-width submit button. Each screen passes in its own state values and
 * view-model callbacks, so the only state kept here is the scroll position remembered inside
 * AuthScaffold.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

// The frame every sign-in screen shares: a back arrow when there is somewhere to go back to,
// the snackbar host, and a centred, scrolling column of at most 420 dp under a title.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuthScaffold(
    title: String,
    subtitle: String,
    snackbarHostState: SnackbarHostState,
    onBack: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The top bar is drawn only when onBack is given. Its transparent container lets the screen
    // background show through behind the arrow.
    Scaffold(
        topBar = {
            if (onBack != null) TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // widthIn(max = 420.dp) comes before fillMaxWidth, so the column fills narrow screens
            // but stops at 420 dp on wide ones, where the Box centres it. verticalScroll comes
            // before padding, so the 24 dp inset scrolls along with the content.
            Column(
                modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses the primary colour and the subtitle the muted onSurfaceVariant,
                // so the two lines read as a heading and a caption.
                Text(title, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary)
                Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // content runs in this ColumnScope, so each screen's fields and buttons get the 12
                // dp spacing and horizontal centring.
                content()
            }
        }
    }
}

/**
 * A controlled field: it shows value and reports each edit through onValueChange. The text on
 * screen changes only when the caller passes a new value back.
 */
@Composable
internal fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isPassword: Boolean = false,
    isError: Boolean = false
) {
    // PasswordVisualTransformation masks only what is drawn; the caller still receives the real
    // text. isError changes only the field's colouring and shows no message.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        isError = isError,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

// The primary action: a spinner replaces the label while the request runs.
@Composable
internal fun AuthButton(text: String, isLoading: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    // The button is disabled while isLoading, whatever enabled says, so a second tap cannot fire
    // onClick during a request.
    Button(onClick = onClick, enabled = enabled && !isLoading, modifier = Modifier.fillMaxWidth().height(48.dp)) {
        // A 20 dp spinner fits inside the 48 dp-high button, so the button keeps its size while
        // the request runs.
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        else Text(text)
    }
}
