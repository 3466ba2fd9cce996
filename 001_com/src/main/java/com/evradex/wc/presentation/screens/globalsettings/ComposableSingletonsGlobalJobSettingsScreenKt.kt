package com.evradex.wc.presentation.screens.globalsettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

@Suppress("ktlint")
internal object ComposableSingletonsGlobalJobSettingsScreenKt {
  
  internal val lambda681362332: @Composable RowScope.() -> Unit = { Text("Cancel") }
  
  internal val lambda772606360: @Composable RowScope.() -> Unit = { Text("Add") }
  
  /**
   * The 13 dp icon is tinted with the error color at 60% alpha, so the delete mark stays muted
   * until pressed.
   */
  internal val lambda905031297: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Delete", modifier = Modifier.size(13.dp), tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f))
  }
  
  /**
   * This fills the full width so the empty-state hint lines up with list rows.
   */
  internal val lambda920890526: @Composable () -> Unit = {
    Text("No templates yet — tap Add to create one", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), style = MaterialTheme.typography.labelSmall, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
  }
  
  internal val lambda1225037569: @Composable () -> Unit = {
    Text("Remove Job Template?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
  }
  
  internal val lambda1324655303: @Composable RowScope.() -> Unit = { Text("Cancel") }
  
  internal val lambda1383958171: @Composable RowScope.() -> Unit = {
    Text("Discard", color = MaterialTheme.colorScheme.error)
  }
  
  /**
   * This accent-colored "Admins" label is bold with 10/6 dp padding. The variant below is muted
   * with 6/2 dp padding, so the two differ visibly.
   */
  internal val lambda1414070599: @Composable () -> Unit = {
    Text("Admins", color = WCTheme.colors.onAccent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
  }
  
  internal val lambda1467744612: @Composable () -> Unit = {
    Text("e.g. Send shoot schedule to crew")
  }
  
  internal val lambda1595930141: @Composable () -> Unit = {
    Text("Job title *")
  }
  
  /**
   * The icon has no content description because the "Add" text beside it already names the action
   * for screen readers.
   */
  internal val lambda1617848873: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Add", style = MaterialTheme.typography.labelSmall)
  }
  
  internal val lambda1693267103: @Composable () -> Unit = {
    Text("You have unsaved changes to the job order. Would you like to save or discard them?", style = MaterialTheme.typography.bodyMedium)
  }
  
  internal val lambda1775372141: @Composable RowScope.() -> Unit = {
    Text("Remove")
  }
  
  internal val lambda1843365211: @Composable RowScope.() -> Unit = { Text("Retry") }
  
  internal val lambda1899104354: @Composable () -> Unit = {
    Text("This removes the job template for all future projects. Existing projects are not affected.", style = MaterialTheme.typography.bodyMedium)
  }
  
  internal val lambda1927633408: @Composable () -> Unit = {
    Text("Save changes?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
  }
  
  internal val lambda449393047: @Composable () -> Unit = {
    Text("Admins", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
  }
}
