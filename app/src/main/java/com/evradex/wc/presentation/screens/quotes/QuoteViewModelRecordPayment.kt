/*
 * Records a payment against an invoice, dated today in the device's time zone. On success it
 * closes the dialog, reloads the invoice for the booking and broadcasts a refresh. The event
 * reports both whether a receipt was requested and whether the server says one was sent, so the
 * screen can tell them apart.
 */
package com.evradex.wc.presentation.screens.quotes

import com.evradex.wc.presentation.screens.quotes.QuoteContract.State
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.util.RefreshManager

import kotlin.time.Clock

import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

internal suspend fun QuoteViewModel.recordPayment(amount: Double, current: State, invoiceId: String) {
    // A blank type, such as "" or "  ", falls back to "Partial".
    val type = current.recordPaymentType.ifBlank { "Partial" }
    // paymentDate is today's LocalDate in ISO yyyy-MM-dd text, and a note that is only whitespace
    // is sent as null.
    when (
        val res = paymentRepository.create(
            invoiceId,
            CreatePaymentRequest(
                amount = amount,
                paymentType = type,
                paymentDate = Clock.System.todayIn(TimeZone.currentSystemDefault()).toString(),
                notes = current.recordPaymentNote.trim().takeIf { it.isNotEmpty() },
                sendReceipt = current.recordPaymentSendReceipt
            )
        )
    ) {
        is AppResult.Success -> {
            _state.value = _state.value.copy(showRecordPaymentDialog = false, isRecordingPayment = false)
            // The invoice is reloaded only when State has a bookingId.
            current.bookingId?.let { loadInvoice(it) }
            RefreshManager.triggerRefresh()
            _uiEvent.emit(
                UiEvent.PaymentRecorded(
                    requestedReceipt = current.recordPaymentSendReceipt,
                    receiptSent = res.data.receiptSent
                )
            )
        }
        is AppResult.Failure -> {
            // On failure the dialog stays open with its inputs and only the busy flag is cleared.
            _state.value = _state.value.copy(isRecordingPayment = false)
            _uiEvent.emit(UiEvent.ShowError(res.exception.serverMessageOr("Failed to record payment.")))
        }
        else -> {}
    }
}
