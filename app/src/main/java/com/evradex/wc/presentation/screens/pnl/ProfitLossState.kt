/*
 * Holds the screen's state; pnl is null when no result is held, and both dates default to empty
 * strings.
 */
package com.evradex.wc.presentation.screens.pnl

import com.evradex.wc.shared.model.ProfitLoss

data class ProfitLossState(
  val pnl: ProfitLoss? = null,
  val isLoading: Boolean = false,
  val period: PnLPeriod = PnLPeriod.THIS_MONTH,
  val startDate: String = "",
  val endDate: String = "",
)
