// Money on the replacement backend: the invoice of each booking (InvoiceService), its payments and
// receipts (PaymentService), the cash book (TransactionService), project expenses
// (ProjectExpenseService), operating expenses and the profit and loss report
// (OperatingExpenseService). Every payment writes a CREDIT row to the cash book and every expense a
// DEBIT row; "sending" a receipt prints it on this console, as the real server would e-mail it.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.InvoiceDto
import com.evradex.wc.shared.dto.ProjectExpenseDto
import com.evradex.wc.shared.dto.toDto
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.CopyMonthRequest
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.MonthlyPnL
import com.evradex.wc.shared.model.OperatingExpense
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.model.ProfitLoss
import com.evradex.wc.shared.model.ProjectCostLine
import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.model.TransactionDirection
import com.evradex.wc.shared.model.TransactionKind
import com.evradex.wc.shared.model.UpdateInvoiceRequest
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.LocalDate
import java.time.YearMonth
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong

// ── Stored money ──────────────────────────────────────────────────────────────

/** One team's invoices, payments, cash book and costs, each by id. */
class TeamFinance {
    val invoices = ConcurrentHashMap<String, Invoice>()
    val payments = ConcurrentHashMap<String, Payment>()
    val transactions = ConcurrentHashMap<String, Transaction>()
    val projectExpenses = ConcurrentHashMap<String, ProjectExpense>()
    val operatingExpenses = ConcurrentHashMap<String, OperatingExpense>()
    /** The cash-book row each expense wrote, by expense id, so deleting the expense drops it too. */
    val expenseRows = ConcurrentHashMap<String, String>()

    fun invoiceOf(bookingId: String): Invoice? = invoices.values.firstOrNull { it.bookingId == bookingId }

    fun invoice(id: String): Invoice = invoices[id] ?: refuseWith(HttpStatusCode.NotFound, "Invoice not found")

    /** What was paid on invoice [invoiceId]: the sum of its payments (Invoice.amountPaid). */
    fun paidOn(invoiceId: String): Double = roundMoney(payments.values.filter { it.invoiceId == invoiceId }.sumOf { it.amount })
}

fun Store.financeOf(teamId: String): TeamFinance = finance.computeIfAbsent(teamId) { TeamFinance() }

fun roundMoney(amount: Double): Double = (amount * 100).roundToLong() / 100.0

/** The choices the payment form offers; a payment's type is stored in this spelling. */
val PAYMENT_TYPES = listOf("Advance", "Partial", "Final")

/** Cost categories of a project; the team's own earlier categories are offered after these. */
val PROJECT_EXPENSE_CATEGORIES = listOf(
    "Travel", "Food & Accommodation", "Freelance Crew", "Equipment Rental", "Venue & Permits",
    "Printing & Albums", "Props & Decor", "Software & Storage", "Miscellaneous",
)

private fun invoiceNumber(invoice: Invoice) = "INV-" + invoice.id.take(8).uppercase()

private fun Store.invoiceDto(teamId: String, inv: Invoice) = InvoiceDto(
    id = inv.id, bookingId = inv.bookingId, totalAmount = inv.totalAmount, depositAmount = inv.depositAmount,
    advancePercentage = inv.advancePercentage, amountPaid = financeOf(teamId).paidOn(inv.id), notes = inv.notes,
    createdAt = inv.createdAt,
)

private fun ProjectExpense.toDto() =
    ProjectExpenseDto(id, bookingId, category, description, amount, expenseDate, addedBy, createdAt)

private fun positiveAmount(amount: Double, what: String = "Amount"): Double {
    if (amount.isNaN() || amount <= 0.0) badRequest("$what must be more than 0")
    return roundMoney(amount)
}

private fun requiredDay(text: String, field: String): String =
    optionalDay(text, field) ?: badRequest("$field is required")

/** The client a booking's money is booked to in the cash book. */
private fun Store.partyOf(teamId: String, booking: Booking?): String =
    booking?.let { clientNameOf(teamId, it) ?: "${it.eventType} ${it.eventDate}" } ?: "Unknown booking"

// ── Invoices and payments ─────────────────────────────────────────────────────

/** The advance due: [percent] of [total], unless an own deposit amount was given. */
private fun deposit(total: Double, percent: Int, given: Double = 0.0): Double =
    if (given > 0.0) roundMoney(given) else roundMoney(total * percent / 100.0)

