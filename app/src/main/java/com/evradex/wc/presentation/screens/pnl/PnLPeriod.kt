/*
 * Lists the reporting periods the profit and loss view offers, each with a display label.
 */
package com.evradex.wc.presentation.screens.pnl

enum class PnLPeriod(val label: String) {
  THIS_MONTH("This month"),
  LAST_MONTH("Last month"),
  THIS_QUARTER("This quarter"),
  THIS_YEAR("This year"),
  LAST_YEAR("Last year"),
  ALL_TIME("All time"),
  CUSTOM("Custom range")
}
