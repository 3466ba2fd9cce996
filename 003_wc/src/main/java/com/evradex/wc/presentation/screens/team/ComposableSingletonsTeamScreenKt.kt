package com.evradex.wc.presentation.screens.team

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.UserRole

@Suppress("unused")
internal object ComposableSingletonsTeamScreenKt {
  val lambda686359096: @Composable RowScope.() -> Unit = @Composable {
    // A null description leaves the icon out of accessibility, so only the "Add Member" text is
    // announced.
    Icon(Icons.Default.PersonAdd, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Add Member")
  }

  val lambda7172063: @Composable LazyItemScope.() -> Unit =
      @Composable {
        val role: UserRole = UserRole.OWNER
        // remember keeps the same no-op instance across recompositions, so RoleSectionHeader
        // always gets an equal onClick.
        val onClick: () -> Unit = remember { {} }
        // All arguments are fixed, so this item always draws the same OWNER header with a count of
        // 1.
        RoleSectionHeader(role, 1, false, onClick, false)
    }

  val lambdaNeg1755145746: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(Modifier.height(16.dp))
  }

  val lambda264598527: @Composable RowScope.() -> Unit = @Composable {
    Text("Done")
  }

  val lambda855144811: @Composable () -> Unit = @Composable {
    Text("Invitation Sent", fontWeight = FontWeight.Bold)
  }

  val lambdaNeg819637343: @Composable RowScope.() -> Unit = @Composable {
    Text("Cancel")
  }

  val lambda1061450278: @Composable () -> Unit = @Composable {
    Text("Remove Member", fontWeight = FontWeight.Bold)
  }

  val lambda1622586009: @Composable () -> Unit = @Composable {
    // This description is what accessibility services announce for the icon.
    Icon(Icons.Default.Key, "Manage roles", Modifier.size(18.dp))
  }

  val lambdaNeg72019056: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Delete, "Remove member", Modifier.size(18.dp))
  }

  val lambdaNeg260502686: @Composable RowScope.() -> Unit = @Composable {
    Text("Cancel")
  }

  val lambdaNeg1226296729: @Composable () -> Unit = @Composable {
    Text("Add Team Member", fontWeight = FontWeight.Bold)
  }

  val lambdaNeg1995114120: @Composable () -> Unit = @Composable {
    Text("Full Name *")
  }

  val lambdaNeg370894282: @Composable () -> Unit = @Composable {
    // A null description leaves this icon out of accessibility.
    Icon(Icons.Default.Person, null)
  }

  val lambdaNeg236513297: @Composable () -> Unit = @Composable {
    Text("Email *")
  }

  val lambda1565622573: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Email, null)
  }

  val lambda1182197068: @Composable RowScope.() -> Unit = @Composable {
    Text("Cancel")
  }
}