private fun checkInvoice(total: Double, percent: Int) {
    positiveAmount(total, "Total")
    if (percent !in 0..100) badRequest("Advance percentage must be between 0 and 100")
}

private fun Store.createInvoice(teamId: String, req: CreateInvoiceRequest): Invoice {
    val booking = bookingsOf(teamId).booking(req.bookingId)
    checkInvoice(req.totalAmount, req.advancePercentage)
    if (req.depositAmount < 0.0 || req.depositAmount > req.totalAmount) badRequest("Deposit must be between 0 and the total")
    val fin = financeOf(teamId)
    return synchronized(fin) {
        if (fin.invoiceOf(booking.id) != null) refuseWith(HttpStatusCode.Conflict, "This booking already has an invoice")
        Invoice(newId(), booking.id, roundMoney(req.totalAmount), deposit(req.totalAmount, req.advancePercentage, req.depositAmount),
            req.advancePercentage, notes = req.notes, createdAt = nowIso()).also { fin.invoices[it.id] = it }
    }
}

private fun Store.updateInvoice(teamId: String, id: String, req: UpdateInvoiceRequest): Invoice {
    val fin = financeOf(teamId)
    return synchronized(fin) {
        val inv = fin.invoice(id)
        val percent = req.advancePercentage ?: inv.advancePercentage
        checkInvoice(req.totalAmount, percent)
        if (req.totalAmount < fin.paidOn(id)) badRequest("The total can't be less than the ${fin.paidOn(id)} already paid")
        inv.copy(totalAmount = roundMoney(req.totalAmount), advancePercentage = percent,
            depositAmount = deposit(req.totalAmount, percent)).also { fin.invoices[id] = it }
    }
}

/**
 * Records a payment on invoice [invoiceId], up to the balance due, writes its CREDIT row and,
 * when asked, "mails" the receipt to the lead's e-mail; receiptSent stays false when no address
 * is known.
 */
private fun Store.recordPayment(me: Caller, invoiceId: String, req: CreatePaymentRequest): Payment {
    val teamId = me.team.id
    val fin = financeOf(teamId)
    val type = PAYMENT_TYPES.firstOrNull { it.equals(req.paymentType.trim(), ignoreCase = true) }
        ?: badRequest("Payment type must be one of ${PAYMENT_TYPES.joinToString()}")
    val amount = positiveAmount(req.amount)
    val date = requiredDay(req.paymentDate, "paymentDate")
    val (inv, payment) = synchronized(fin) {
        val inv = fin.invoice(invoiceId)
        val due = roundMoney(inv.totalAmount - fin.paidOn(inv.id))
        if (amount > due) badRequest("The amount is more than the balance due ($due)")
        inv to Payment(newId(), inv.id, inv.bookingId, amount, type, date, req.notes, req.sendReceipt,
            receivedBy = me.user.id, createdAt = nowIso()).also { fin.payments[it.id] = it }
    }
    val booking = bookingsOf(teamId).bookings[inv.bookingId]
    Transaction(newId(), teamId, inv.bookingId, inv.id, payment.id, TransactionDirection.CREDIT, TransactionKind.PAYMENT,
        amount = amount, clientName = partyOf(teamId, booking), reference = "${invoiceNumber(inv)} · $type",
        note = req.notes, date = date, createdByName = me.user.name, createdAt = payment.createdAt,
    ).also { fin.transactions[it.id] = it }
    if (!req.sendReceipt) return payment
    val email = booking?.let { leadLookup(teamId, it.leadId)?.email }?.takeIf { it.isNotBlank() }
    if (email == null) {
        println("[receipt] ${invoiceNumber(inv)}: not sent, the lead has no e-mail address")
        return payment
    }
    val paid = fin.paidOn(inv.id)
    println("[mail to $email] Receipt ${invoiceNumber(inv)}: received $amount ($type) on $date from " +
        "${partyOf(teamId, booking)}; paid $paid of ${inv.totalAmount}, balance ${roundMoney(inv.totalAmount - paid)}")
    return payment.copy(receiptSent = true).also { fin.payments[it.id] = it }
}

// ── Expenses ──────────────────────────────────────────────────────────────────

