// The owner dashboard on the replacement backend: the team's monthly goals (`/monthly-goals`,
// MonthlyGoalService) and `GET /dashboard/stats` (DashboardService), whose every figure is worked
// out on each call from the team's stored leads, tasks, bookings, invoices, payments and expenses
// (Leads.kt, Tasks.kt, Bookings.kt, Finance.kt). Money follows the P&L report: revenue is the
// payments received in a month (by payment date), expenses the project and operating expenses
// dated in it. "This month" is the server's calendar month.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.DashboardStatsDto
import com.evradex.wc.shared.dto.MonthlyGoalDto
import com.evradex.wc.shared.dto.ProjectPnLDto
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.MonthlyRevenuePoint
import com.evradex.wc.shared.model.UpsertMonthlyGoalRequest
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.put
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** The revenue and profit targets of [teamId] for one month. */
data class StoredMonthlyGoal(val teamId: String, val goal: MonthlyGoalDto)

private fun goalKey(teamId: String, year: Int, month: Int) = "$teamId:$year-$month"

fun Store.goalOf(teamId: String, ym: YearMonth): MonthlyGoalDto? = monthlyGoals[goalKey(teamId, ym.year, ym.monthValue)]?.goal

/** The calendar day of an ISO date or date-time text, or null. */
fun dayOf(text: String?): LocalDate? = parseIsoDay(text?.trim()?.take(10))

private fun YearMonth.holds(text: String?) = dayOf(text)?.let { YearMonth.from(it) == this } == true

/** The change from [previous] to [current] in percent: 0 when both are 0, 100 when only [previous] is. */
private fun changePercent(current: Double, previous: Double): Double = when {
    previous == 0.0 -> if (current == 0.0) 0.0 else 100.0
    else -> roundMoney((current - previous) / previous * 100)
}

/**
 * The dashboard of [teamId]. Month figures use this month (trends compare it with last month):
 * - leads: created this month / today; open = neither won nor lost; wins and losses = leads that
 *   entered the won / lost column this month; conversion = the share (%) of the month's new leads
 *   that are won, its trend the change in percentage points from last month;
 * - bookings: created this month; this week = not closed with an event day Monday..Sunday of this
 *   week; upcoming = the next 5 not closed with their first day today or later; pending
 *   deliveries = deliverables not completed of bookings not closed;
 * - money: revenue = payments dated in the month, its trend the difference (and % change) from
 *   last month; average order value = mean total of the invoices created in the month; pending
 *   payments = what is still owed on the month's invoices, total pending on all invoices; total
 *   revenue = all invoice totals, total collected = payments counted up to each invoice's total,
 *   collected actual = every payment received; today's payments by payment date;
 * - costs: this month's project + operating expenses (and operating alone), all-time expenses;
 *   net profit = revenue − expenses (the P&L net); CPA = this month's operating expenses per lead
 *   won this month; below target when a goal is set and revenue or profit is under it;
 * - the last 6 months' revenue; all leads by source and by event type; the 5 newest leads; open
 *   tasks of the team; project P&L for the 10 latest bookings with an invoice or expense (revenue =
 *   invoice total, expenses = its project expenses, margin = net / revenue).
 */
