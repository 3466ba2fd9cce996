/*
 * Tests the operating-expense and profit-and-loss view models against the backend, plus the CSV
 * built from a ProfitLoss. Each test starts a fresh backend with an owner whose session goes
 * straight into SessionManager, and reaches that team's stored money data through
 * financeOf(teamId). viewModel takes a view model from Koin and starts a collector on a
 * Default-dispatcher scope that appends its snackbar messages to events. stop cancels that scope
 * and closes the backend. State is awaited on the StateFlow and snackbars through awaitEvent. One
 * test wraps the repository to control the order answers arrive in, and two render the real
 * screens with the Compose test rule.
 */
package com.evradex.wc

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.presentation.screens.operating.OperatingExpenseAction
import com.evradex.wc.presentation.screens.operating.OperatingExpenseScreen
import com.evradex.wc.presentation.screens.operating.OperatingExpenseUiEvent
import com.evradex.wc.presentation.screens.operating.OperatingExpenseViewModel
import com.evradex.wc.presentation.screens.pnl.PnLPeriod
import com.evradex.wc.presentation.screens.pnl.ProfitLossAction
import com.evradex.wc.presentation.screens.pnl.ProfitLossScreen
import com.evradex.wc.presentation.screens.pnl.ProfitLossUiEvent
import com.evradex.wc.presentation.screens.pnl.ProfitLossViewModel
import com.evradex.wc.presentation.screens.pnl.buildPnLCsv
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.MonthlyPnL
import com.evradex.wc.shared.model.OperatingExpense
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.model.ProfitLoss
import com.evradex.wc.shared.model.ProjectCostLine
import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.model.User
import com.evradex.wc.stub.financeOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Operating expenses and profit and loss against the replacement server, view models from the app's Koin graph. */
class ProfitLossTest {

