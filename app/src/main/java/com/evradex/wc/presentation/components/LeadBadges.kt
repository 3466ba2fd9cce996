/*
 * Turns a lead's status and source into small pill chips. The colour comes from hex text or the
 * theme, and a private Badge draws it as text over the same colour at 15% alpha.
 */
package com.evradex.wc.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.LeadSource

/** "#RRGGBB" or "#AARRGGBB" as a colour, or null when the text is neither. */
fun statusColorOf(hex: String?): Color? {
    // Null input gives null. Surrounding spaces and one leading # are removed first.
    val digits = hex?.trim()?.removePrefix("#") ?: return null
    // toLongOrNull(16) rejects non-hex text, so a bad value yields null instead of throwing.
    val value = digits.toLongOrNull(16) ?: return null
    return when (digits.length) {
        // Six digits carry no alpha, so the top byte is forced to FF: 0x1E88E5 becomes 0xFF1E88E5,
        // fully opaque.
        6 -> Color(0xFF000000 or value)
        // Eight digits already hold alpha in the top byte and are used as ARGB.
        8 -> Color(value)
        else -> null
    }
}

@Composable
private fun Badge(text: String, color: Color) {
    Text(
        text,
        modifier = Modifier
            .background(color.copy(alpha = 0.15f), RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** A lead's pipeline status in its column's colour; the primary colour when it has none. */
@Composable
fun LeadStatusBadge(statusName: String, color: String? = null) {
    // A blank status name shows a dash, and a null or unparsable colour falls back to the primary
    // colour.
    Badge(statusName.ifBlank { "—" }, statusColorOf(color) ?: MaterialTheme.colorScheme.primary)
}

/** Where a lead came from, in the theme's colour for that source. */
@Composable
fun LeadSourceBadge(source: LeadSource) {
    val colors = WCTheme.colors
    val color = when (source) {
        LeadSource.INSTAGRAM -> colors.sourceInstagram
        LeadSource.FACEBOOK -> colors.sourceFacebook
        LeadSource.WEBSITE -> colors.sourceWebsite
        LeadSource.REFERRAL -> colors.sourceReferral
        LeadSource.WALK_IN -> colors.sourceWalkIn
        LeadSource.OTHER -> colors.sourceOther
    }
    // The enum name becomes the label: WALK_IN gives "Walk in" and INSTAGRAM gives "Instagram".
    Badge(source.name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }, color)
}
