/*
 * Supplies two icon composables for a sidebar toggle, built from Material menu icons and tinted
 * from the enclosing MaterialTheme color scheme.
 */
package com.evradex.wc.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuOpen
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object SidebarIcons {
  /**
   * Tinted with the primary color, while the collapse icon uses onSurfaceVariant.
   */
  val expandSidebarIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Menu,
        contentDescription = "Expand sidebar",
        tint = MaterialTheme.colorScheme.primary,
    )
  }

  /**
   * The auto-mirrored MenuOpen icon is flipped in right-to-left layouts.
   */
  val collapseSidebarIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.MenuOpen,
        contentDescription = "Collapse sidebar",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}
