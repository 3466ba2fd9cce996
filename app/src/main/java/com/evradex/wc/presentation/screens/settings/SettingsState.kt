package com.evradex.wc.presentation.screens.settings

import com.evradex.wc.presentation.theme.AppTheme

/**
 * The settings screen. [isServerHealthy] is null until the first health check answers.
 */
data class SettingsState(
    val theme: AppTheme = AppTheme.SYSTEM,
    val isOwner: Boolean = false,
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isChangingPassword: Boolean = false,
    val passwordError: String? = null,
    val isServerHealthy: Boolean? = null,
    val isCheckingHealth: Boolean = false,
    val roleSections: List<RoleSection> = emptyList(),
    val isResettingTeam: Boolean = false,
    val isDeletingTeam: Boolean = false,
)
