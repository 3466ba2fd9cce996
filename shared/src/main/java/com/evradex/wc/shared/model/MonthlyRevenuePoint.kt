/*
 * Pairs a month label with a revenue amount for kotlinx serialization.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding, since neither has a default.
 */
@Serializable data class MonthlyRevenuePoint(val month: String, val amount: Double)
