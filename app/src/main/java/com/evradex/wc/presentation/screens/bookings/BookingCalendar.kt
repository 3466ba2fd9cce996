/*
 * Lays bookings out on a Monday-first month grid. monthWeeks lists the weeks that cover the month,
 * dayRuns splits each booking's dates into runs of consecutive days, and layoutWeekLanes clips
 * those runs to one week and packs them into lanes first-fit. BookingMonthCalendar draws the
 * header and, for each week, the day numbers and one LaneRow per lane. spanPosition and shape
 * round a bar only at the ends that fall inside that week.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.util.EventDates
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import kotlin.time.Clock

/**
 * Uses the device's current time zone, so "today" follows the device clock and zone.
 */
internal fun today(): LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())

internal fun firstOfMonth(day: LocalDate): LocalDate = LocalDate(day.year, day.month, 1)

/** The Monday-to-Sunday weeks that hold [month]'s days, leading and trailing days included. */
internal fun monthWeeks(month: LocalDate): List<List<LocalDate>> {
    val first = firstOfMonth(month)
    // The first day of the next month minus one day, so month lengths and leap years come from the
    // date library.
    val last = first.plus(DatePeriod(months = 1)).minus(DatePeriod(days = 1))
    // isoDayNumber is 1 for Monday through 7 for Sunday. A month starting on Sunday steps back six
    // days, e.g. 2021-08-01 gives a first week starting 2021-07-26.
    var weekStart = first.minus(DatePeriod(days = first.dayOfWeek.isoDayNumber - 1))
    val weeks = mutableListOf<List<LocalDate>>()
    // Adds weeks while the week starts on or before the last day. August 2021 gets six weeks (Jul
    // 26 through Aug 30), while February 2021, which starts on a Monday, gets four.
    while (weekStart <= last) {
        weeks += (0 until 7).map { weekStart.plus(DatePeriod(days = it)) }
        weekStart = weekStart.plus(DatePeriod(days = 7))
    }
    return weeks
}

/** The booking's days as runs of consecutive days (first to last), so a gap between days splits the bar. */
internal fun dayRuns(booking: Booking): List<Pair<LocalDate, LocalDate>> {
    // EventDates.resolve chooses the dates from the three booking fields, and LocalDate.parse
    // throws on a string that is not an ISO date. The loop compares each day only with the last
    // run, so it relies on the dates arriving in ascending order.
    val days = EventDates.resolve(booking.eventDates, booking.eventDate, booking.eventEndDate).map(LocalDate::parse)
    val runs = mutableListOf<Pair<LocalDate, LocalDate>>()
    for (day in days) {
        val last = runs.lastOrNull()
        // Extends the last run when this day is the day after its end, otherwise starts a new run.
        // June 10, 11, 12 and 15 give (10–12) and (15–15). A repeated date starts its own one-day
        // run.
        if (last != null && last.second.plus(DatePeriod(days = 1)) == day) runs[runs.size - 1] = last.first to day
        else runs += day to day
    }
    return runs
}

/**
 * Places the bookings that fall in [week] (seven days, Monday first) in lanes: each run of days
 * becomes a bar from its first to its last day inside the week, and takes the lowest lane that is
 * free on all those days. Earlier starts are placed first, the longer bar first on the same day.
 */
internal fun layoutWeekLanes(week: List<LocalDate>, bookings: List<Booking>): List<WeekLaneEvent> {
    // The week is taken as ordered, with its first element Monday and its last Sunday.
    val weekStart = week.first()
    val weekEnd = week.last()
    // Each run becomes one piece, and runs wholly outside the week are dropped. Indices count days
    // from Monday, clamped to 0..6. A run from the previous Sunday to Wednesday gets start 0, end
    // 2, startsHere false and endsHere true.
    val pieces = bookings.flatMap { b -> dayRuns(b).map { b to it } }
        .filter { (_, run) -> run.first <= weekEnd && run.second >= weekStart }
        .map { (b, run) ->
            WeekLaneEvent(
                booking = b,
                startDayIdx = weekStart.daysUntil(maxOf(run.first, weekStart)),
                endDayIdx = weekStart.daysUntil(minOf(run.second, weekEnd)),
                lane = 0,
                startsHere = run.first >= weekStart,
                endsHere = run.second <= weekEnd,
            )
        }
        .sortedWith(compareBy({ it.startDayIdx }, { -(it.endDayIdx - it.startDayIdx) }))
    // The last day index taken in each lane so far.
    val laneEnds = mutableListOf<Int>()
    // First fit: a piece takes the first lane whose last used index is before its start, otherwise
    // it opens a new lane. Pieces (0–2), (1–1), (3–4) land in lanes 0, 1 and 0, because lane 0
    // ends at 2, which is before 3.
    return pieces.map { piece ->
        var lane = laneEnds.indexOfFirst { it < piece.startDayIdx }
        if (lane < 0) {
            lane = laneEnds.size
            laneEnds += piece.endDayIdx
        } else {
            laneEnds[lane] = piece.endDayIdx
        }
        piece.copy(lane = lane)
    }
}

/** The bar's shape in its week: rounded where the event starts or ends, square where it runs on. */
internal val WeekLaneEvent.spanPosition: SpanPosition
    get() = when {
        // Both flags are checked first, so a run that starts and ends inside this week is SINGLE.
        startsHere && endsHere -> SpanPosition.SINGLE
        startsHere -> SpanPosition.FIRST
        endsHere -> SpanPosition.LAST
        else -> SpanPosition.MIDDLE
    }

