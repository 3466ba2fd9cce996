/*
 * Creates an invoice for the quote's booking, first getting a booking for the lead through
 * bookingRepository when State has none. The booking step must finish before the invoice request,
 * because the invoice is keyed by booking id. Each outcome is written into the shared _state and
 * reported through _uiEvent.
 */
package com.evradex.wc.presentation.screens.quotes

import com.evradex.wc.presentation.screens.quotes.QuoteContract.State
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.util.RefreshManager

/**
 * current supplies the request inputs, while each update copies the live _state.value, so fields
 * changed during the suspending calls are kept.
 */
internal suspend fun QuoteViewModel.createInvoice(current: State, total: Double) {
    // A lead without a booking gets one before the invoice is created.
    val bookingId = current.bookingId ?: run {
        val r = bookingRepository.ensureForLead(current.leadId)
        if (r !is AppResult.Success) {
            // Every exit clears isCreatingInvoice so the form is not left busy.
            _state.value = _state.value.copy(isCreatingInvoice = false)
            _uiEvent.emit(UiEvent.ShowError("Failed to prepare booking for this lead."))
            return
        }
        // The new booking id is stored at once, so a later attempt that reads fresh state skips
        // ensureForLead even if the invoice step below fails.
        _state.value = _state.value.copy(bookingId = r.data.id)
        r.data.id
    }
    when (
        val inv = invoiceRepository.create(
            CreateInvoiceRequest(
                bookingId = bookingId,
                totalAmount = total,
                advancePercentage = current.invoiceAdvancePercent
            )
        )
    ) {
        is AppResult.Success -> {
            _state.value = _state.value.copy(
                invoice = inv.data,
                showCreateInvoiceDialog = false,
                isCreatingInvoice = false
            )
            // The refresh broadcast goes out before PaymentSetupCreated, so listeners can start
            // reloading while the screen reacts.
            RefreshManager.triggerRefresh()
            _uiEvent.emit(UiEvent.PaymentSetupCreated)
        }
        is AppResult.Failure -> {
            _state.value = _state.value.copy(isCreatingInvoice = false)
            // The error text prefers the exception's server message and falls back to the fixed
            // wording.
            _uiEvent.emit(UiEvent.ShowError(inv.exception.serverMessageOr("Failed to set up payments.")))
        }
        else -> {}
    }
}