    private lateinit var backend: TestBackend
    private lateinit var teamId: String
    /**
     * A copy-on-write list, because collectors append from Default-dispatcher threads while the
     * test thread reads and counts.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Holds the snackbar collectors started by viewModel; cancelled in stop so none outlive the
     * test.
     */
    private val collectors = CoroutineScope(Dispatchers.Default)

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // `!!` fails setup if the owner cannot be created.
        val owner = backend.store.createOwner("Olivia", "olivia@example.com", "secret-pass-1", "Olivia Studio")!!
        val session = backend.store.openSession(owner)
        teamId = owner.teamId
        // Writes the owner's tokens and user into SessionManager, so every view model request runs
        // as this owner without signing in.
        SessionManager.save(session.token, session.refreshToken,
            User(owner.id, owner.name, owner.email, owner.role, isActive = true, teamId = owner.teamId), null)
    }

    @AfterEach
    fun stop() {
        collectors.cancel()
        backend.close()
    }

    /** A view model from the app's graph, its snackbar messages gathered into [events]. */
    private inline fun <reified T : Any> viewModel(crossinline uiEvent: (T) -> Flow<Any>, crossinline message: (Any) -> String): T =
        KoinPlatform.getKoin().get<T>().also { vm -> collectors.launch { uiEvent(vm).collect { events += message(it) } } }

    /**
     * The cast treats every uiEvent as a ShowSnackbar and records only its message text.
     */
    private fun operatingVm() = viewModel<OperatingExpenseViewModel>({ it.uiEvent }) { (it as OperatingExpenseUiEvent.ShowSnackbar).message }
    private fun pnlVm() = viewModel<ProfitLossViewModel>({ it.uiEvent }) { (it as ProfitLossUiEvent.ShowSnackbar).message }

    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    /**
     * Polls events every 20 ms for up to 10 s until the exact message appears.
     */
    private fun awaitEvent(message: String) = runBlocking {
        withTimeout(10_000) { while (message !in events) delay(20) }
    }

    @Test
    fun `operating expenses - add two, delete one, copy last month into the next`() {
        val vm = operatingVm()
        vm.onAction(OperatingExpenseAction.SelectPeriod(2025, 3))
        // Waits for March to be selected and finish loading, so the saves below go into a loaded
        // month.
        vm.state.await { it.selectedMonth == 3 && !it.isLoading }

        vm.onAction(OperatingExpenseAction.ShowAddDialog)
        // Saved with the add dialog open; the wait below also requires the dialog to have closed.
        vm.onAction(OperatingExpenseAction.Save(CreateOperatingExpenseRequest("Rent", "Studio rent", 30000.0, "2025-03-01", isRecurring = true)))
        vm.state.await { it.expenses.size == 1 && !it.showAddDialog }
        vm.onAction(OperatingExpenseAction.Save(CreateOperatingExpenseRequest("Utilities", null, 4500.0, "2025-03-10")))
        val two = vm.state.await { it.expenses.size == 2 }.expenses
        assertEquals(setOf("Rent", "Utilities"), two.map { it.category }.toSet())
        // One "Expense added" snackbar per save.
        assertEquals(2, events.count { it == "Expense added" })

        vm.onAction(OperatingExpenseAction.Delete(two.single { it.category == "Utilities" }.id))
        assertEquals(listOf("Rent"), vm.state.await { it.expenses.size == 1 }.expenses.map { it.category })
        awaitEvent("Deleted")
        // The delete reached the server: only Rent is left in the store.
        assertEquals(1, backend.store.financeOf(teamId).operatingExpenses.size)

        vm.onAction(OperatingExpenseAction.SelectPeriod(2025, 4))
        // April starts empty, so anything found after the copy came from March.
        vm.state.await { it.selectedMonth == 4 && !it.isLoading && it.expenses.isEmpty() }
        vm.onAction(OperatingExpenseAction.CopyLastMonth)
        val copied = vm.state.await { it.expenses.isNotEmpty() && !it.isCopying }.expenses.single()
        awaitEvent("Copied 1 expense(s)")
        // The copy moves the date into the selected month (2025-03-01 becomes 2025-04-01) and
        // keeps amount and recurring flag; the message counts 1 copied expense.
        assertEquals("Rent" to "2025-04-01", copied.category to copied.expenseDate)
        assertEquals(30000.0, copied.amount)
        assertTrue(copied.isRecurring)
    }

    @Test
    fun `operating expenses - an older month's answer that comes in last does not replace the month shown`() {
        // A March expense, so March's answer is non-empty and would show if it overwrote April.
        backend.store.financeOf(teamId).operatingExpenses["o1"] = OperatingExpense("o1", "Rent", null, 15000.0, "2025-03-01", createdAt = "")
        val real = KoinPlatform.getKoin().get<OperatingExpenseRepository>()
        // Three one-shot signals: marchAsked when March's request has been answered by the real
        // repository, marchHeld for the test to release it, and aprilAnswered when April's answer
        // is back.
        val (marchAsked, marchHeld, aprilAnswered) = List(3) { CompletableDeferred<Unit>() }
        // Built directly instead of through Koin so the wrapper can be passed in; `by real`
        // forwards every other call unchanged.
        val vm = OperatingExpenseViewModel(object : OperatingExpenseRepository by real {
            override suspend fun getByMonth(year: Int?, month: Int?) = real.getByMonth(year, month).also {
                // March's result is held until the test releases it, so it reaches the view model
                // after April's.
                if (month == 3) { marchAsked.complete(Unit); marchHeld.await() } else if (month == 4) aprilAnswered.complete(Unit)
            }
        })
        vm.onAction(OperatingExpenseAction.SelectPeriod(2025, 3))
        runBlocking { withTimeout(10_000) { marchAsked.await() } }
        vm.onAction(OperatingExpenseAction.SelectPeriod(2025, 4))
        // The empty withContext(Dispatchers.Main) block gives work already queued on Main, such as
        // applying April's result, a chance to run before March is released.
        runBlocking { withTimeout(10_000) { aprilAnswered.await() }; withContext(Dispatchers.Main) {} }
        marchHeld.complete(Unit)
        // The same flush, now after March's late answer has been delivered.
        runBlocking { withContext(Dispatchers.Main) {} }
        // April is empty, so a non-empty list here could only come from March's late answer.
        assertTrue(vm.state.value.expenses.isEmpty(), "April has no expenses")
    }

    @Test
    fun `copying from an empty last month says there is nothing to copy and adds nothing`() {
        val vm = operatingVm()
        vm.onAction(OperatingExpenseAction.SelectPeriod(2025, 1))
        vm.state.await { it.selectedMonth == 1 && !it.isLoading }
        // Last month of January 2025 is December 2024, which has no expenses.
        vm.onAction(OperatingExpenseAction.CopyLastMonth)
        awaitEvent("Nothing to copy from last month")
        assertTrue(vm.state.await { !it.isCopying && !it.isLoading }.expenses.isEmpty())
        // Nothing was written to the server either.
        assertTrue(backend.store.financeOf(teamId).operatingExpenses.isEmpty())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `add dialog keeps Add off until the amount parses above zero`() = runComposeUiTest {
        val vm = operatingVm()
        // The screen is given the same instance, so the snackbar collector started by operatingVm
        // sees its events.
        setContent { WCTheme { OperatingExpenseScreen(onNavigateUp = {}, viewModel = vm) } }
        vm.onAction(OperatingExpenseAction.ShowAddDialog)
        // "abc" does not parse, so the hint appears and Add stays disabled.
        onNodeWithText("Amount (₹)").performTextInput("abc")
        onNodeWithText("Enter an amount above zero").assertExists()
        onNodeWithText("Add Expense").assertIsNotEnabled()
        // "1,500" is accepted: the comma is dropped and 1500.0 is stored. The stored category Rent
        // was never typed, so it comes from the dialog's preset.
        onNodeWithText("Amount (₹)").performTextReplacement("1,500")
        onNodeWithText("Add Expense").assertIsEnabled().performClick()
        // Polls the store, because saving finishes off the UI thread.
        waitUntil(timeoutMillis = 10_000) { backend.store.financeOf(teamId).operatingExpenses.isNotEmpty() }
        val stored = backend.store.financeOf(teamId).operatingExpenses.values.single()
        assertEquals("Rent" to 1500.0, stored.category to stored.amount)
    }

    @Test
    fun `profit and loss of last year matches the stored payments and expenses`() {
        // The previous calendar year, worked out from today, so the dates stay in the past
        // whenever the test runs.
        val y = LocalDate.now().year - 1
        val fin = backend.store.financeOf(teamId)
        // Each payment gets invoice id "inv-" plus its own id, and all belong to booking-1.
        fun pay(id: String, amount: Double, date: String) {
            fin.payments[id] = Payment(id, "inv-$id", "booking-1", amount, paymentDate = date, createdAt = date)
        }
        pay("p1", 50000.0, "$y-03-05")
        pay("p2", 20000.0, "$y-04-12")
        pay("p3", 99999.0, "${y + 1}-01-02")   // outside the period
        fin.projectExpenses["x1"] = ProjectExpense("x1", "booking-1", "Travel", null, 8000.0, "$y-03-06")
        fin.operatingExpenses["o1"] = OperatingExpense("o1", "Rent", null, 15000.0, "$y-03-01", createdAt = "")
        fin.operatingExpenses["o2"] = OperatingExpense("o2", "Salaries", null, 25000.0, "$y-04-01", createdAt = "")

        val vm = pnlVm()
        // Waits for the first load under the default period, so the later wait cannot take that
        // answer for last year's.
        vm.state.await { it.pnl != null && !it.isLoading }
        vm.onAction(ProfitLossAction.SelectPeriod(PnLPeriod.LAST_YEAR))
        // Waits on startDate to tell last year's answer apart from the default period's.
        val pnl = vm.state.await { it.pnl?.startDate == "$y-01-01" && !it.isLoading }.pnl!!

        assertEquals("$y-12-31", pnl.endDate)
        // Worked totals: revenue 50000 + 20000 = 70000 (p3 falls in the next year); gross 70000 −
        // 8000 = 62000; operating 15000 + 25000 = 40000; net 62000 − 40000 = 22000; invoiceCount
        // is the 2 payments inside the period.
        assertEquals(70000.0, pnl.revenue)
        assertEquals(8000.0, pnl.projectExpenses)
        assertEquals(62000.0, pnl.grossProfit)
        assertEquals(40000.0, pnl.operatingExpenses)
        assertEquals(22000.0, pnl.netProfit)
        assertEquals(2, pnl.invoiceCount)
        // Map equality ignores order; the largest-first order is checked in the CSV test.
        assertEquals(mapOf("Salaries" to 25000.0, "Rent" to 15000.0), pnl.operatingByCategory)
        assertEquals(mapOf("Travel" to 8000.0), pnl.projectByCategory)
        val march = pnl.monthly.single { it.month == 3 }
        // March: 50000 revenue − 8000 project − 15000 operating = 27000 net.
        assertEquals(listOf(50000.0, 8000.0, 15000.0, 27000.0),
            listOf(march.revenue, march.projectExpenses, march.operatingExpenses, march.netProfit))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `profit and loss shown again reloads, so an expense recorded meanwhile counts`() = runComposeUiTest {
        val vm = pnlVm()
        // Controls whether the screen is in the composition at all.
        var shown by mutableStateOf(true)
        // The saveable state holder keeps the screen's saved state under the key "pnl" while it is
        // removed, so showing it again restores rather than starts fresh; the test checks the data
        // is reloaded anyway.
        setContent { WCTheme { val saved = rememberSaveableStateHolder(); if (shown) saved.SaveableStateProvider("pnl") { ProfitLossScreen({}, {}, vm) } } }
        waitUntil(timeoutMillis = 10_000) { vm.state.value.pnl != null && !vm.state.value.isLoading }
        shown = false
        // Lets the removal take effect before the store changes.
        waitForIdle()
        // Dated today, so it falls inside the period the screen shows by default.
        backend.store.financeOf(teamId).operatingExpenses["o1"] =
            OperatingExpense("o1", "Rent", null, 1200.0, LocalDate.now().toString(), createdAt = "")
        shown = true
        // 1200 can only appear through a reload started when the screen came back.
        waitUntil(timeoutMillis = 10_000) { vm.state.value.pnl?.operatingExpenses == 1200.0 }
    }

    @Test
    fun `custom range waits for both dates and swaps a reversed one`() {
        val vm = pnlVm()
        // The baseline answer under the default period, compared against later.
        val first = vm.state.await { it.pnl != null && !it.isLoading }.pnl!!

        vm.onAction(ProfitLossAction.SelectPeriod(PnLPeriod.CUSTOM))
        vm.onAction(ProfitLossAction.SetCustomStart(""))
        vm.onAction(ProfitLossAction.SetCustomEnd("2025-01-31"))
        // Allows 300 ms for any request to go out. The period is now CUSTOM, but the shown result
        // is still the baseline, so nothing was loaded with the start date blank.
        runBlocking { delay(300) }
        assertEquals(PnLPeriod.CUSTOM, vm.state.value.period)
        assertEquals(first, vm.state.value.pnl)

        vm.onAction(ProfitLossAction.SetCustomStart("2025-03-31"))
        // The start 2025-03-31 comes after the end 2025-01-31, so the two are swapped: the range
        // becomes 2025-01-31 to 2025-03-31.
        val swapped = vm.state.await { it.pnl?.startDate == "2025-01-31" && !it.isLoading }.pnl!!
        assertEquals("2025-03-31", swapped.endDate)
        // events empty means no snackbar of any kind was raised while the range was incomplete or
        // reversed.
        assertEquals(emptyList(), events, "no request went out with a missing or reversed date")
    }

    @Test
    fun `CSV export lists totals, breakdowns largest first, projects and months, quoting text with commas`() {
        // A hand-built result, so only the CSV formatting is under test.
        val pnl = ProfitLoss(
            startDate = "2025-01-01", endDate = "2025-02-28", revenue = 120000.0, projectExpenses = 20000.0,
            grossProfit = 100000.0, operatingExpenses = 40000.0, netProfit = 60000.0, grossMarginPercent = 83.33,
            netMarginPercent = 50.0, invoiceCount = 3,
            operatingByCategory = mapOf("Rent" to 15000.0, "Salaries" to 25000.0),
            projectByCategory = mapOf("Travel" to 20000.0),
            projectByProject = listOf(ProjectCostLine("b1", "Sharma, \"Riya\" & Co", "Wedding", 20000.0)),
            revenueByEventType = mapOf("Wedding" to 120000.0),
            monthly = listOf(MonthlyPnL(2025, 1, 70000.0, 20000.0, 50000.0, 20000.0, 30000.0),
                MonthlyPnL(2025, 2, 50000.0, 0.0, 50000.0, 20000.0, 30000.0)),
        )
        // Amounts are written with two decimals (50.0 as 50.00) and the invoice count as a whole
        // number. Breakdowns are sorted largest first, so Salaries 25000 comes before Rent 15000
        // although the map lists Rent first. Months appear as yyyy-MM, sections are separated by a
        // blank line, and the output ends with a newline. Text with a comma or quote is wrapped in
        // quotes, with inner quotes doubled.
        assertEquals(
            """
            Profit & Loss,2025-01-01,2025-02-28
            Metric,Amount
            Revenue,120000.00
            Project costs,20000.00
            Gross profit,100000.00
            Operating costs,40000.00
            Net profit,60000.00
            Gross margin %,83.33
            Net margin %,50.00
            Invoices,3

            Operating costs by category
            Category,Amount
            Salaries,25000.00
            Rent,15000.00

            Project costs by category
            Category,Amount
            Travel,20000.00

            Revenue by event type
            Event type,Amount
            Wedding,120000.00

            Project costs by project
            Project,Event type,Amount
            "Sharma, ""Riya"" & Co",Wedding,20000.00

            Monthly
            Month,Revenue,Project costs,Gross profit,Operating costs,Net profit
            2025-01,70000.00,20000.00,50000.00,20000.00,30000.00
            2025-02,50000.00,0.00,50000.00,20000.00,30000.00

            """.trimIndent(),
            buildPnLCsv(pnl),
        )
    }
}
