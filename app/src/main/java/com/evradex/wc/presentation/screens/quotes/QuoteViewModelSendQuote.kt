/*
 * Sends a quote PDF for the lead in the given state snapshot, then updates state and emits a UI
 * event based on the use case result. Both outcome branches reset isSending, and a Loading result
 * leaves state untouched.
 */
package com.evradex.wc.presentation.screens.quotes

import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.util.AppResult
import kotlin.io.encoding.Base64

internal suspend fun QuoteViewModel.sendQuoteAndNotify(
    current: QuoteContract.State,
    bytes: ByteArray,
    fileName: String
) {
    // Notes are trimmed, and whitespace-only input becomes null; the PDF bytes are sent
    // Base64-encoded.
    val request = SendQuoteRequest(
        leadId = current.leadId,
        clientEmail = current.clientEmail,
        pdfBase64 = Base64.encode(bytes),
        fileName = fileName,
        amount = 0.0,
        notes = current.notesInput.trim().ifEmpty { null }
    )

    when (val result = sendQuoteUseCase(request)) {
        is AppResult.Success -> {
            // Clear the selected file and the notes once the quote has gone out
            _state.value = _state.value.copy(
                isSending = false,
                selectedFilePath = null,
                selectedFileName = null,
                selectedFileBytes = null,
                notesInput = ""
            )

            // A blank client email means nothing was emailed, so the UI is told the quote was only
            // saved.
            if (current.clientEmail.isBlank()) {
                _uiEvent.emit(QuoteContract.UiEvent.QuoteSavedNoEmail)
            } else {
                _uiEvent.emit(QuoteContract.UiEvent.QuoteSent(current.clientEmail))
            }

            // Reloads using the snapshot passed in, not the updated state.
            loadQuotes(current.leadId, current.clientName, current.clientEmail)
        }

        is AppResult.Failure -> {
            _state.value = _state.value.copy(isSending = false)
            _uiEvent.emit(QuoteContract.UiEvent.ShowError("Failed to send quote. Please try again."))
        }

        is AppResult.Loading -> Unit
    }
}
