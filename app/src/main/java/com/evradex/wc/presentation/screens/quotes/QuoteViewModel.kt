/*
 * Holds the state of a lead's quote and finance screen and turns the screen's actions into state
 * changes and one-off events. onAction is the single entry point. Field edits and dialog toggles
 * update the state flow at once. Each network action sets its busy flag, snapshots the current
 * state and launches a coroutine in viewModelScope. The suspend helpers call the use cases and
 * repositories, write their results back into the same state flow, and emit snackbars or outcomes
 * through the event flow. loadQuotes must run first, since it fills the leadId, bookingId and
 * invoice that the later invoice and payment actions read.
 */
package com.evradex.wc.presentation.screens.quotes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.PaymentRepository
import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.domain.usecase.bookings.GetAllBookingsUseCase
import com.evradex.wc.domain.usecase.invoices.GetInvoiceByBookingUseCase
import com.evradex.wc.domain.usecase.quotes.GetQuotesByLeadIdUseCase
import com.evradex.wc.domain.usecase.quotes.SendQuoteUseCase
import com.evradex.wc.domain.usecase.quotes.UpdateQuoteStatusUseCase
import com.evradex.wc.presentation.screens.quotes.QuoteContract.Action
import com.evradex.wc.presentation.screens.quotes.QuoteContract.State
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.shared.model.QuoteStatus
import com.evradex.wc.shared.model.UpdateInvoiceRequest
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The quotes of one lead (QUOTES tab) and the money of its booking (FINANCE tab): the invoice, its
 * payments and the deliverables planned for the lead. The longer flows are in the
 * QuoteViewModel*.kt files.
 */
