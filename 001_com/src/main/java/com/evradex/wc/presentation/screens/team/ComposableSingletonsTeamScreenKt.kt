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
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.UserRole

// Stateless composable lambdas shared by the team screen.
@Suppress("PropertyName", "NonAsciiCharacters")
internal object `ComposableSingletons$TeamScreenKt` {
  /**
   * The header is built with fixed arguments, OWNER and 1 among them, and a no-op callback, so
   * every use renders the same OWNER header and reacts to nothing.
   */
  private val `lambda$7172063`: @Composable LazyItemScope.() -> Unit = {
    RoleSectionHeader(UserRole.OWNER, 1, false, {}, false)
  }

  private val `lambda$-1755145746`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }

  /**
   * The icon has no description because the "Add Member" text beside it already labels the button
   * for accessibility services.
   */
  private val `lambda$437080695`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "Add Member")
  }

  private val `lambda$264598527`: @Composable RowScope.() -> Unit = {
    Text(text = "Done")
  }

  private val `lambda$855144811`: @Composable () -> Unit = {
    Text(text = "Invitation Sent", fontWeight = FontWeight.Bold)
  }

  /**
   * Each of the three "Cancel" labels is a separate instance, so editing one leaves the other two
   * unchanged.
   */
  private val `lambda$-819637343`: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  private val `lambda$1061450278`: @Composable () -> Unit = {
    Text(text = "Remove Member", fontWeight = FontWeight.Bold)
  }

  /**
   * Unlike the other icons in this object, this one and the delete icon carry a description, which
   * accessibility services read out in place of visible text.
   */
  private val `lambda$1622586009`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Key, contentDescription = "Manage roles", modifier = Modifier.size(18.dp))
  }

  private val `lambda$-72019056`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Delete, contentDescription = "Remove member", modifier = Modifier.size(18.dp))
  }

  private val `lambda$-260502686`: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  private val `lambda$-1226296729`: @Composable () -> Unit = {
    Text(text = "Add Team Member", fontWeight = FontWeight.Bold)
  }

  /**
   * The asterisk is only part of the label text; nothing here requires the field to be filled.
   */
  private val `lambda$-1995114120`: @Composable () -> Unit = {
    Text(text = "Full Name *")
  }

  /**
   * The icon has no description because the field label already names the field.
   */
  private val `lambda$-370894282`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Person, contentDescription = null)
  }

  private val `lambda$-236513297`: @Composable () -> Unit = {
    Text(text = "Email *")
  }

  private val `lambda$1565622573`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Email, contentDescription = null)
  }

  private val `lambda$1182197068`: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  /**
   * Each getter returns the one instance created with the object, never a new lambda, so a slot
   * given it sees an unchanged value across recompositions.
   */
  internal fun `getLambda$7172063`(): @Composable LazyItemScope.() -> Unit {
    return `lambda$7172063`
  }

  internal fun `getLambda$-1755145746`(): @Composable LazyItemScope.() -> Unit {
    return `lambda$-1755145746`
  }

  internal fun `getLambda$437080695`(): @Composable RowScope.() -> Unit {
    return `lambda$437080695`
  }

  internal fun `getLambda$264598527`(): @Composable RowScope.() -> Unit {
    return `lambda$264598527`
  }

  internal fun `getLambda$855144811`(): @Composable () -> Unit {
    return `lambda$855144811`
  }

  internal fun `getLambda$-819637343`(): @Composable RowScope.() -> Unit {
    return `lambda$-819637343`
  }

  internal fun `getLambda$1061450278`(): @Composable () -> Unit {
    return `lambda$1061450278`
  }

  internal fun `getLambda$1622586009`(): @Composable () -> Unit {
    return `lambda$1622586009`
  }

  internal fun `getLambda$-72019056`(): @Composable () -> Unit {
    return `lambda$-72019056`
  }

  internal fun `getLambda$-260502686`(): @Composable RowScope.() -> Unit {
    return `lambda$-260502686`
  }

  internal fun `getLambda$-1226296729`(): @Composable () -> Unit {
    return `lambda$-1226296729`
  }

  internal fun `getLambda$-1995114120`(): @Composable () -> Unit {
    return `lambda$-1995114120`
  }

  internal fun `getLambda$-370894282`(): @Composable () -> Unit {
    return `lambda$-370894282`
  }

  internal fun `getLambda$-236513297`(): @Composable () -> Unit {
    return `lambda$-236513297`
  }

  internal fun `getLambda$1565622573`(): @Composable () -> Unit {
    return `lambda$1565622573`
  }

  internal fun `getLambda$1182197068`(): @Composable RowScope.() -> Unit {
    return `lambda$1182197068`
  }
}
