package com.evradex.wc.presentation.screens.editor

/** Which edit board the tab is showing — Photo edits vs Video edits. */
enum class EditTab { PHOTO, VIDEO }
