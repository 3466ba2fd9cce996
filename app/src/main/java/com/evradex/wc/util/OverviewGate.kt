package com.evradex.wc.util

import java.time.LocalDate

/**
 * Decides whether a section lands on its overview screen or on its list: the overview is shown
 * once a day. The last day is kept in memory, so a fresh start shows the overview again.
 */
object OverviewGate {
    enum class Section { LEADS, BOOKINGS }

    private val lastShown = mutableMapOf<Section, LocalDate>()

    fun shouldShowOverview(section: Section): Boolean = lastShown[section] != LocalDate.now()

    fun markShownToday(section: Section) {
        lastShown[section] = LocalDate.now()
    }
}
