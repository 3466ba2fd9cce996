/*
 * Adapts the view model into a function value that passes each action straight to onAction.
 */
package com.evradex.wc.presentation.screens.pnl

internal class ProfitLossActionHandler(
  private val viewModel: ProfitLossViewModel,
) : (ProfitLossAction) -> Unit {
  override fun invoke(action: ProfitLossAction) {
    viewModel.onAction(action)
  }
}
