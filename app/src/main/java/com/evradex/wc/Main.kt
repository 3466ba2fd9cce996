package com.evradex.wc

import androidx.compose.ui.window.application
import com.evradex.wc.di.initKoin
import java.awt.Color
import javax.swing.UIManager

fun main() {
    // This is installed first so that crashes during Koin setup or UI start-up are also reported.
    CrashReporter.install()
    UIManager.put("Panel.background", Color(14, 21, 19))
    
    initKoin() 

    // The window itself (size, title, background) is AppWindow.applicationContent.
    application(content = AppWindow.applicationContent)
}
