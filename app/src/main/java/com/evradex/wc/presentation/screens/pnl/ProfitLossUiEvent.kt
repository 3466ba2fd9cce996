/*
 * One-off events for the screen; only a snackbar message is defined.
 */
package com.evradex.wc.presentation.screens.pnl

sealed interface ProfitLossUiEvent {
  data class ShowSnackbar(val message: String) : ProfitLossUiEvent
}
