/*
 * One-off team screen events: show a snackbar message, or report that a member was created.
 */
package com.evradex.wc.presentation.screens.team

// ── One-time UI events ────────────────────────────────────────────────

sealed interface TeamUiEvent {
    data class ShowSnackbar(val message: String) : TeamUiEvent
    data object MemberCreated : TeamUiEvent
}
