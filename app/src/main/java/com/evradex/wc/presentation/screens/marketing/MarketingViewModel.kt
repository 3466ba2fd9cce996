package com.evradex.wc.presentation.screens.marketing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The marketing home: of the team's leads, the ones the signed-in user added ([SessionManager]'s
 * user id in Lead.addedBy).
 */
class MarketingViewModel(
    private val getAllLeadsUseCase: GetAllLeadsUseCase,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private val _state = MutableStateFlow(MarketingState())
    val state = _state.asStateFlow()

    init {
        load()
        // A lead added from here shows once the form is left.
        viewModelScope.launch { RefreshManager.refreshTrigger.collect { load() } }
    }

    fun load() {
        val user = sessionManager.user
        viewModelScope.launch {
            _state.update { it.copy(userName = user?.name.orEmpty(), isLoading = true, error = null) }
            when (val r = getAllLeadsUseCase()) {
                is AppResult.Success -> _state.update { s ->
                    s.copy(leads = r.data.filter { user != null && it.addedBy == user.id }.sortedByDescending { it.createdAt }, isLoading = false)
                }
                is AppResult.Failure -> _state.update {
                    it.copy(isLoading = false, error = ErrorMessages.extractServerMessage(r.exception.message))
                }
                AppResult.Loading -> Unit
            }
        }
    }
}
