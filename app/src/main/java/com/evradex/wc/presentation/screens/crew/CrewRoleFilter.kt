package com.evradex.wc.presentation.screens.crew

/**
 * ALL is the state's default.
 */
enum class CrewRoleFilter {
    ALL,
    SHOOT,
    EDITING
}
