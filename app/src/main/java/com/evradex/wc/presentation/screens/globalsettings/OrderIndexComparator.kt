/*
 * Sorts global jobs in ascending orderIndex order, for passing to sortedWith or similar calls.
 */
package com.evradex.wc.presentation.screens.globalsettings

import com.evradex.wc.shared.model.GlobalJob

class OrderIndexComparator : Comparator<GlobalJob> {
    override fun compare(a: GlobalJob, b: GlobalJob): Int =
        compareValues(a.orderIndex, b.orderIndex)
}
