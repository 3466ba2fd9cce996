/*
 * Loads all transactions from the repository into one state flow and applies filter changes to it.
 * A load starts on creation and again on each Load action, while a filter switch only rewrites
 * state and needs no reload.
 */
package com.evradex.wc.presentation.screens.transactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evradex.wc.domain.repository.TransactionRepository
import com.evradex.wc.shared.util.AppResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransactionsViewModel(
    private val repository: TransactionRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(TransactionsState())
    val state: StateFlow<TransactionsState> = _state.asStateFlow()

    init { load() }

    fun onAction(action: TransactionsAction) {
        when (action) {
            TransactionsAction.Load -> load()
            is TransactionsAction.SetFilter ->
                _state.update { it.copy(filter = action.filter) }
        }
    }

    private fun load() {
        // Sets loading and clears any old error before the request, so the screen shows progress
        // instead of a stale message.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.getAll()) {
                is AppResult.Success -> _state.update {
                    // On success the list is replaced whole, and the current filter is kept
                    // because copy leaves it untouched.
                    it.copy(isLoading = false, all = result.data)
                }
                is AppResult.Failure -> {
                    _state.update {
                        it.copy(isLoading = false, error = "Couldn't load transactions.")
                    }
                }
                // A Loading result makes no update, so isLoading stays true.
                AppResult.Loading -> Unit
            }
        }
    }
}
