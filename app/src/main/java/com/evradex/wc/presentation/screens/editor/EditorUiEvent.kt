/*
 * Models editor screen UI events, such as showing a snackbar with a message.
 */
package com.evradex.wc.presentation.screens.editor

sealed interface EditorUiEvent {
    data class ShowSnackbar(val message: String) : EditorUiEvent
}
