package com.evradex.wc.presentation.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.remote.ApiService
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.team.label
import com.evradex.wc.presentation.theme.AppTheme
import com.evradex.wc.presentation.theme.ThemeManager
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.model.defaultPermissions
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Theme, password change, what each role unlocks, the server's health and, for the owner,
 * resetting or deleting the team. Messages for the snackbar come through [messages].
 */
class SettingsViewModel(
    private val apiService: ApiService,
    private val tokenStorage: TokenStorage,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private val _state = MutableStateFlow(SettingsState())
    val state: StateFlow<SettingsState> = _state.asStateFlow()

    private val _messages = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = _messages.receiveAsFlow()

    init {
        val user = sessionManager.user
        _state.update { it.copy(isOwner = user?.role == UserRole.OWNER, roleSections = roleSections(user)) }
        viewModelScope.launch { ThemeManager.theme.collect { theme -> _state.update { it.copy(theme = theme) } } }
        checkHealth()
    }

    fun setTheme(theme: AppTheme) = ThemeManager.setTheme(theme)

    fun onCurrentPasswordChange(value: String) = _state.update { it.copy(currentPassword = value, passwordError = null) }
    fun onNewPasswordChange(value: String) = _state.update { it.copy(newPassword = value, passwordError = null) }
    fun onConfirmPasswordChange(value: String) = _state.update { it.copy(confirmPassword = value, passwordError = null) }

    fun changePassword() {
        val s = _state.value
        if (s.isChangingPassword) return
        if (s.newPassword != s.confirmPassword) {
            _state.update { it.copy(passwordError = "The new passwords do not match") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isChangingPassword = true, passwordError = null) }
            try {
                apiService.changePassword(s.currentPassword, s.newPassword)
                _state.update { it.copy(isChangingPassword = false, currentPassword = "", newPassword = "", confirmPassword = "") }
                _messages.send("Password changed")
            } catch (e: Exception) {
                _state.update { it.copy(isChangingPassword = false, passwordError = ErrorMessages.extractServerMessage(e.message)) }
            }
        }
    }

    fun checkHealth() {
        if (_state.value.isCheckingHealth) return
        viewModelScope.launch {
            _state.update { it.copy(isCheckingHealth = true) }
            val healthy = apiService.checkHealth()
            _state.update { it.copy(isCheckingHealth = false, isServerHealthy = healthy) }
        }
    }

    fun resetTeamData() {
        if (_state.value.isResettingTeam) return
        viewModelScope.launch {
            _state.update { it.copy(isResettingTeam = true) }
            val message = try {
                apiService.resetTeamData()
                "Team data reset"
            } catch (e: Exception) {
                ErrorMessages.extractServerMessage(e.message)
            }
            _state.update { it.copy(isResettingTeam = false) }
            _messages.send(message)
        }
    }

    /** Deletes the team, then signs out: the saved and the in-memory session both go. */
    fun deleteTeam() {
        if (_state.value.isDeletingTeam) return
        viewModelScope.launch {
            _state.update { it.copy(isDeletingTeam = true) }
            try {
                apiService.deleteTeam()
                tokenStorage.clearSession()
                sessionManager.clear()
                _state.update { it.copy(isDeletingTeam = false) }
            } catch (e: Exception) {
                _state.update { it.copy(isDeletingTeam = false) }
                _messages.send(ErrorMessages.extractServerMessage(e.message))
            }
        }
    }

    /** One section per role: what it unlocks, each marked with whether [user] has it. */
    private fun roleSections(user: User?): List<RoleSection> {
        val mine = user?.effectivePermissions().orEmpty()
        return UserRole.entries.map { role ->
            RoleSection(
                title = role.label(),
                items = role.defaultPermissions().sorted().map { p -> RoleItem(p.label(), unlocks(p), p in mine) },
            )
        }
    }

    private fun Permission.label(): String =
        name.lowercase().split('_').joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }

    private fun unlocks(permission: Permission): String = when (permission) {
        Permission.DASHBOARD -> "Owner dashboard and monthly goals"
        Permission.LEADS -> "Leads overview and pipeline"
        Permission.BOOKINGS -> "Bookings and project workspaces"
        Permission.MARKETING -> "Marketing"
        Permission.INVOICES -> "Invoices and transactions"
        Permission.MY_SHOOTS -> "My shoots"
        Permission.EDITING_QUEUE -> "Editing queue"
        Permission.ANALYTICS -> "Analytics"
        Permission.TEAM -> "Team management"
        Permission.FINANCE -> "Operating expenses and profit & loss"
        Permission.CREW_PERFORMANCE -> "Crew performance"
    }
}
