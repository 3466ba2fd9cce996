/*
 * Holds the fixed label and icon content for an add-lead form as top-level composable lambdas, so
 * each screen recomposition reuses the same lambda instances. The no-argument lambdas fit label,
 * leading-icon and trailing-icon slots, and the RowScope ones fit button content slots. Nothing
 * here reads or changes state.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val fullNameLabel: @Composable () -> Unit = {
    Text("Full Name *")
}

/**
 * A null content description marks the icon as decorative, so accessibility services skip it and
 * read only the label.
 */
internal val personIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Person, null)
}

internal val phoneLabel: @Composable () -> Unit = {
    Text("Phone *")
}

internal val phoneIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Phone, null)
}

internal val emailLabel: @Composable () -> Unit = {
    Text("Email *")
}

internal val emailIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Email, null)
}

internal val eventDateLabel: @Composable () -> Unit = {
    Text("Event date")
}

internal val calendarIcon: @Composable () -> Unit = {
    Icon(Icons.Default.CalendarMonth, null)
}

/**
 * Draws the same icon as calendarIcon; it is kept separate so the two can change independently.
 */
internal val calendarIconTrailing: @Composable () -> Unit = {
    Icon(Icons.Default.CalendarMonth, null)
}

/**
 * The RowScope receiver matches the content parameter type of Material3 buttons.
 */
internal val okButtonLabel: @Composable RowScope.() -> Unit = {
    Text("OK")
}

internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

internal val locationLabel: @Composable () -> Unit = {
    Text("Location")
}

internal val locationIcon: @Composable () -> Unit = {
    Icon(Icons.Default.LocationOn, null)
}

/**
 * The rupee sign is literal text, and CurrencyRupee below matches it.
 */
internal val budgetLabel: @Composable () -> Unit = {
    Text("Budget / Package Value (₹)")
}

internal val currencyIcon: @Composable () -> Unit = {
    Icon(Icons.Default.CurrencyRupee, null)
}

internal val notesLabel: @Composable () -> Unit = {
    Text("Notes")
}

internal val notesIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.Notes, null)
}
