/*
 * Serializable invoice-update body that requires totalAmount; advancePercentage is null when
 * omitted.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInvoiceRequest(
    val totalAmount: Double,
    val advancePercentage: Int? = null
)
