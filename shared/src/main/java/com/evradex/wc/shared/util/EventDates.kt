package com.evradex.wc.shared.util

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Helpers for an event's calendar days, kept as ISO `yyyy-MM-dd` strings.
 *
 * The canonical form is a sorted, de-duplicated list of valid dates (see [normalize]).
 * A legacy start/end pair is expanded into every day in between by [expandRange];
 * [resolve] prefers the explicit day list and falls back to that range.
 */
object EventDates {

    /** Parse / dedupe / sort to canonical ISO dates. Silently drops anything that isn't a valid `yyyy-MM-dd`. */
    fun normalize(dates: List<String>): List<String> =
        dates
            .mapNotNull { it.trim().takeIf(String::isNotEmpty) }
            .mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
            .distinct()
            .sorted()
            .map(LocalDate::toString)

    /**
     * Expand a start/end pair into every calendar day in between. A missing or invalid end
     * (or an end before the start) yields just the start day. Bounded to guard against a garbage range.
     */
    fun expandRange(start: String?, end: String?): List<String> {
        // A null or unparseable start yields no days at all, even when the end date is valid.
        val s = start?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return emptyList()
        val e = end?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return listOf(s.toString())
        if (e < s) return listOf(s.toString())
        val out = mutableListOf<LocalDate>()
        var d = s
        var guard = 0
        // Stops after 3,660 days, so a longer range is cut short without any error. For example,
        // 2020-01-01..2040-01-01 returns only its first 3,660 days.
        while (d <= e && guard < 3_660) { // ~10 years max
            out.add(d)
            d = d.plus(DatePeriod(days = 1))
            guard++
        }
        return out.map(LocalDate::toString)
    }

    /**
     * Canonical day list for an event with the legacy fallback applied. Preference order:
     *  1. [eventDates] if any of them are valid.
     *  2. An [eventDate]..[eventEndDate] range expanded to all days between.
     *  3. Just [eventDate] if the end date is missing.
     * Returns empty when no usable date exists.
     */
    fun resolve(eventDates: List<String>, eventDate: String?, eventEndDate: String?): List<String> {
        val explicit = normalize(eventDates)
        // Any valid explicit day wins, and the start/end pair is then ignored even if it
        // disagrees.
        if (explicit.isNotEmpty()) return explicit
        return expandRange(eventDate, eventEndDate)
    }

    /**
     * Null when the list is empty or none of its entries parse.
     */
    fun firstOf(dates: List<String>): String? = normalize(dates).firstOrNull()

    /** Last day, or null unless there are at least two days. */
    fun lastOf(dates: List<String>): String? = normalize(dates).let { if (it.size > 1) it.last() else null }

    /**
     * 1-based index of [date] within [dates] (sorted). Returns 0 when [date] isn't part of the event.
     */
    fun dayNumber(dates: List<String>, date: String): Int {
        // The match is an exact string comparison against the canonical form, so a [date] with
        // surrounding spaces returns 0.
        val index = normalize(dates).indexOf(date)
        return if (index < 0) 0 else index + 1
    }

    /** True when the selected days form one unbroken run (every consecutive pair is exactly one day apart). */
    fun isContiguous(dates: List<String>): Boolean {
        val sorted = normalize(dates).mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
        // An empty or single-day selection counts as contiguous.
        if (sorted.size <= 1) return true
        // For example, 2024-03-01 and 2024-03-03 give false because 2024-03-02 is missing.
        return (1 until sorted.size).all { sorted[it] == sorted[it - 1].plus(DatePeriod(days = 1)) }
    }
}
