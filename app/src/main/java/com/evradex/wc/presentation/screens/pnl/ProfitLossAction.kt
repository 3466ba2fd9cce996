/*
 * Models user intents for the profit and loss screen; custom start and end dates arrive as raw
 * strings.
 */
package com.evradex.wc.presentation.screens.pnl

sealed interface ProfitLossAction {
  data class SelectPeriod(val period: PnLPeriod) : ProfitLossAction
  data class SetCustomStart(val date: String) : ProfitLossAction
  data class SetCustomEnd(val date: String) : ProfitLossAction
  data object Reload : ProfitLossAction
}
