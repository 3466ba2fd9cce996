/*
 * Groups a titled list of role items for one settings section.
 */
package com.evradex.wc.presentation.screens.settings

data class RoleSection(
    val title: String,
    val items: List<RoleItem>
)
