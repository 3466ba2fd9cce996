/*
 * Holds the data model for a quotes screen: an immutable State snapshot, a closed set of Action
 * inputs and a closed set of one-shot UiEvent outputs, all nested in QuoteContract. State groups
 * the new-quote form, the won-quote booking with its invoice, payments, planned deliverables and
 * total adjustment. Each of these areas has its own loading or saving flags and dialog visibility
 * flags. Actions carry either user input (text, choices, a picked file) or bare commands, and
 * UiEvents report outcomes that should be shown once rather than kept in State.
 */
package com.evradex.wc.presentation.screens.quotes

import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.model.PlannedDeliverable
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.QuoteStatus

class QuoteContract {

    /**
     * Every field has a default, so State() is the empty screen: no quotes, no dialogs open, the
     * QUOTES tab, a 30 percent advance and a receipt requested on payment. Amount inputs such as
     * invoiceTotalInput and adjustTotalInput are plain strings, so unfinished text like "12." can
     * be held exactly as typed.
     */
    data class State(
        val quotes            : List<Quote> = emptyList(),
        val isLoading         : Boolean     = false,
        val isSending         : Boolean     = false,
        val error             : String?     = null,

        // New quote form state
        val leadId            : String      = "",
        val clientName        : String      = "",
        val clientEmail       : String      = "",
        val selectedFilePath  : String?     = null,
        val selectedFileName  : String?     = null,
        val selectedFileBytes : ByteArray?  = null,
        val notesInput        : String      = "",

        // Accepted quote + booking state
        val activeTab              : QuoteTab               = QuoteTab.QUOTES,
        val bookingId              : String?                = null,
        val invoice                : Invoice?               = null,
        val isLoadingInvoice       : Boolean                = false,
        val showCreateInvoiceDialog: Boolean                = false,
        val invoiceTotalInput      : String                 = "",
        val invoiceAdvancePercent  : Int                    = 30,
        val isCreatingInvoice      : Boolean                = false,
        val showRecordPaymentDialog: Boolean                = false,
        val recordPaymentAmountInput: String                = "",
        val recordPaymentType      : String                 = "",
        val recordPaymentDate      : String                 = "",
        val recordPaymentNote      : String                 = "",
        val recordPaymentSendReceipt: Boolean               = true,
        val isRecordingPayment     : Boolean                = false,
        val paymentTypeOptions     : List<String>           = listOf("Advance", "Partial", "Final"),

        // Payments list
        val payments               : List<Payment>          = emptyList(),
        val isLoadingPayments      : Boolean                = false,

        // Planned deliverables
        val plannedDeliverables    : List<PlannedDeliverable> = emptyList(),
        val isLoadingPlanned       : Boolean                  = false,
        val showAddDeliverableDialog: Boolean                 = false,
        val newDeliverableType     : DeliverableType          = DeliverableType.PHOTO_EDITING,
        val newDeliverableTitle    : String                   = "",
        val newDeliverableNotes    : String                   = "",
        val newDeliverablePriority : DeliverablePriority      = DeliverablePriority.NORMAL,
        val isSavingDeliverable    : Boolean                  = false,
        // Total adjustment
        val showAdjustTotalDialog  : Boolean                  = false,
        val adjustTotalInput       : String                   = "",
        val isAdjustingTotal       : Boolean                  = false,
    ) {
        // Derived rather than stored: a quote counts as won exactly when a booking id is present,
        // so copying State with bookingId set back to null makes isWon false again without a
        // second field to keep in step.
        val isWon: Boolean get() = bookingId != null
    }

    sealed class Action {
        /**
         * bookingId is optional and defaults to null, the same value that leaves State.isWon
         * false.
         */
        data class LoadQuotes(
            val leadId      : String,
            val clientName  : String,
            val clientEmail : String,
            val bookingId   : String? = null,
        ) : Action()
        /**
         * A data class compares ByteArray properties by reference, so equals and hashCode are
         * overridden to compare the byte contents. Two actions holding separate but identical
         * copies of the same PDF are then equal.
         */
        data class AttachPdf(val path: String, val name: String, val bytes: ByteArray) : Action() {
            // Compares the PDF bytes by content rather than by reference
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AttachPdf) return false
                return path == other.path && name == other.name && bytes.contentEquals(other.bytes)
            }

            /**
             * Hashes the same three properties that equals compares, using the content hash for
             * the bytes and the usual 31 multiplier, so actions that are equal always hash alike.
             */
            override fun hashCode(): Int {
                var result = path.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + bytes.contentHashCode()
                return result
            }
        }
        data class OnNotesChange(val value: String) : Action()
        object SendQuote : Action()
        /**
         * winLead defaults to true, so a caller must pass false explicitly to send a status change
         * without that flag.
         */
        data class UpdateStatus(val id: String, val status: QuoteStatus, val winLead: Boolean = true) : Action()

        data class SwitchTab(val tab: QuoteTab) : Action()

        // Invoice / payment flow
        object ShowCreateInvoiceDialog    : Action()
        object DismissCreateInvoiceDialog : Action()
        data class  OnInvoiceTotalChange(val value: String) : Action()
        /**
         * The advance share is a whole-number percent, matching State.invoiceAdvancePercent, whose
         * default is 30.
         */
        data class  OnInvoiceAdvancePercentChange(val percent: Int) : Action()
        object CreateInvoice              : Action()

        object ShowRecordPaymentDialog    : Action()
        object DismissRecordPaymentDialog : Action()
        data class  OnRecordPaymentAmountChange(val value: String) : Action()
        data class  OnRecordPaymentTypeChange(val value: String) : Action()
        /**
         * The date travels as a string, like the other record-payment inputs in State.
         */
        data class  OnRecordPaymentDateChange(val date: String) : Action()
        data class  OnRecordPaymentNoteChange(val note: String) : Action()
        data class  OnRecordPaymentSendReceiptChange(val value: Boolean) : Action()
        object RecordPayment              : Action()

        // Planned deliverables
        object ShowAddDeliverableDialog    : Action()
        object DismissAddDeliverableDialog : Action()
        data class  OnDeliverableTypeChange(val type: DeliverableType)           : Action()
        data class  OnDeliverableTitleChange(val title: String)                   : Action()
        data class  OnDeliverableNotesChange(val notes: String)                   : Action()
        data class  OnDeliverablePriorityChange(val priority: DeliverablePriority) : Action()
        object SaveDeliverable                                               : Action()
        data class  DeletePlannedDeliverable(val id: String)                      : Action()

        // Total adjustment
        object ShowAdjustTotalDialog    : Action()
        object DismissAdjustTotalDialog : Action()
        data class  OnAdjustTotalChange(val value: String) : Action()
        object SaveAdjustTotal          : Action()
    }

    /**
     * One-shot outcomes kept apart from State, so showing one does not leave it behind to reappear
     * when State is read again. QuoteSent carries the recipient email, while QuoteSavedNoEmail
     * carries nothing.
     */
    sealed class UiEvent {
        data class ShowError(val message: String) : UiEvent()
        data class QuoteSent(val email: String) : UiEvent()
        object QuoteSavedNoEmail : UiEvent()
        object QuoteAccepted : UiEvent()
        object QuoteAcceptedOnly : UiEvent()
        object PaymentSetupCreated : UiEvent()
        /** Fires after a payment is recorded. */
        data class PaymentRecorded(val requestedReceipt: Boolean, val receiptSent: Boolean) : UiEvent()
        /** Total was adjusted. */
        object InvoiceTotalUpdated : UiEvent()
    }
}
