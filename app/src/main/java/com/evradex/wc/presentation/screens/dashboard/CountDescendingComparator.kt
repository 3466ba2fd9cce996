package com.evradex.wc.presentation.screens.dashboard

import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders pairs by their second value, highest first.
internal class CountDescendingComparator<T> : Comparator<Pair<T, Int>> {
    /**
     * Swapping a and b reverses the order, so (x, 5) sorts before (y, 2).
     */
    override fun compare(a: Pair<T, Int>, b: Pair<T, Int>): Int = compareValues(b.second, a.second)
}
