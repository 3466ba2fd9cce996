package com.evradex.wc.presentation.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ThemeManager {
    private val _theme = MutableStateFlow(AppTheme.SYSTEM)
    /**
     * Read-only view: collectors observe changes and only setTheme writes; an equal value is not
     * re-emitted.
     */
    val theme: StateFlow<AppTheme> = _theme.asStateFlow()

    fun setTheme(theme: AppTheme) {
        _theme.value = theme
    }

    // Current theme value, read directly from the backing flow
    fun getTheme(): AppTheme = _theme.value
}
