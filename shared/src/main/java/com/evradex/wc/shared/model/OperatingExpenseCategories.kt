/*
 * Lists the fixed expense category names as a read-only list that keeps this order.
 */
package com.evradex.wc.shared.model

val OPERATING_EXPENSE_CATEGORIES = listOf(
    "Rent",
    "Salaries",
    "Subscriptions & Software",
    "Utilities",
    "Marketing & Ads",
    "Equipment",
    "Insurance",
    "Taxes & Fees",
    "Bank Charges",
    "Office Supplies",
    "Miscellaneous",
)
