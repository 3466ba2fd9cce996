package com.evradex.wc.presentation.screens.pnl

import com.evradex.wc.shared.model.ProfitLoss
import java.util.Locale

/**
 * The report as CSV: the period and totals first, then one section per breakdown (largest first)
 * and the monthly series. Amounts have two decimals and a dot; text with a comma, quote or line
 * break is quoted.
 */
internal fun buildPnLCsv(pnl: ProfitLoss): String {
  val rows = mutableListOf<List<String>>()
  rows += listOf("Profit & Loss", pnl.startDate, pnl.endDate)
  rows += listOf("Metric", "Amount")
  rows += listOf("Revenue", amount(pnl.revenue))
  rows += listOf("Project costs", amount(pnl.projectExpenses))
  rows += listOf("Gross profit", amount(pnl.grossProfit))
  rows += listOf("Operating costs", amount(pnl.operatingExpenses))
  rows += listOf("Net profit", amount(pnl.netProfit))
  rows += listOf("Gross margin %", amount(pnl.grossMarginPercent))
  rows += listOf("Net margin %", amount(pnl.netMarginPercent))
  rows += listOf("Invoices", pnl.invoiceCount.toString())

  fun section(title: String, head: String, values: Map<String, Double>) {
    rows += emptyList<String>()
    rows += listOf(title)
    rows += listOf(head, "Amount")
    values.entries.sortedWith(ValueDescendingComparator()).forEach { rows += listOf(it.key, amount(it.value)) }
  }
  section("Operating costs by category", "Category", pnl.operatingByCategory)
  section("Project costs by category", "Category", pnl.projectByCategory)
  section("Revenue by event type", "Event type", pnl.revenueByEventType)

  rows += emptyList<String>()
  rows += listOf("Project costs by project")
  rows += listOf("Project", "Event type", "Amount")
  pnl.projectByProject.forEach { rows += listOf(it.label, it.eventType, amount(it.amount)) }

  rows += emptyList<String>()
  rows += listOf("Monthly")
  rows += listOf("Month", "Revenue", "Project costs", "Gross profit", "Operating costs", "Net profit")
  pnl.monthly.forEach {
    rows += listOf(
      "%04d-%02d".format(it.year, it.month),
      amount(it.revenue), amount(it.projectExpenses), amount(it.grossProfit),
      amount(it.operatingExpenses), amount(it.netProfit),
    )
  }
  return rows.joinToString(separator = "\n", postfix = "\n") { row -> row.joinToString(",") { cell(it) } }
}

private fun amount(value: Double): String = String.format(Locale.ROOT, "%.2f", value)

private fun cell(text: String): String =
  if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + text.replace("\"", "\"\"") + "\"" else text
