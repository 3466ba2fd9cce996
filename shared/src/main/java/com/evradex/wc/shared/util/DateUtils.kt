package com.evradex.wc.shared.util

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * Calendar helpers on ISO `yyyy-MM-dd` strings, read in the device's time zone. A longer ISO
 * text (a date-time) is read by its first ten characters.
 */
object DateUtils {

    private val zone: TimeZone get() = TimeZone.currentSystemDefault()

    /** Today as `yyyy-MM-dd`. */
    val currentDateIso: String get() = today().toString()

    /** Hour of the day now, 0-23. */
    val currentHour: Int get() = Clock.System.now().toLocalDateTime(zone).hour

    /** Minute of the hour now, 0-59. */
    val currentMinute: Int get() = Clock.System.now().toLocalDateTime(zone).minute

    /** True when [iso] is a day before today; false for today, later days and unreadable text. */
    fun isPast(iso: String): Boolean = parse(iso)?.let { it < today() } ?: false

    fun isToday(iso: String): Boolean = parse(iso) == today()

    /**
     * Days from [fromIso] to [toIso], negative when [toIso] is earlier. If either can't be read
     * the result is Int.MAX_VALUE, i.e. treated as far away.
     */
    fun daysBetween(fromIso: String, toIso: String): Int {
        val from = parse(fromIso) ?: return Int.MAX_VALUE
        val to = parse(toIso) ?: return Int.MAX_VALUE
        return from.daysUntil(to)
    }

    private fun today(): LocalDate = Clock.System.todayIn(zone)

    private fun parse(iso: String): LocalDate? =
        runCatching { LocalDate.parse(iso.trim().take(10)) }.getOrNull()
}
