/*
 * Holds a role's display title, its value and an availability flag.
 */
package com.evradex.wc.presentation.screens.settings

data class RoleItem(
    val title: String,
    val value: String,
    val isActuallyAvailable: Boolean
)
