/*
 * Signs the user out by handing the whole job to the repository's suspending logout.
 */
package com.evradex.wc.presentation.navigation

import com.evradex.wc.domain.repository.AuthRepository

suspend fun logout(authRepository: AuthRepository) {
    authRepository.logout()
}
