/*
 * The analytics screen's two intents: loading its data and retrying.
 */
package com.evradex.wc.presentation.screens.analytics

sealed interface AnalyticsAction {
    data object Load : AnalyticsAction
    data object Retry : AnalyticsAction
}
