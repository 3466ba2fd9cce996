/*
 * One-off effects for the global settings screen: a snackbar message, or leaving it.
 */
package com.evradex.wc.presentation.screens.globalsettings

sealed interface GlobalSettingsUiEvent {
    data class ShowSnackbar(val message: String) : GlobalSettingsUiEvent
    data object NavigateBack : GlobalSettingsUiEvent
}
