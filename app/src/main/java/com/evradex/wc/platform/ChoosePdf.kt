package com.evradex.wc.platform

import java.awt.EventQueue
import java.awt.FileDialog
import java.awt.Frame
import java.io.File

/**
 * Asks for a PDF with the desktop open dialog. Returns the chosen file, or null when the user
 * cancels. The dialog is shown on the AWT event thread, whichever thread calls this.
 */
fun choosePdf(): File? {
    var chosen: File? = null
    val ask = Runnable {
        val dialog = FileDialog(null as Frame?, "Attach quote PDF", FileDialog.LOAD)
        dialog.setFilenameFilter { _, name -> name.endsWith(".pdf", ignoreCase = true) }
        dialog.file = "*.pdf"
        dialog.isVisible = true
        val dir = dialog.directory
        val name = dialog.file
        if (dir != null && name != null) chosen = File(dir, name)
        dialog.dispose()
    }
    if (EventQueue.isDispatchThread()) ask.run() else EventQueue.invokeAndWait(ask)
    return chosen
}
