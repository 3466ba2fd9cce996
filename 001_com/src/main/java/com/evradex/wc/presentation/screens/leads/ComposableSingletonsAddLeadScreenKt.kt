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

// Shared, capture-free composable lambdas used by the add-lead form.
internal object `ComposableSingletons$AddLeadScreenKt` {
  /**
   * Each lambda captures nothing, so one shared instance serves every recomposition. The asterisk
   * is part of the label text, so it is shown and read aloud but nothing here enforces the field.
   */
  internal val `lambda$503996651`: @Composable () -> Unit = {
    Text("Full Name *")
  }

  /**
   * The null contentDescription makes accessibility services skip the icon. The label beside it is
   * what gets announced, and every icon here follows that rule.
   */
  internal val `lambda$_1732364375`: @Composable () -> Unit = {
    Icon(Icons.Default.Person, null)
  }

  internal val `lambda$176561871`: @Composable () -> Unit = {
    Text("Phone *")
  }

  internal val `lambda$278649101`: @Composable () -> Unit = {
    Icon(Icons.Default.Phone, null)
  }

  internal val `lambda$_1840982010`: @Composable () -> Unit = {
    Text("Email *")
  }

  internal val `lambda$1775565508`: @Composable () -> Unit = {
    Icon(Icons.Default.Email, null)
  }

  internal val `lambda$23605638`: @Composable () -> Unit = {
    Text("Event date")
  }

  internal val `lambda$_1484442940`: @Composable () -> Unit = {
    Icon(Icons.Default.CalendarMonth, null)
  }

  internal val `lambda$_737671803`: @Composable () -> Unit = {
    Icon(Icons.Default.CalendarMonth, null)
  }

  /**
   * These use RowScope as the receiver because button content slots are laid out inside a Row.
   */
  internal val `lambda$_406756970`: @Composable RowScope.() -> Unit = {
    Text("OK")
  }

  internal val `lambda$1165944344`: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  internal val `lambda$1552880226`: @Composable () -> Unit = {
    Text("Location")
  }

  internal val `lambda$_106417760`: @Composable () -> Unit = {
    Icon(Icons.Default.LocationOn, null)
  }

  internal val `lambda$2000995811`: @Composable () -> Unit = {
    Text("Budget / Package Value (₹)")
  }

  internal val `lambda$341697825`: @Composable () -> Unit = {
    Icon(Icons.Default.CurrencyRupee, null)
  }

  internal val `lambda$_1845855900`: @Composable () -> Unit = {
    Text("Notes")
  }

  internal val `lambda$789813410`: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.Notes, null)
  }
}
