package com.evradex.wc.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.editor.EditorScreen
import com.evradex.wc.presentation.screens.invoices.InvoiceScreen
import com.evradex.wc.presentation.screens.leads.AddLeadScreen
import com.evradex.wc.presentation.screens.marketing.MarketingScreen
import com.evradex.wc.presentation.screens.photographer.PhotographerScreen
import com.evradex.wc.presentation.screens.team.TeamScreen
import com.evradex.wc.presentation.screens.transactions.TransactionsScreen

// Composable destinations of the app's nav host and the navigation actions each one wires up.
@Composable
private fun AddLeadEntry(
    nav: NavHostController,
    animatedScope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Rebuilds the typed Route.AddLead from this back-stack entry's arguments, so the form reads
    // the leadId it was opened with.
    val arg   = entry.toRoute<Route.AddLead>()
    // Once a lead is created, the pipeline is navigated to with leadPipelineNavOptions applied to
    // the builder. Back only pops this form.
    AddLeadScreen(
        onLeadCreated = {
            nav.navigate(Route.LeadPipeline) { leadPipelineNavOptions(this) }
        },
        onBack       = { nav.popBackStack() },
        // An empty lead id means a new lead is being created.
        existingLeadId = arg.leadId.ifEmpty { null }
    )
}

/**
 * Route.AddLead() is built with its default arguments.
 */
@Composable
private fun MarketingEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    MarketingScreen(
        onBack    = { nav.popBackStack() },
        onAddLead = { nav.navigate(Route.AddLead()) }
    )

/**
 * Back only pops, returning to whichever destination navigated here.
 */
@Composable
private fun PhotographerEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    PhotographerScreen(onBack = { nav.popBackStack() })

@Composable
private fun EditorEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    EditorScreen(onBack = { nav.popBackStack() })

@Composable
private fun TeamEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    TeamScreen(onBack = { nav.popBackStack() })

/**
 * Generate passes nav and the four values, unchanged, to invoiceRouteArgs instead of building a
 * route here.
 */
@Composable
private fun InvoiceEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    InvoiceScreen(
        onBack         = { nav.popBackStack() },
        onGenerate     = { leadId, bookingId, clientName, clientEmail ->
            invoiceRouteArgs(nav, leadId, bookingId, clientName, clientEmail)
        },
        onTransactions = { nav.navigate(Route.Transactions) }
    )

@Composable
private fun TransactionsEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    TransactionsScreen(onBack = { nav.popBackStack() })
