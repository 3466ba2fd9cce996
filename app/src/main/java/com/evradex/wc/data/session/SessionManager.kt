/*
 * Holds the tokens and team in volatile fields with private setters, and the user and login flag
 * in StateFlows, so save and clear are the only writers. user and role read the flow's current
 * value rather than keeping a separate copy, and role is null whenever no user is set.
 */
package com.evradex.wc.data.session

import com.evradex.wc.shared.model.Team
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The signed-in session held in memory. Services read [token] on every request; TokenStorage
 * keeps the same values on disk.
 */
object SessionManager {
    @Volatile
    var token: String? = null
        private set

    @Volatile
    var refreshToken: String? = null
        private set

    @Volatile
    var team: Team? = null
        private set

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    val user: User? get() = _currentUser.value
    val role: UserRole? get() = _currentUser.value?.role

    /**
     * The plain fields are written before the flows, so a collector woken by isLoggedIn turning
     * true already reads the new token and team.
     */
    fun save(token: String, refreshToken: String, user: User, team: Team?) {
        this.token = token
        this.refreshToken = refreshToken
        this.team = team
        _currentUser.value = user
        _isLoggedIn.value = true
    }

    fun clear() {
        token = null
        refreshToken = null
        team = null
        _currentUser.value = null
        _isLoggedIn.value = false
    }
}
