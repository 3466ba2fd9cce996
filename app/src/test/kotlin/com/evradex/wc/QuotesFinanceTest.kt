/*
 * Drives the quote, invoice and transaction view models from the app's Koin graph against an
 * in-process TestBackend, whose store each test seeds and then inspects. Before every test a fresh
 * backend is built and an owner session is saved in SessionManager, so repository calls act for
 * that owner's team. Helpers create leads and invoices through the app's repositories. They also
 * load a QuoteViewModel while copying its UI events into a shared list. Tests block on StateFlow
 * conditions or awaited events for up to ten seconds, then compare view-model state with the
 * backend store.
 */
package com.evradex.wc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.domain.repository.PaymentRepository
import com.evradex.wc.presentation.screens.invoices.InvoiceAction
import com.evradex.wc.presentation.screens.invoices.InvoiceScreen
import com.evradex.wc.presentation.screens.invoices.InvoiceViewModel
import com.evradex.wc.presentation.screens.quotes.QuoteContract.Action
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.presentation.screens.quotes.QuoteViewModel
import com.evradex.wc.presentation.screens.transactions.TransactionsAction
import com.evradex.wc.presentation.screens.transactions.TransactionsViewModel
import com.evradex.wc.presentation.screens.transactions.TxnFilter
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.QuoteStatus
import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.model.TransactionDirection
import com.evradex.wc.shared.model.TransactionKind
import com.evradex.wc.shared.model.TransactionStatus
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.stub.bookingsOf
import com.evradex.wc.stub.financeOf
import com.evradex.wc.stub.leadOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Quotes and finance, invoices and transactions against the replacement server, view models from the app's Koin graph. */
class QuotesFinanceTest {

