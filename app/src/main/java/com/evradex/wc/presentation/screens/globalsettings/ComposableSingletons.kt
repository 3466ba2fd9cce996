package com.evradex.wc.presentation.screens.globalsettings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evradex.wc.presentation.theme.WCTheme

/**
 * The members use PascalCase like composables, which the function-naming inspection would
 * otherwise flag.
 */
@Suppress("FunctionName")
internal object ComposableSingletons
{
    // Each lambda is an object property, so one instance is shared by every caller instead of a
    // new one per composition.
    object GlobalJobSettingsScreenTexts
    {
        // The trailing asterisk only marks the field as required. Nothing here enforces it.
        val JobTitleLabel: @Composable () -> Unit = {
            Text("Job title *")
        }

        val JobTitleHint: @Composable () -> Unit = {
            Text("e.g. Send shoot schedule to crew")
        }

        // This is paired with RemoveTemplateBody as the title and text of the removal
        // confirmation.
        val RemoveTemplateTitle: @Composable () -> Unit = {
            Text(
                text = "Remove Job Template?",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }

        val RemoveTemplateBody: @Composable () -> Unit = {
            Text(
                text = "This removes the job template for all future projects. Existing projects are not affected.",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // This is paired with UnsavedChangesBody, whose text offers both save and discard.
        val SaveChangesTitle: @Composable () -> Unit = {
            Text(
                text = "Save changes?",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }

        val UnsavedChangesBody: @Composable () -> Unit = {
            Text(
                text = "You have unsaved changes to the job order. Would you like to save or discard them?",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Parent Composable: androidx.compose.material3.Button
        val RemoveText: @Composable RowScope.() -> Unit = {
            Text("Remove")
        }

        // Parent Composable: androidx.compose.material3.TextButton
        val CancelText: @Composable RowScope.() -> Unit = {
            Text("Cancel")
        }

        // Parent Composable: androidx.compose.material3.Button
        val AddText: @Composable RowScope.() -> Unit = {
            Text("Add")
        }

        // Parent Composable: androidx.compose.material3.Button
        val RetryText: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        // Parent Composable: androidx.compose.material3.TextButton
        val DiscardText: @Composable RowScope.() -> Unit = {
            Text(
                text = "Discard",
                color = MaterialTheme.colorScheme.error
            )
        }

        // Parent Composable: androidx.compose.material3.TextButton
        val CancelTextButtonText: @Composable RowScope.() -> Unit = {
            Text("Cancel")
        }

        // Parent Composable: androidx.compose.material3.TextButton
        val AddButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text("Add", style = MaterialTheme.typography.labelSmall)
        }

        // The 0.6f alpha dims onSurfaceVariant further, so this empty state reads weaker than the
        // other labels. fillMaxWidth lets the padding apply across the full row.
        val NoTemplatesText: @Composable () -> Unit = {
            Text(
                text = "No templates yet — tap Add to create one",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 12.dp,
                        vertical = 8.dp
                    ),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelSmall
            )
        }

        // This is the same text as AdminsHeader but with plain onSurfaceVariant color and tighter
        // 6/2 dp padding.
        val AdminsLabel: @Composable () -> Unit = {
            Text(
                text = "Admins",
                modifier = Modifier.padding(
                    horizontal = 6.dp,
                    vertical = 2.dp
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }

        // The onAccent color implies an accent-colored background behind this text. Bold weight
        // and 10/6 dp padding set it apart from AdminsLabel.
        val AdminsHeader: @Composable () -> Unit = {
            Text(
                text = "Admins",
                modifier = Modifier.padding(
                    horizontal = 10.dp,
                    vertical = 6.dp
                ),
                color = WCTheme.colors.onAccent,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }

        // This icon has no adjacent text, so contentDescription carries its meaning for
        // accessibility. AddButtonContent uses null because its Text already says "Add".
        val DeleteIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Delete",
                modifier = Modifier.size(13.dp),
                tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f)
            )
        }
    }
}
