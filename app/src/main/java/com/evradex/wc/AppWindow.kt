/*
 * Holds the desktop entry content as composable lambdas. The application lambda opens one 1280 by
 * 800 dp window, and the window lambda sets the AWT frame background before composing App.
 */
package com.evradex.wc

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import java.awt.Color

object AppWindow {

    val windowContent: @Composable FrameWindowScope.() -> Unit = {
        window.background = Color(14, 21, 19)
        App()
    }

    /**
     * Passing exitApplication as onCloseRequest means closing this window ends the whole
     * application.
     */
    val applicationContent: @Composable ApplicationScope.() -> Unit = {
        Window(
            onCloseRequest = ::exitApplication,
            state = rememberWindowState(width = 1280.dp, height = 800.dp),
            title = "The Wedding Clouds",
            content = windowContent,
        )
    }
}