/** Writes the DEBIT row of an expense and remembers it under [expenseId]. */
private fun TeamFinance.debit(me: Caller, expenseId: String, bookingId: String?, amount: Double, party: String,
                              reference: String, note: String?, date: String, createdAt: String) {
    val row = Transaction(newId(), me.team.id, bookingId, direction = TransactionDirection.DEBIT,
        kind = TransactionKind.EXPENSE, amount = amount, clientName = party, reference = reference, note = note,
        date = date, createdByName = me.user.name, createdAt = createdAt)
    transactions[row.id] = row
    expenseRows[expenseId] = row.id
}

/** Deleting an expense takes its cash-book row with it: the money never went out. */
private fun TeamFinance.dropExpenseRow(expenseId: String) {
    expenseRows.remove(expenseId)?.let { transactions.remove(it) }
}

private fun Store.createProjectExpense(me: Caller, req: CreateProjectExpenseRequest): ProjectExpense {
    val booking = bookingsOf(me.team.id).booking(req.bookingId)
    val category = req.category.trim().ifEmpty { badRequest("Category is required") }
    val e = ProjectExpense(newId(), booking.id, category, req.description?.trim()?.ifEmpty { null },
        positiveAmount(req.amount), requiredDay(req.expenseDate, "expenseDate"), me.user.id, nowIso())
    val fin = financeOf(me.team.id)
    fin.projectExpenses[e.id] = e
    fin.debit(me, e.id, booking.id, e.amount, partyOf(me.team.id, booking), "Project expense · $category",
        e.description, e.expenseDate, e.createdAt)
    return e
}

private fun Store.createOperatingExpense(me: Caller, req: CreateOperatingExpenseRequest): OperatingExpense {
    val category = req.category.trim().ifEmpty { badRequest("Category is required") }
    val e = OperatingExpense(newId(), category, req.description?.trim()?.ifEmpty { null }, positiveAmount(req.amount),
        requiredDay(req.expenseDate, "expenseDate"), req.isRecurring, req.paymentMethod, req.notes, me.user.id, nowIso())
    financeOf(me.team.id).addOperating(me, e)
    return e
}

private fun TeamFinance.addOperating(me: Caller, e: OperatingExpense) {
    operatingExpenses[e.id] = e
    debit(me, e.id, null, e.amount, e.description ?: e.category, "Operating expense · ${e.category}", e.notes,
        e.expenseDate, e.createdAt)
}

private fun queryInt(text: String?, field: String, range: IntRange): Int? =
    text?.let { t -> t.trim().toIntOrNull()?.takeIf { it in range } ?: badRequest("$field must be a number in $range") }

/**
 * Copies every operating expense of the source month into the target month on the same day of
 * the month (the last day where the target month is shorter). One that the target month already
 * has (same category, description and amount) is not copied again, so copying twice does not
 * double the month. Answers the new expenses.
 */
private fun Store.copyMonth(me: Caller, req: CopyMonthRequest): List<OperatingExpense> {
    if (req.fromMonth !in 1..12 || req.toMonth !in 1..12) badRequest("Months run from 1 to 12")
    val from = YearMonth.of(req.fromYear, req.fromMonth)
    val to = YearMonth.of(req.toYear, req.toMonth)
    if (from == to) badRequest("Pick two different months")
    val fin = financeOf(me.team.id)
    return synchronized(fin) {
        val inMonth = { ym: YearMonth -> fin.operatingExpenses.values.filter { YearMonth.from(LocalDate.parse(it.expenseDate)) == ym } }
        val key = { e: OperatingExpense -> Triple(e.category, e.description, e.amount) }
        val present = inMonth(to).map(key).toSet()
        inMonth(from).filter { key(it) !in present }.sortedBy { it.expenseDate }.map { src ->
            val day = LocalDate.parse(src.expenseDate).dayOfMonth.coerceAtMost(to.lengthOfMonth())
            src.copy(id = newId(), expenseDate = to.atDay(day).toString(), addedBy = me.user.id, createdAt = nowIso())
                .also { fin.addOperating(me, it) }
        }
    }
}

// ── Profit and loss ───────────────────────────────────────────────────────────

private class Totals(val revenue: Double, val project: Double, val operating: Double) {
    val gross get() = roundMoney(revenue - project)
    val net get() = roundMoney(gross - operating)
}

