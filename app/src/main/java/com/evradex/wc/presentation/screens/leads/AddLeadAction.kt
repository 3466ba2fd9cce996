package com.evradex.wc.presentation.screens.leads

sealed interface AddLeadAction {
    /** Opens the form for a new lead (null) or for editing the lead with this id. */
    data class Load(val leadId: String?) : AddLeadAction
    data class OnFullNameChange(val value: String) : AddLeadAction
    data class OnPhoneChange(val value: String) : AddLeadAction
    data class OnEmailChange(val value: String) : AddLeadAction
    data class OnEventDateChange(val value: String) : AddLeadAction
    data class OnEventEndDateChange(val value: String) : AddLeadAction
    data class OnLocationChange(val value: String) : AddLeadAction
    data class OnBudgetChange(val value: String) : AddLeadAction
    data class OnNotesChange(val value: String) : AddLeadAction

    /** A star pressed: that many stars, or none when the same star is pressed again. */
    data class OnPriorityChange(val priority: Int) : AddLeadAction
    data class OnAssigneeChange(val userId: String?) : AddLeadAction
    data object Save : AddLeadAction
}