    /**
     * Rebuilt in start and closed in stop, so no store data carries from one test into the next.
     */
    private lateinit var backend: TestBackend
    /**
     * The signed-in owner's team, used to reach that team's data directly in the store.
     */
    private lateinit var teamId: String
    /**
     * Filled by collectors running on Dispatchers.Default while the test thread reads it in
     * awaitEvent, hence a thread-safe list; it gathers events from every quote view model a test
     * makes.
     */
    private val events = CopyOnWriteArrayList<UiEvent>()
    /**
     * Holds the event collectors launched by quoteVm; cancelled in stop so they end with the test.
     */
    private val collectors = CoroutineScope(Dispatchers.Default)

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // createOwner gives a nullable result; the !! fails the test at once if no owner was made.
        val owner = backend.store.createOwner("Olivia", "olivia@example.com", "secret-pass-1", "Olivia Studio")!!
        val session = backend.store.openSession(owner)
        teamId = owner.teamId
        // Saving the token, refresh token and user makes the app's repositories send requests as
        // this owner.
        SessionManager.save(session.token, session.refreshToken,
            User(owner.id, owner.name, owner.email, owner.role, isActive = true, teamId = owner.teamId), null)
    }

    @AfterEach
    fun stop() {
        // Cancels the event collectors, then shuts the backend down.
        collectors.cancel()
        backend.close()
    }

    /**
     * Resolves from the global Koin instance, so tests use the app's own bindings rather than
     * hand-built objects.
     */
    private inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    /**
     * Unwraps a Success; any other AppResult fails the cast and so fails the test at that call.
     */
    private fun <T> AppResult<T>.ok(): T = (this as AppResult.Success).data

    /**
     * The lead is sent with an empty id, and the returned Lead carries the id the store assigned,
     * which later steps use.
     */
    private fun lead(name: String, email: String?): Lead = runBlocking {
        get<LeadRepository>().create(Lead(id = "", fullName = name, phone = "98765 43210", email = email, location = "Kolkata")).ok()
    }

    /** The quotes view model of [lead], loaded, its events gathered into [events]. */
    private fun quoteVm(lead: Lead): QuoteViewModel = get<QuoteViewModel>().also { vm ->
        collectors.launch(start = CoroutineStart.UNDISPATCHED) { vm.uiEvent.collect { events += it } }
        // The collector above starts UNDISPATCHED, so it is already collecting before LoadQuotes
        // can emit anything. A null lead e-mail is passed as an empty string.
        vm.onAction(Action.LoadQuotes(lead.id, lead.fullName, lead.email ?: "", null))
        // Waits until the state belongs to this lead and loading has ended, so quotes and any
        // invoice are already in state.
        vm.state.await { it.leadId == lead.id && !it.isLoading }
    }

    /**
     * first returns the current value at once if it already matches; otherwise withTimeout throws
     * after ten seconds.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    private fun awaitEvent(check: (UiEvent) -> Boolean): UiEvent = runBlocking {
        // Events arrive on another thread, so the list is polled every 20 ms. The first match is
        // returned, which may be an event from earlier in the same test.
        withTimeout(10_000) { while (events.none(check)) delay(20) }
        events.first(check)
    }

    /** A booking of [lead] with an invoice of [total], made through the app's repositories. */
    private fun invoiceFor(lead: Lead, total: Double): Invoice = runBlocking {
        // The booking gives the id that CreateInvoiceRequest needs.
        val booking = get<BookingRepository>().ensureForLead(lead.id).ok()
        get<InvoiceRepository>().create(CreateInvoiceRequest(booking.id, total)).ok()
    }

    @Test
    fun `quotes - send a PDF quote, list it, accept it and the lead is won`() {
        val riya = lead("Riya Sharma", "riya@example.com")
        // Known bytes are written so the stored copy can be checked after its base64 round trip.
        val pdf = Files.createTempFile("quote", ".pdf").toFile().apply { writeBytes("%PDF-1.4 two-day package".toByteArray()) }
        val vm = quoteVm(riya)

        vm.onAction(Action.AttachPdf(pdf.absolutePath, pdf.name, pdf.readBytes()))
        vm.onAction(Action.OnNotesChange("Two-day package"))
        vm.onAction(Action.SendQuote)
        // QuoteSent carries the e-mail that was passed to LoadQuotes.
        assertEquals(UiEvent.QuoteSent("riya@example.com"), awaitEvent { it is UiEvent.QuoteSent })
        val quote = vm.state.await { it.quotes.size == 1 }.quotes.single()
        assertEquals(pdf.name to "Two-day package", quote.fileName to quote.notes)
        // A successful send clears the attached bytes and the notes input.
        assertNull(vm.state.value.selectedFileBytes)
        assertEquals("", vm.state.value.notesInput)
        val stored = backend.store.quotes.getValue(quote.id)
        // The store keeps the PDF as base64; decoding must give back the exact bytes attached.
        assertEquals("%PDF-1.4 two-day package", String(Base64.getDecoder().decode(stored.pdfBase64)))

        // winLead = true also marks the lead as won, which is checked in the store below.
        vm.onAction(Action.UpdateStatus(quote.id, QuoteStatus.ACCEPTED, winLead = true))
        awaitEvent { it == UiEvent.QuoteAccepted }
        assertEquals(QuoteStatus.ACCEPTED, vm.state.await { it.quotes.single().status == QuoteStatus.ACCEPTED }.quotes.single().status)
        assertTrue(backend.store.leadOf(teamId, riya.id)!!.lead.isWon)
    }

    @Test
    fun `finance - set up the invoice for a lead without booking, adjust it, record a payment, plan and drop a deliverable`() {
        val riya = lead("Riya Sharma", "riya@example.com")
        val vm = quoteVm(riya)
        // A fresh lead has no booking, so bookingId stays null until an invoice is set up.
        assertNull(vm.state.value.bookingId)

        vm.onAction(Action.ShowCreateInvoiceDialog)
        // The input "150,000" is entered with a comma, and the 150000.0 asserted below shows the
        // comma is accepted.
        vm.onAction(Action.OnInvoiceTotalChange("150,000"))
        vm.onAction(Action.OnInvoiceAdvancePercentChange(40))
        vm.onAction(Action.CreateInvoice)
        awaitEvent { it == UiEvent.PaymentSetupCreated }
        val setUp = vm.state.await { it.invoice != null && !it.isCreatingInvoice }
        // Deposit is the advance percent of the total: 40% of 150000 = 60000.
        assertEquals(150000.0 to 60000.0, setUp.invoice!!.totalAmount to setUp.invoice!!.depositAmount)
        // Creating the invoice also marks the lead won and closes the dialog.
        assertTrue(setUp.isWon && !setUp.showCreateInvoiceDialog)
        // CreateInvoice made exactly one booking for this lead, and the state now holds its id.
        val booking = backend.store.bookingsOf(teamId).bookings.values.single()
        assertEquals(riya.id to booking.id, booking.leadId to setUp.bookingId)

        vm.onAction(Action.ShowAdjustTotalDialog)
        vm.onAction(Action.OnAdjustTotalChange("160000"))
        vm.onAction(Action.SaveAdjustTotal)
        awaitEvent { it == UiEvent.InvoiceTotalUpdated }
        assertEquals(160000.0, vm.state.await { !it.showAdjustTotalDialog }.invoice!!.totalAmount)

        // The invoices list, still open beneath this page, follows the payment.
        val invoices = get<InvoiceViewModel>()
        // Waits for the list to load first, so the later await shows the list updating after the
        // payment.
        invoices.state.await { it.invoices.size == 1 }
        vm.onAction(Action.ShowRecordPaymentDialog)
        vm.onAction(Action.OnRecordPaymentAmountChange("60000"))
        vm.onAction(Action.OnRecordPaymentTypeChange("Advance"))
        vm.onAction(Action.OnRecordPaymentNoteChange("Bank transfer"))
        vm.onAction(Action.RecordPayment)
        // With an e-mail on the lead, a receipt is both requested and sent.
        assertEquals(UiEvent.PaymentRecorded(requestedReceipt = true, receiptSent = true), awaitEvent { it is UiEvent.PaymentRecorded })
        val paid = vm.state.await { it.payments.size == 1 }
        assertEquals(60000.0, paid.invoice!!.amountPaid)
        assertEquals("Advance" to "Bank transfer", paid.payments.single().let { it.paymentType to it.notes })
        // The separate InvoiceViewModel picks up the new amountPaid with no action sent to it.
        invoices.state.await { it.invoices.single().amountPaid == 60000.0 }

        vm.onAction(Action.ShowAddDeliverableDialog)
        vm.onAction(Action.OnDeliverableTypeChange(DeliverableType.FULL_VIDEO))
        vm.onAction(Action.OnDeliverableTitleChange("Wedding highlights reel"))
        vm.onAction(Action.OnDeliverablePriorityChange(DeliverablePriority.HIGH))
        vm.onAction(Action.SaveDeliverable)
        val planned = vm.state.await { it.plannedDeliverables.size == 1 && !it.showAddDeliverableDialog }.plannedDeliverables.single()
        assertEquals(Triple(DeliverableType.FULL_VIDEO, "Wedding highlights reel", DeliverablePriority.HIGH),
            Triple(planned.type, planned.title, planned.priority))
        // Saving the deliverable writes it to the backend store, not only to state.
        assertEquals(1, backend.store.plannedDeliverables.size)

        vm.onAction(Action.DeletePlannedDeliverable(planned.id))
        vm.state.await { it.plannedDeliverables.isEmpty() }
        // Deleting removes it from the store as well.
        assertTrue(backend.store.plannedDeliverables.isEmpty())
    }

    @Test
    fun `a payment above the balance is refused with the server's message and nothing is recorded`() {
        val riya = lead("Riya Sharma", "riya@example.com")
        // The invoice exists before the view model loads, so LoadQuotes finds it without the
        // create dialog.
        invoiceFor(riya, 10000.0)
        val vm = quoteVm(riya)
        assertNotNull(vm.state.value.invoice)

        vm.onAction(Action.ShowRecordPaymentDialog)
        vm.onAction(Action.OnRecordPaymentAmountChange("12000"))
        vm.onAction(Action.RecordPayment)
        // The server's refusal text reaches the UI unchanged; its balance is the full 10000.0
        // since nothing is paid yet.
        assertEquals(UiEvent.ShowError("The amount is more than the balance due (10000.0)"), awaitEvent { it is UiEvent.ShowError })
        val after = vm.state.await { !it.isRecordingPayment }
        // The dialog stays open so the user can correct the amount.
        assertTrue(after.showRecordPaymentDialog, "the form stays open for a corrected amount")
        assertTrue(backend.store.financeOf(teamId).payments.isEmpty())
    }

    @Test
    fun `sending - a blank client e-mail saves without sending, a refused send keeps the file and notes`() {
        // A null e-mail reaches the view model as an empty string through quoteVm.
        val walkIn = lead("Arjun Das", null)
        val vm = quoteVm(walkIn)
        vm.onAction(Action.AttachPdf("/tmp/q.pdf", "q.pdf", "%PDF-1.4".toByteArray()))
        vm.onAction(Action.SendQuote)
        // With a blank e-mail the quote is saved without sending, signalled by QuoteSavedNoEmail.
        awaitEvent { it == UiEvent.QuoteSavedNoEmail }
        assertEquals("", vm.state.await { it.quotes.size == 1 }.quotes.single().clientEmail)
        assertTrue(events.none { it is UiEvent.QuoteSent })

        // A zero-byte file makes the send fail with ShowError.
        vm.onAction(Action.AttachPdf("/tmp/empty.pdf", "empty.pdf", ByteArray(0)))
        vm.onAction(Action.OnNotesChange("Second try"))
        vm.onAction(Action.SendQuote)
        assertEquals(UiEvent.ShowError("Failed to send quote. Please try again."), awaitEvent { it is UiEvent.ShowError })
        val kept = vm.state.await { !it.isSending }
        // After a failed send the file name and notes stay in place for another attempt.
        assertEquals("empty.pdf" to "Second try", kept.selectedFileName to kept.notesInput)
        // The failed attempt adds nothing, so the store still holds only the first quote.
        assertEquals(1, backend.store.quotes.size)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `invoices - listed with their client, filtered by year and month, searched, a row opens quotes and finance`() = runComposeUiTest {
        val riya = lead("Riya Sharma", "riya@example.com")
        val arjun = lead("Arjun Das", "arjun@example.com")
        val fin = backend.store.financeOf(teamId)
        // createdAt is overwritten in the store to put the invoices in March 2024 and July 2025
        // for the filters below.
        val riyaInvoice = invoiceFor(riya, 50000.0).also { fin.invoices[it.id] = fin.invoices.getValue(it.id).copy(createdAt = "2024-03-10T10:00:00Z") }
        invoiceFor(arjun, 80000.0).also { fin.invoices[it.id] = fin.invoices.getValue(it.id).copy(createdAt = "2025-07-02T10:00:00Z") }
        val vm = get<InvoiceViewModel>()
        val opened = CopyOnWriteArrayList<List<String>>()
        setContent {
            WCTheme {
                InvoiceScreen(onBack = {}, onGenerate = { l, b, n, e -> opened += listOf(l, b, n, e) }, onTransactions = {}, viewModel = vm)
            }
        }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Arjun Das").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Riya Sharma").assertExists()
        // Years come from the invoice dates, newest first.
        assertEquals(listOf(2025, 2024), vm.state.value.years)

        // Year 2024 keeps Riya's March invoice and hides Arjun's 2025 one.
        vm.onAction(InvoiceAction.OnSelectYear(2024))
        waitForIdle()
        onNodeWithText("Arjun Das").assertDoesNotExist()
        // 2024 plus month 7 matches nothing: Riya's invoice is from March, and Arjun's July
        // invoice is from 2025.
        vm.onAction(InvoiceAction.OnSelectMonth(7))
        waitForIdle()
        onNodeWithText("No invoices match your filters").assertExists()

        vm.onAction(InvoiceAction.OnSelectYear(null))
        vm.onAction(InvoiceAction.OnSelectMonth(null))
        // Both filters are cleared first; the lower-case "riya" still matches "Riya Sharma".
        vm.onAction(InvoiceAction.OnSearchQueryChange("riya"))
        waitForIdle()
        onNodeWithText("Arjun Das").assertDoesNotExist()
        // A row click calls onGenerate with the lead id, booking id, client name and e-mail.
        onNodeWithText("Riya Sharma").performClick()
        assertEquals(listOf(listOf(riya.id, riyaInvoice.bookingId, "Riya Sharma", "riya@example.com")), opened)
    }

    @Test
    fun `transactions - a payment is a CREDIT row, an expense a DEBIT row, the filter and totals follow`() {
        val riya = lead("Riya Sharma", "riya@example.com")
        val invoice = invoiceFor(riya, 50000.0)
        runBlocking {
            // sendReceipt = false, so recording this payment sends no receipt.
            get<PaymentRepository>().create(invoice.id, CreatePaymentRequest(20000.0, "Advance", "2025-05-01", sendReceipt = false)).ok()
            get<OperatingExpenseRepository>()
                .create(CreateOperatingExpenseRequest("Rent", null, 5000.0, "2025-05-02")).ok()
        }
        // A pending debit is listed, but the money has not gone out, so the outgoing total leaves it out.
        backend.store.financeOf(teamId).transactions["pending"] = Transaction("pending", teamId, direction = TransactionDirection.DEBIT,
            kind = TransactionKind.EXPENSE, status = TransactionStatus.PENDING, amount = 900.0, clientName = "Print shop",
            reference = "PO-1", date = "2025-05-03", createdAt = "2025-05-03T10:00:00Z")
        // Created after seeding, so its first load sees the payment, the expense and the pending
        // debit.
        val vm = get<TransactionsViewModel>()
        val all = vm.state.await { it.all.size == 3 && !it.isLoading }
        // Money in is the 20000 payment; money out is the 5000 rent, with the 900 pending debit
        // left out.
        assertEquals(20000.0 to 5000.0, all.totalIn to all.totalOut)

        vm.onAction(TransactionsAction.SetFilter(TxnFilter.IN))
        // The IN filter leaves only the payment's credit row.
        val credit = vm.state.value.visible.single()
        assertEquals(listOf(TransactionDirection.CREDIT, TransactionKind.PAYMENT), listOf(credit.direction, credit.kind))
        assertEquals(20000.0 to "Riya Sharma", credit.amount to credit.clientName)
        // The credit row keeps a link to the invoice it paid.
        assertEquals(invoice.id, credit.invoiceId)

        vm.onAction(TransactionsAction.SetFilter(TxnFilter.OUT))
        // The OUT filter shows both debits, the rent and the pending one, although the total
        // counts only the rent.
        assertEquals(listOf(TransactionDirection.DEBIT, TransactionDirection.DEBIT), vm.state.value.visible.map { it.direction })
    }
}
