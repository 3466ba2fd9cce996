package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each val in these objects is built once and shared, so every use passes the same lambda instance
 * and the argument stays equal between recompositions. None of them read state.
 */
object ComposableSingletons {
    object KanbanColumnKt {
        internal val `lambda$913954846`: @Composable (() -> Unit) = { Text("View All") }
        /**
         * Carries a content description because this icon is announced on its own, unlike the
         * 18.dp list icon that is passed a null description.
         */
        internal val `lambda$614255953`: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.FormatListBulleted,
                contentDescription = "View all",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        internal val `lambda$659967098`: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "Status options",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        /**
         * Null description marks these menu icons as decorative; the label beside them is what
         * gets announced.
         */
        internal val `lambda$167206561`: @Composable (() -> Unit) = {
            Icon(Icons.AutoMirrored.Filled.FormatListBulleted, null, Modifier.size(18.dp))
        }
        internal val `lambda$2030035797`: @Composable (() -> Unit) = { Text("Rename") }
        internal val `lambda$1664472344`: @Composable (() -> Unit) = {
            Icon(Icons.Default.Edit, null, Modifier.size(18.dp))
        }
        internal val `lambda$498618774`: @Composable (() -> Unit) = { Text("Change Color") }
        internal val `lambda$133055321`: @Composable (() -> Unit) = {
            Icon(Icons.Default.Palette, null, Modifier.size(18.dp))
        }
        /**
         * RowScope receiver fits row-shaped slots; these cannot be used where a plain () -> Unit
         * is expected.
         */
        internal val `lambda$_1715135609`: @Composable (RowScope.() -> Unit) = { Text("Save") }
        internal val `lambda$_373020010`: @Composable (RowScope.() -> Unit) = { Text("Cancel") }
        internal val `lambda$1409505691`: @Composable (() -> Unit) = { Text("Rename Status") }
        internal val `lambda$_498625866`: @Composable (() -> Unit) = { Text("Status name") }
        internal val `lambda$_1309132163`: @Composable (RowScope.() -> Unit) = { Text("Close") }
        internal val `lambda$_1892514620`: @Composable (() -> Unit) = { Text("Choose Color") }
    }

}
