/*
 * Shows each collected UI event on the given snackbar host; emit suspends while the snackbar is
 * shown, so later events wait their turn.
 */
package com.evradex.wc.presentation.screens.pnl

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarCollector(
  private val snackbar: SnackbarHostState,
) : FlowCollector<ProfitLossUiEvent> {
  override suspend fun emit(value: ProfitLossUiEvent) {
    when (value) {
      is ProfitLossUiEvent.ShowSnackbar -> snackbar.showSnackbar(value.message)
    }
  }
}