/**
 * FIRST rounds only the start side and LAST only the end side, so a bar that carries on past a
 * week edge meets that edge square.
 */
private fun SpanPosition.shape(): Shape = when (this) {
    SpanPosition.SINGLE -> RoundedCornerShape(6.dp)
    SpanPosition.FIRST -> RoundedCornerShape(topStart = 6.dp, bottomStart = 6.dp)
    SpanPosition.LAST -> RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp)
    SpanPosition.MIDDLE -> RectangleShape
}

/**
 * Same Monday-first order as the weeks built by monthWeeks.
 */
private val weekdayNames = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

/**
 * The month grid: a header with previous/next month and "Today", then one row per week with the
 * day numbers and the bookings as bars in their lanes. A bar opens its booking.
 */
@Composable
internal fun BookingMonthCalendar(
    month: LocalDate,
    bookings: List<Booking>,
    clientName: (Booking) -> String,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToday: () -> Unit,
    onOpen: (Booking) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read on each composition and not observed, so the highlight moves only when the calendar
    // recomposes.
    val now = today()
    // The whole grid scrolls, so a six-week month stays reachable in a short space.
    Column(modifier.verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPrevious, content = PreviousMonthIcon)
            // Month enum names are upper case, so pretty turns JUNE into June.
            Text(
                "${pretty(month.month.name)} ${month.year}",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            IconButton(onClick = onNext, content = NextMonthIcon)
            Spacer(Modifier.weight(1f))
            Surface(
                onClick = onToday,
                shape = RoundedCornerShape(50),
                color = MaterialTheme.colorScheme.primaryContainer,
                content = TodayChipText,
            )
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            weekdayNames.forEach {
                Text(
                    it, Modifier.weight(1f), style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Lanes are computed per week from all bookings, so a booking that crosses a week boundary
        // shows as a bar in each week it touches.
        monthWeeks(month).forEach { week ->
            val events = layoutWeekLanes(week, bookings)
            Surface(
                Modifier.fillMaxWidth().heightIn(min = 72.dp),
                border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                Column(Modifier.padding(bottom = 4.dp)) {
                    Row(Modifier.fillMaxWidth()) {
                        // Days of the leading and trailing weeks that belong to another month are
                        // drawn dimmed.
                        week.forEach { day ->
                            DayNumber(day, inMonth = day.month == month.month, isToday = day == now)
                        }
                    }
                    // Lanes are drawn in ascending number, so lane 0 is the top row under the day
                    // numbers.
                    events.groupBy { it.lane }.toSortedMap().values.forEach { lane ->
                        LaneRow(lane, clientName, onOpen)
                    }
                }
            }
        }
    }
}

@Composable
private fun RowScope.DayNumber(day: LocalDate, inMonth: Boolean, isToday: Boolean) {
    // Each day takes an equal seventh of the row, matching the day weights used by LaneRow.
    Box(Modifier.weight(1f).padding(4.dp)) {
        Text(
            "${day.day}",
            modifier = if (isToday) {
                Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(50)).padding(horizontal = 6.dp)
            } else Modifier,
            style = MaterialTheme.typography.labelMedium,
            color = when {
                isToday -> MaterialTheme.colorScheme.onPrimary
                inMonth -> MaterialTheme.colorScheme.onSurface
                else -> MaterialTheme.colorScheme.outline
            },
        )
    }
}

/** One lane of a week: gaps as spacers, each bar as wide as its days. */
@Composable
private fun LaneRow(events: List<WeekLaneEvent>, clientName: (Booking) -> String, onOpen: (Booking) -> Unit) {
    // Widths are weights counted in days; spacers and bars together add up to 7.
    Row(Modifier.fillMaxWidth().padding(vertical = 1.dp), horizontalArrangement = Arrangement.Start) {
        // The index of the first day not yet filled in this row.
        var cursor = 0
        // Pieces in one lane never overlap, so walking them by start leaves cursor at or before
        // each start.
        events.sortedBy { it.startDayIdx }.forEach { event ->
            if (event.startDayIdx > cursor) Spacer(Modifier.weight((event.startDayIdx - cursor).toFloat()))
            val color = bookingStatusColor(event.booking.status)
            // A bar from index 1 to 3 has weight 3. The 2 dp inset applies only at ends inside the
            // week, so a continuing bar reaches the edge.
            Surface(
                onClick = { onOpen(event.booking) },
                modifier = Modifier.weight((event.endDayIdx - event.startDayIdx + 1).toFloat()).height(20.dp)
                    .padding(start = if (event.startsHere) 2.dp else 0.dp, end = if (event.endsHere) 2.dp else 0.dp),
                shape = event.spanPosition.shape(),
                color = color.copy(alpha = 0.85f),
            ) {
                // The name shows on the booking's first day, or on Monday for a bar carried over
                // from the week before.
                Text(
                    if (event.startsHere || event.startDayIdx == 0) clientName(event.booking) else "",
                    Modifier.padding(horizontal = 6.dp),
                    color = MaterialTheme.colorScheme.surface,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The next gap starts the day after this bar.
            cursor = event.endDayIdx + 1
        }
        // Fills the rest of the week, e.g. a cursor at 5 leaves a spacer two days wide, so earlier
        // widths keep their proportion.
        if (cursor < 7) Spacer(Modifier.weight((7 - cursor).toFloat()))
    }
}