private fun percentOf(part: Double, whole: Double) = if (whole == 0.0) 0.0 else roundMoney(part / whole * 100)

/**
 * The P&L of [start]..[end] (both included), on a cash basis: revenue is the payments received in
 * the period (by payment date), not invoice totals, so money still owed counts when it comes in.
 * Project costs are the project expenses and operating costs the operating expenses dated in the
 * period. grossProfit = revenue − project costs; netProfit = grossProfit − operating costs; the
 * margins are those profits as a percentage of revenue (0 without revenue). invoiceCount is the
 * number of invoices paid on in the period; revenue by event type follows each payment's booking,
 * project costs by project each expense's booking. The monthly series has one line per calendar
 * month of the period from the first month with a record on, with the same formulas; year and
 * month name the period when it lies within one month, else they stay 0.
 */
private fun Store.profitLoss(teamId: String, start: LocalDate, end: LocalDate): ProfitLoss {
    val fin = financeOf(teamId)
    val bookings = bookingsOf(teamId).bookings
    fun <T> dated(rows: Collection<T>, date: (T) -> String) =
        rows.mapNotNull { r -> parseIsoDay(date(r))?.takeIf { !it.isBefore(start) && !it.isAfter(end) }?.let { r to it } }
    val payments = dated(fin.payments.values) { it.paymentDate }
    val project = dated(fin.projectExpenses.values) { it.expenseDate }
    val operating = dated(fin.operatingExpenses.values) { it.expenseDate }
    fun totals(ym: YearMonth?) = Totals(
        roundMoney(payments.filter { ym == null || YearMonth.from(it.second) == ym }.sumOf { it.first.amount }),
        roundMoney(project.filter { ym == null || YearMonth.from(it.second) == ym }.sumOf { it.first.amount }),
        roundMoney(operating.filter { ym == null || YearMonth.from(it.second) == ym }.sumOf { it.first.amount }),
    )
    fun <T> byKey(rows: List<Pair<T, LocalDate>>, key: (T) -> String, amount: (T) -> Double) =
        rows.groupBy { key(it.first) }.mapValues { (_, v) -> roundMoney(v.sumOf { amount(it.first) }) }
            .entries.sortedByDescending { it.value }.associate { it.key to it.value }

    val firstRecord = (payments + project + operating).minOfOrNull { it.second }
    val months = generateSequence(firstRecord?.let { YearMonth.from(it) }) { it.plusMonths(1) }
        .takeWhile { !it.isAfter(YearMonth.from(end)) }
        .map { ym -> totals(ym).let { MonthlyPnL(ym.year, ym.monthValue, it.revenue, it.project, it.gross, it.operating, it.net) } }
        .toList()
    val all = totals(null)
    val oneMonth = YearMonth.from(start) == YearMonth.from(end)
    return ProfitLoss(
        startDate = start.toString(), endDate = end.toString(),
        year = if (oneMonth) start.year else 0, month = if (oneMonth) start.monthValue else 0,
        revenue = all.revenue, projectExpenses = all.project, grossProfit = all.gross,
        operatingExpenses = all.operating, netProfit = all.net,
        grossMarginPercent = percentOf(all.gross, all.revenue), netMarginPercent = percentOf(all.net, all.revenue),
        invoiceCount = payments.map { it.first.invoiceId }.distinct().size,
        operatingByCategory = byKey(operating, { it.category }, { it.amount }),
        projectByCategory = byKey(project, { it.category }, { it.amount }),
        projectByProject = project.groupBy { it.first.bookingId }.map { (bookingId, rows) ->
            val b = bookings[bookingId]
            ProjectCostLine(bookingId, partyOf(teamId, b), b?.eventType ?: "", roundMoney(rows.sumOf { it.first.amount }))
        }.sortedByDescending { it.amount },
        revenueByEventType = byKey(payments, { bookings[it.bookingId]?.eventType ?: "Unknown" }, { it.amount }),
        monthly = months,
    )
}

// ── Routes ────────────────────────────────────────────────────────────────────

