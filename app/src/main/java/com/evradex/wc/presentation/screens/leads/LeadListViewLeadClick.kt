/*
 * Binds one lead to a click handler, giving a no-argument callback that reports that lead when
 * invoked.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

private class LeadListViewLeadClick(private val onLeadClick: (Lead) -> Unit, private val lead: Lead) : () -> Unit {
    override fun invoke() {
        onLeadClick.invoke(lead)
    }
}
