/*
 * Display helpers for bookings: client name lookup, an upper-case-to-sentence formatter, the days
 * label, the status colours and chip, and the list card that uses them. BookingCard shows the
 * client, the stage chip, the days with type and optional place, and a crew line. A tap on the
 * card calls onEdit, while the Project button calls onProject.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.util.EventDates

/**
 * The client's name for a booking: the lead's current name when the lead is loaded, else the name
 * the booking carries, else its event type.
 */
fun resolveBookingClientName(booking: Booking, leads: List<Lead>): String =
    leads.firstOrNull { it.id == booking.leadId }?.fullName?.takeIf { it.isNotBlank() }
        ?: booking.clientName?.takeIf { it.isNotBlank() }
        ?: pretty(booking.eventType)

/** "WEDDING" → "Wedding", "PRE_WEDDING" → "Pre wedding"; text typed by a user stays as it is. */
internal fun pretty(name: String): String =
    if (name.isNotEmpty() && name.all { it.isUpperCase() || it == '_' || it.isDigit() }) {
        // Runs only when every character is upper case, an underscore or a digit, so "Wedding" and
        // "WEDDING PARTY" (with a space) stay as given. An empty string comes back unchanged.
        name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
    } else name

/** The event's days: one date, a range "first → last", or the first day and how many days in all. */
internal fun bookingDaysLabel(booking: Booking): String {
    // The label's form is chosen from the resolved days, not from the raw fields.
    val days = EventDates.resolve(booking.eventDates, booking.eventDate, booking.eventEndDate)
    return when {
        // With zero or one resolved day, the stored eventDate is shown as is.
        days.size <= 1 -> booking.eventDate
        // When EventDates.isContiguous accepts the list, the label shows its first and last
        // entries. Otherwise size - 1 counts the days after the first, so three days give "+ 2
        // more days".
        EventDates.isContiguous(days) -> "${days.first()} → ${days.last()}"
        else -> "${days.first()} + ${days.size - 1} more days"
    }
}

@Composable
internal fun bookingStatusColor(status: BookingStatus): Color = when (status) {
    BookingStatus.BOOKED -> WCTheme.colors.statusBooked
    BookingStatus.SHOOT_DONE -> WCTheme.colors.statusShootDone
    BookingStatus.EDITING -> WCTheme.colors.statusEditing
    BookingStatus.DELIVERED -> WCTheme.colors.statusDelivered
    BookingStatus.CLOSED -> WCTheme.colors.statusClosed
}

@Composable
internal fun BookingStatusChip(status: BookingStatus) {
    val color = bookingStatusColor(status)
    // The same hue is used twice: at 15% alpha for the pill and at full strength for the text.
    Surface(shape = RoundedCornerShape(50), color = color.copy(alpha = 0.15f)) {
        Text(
            pretty(status.name),
            Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
            color = color,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** One booking in the list: client, stage, days, type and place; the card opens the detail dialog. */
@Composable
internal fun BookingCard(
    clientName: String,
    booking: Booking,
    onProject: () -> Unit,
    onEdit: () -> Unit,
) {
    // The whole card is clickable and calls onEdit.
    Card(onClick = onEdit, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(clientName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.width(8.dp))
                    BookingStatusChip(booking.status)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Event, null, Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "${bookingDaysLabel(booking)} · ${pretty(booking.eventType)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The place icon and text appear only when the location is not blank.
                    if (booking.location.isNotBlank()) {
                        Spacer(Modifier.width(12.dp))
                        Icon(Icons.Default.Place, null, Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(Modifier.width(4.dp))
                        Text(booking.location, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // listOfNotNull drops missing name lists. With both null the text is empty and the
                // crew line is hidden; with one present it shows alone.
                val crew = listOfNotNull(booking.photographerNames, booking.editorNames).joinToString(" · ")
                if (crew.isNotEmpty()) {
                    Text("Crew: $crew", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // A separate click target inside the card, so it calls onProject instead of onEdit.
            TextButton(onClick = onProject) {
                Text("Project")
                Spacer(Modifier.width(4.dp))
                Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(16.dp))
            }
        }
    }
}