fun Store.dashboardStats(teamId: String): DashboardStatsDto {
    val today = LocalDate.now()
    val month = YearMonth.from(today)
    val previous = month.minusMonths(1)
    val weekStart = today.with(DayOfWeek.MONDAY)
    val weekEnd = weekStart.plusDays(6)

    val leads = leadsOf(teamId)
    val tb = bookingsOf(teamId)
    val bookings = tb.bookings.values.toList()
    val fin = financeOf(teamId)
    val invoices = fin.invoices.values.toList()
    val payments = fin.payments.values.toList()
    val projectExpenses = fin.projectExpenses.values.toList()
    val operating = fin.operatingExpenses.values.toList()

    fun revenue(ym: YearMonth) = roundMoney(payments.filter { ym.holds(it.paymentDate) }.sumOf { it.amount })
    fun conversion(ym: YearMonth): Double {
        val created = leads.filter { ym.holds(it.lead.createdAt) }
        return if (created.isEmpty()) 0.0 else roundMoney(created.count { it.lead.isWon } * 100.0 / created.size)
    }
    fun averageOrder(ym: YearMonth) =
        invoices.filter { ym.holds(it.createdAt) }.map { it.totalAmount }.takeIf { it.isNotEmpty() }?.average()?.let(::roundMoney) ?: 0.0
    fun owed(list: List<Invoice>) =
        roundMoney(list.sumOf { (it.totalAmount - fin.paidOn(it.id)).coerceAtLeast(0.0) })

    val revenueNow = revenue(month)
    val revenueBefore = revenue(previous)
    val operatingNow = roundMoney(operating.filter { month.holds(it.expenseDate) }.sumOf { it.amount })
    val expensesNow = roundMoney(projectExpenses.filter { month.holds(it.expenseDate) }.sumOf { it.amount } + operatingNow)
    val netNow = roundMoney(revenueNow - expensesNow)
    val wins = leads.count { it.lead.isWon && month.holds(it.wonAt) }
    val goal = goalOf(teamId, month)
    val activeIds = bookings.filter { it.status != BookingStatus.CLOSED }.map { it.id }.toSet()

    val projectPnL = bookings
        .filter { b -> fin.invoiceOf(b.id) != null || projectExpenses.any { it.bookingId == b.id } }
        .sortedByDescending { it.eventDate }.take(10)
        .map { b ->
            val income = fin.invoiceOf(b.id)?.totalAmount ?: 0.0
            val costs = roundMoney(projectExpenses.filter { it.bookingId == b.id }.sumOf { it.amount })
            val net = roundMoney(income - costs)
            ProjectPnLDto(b.id, b.eventType, b.eventDate, roundMoney(income), costs, net,
                if (income == 0.0) 0.0 else roundMoney(net / income * 100), clientNameOf(teamId, b), b.location.ifBlank { null })
        }

    return DashboardStatsDto(
        totalLeadsThisMonth = leads.count { month.holds(it.lead.createdAt) },
        totalBookingsThisMonth = bookings.count { month.holds(it.createdAt) },
        totalRevenueThisMonth = revenueNow,
        averageOrderValue = averageOrder(month),
        conversionRate = conversion(month),
        revenueTrend = roundMoney(revenueNow - revenueBefore),
        pendingPayments = owed(invoices.filter { month.holds(it.createdAt) }),
        openLeads = leads.count { !it.lead.isWon && !it.lead.isLost },
        pendingDeliveries = tb.deliverables.values.count { it.bookingId in activeIds && it.status != DeliverableStatus.COMPLETED },
        leadsBySource = leads.groupingBy { it.lead.source }.eachCount(),
        recentLeads = leads.sortedByDescending { it.lead.createdAt }.take(5).map { leadDto(it) },
        upcomingBookings = bookings
            .filter { it.status != BookingStatus.CLOSED && dayOf(it.eventDate)?.let { d -> !d.isBefore(today) } == true }
            .sortedWith(compareBy({ it.eventDate }, { it.createdAt })).take(5).map { bookingDto(teamId, it) },
        totalRevenue = roundMoney(invoices.sumOf { it.totalAmount }),
        totalCollected = roundMoney(invoices.sumOf { fin.paidOn(it.id).coerceAtMost(it.totalAmount) }),
        totalPending = owed(invoices),
        projectPnLList = projectPnL,
        currentMonthGoal = goal,
        currentMonthActualProfit = netNow,
        isMonthBelowTarget = goal != null && (revenueNow < goal.targetRevenue || netNow < goal.targetProfit),
        revenueTrendPercentage = changePercent(revenueNow, revenueBefore),
        conversionRateTrendPercentage = roundMoney(conversion(month) - conversion(previous)),
        averageOrderValueTrendPercentage = changePercent(averageOrder(month), averageOrder(previous)),
        monthlyRevenue = (5 downTo 0).map { month.minusMonths(it.toLong()) }
            .map { MonthlyRevenuePoint(it.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), revenue(it)) },
        cpaThisMonth = if (wins == 0) 0.0 else roundMoney(operatingNow / wins),
        totalExpensesThisMonth = expensesNow,
        totalExpensesAllTime = roundMoney(projectExpenses.sumOf { it.amount } + operating.sumOf { it.amount }),
        operatingExpensesThisMonth = operatingNow,
        netProfitThisMonth = netNow,
        todayLeads = leads.count { dayOf(it.lead.createdAt) == today },
        todayPayments = roundMoney(payments.filter { dayOf(it.paymentDate) == today }.sumOf { it.amount }),
        totalCollectedActual = roundMoney(payments.sumOf { it.amount }),
        winsThisMonth = wins,
        lostThisMonth = leads.count { it.lead.isLost && month.holds(it.lostAt) },
        bookingsThisWeek = bookings.count { b ->
            b.status != BookingStatus.CLOSED && b.eventDates.ifEmpty { listOf(b.eventDate) }
                .any { dayOf(it)?.let { d -> !d.isBefore(weekStart) && !d.isAfter(weekEnd) } == true }
        },
        totalPendingTasks = tasksOf(teamId).count { !it.isDone },
        eventTypeBreakdown = leads.groupingBy { it.lead.eventType }.eachCount(),
    )
}

fun Route.dashboardRoutes(store: Store) {
    get("/dashboard/stats") {
        val me = call.caller(store) ?: return@get
        call.respond(store.dashboardStats(me.team.id))
    }

    // The team's goals, newest month first; year and month each narrow the list when given.
    get("/monthly-goals") {
        val me = call.caller(store) ?: return@get
        val year = call.request.queryParameters["year"]
        val month = call.request.queryParameters["month"]
        if (year != null && year.toIntOrNull() == null || month != null && month.toIntOrNull() !in 1..12)
            return@get call.respondMessage(HttpStatusCode.BadRequest, "year must be a number and month 1-12")
        call.respond(store.monthlyGoals.values.filter { it.teamId == me.team.id }.map { it.goal }
            .filter { (year == null || it.year == year.toInt()) && (month == null || it.month == month.toInt()) }
            .sortedWith(compareByDescending<MonthlyGoalDto> { it.year }.thenByDescending { it.month }))
    }

    // Sets (or replaces) one month's targets; owner only, as the dashboard is the owner's.
    put("/monthly-goals") {
        val me = call.owner(store) ?: return@put
        val req = call.receiveBody<UpsertMonthlyGoalRequest>() ?: return@put
        val problem = when {
            req.month !in 1..12 -> "Month must be 1-12"
            req.year !in 2000..2100 -> "Year must be between 2000 and 2100"
            req.targetRevenue.isNaN() || req.targetRevenue < 0 -> "Target revenue cannot be negative"
            req.targetProfit.isNaN() -> "Target profit must be a number"
            else -> null
        }
        problem?.let { return@put call.respondMessage(HttpStatusCode.BadRequest, it) }
        val goal = MonthlyGoalDto(req.year, req.month, roundMoney(req.targetRevenue), roundMoney(req.targetProfit))
        store.monthlyGoals[goalKey(me.team.id, req.year, req.month)] = StoredMonthlyGoal(me.team.id, goal)
        call.respond(goal)
    }
}
