package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.User

/**
 * The add/edit lead form. Dates are `yyyy-MM-dd` (empty when unset) and the budget is the text as
 * typed; [priority] is the number of stars, 0 for none. [team] lists who the lead can be assigned to.
 */
data class AddLeadState(
    val fullName: String = "",
    val phone: String = "",
    val email: String = "",
    val eventDate: String = "",
    val eventEndDate: String = "",
    val location: String = "",
    val budget: String = "",
    val notes: String = "",
    val priority: Int = 0,
    val assignedTo: String? = null,
    val team: List<User> = emptyList(),
    val isEditMode: Boolean = false,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
)
