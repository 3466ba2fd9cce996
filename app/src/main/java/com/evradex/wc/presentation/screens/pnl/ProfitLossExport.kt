/*
 * Turns a profit and loss result into CSV, writes it through the platform export off the main
 * thread, and reports the outcome in a snackbar.
 */
package com.evradex.wc.presentation.screens.pnl

import androidx.compose.material3.SnackbarHostState

import com.evradex.wc.platform.exportReport
import com.evradex.wc.shared.model.ProfitLoss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportPnl(
  pnl: ProfitLoss,
  snackbar: SnackbarHostState,
) {
  val csv = buildPnLCsv(pnl)
  // The file name embeds the period bounds as they are stored in the result.
  val fileName = "pnl-${pnl.startDate}_to_${pnl.endDate}.csv"
  val filePath =
    withContext(Dispatchers.Default) {
      exportReport(csv, fileName)
    }

  // A null path is reported as a cancelled export.
  snackbar.showSnackbar(
    if (filePath != null) "Saved: $filePath" else "Export cancelled",
  )
}