class QuoteViewModel(
    internal val getQuotesByLeadIdUseCase: GetQuotesByLeadIdUseCase,
    internal val sendQuoteUseCase: SendQuoteUseCase,
    internal val updateQuoteStatusUseCase: UpdateQuoteStatusUseCase,
    internal val getAllBookingsUseCase: GetAllBookingsUseCase,
    internal val getInvoiceByBookingUseCase: GetInvoiceByBookingUseCase,
    internal val invoiceRepository: InvoiceRepository,
    internal val paymentRepository: PaymentRepository,
    internal val bookingRepository: BookingRepository,
    internal val quoteRepository: QuoteRepository,
) : ViewModel() {

    /**
     * Internal rather than private so code elsewhere in the module can update the screen state;
     * the screen itself only sees the read-only flow below.
     */
    internal val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    // The buffer lets an event go out while the screen is still showing the previous snackbar.
    internal val _uiEvent = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    val uiEvent: SharedFlow<UiEvent> = _uiEvent.asSharedFlow()

    /**
     * Dispatches each screen action without suspending. Work that needs the network runs in a
     * coroutine launched here, and its busy flag is set first so the screen shows progress before
     * the call starts.
     */
    fun onAction(action: Action) {
        when (action) {
            is Action.LoadQuotes -> {
                // A null bookingId in the action keeps the one already known, so reloading a lead
                // does not lose a booking found earlier.
                _state.update { it.copy(bookingId = action.bookingId ?: it.bookingId) }
                // Launched in viewModelScope, so the load is cancelled if the ViewModel is
                // cleared.
                viewModelScope.launch { loadQuotes(action.leadId, action.clientName, action.clientEmail) }
            }
            is Action.AttachPdf -> _state.update {
                // The three fields are replaced together, although SendQuote only checks the
                // bytes.
                it.copy(selectedFilePath = action.path, selectedFileName = action.name, selectedFileBytes = action.bytes)
            }
            is Action.OnNotesChange -> _state.update { it.copy(notesInput = action.value) }
            Action.SendQuote -> {
                // The state is read once here, so the launched send uses the notes and file as
                // they were when Send was tapped, even if the user keeps typing.
                val current = _state.value
                // With no file attached the action is ignored without an error, and isSending
                // stays false.
                val bytes = current.selectedFileBytes ?: return
                _state.update { it.copy(isSending = true) }
                // A file attached without a name is sent as "quote.pdf".
                viewModelScope.launch { sendQuoteAndNotify(current, bytes, current.selectedFileName ?: "quote.pdf") }
            }
            is Action.UpdateStatus -> viewModelScope.launch { updateStatus(action) }
            is Action.SwitchTab -> _state.update { it.copy(activeTab = action.tab) }

            Action.ShowCreateInvoiceDialog -> _state.update { it.copy(showCreateInvoiceDialog = true) }
            Action.DismissCreateInvoiceDialog -> _state.update { it.copy(showCreateInvoiceDialog = false) }
            is Action.OnInvoiceTotalChange -> _state.update { it.copy(invoiceTotalInput = action.value) }
            is Action.OnInvoiceAdvancePercentChange -> _state.update { it.copy(invoiceAdvancePercent = action.percent) }
            Action.CreateInvoice -> {
                val current = _state.value
                // parseAmount drops commas and rejects zero, negatives and text: "1,250" gives
                // 1250.0, while "0" or "abc" gives null and shows this error instead of creating
                // anything. The return of showError compiles because both it and onAction return
                // Unit.
                val total = parseAmount(current.invoiceTotalInput) ?: return showError("Enter the invoice total.")
                // createInvoice then runs with the snapshot taken above, not the live state.
                _state.update { it.copy(isCreatingInvoice = true) }
                viewModelScope.launch { createInvoice(current, total) }
            }

            Action.ShowRecordPaymentDialog -> _state.update {
                // Each opening clears the amount and note but keeps the last payment type, date
                // and receipt choice.
                it.copy(showRecordPaymentDialog = true, recordPaymentAmountInput = "", recordPaymentNote = "")
            }
            Action.DismissRecordPaymentDialog -> _state.update { it.copy(showRecordPaymentDialog = false) }
            is Action.OnRecordPaymentAmountChange -> _state.update { it.copy(recordPaymentAmountInput = action.value) }
            is Action.OnRecordPaymentTypeChange -> _state.update { it.copy(recordPaymentType = action.value) }
            is Action.OnRecordPaymentDateChange -> _state.update { it.copy(recordPaymentDate = action.date) }
            is Action.OnRecordPaymentNoteChange -> _state.update { it.copy(recordPaymentNote = action.note) }
            is Action.OnRecordPaymentSendReceiptChange -> _state.update { it.copy(recordPaymentSendReceipt = action.value) }
            Action.RecordPayment -> {
                val current = _state.value
                // Without a loaded invoice there is nothing to attach the payment to, so the
                // action is ignored silently.
                val invoiceId = current.invoice?.id ?: return
                val amount = parseAmount(current.recordPaymentAmountInput) ?: return showError("Enter the amount received.")
                _state.update { it.copy(isRecordingPayment = true) }
                viewModelScope.launch { recordPayment(amount, current, invoiceId) }
            }

            Action.ShowAddDeliverableDialog -> _state.update { it.copy(showAddDeliverableDialog = true) }
            Action.DismissAddDeliverableDialog -> _state.update { it.copy(showAddDeliverableDialog = false) }
            is Action.OnDeliverableTypeChange -> _state.update { it.copy(newDeliverableType = action.type) }
            is Action.OnDeliverableTitleChange -> _state.update { it.copy(newDeliverableTitle = action.title) }
            is Action.OnDeliverableNotesChange -> _state.update { it.copy(newDeliverableNotes = action.notes) }
            is Action.OnDeliverablePriorityChange -> _state.update { it.copy(newDeliverablePriority = action.priority) }
            Action.SaveDeliverable -> {
                val current = _state.value
                // Trimmed so a title of only spaces counts as empty; blank titles are ignored
                // without an error, unlike the amount fields.
                val title = current.newDeliverableTitle.trim()
                if (title.isEmpty()) return
                _state.update { it.copy(isSavingDeliverable = true) }
                viewModelScope.launch { savePlannedDeliverable(current, title) }
            }
            is Action.DeletePlannedDeliverable -> viewModelScope.launch { deletePlannedDeliverable(action.id) }

            Action.ShowAdjustTotalDialog -> _state.update {
                // Prefills the current total through plainAmount, so 1500.0 shows as "1500" and
                // 1500.5 as "1500.5"; with no invoice the field starts empty.
                it.copy(showAdjustTotalDialog = true, adjustTotalInput = it.invoice?.totalAmount?.let(::plainAmount) ?: "")
            }
            Action.DismissAdjustTotalDialog -> _state.update { it.copy(showAdjustTotalDialog = false) }
            is Action.OnAdjustTotalChange -> _state.update { it.copy(adjustTotalInput = action.value) }
            Action.SaveAdjustTotal -> {
                val current = _state.value
                // Same order of checks as RecordPayment: no invoice means no action, and a bad
                // amount means an error event.
                val invoiceId = current.invoice?.id ?: return
                val total = parseAmount(current.adjustTotalInput) ?: return showError("Enter the new total.")
                _state.update { it.copy(isAdjustingTotal = true) }
                viewModelScope.launch { adjustTotal(invoiceId, total) }
            }
        }
    }

    /**
     * Loads the lead's quotes, then its booking (the one passed in, else the lead's booking among
     * all bookings), the payment types, the planned deliverables and the booking's invoice.
     * isLoading stays up until all of it is in.
     */
    internal suspend fun loadQuotes(leadId: String, clientName: String, clientEmail: String) {
        // Each load overwrites the lead and client fields; isLoading is cleared only at the end of
        // this method.
        _state.update { it.copy(leadId = leadId, clientName = clientName, clientEmail = clientEmail, isLoading = true) }
        // A failure sets error, but the method goes on, so the booking, invoice and deliverables
        // still load.
        when (val result = getQuotesByLeadIdUseCase(leadId)) {
            is AppResult.Success -> _state.update { it.copy(quotes = result.data, error = null) }
            is AppResult.Failure -> _state.update { it.copy(error = ErrorMessages.forGeneric(result.exception.message)) }
            // Loading is not a final result here and changes nothing.
            AppResult.Loading -> Unit
        }
        // The booking list is fetched only when no booking id came with the action or an earlier
        // load.
        if (_state.value.bookingId == null) {
            val bookings = getAllBookingsUseCase()
            if (bookings is AppResult.Success) {
                // The first booking whose leadId matches wins. If none matches or the call fails,
                // bookingId stays null and the invoice is not loaded below.
                bookings.data.firstOrNull { it.leadId == leadId }?.let { b -> _state.update { it.copy(bookingId = b.id) } }
            }
        }
        (paymentRepository.getPaymentTypes() as? AppResult.Success)?.data?.takeIf { it.isNotEmpty() }?.let { types ->
            _state.update { it.copy(paymentTypeOptions = types) }
        }
        // The payment types above replace the State's options only on success with a non-empty
        // list, so an empty or failed answer keeps the existing ones.
        _state.update { it.copy(isLoadingPlanned = true) }
        val planned = quoteRepository.getPlannedDeliverables(leadId)
        _state.update {
            // On failure the previous list is kept rather than cleared.
            it.copy(isLoadingPlanned = false, plannedDeliverables = (planned as? AppResult.Success)?.data ?: it.plannedDeliverables)
        }
        // Runs last because bookingId may only have been set by the lookup above.
        _state.value.bookingId?.let { loadInvoice(it) }
        // Cleared whether or not the earlier calls succeeded.
        _state.update { it.copy(isLoading = false) }
    }

    /** The booking's invoice and its payments; a booking without an invoice leaves both empty. */
    internal suspend fun loadInvoice(bookingId: String) {
        _state.update { it.copy(isLoadingInvoice = true) }
        // A failed call is treated the same as a booking with no invoice, so a previously shown
        // invoice is replaced by null.
        val invoice = (getInvoiceByBookingUseCase(bookingId) as? AppResult.Success)?.data
        // isLoadingPayments goes up only when there is an invoice whose payments will be fetched,
        // so with none the payments spinner never shows.
        _state.update { it.copy(invoice = invoice, isLoadingInvoice = false, isLoadingPayments = invoice != null) }
        if (invoice == null) return
        val payments = paymentRepository.getByInvoiceId(invoice.id)
        _state.update {
            // A failed payment fetch keeps the payments already shown.
            it.copy(isLoadingPayments = false, payments = (payments as? AppResult.Success)?.data ?: it.payments)
        }
    }

    /** Accepting with winLead also moves the lead to the won column on the server. */
    private suspend fun updateStatus(action: Action.UpdateStatus) {
        when (val result = updateQuoteStatusUseCase(action.id, UpdateQuoteStatusRequest(action.status, action.winLead))) {
            is AppResult.Success -> {
                // Only the quote with the returned id is replaced; the rest of the list keeps its
                // order and values.
                _state.update { s -> s.copy(quotes = s.quotes.map { if (it.id == result.data.id) result.data else it }) }
                RefreshManager.triggerRefresh()
                // Only ACCEPTED emits an event, which tells the screen whether the lead was won as
                // well; other statuses update the list silently.
                if (action.status == QuoteStatus.ACCEPTED) {
                    _uiEvent.emit(if (action.winLead) UiEvent.QuoteAccepted else UiEvent.QuoteAcceptedOnly)
                }
            }
            is AppResult.Failure -> _uiEvent.emit(UiEvent.ShowError("Failed to update the quote."))
            AppResult.Loading -> Unit
        }
    }

    private suspend fun deletePlannedDeliverable(id: String) {
        // The list changes only after the server confirms, so a failed delete leaves the row in
        // place and shows an error.
        when (quoteRepository.deletePlannedDeliverable(id)) {
            is AppResult.Success -> _state.update { s -> s.copy(plannedDeliverables = s.plannedDeliverables.filter { it.id != id }) }
            is AppResult.Failure -> _uiEvent.emit(UiEvent.ShowError("Failed to delete deliverable."))
            AppResult.Loading -> Unit
        }
    }

    /**
     * The update request carries only the new total.
     */
    private suspend fun adjustTotal(invoiceId: String, total: Double) {
        when (val result = invoiceRepository.update(invoiceId, UpdateInvoiceRequest(totalAmount = total))) {
            is AppResult.Success -> {
                // The invoice returned by the server replaces the local one, and the dialog
                // closes.
                _state.update { it.copy(invoice = result.data, showAdjustTotalDialog = false, isAdjustingTotal = false) }
                RefreshManager.triggerRefresh()
                _uiEvent.emit(UiEvent.InvoiceTotalUpdated)
            }
            is AppResult.Failure -> {
                // The dialog stays open with the typed value so the user can retry.
                _state.update { it.copy(isAdjustingTotal = false) }
                // serverMessageOr uses the server's text only when the exception message contains
                // a "message" key; otherwise, as on a connection failure, this fallback is shown.
                _uiEvent.emit(UiEvent.ShowError(result.exception.serverMessageOr("Failed to update the total.")))
            }
            AppResult.Loading -> Unit
        }
    }

    private fun showError(message: String) {
        // tryEmit is used because onAction is not a suspend function. If the eight-slot buffer is
        // full, the event is dropped rather than waiting.
        _uiEvent.tryEmit(UiEvent.ShowError(message))
    }
}

/** An amount typed by the user: grouping commas are allowed; null unless it is a number above zero. */
internal fun parseAmount(text: String): Double? = text.trim().replace(",", "").toDoubleOrNull()?.takeIf { it > 0.0 }

/** An amount as a plain number for an input field, without a trailing ".0". */
internal fun plainAmount(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

/** The server's own message for a refused call, else [fallback] (a connection failure, say). */
internal fun Exception.serverMessageOr(fallback: String): String =
    message?.takeIf { "\"message\"" in it }?.let { ErrorMessages.extractServerMessage(it) } ?: fallback
