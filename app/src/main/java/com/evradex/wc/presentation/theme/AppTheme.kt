/*
 * Enum of three theme values; ThemeManager starts out holding SYSTEM.
 */
package com.evradex.wc.presentation.theme

enum class AppTheme { LIGHT, DARK, SYSTEM }
