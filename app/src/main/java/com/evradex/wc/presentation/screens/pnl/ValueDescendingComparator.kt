/*
 * Orders map entries by value, largest first, by swapping the arguments to compareValues, so 5.0
 * sorts before 2.0.
 */
package com.evradex.wc.presentation.screens.pnl

import kotlin.comparisons.compareValues

internal class ValueDescendingComparator : Comparator<Map.Entry<*, Double>> {
  override fun compare(a: Map.Entry<*, Double>, b: Map.Entry<*, Double>): Int =
    compareValues(b.value, a.value)
}