fun Route.financeRoutes(store: Store) {
    route("/invoices") {
        get {
            val me = call.caller(store) ?: return@get
            call.respond(store.financeOf(me.team.id).invoices.values.sortedByDescending { it.createdAt }
                .map { store.invoiceDto(me.team.id, it) })
        }
        get("/payment-types") {
            call.caller(store) ?: return@get
            call.respond(PAYMENT_TYPES)
        }
        get("/booking/{bookingId}") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val booking = store.bookingsOf(me.team.id).booking(call.parameters["bookingId"]!!)
                val inv = store.financeOf(me.team.id).invoiceOf(booking.id)
                    ?: refuseWith(HttpStatusCode.NotFound, "This booking has no invoice yet")
                store.invoiceDto(me.team.id, inv)
            }
        }
        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateInvoiceRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.invoiceDto(me.team.id, store.createInvoice(me.team.id, req)) }
        }
        put("/{id}") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<UpdateInvoiceRequest>() ?: return@put
            call.respondResult { store.invoiceDto(me.team.id, store.updateInvoice(me.team.id, call.parameters["id"]!!, req)) }
        }
        get("/{id}/payments") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val fin = store.financeOf(me.team.id)
                val inv = fin.invoice(call.parameters["id"]!!)
                fin.payments.values.filter { it.invoiceId == inv.id }
                    .sortedWith(compareBy({ it.paymentDate }, { it.createdAt })).map { it.toDto() }
            }
        }
        post("/{id}/payments") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreatePaymentRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.recordPayment(me, call.parameters["id"]!!, req).toDto() }
        }
    }

    // The cash book, newest first.
    get("/transactions") {
        val me = call.caller(store) ?: return@get
        call.respond(store.financeOf(me.team.id).transactions.values
            .sortedWith(compareByDescending<Transaction> { it.date }.thenByDescending { it.createdAt }).map { it.toDto() })
    }

    route("/expenses") {
        get("/categories") {
            val me = call.caller(store) ?: return@get
            val used = store.financeOf(me.team.id).projectExpenses.values.map { it.category }.sorted()
            call.respond((PROJECT_EXPENSE_CATEGORIES + used).distinctBy { it.lowercase() })
        }
        get("/booking/{bookingId}") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val booking = store.bookingsOf(me.team.id).booking(call.parameters["bookingId"]!!)
                store.financeOf(me.team.id).projectExpenses.values.filter { it.bookingId == booking.id }
                    .sortedWith(compareByDescending<ProjectExpense> { it.expenseDate }.thenByDescending { it.createdAt })
                    .map { it.toDto() }
            }
        }
        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateProjectExpenseRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.createProjectExpense(me, req).toDto() }
        }
        delete("/{id}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val fin = store.financeOf(me.team.id)
                val e = fin.projectExpenses.remove(call.parameters["id"]!!)
                    ?: refuseWith(HttpStatusCode.NotFound, "Expense not found")
                fin.dropExpenseRow(e.id)
            }
        }
    }

    route("/operating-expenses") {
        // year and month each narrow the list when given.
        get {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val year = queryInt(call.request.queryParameters["year"], "year", 1..9999)
                val month = queryInt(call.request.queryParameters["month"], "month", 1..12)
                store.financeOf(me.team.id).operatingExpenses.values.filter { e ->
                    val day = LocalDate.parse(e.expenseDate)
                    (year == null || day.year == year) && (month == null || day.monthValue == month)
                }.sortedWith(compareByDescending<OperatingExpense> { it.expenseDate }.thenByDescending { it.createdAt })
            }
        }
        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateOperatingExpenseRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.createOperatingExpense(me, req) }
        }
        post("/copy") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CopyMonthRequest>() ?: return@post
            call.respondResult { store.copyMonth(me, req) }
        }
        delete("/{id}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val fin = store.financeOf(me.team.id)
                val e = fin.operatingExpenses.remove(call.parameters["id"]!!)
                    ?: refuseWith(HttpStatusCode.NotFound, "Expense not found")
                fin.dropExpenseRow(e.id)
            }
        }
    }

    get("/finance/pnl") {
        val me = call.caller(store) ?: return@get
        call.respondResult {
            val start = parseIsoDay(call.request.queryParameters["start"]) ?: badRequest("start must be a date (yyyy-MM-dd)")
            val end = parseIsoDay(call.request.queryParameters["end"]) ?: badRequest("end must be a date (yyyy-MM-dd)")
            if (end.isBefore(start)) badRequest("end is before start")
            store.profitLoss(me.team.id, start, end)
        }
    }
}
