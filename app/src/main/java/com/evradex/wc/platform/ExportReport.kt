package com.evradex.wc.platform

import java.awt.EventQueue
import java.awt.FileDialog
import java.awt.Frame
import java.io.File

/**
 * Asks where to save [content] with the desktop save dialog, suggesting [fileName], and writes it
 * there as UTF-8 text. Returns the file's absolute path, or null when the user cancels.
 * The dialog is shown on the AWT event thread, whichever thread calls this.
 */
fun exportReport(content: String, fileName: String): String? {
    var chosen: File? = null
    val ask = Runnable {
        val dialog = FileDialog(null as Frame?, "Save report", FileDialog.SAVE)
        dialog.file = fileName
        dialog.isVisible = true
        val dir = dialog.directory
        val name = dialog.file
        if (dir != null && name != null) chosen = File(dir, name)
        dialog.dispose()
    }
    if (EventQueue.isDispatchThread()) ask.run() else EventQueue.invokeAndWait(ask)
    val file = chosen ?: return null
    file.writeText(content, Charsets.UTF_8)
    return file.absolutePath
}
