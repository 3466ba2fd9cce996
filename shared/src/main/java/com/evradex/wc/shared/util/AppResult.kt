package com.evradex.wc.shared.util

/**
 * Outcome of a repository or use-case call: Success with its data, Failure with the exception
 * that ended it, or Loading while a call is still running. map, onSuccess and onFailure are in
 * AppResultExtensions.kt.
 */
sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()
    data class Failure(val exception: Exception) : AppResult<Nothing>()
    data object Loading : AppResult<Nothing>()
}
