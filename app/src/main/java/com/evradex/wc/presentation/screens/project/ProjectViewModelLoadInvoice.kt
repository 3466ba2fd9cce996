/*
 * Loads the single invoice for this view model's booking, passing the repository's AppResult
 * through.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadInvoice(): AppResult<Invoice> =
    invoiceRepository.getByBookingId(bookingId)
