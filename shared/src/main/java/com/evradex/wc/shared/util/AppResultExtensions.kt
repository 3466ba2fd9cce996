/*
 * Extension helpers on AppResult: map transforms only Success data while carrying Failure and
 * Loading across, and onSuccess/onFailure run side effects and return the receiver for chaining.
 */
package com.evradex.wc.shared.util

// Kotlin extension functions on AppResult for cleaner use-case code.

inline fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> AppResult.Failure(exception)
    is AppResult.Loading -> AppResult.Loading
}

inline fun <T> AppResult<T>.onSuccess(action: (T) -> Unit): AppResult<T> {
    if (this is AppResult.Success) action(data)
    return this
}

inline fun <T> AppResult<T>.onFailure(action: (Throwable) -> Unit): AppResult<T> {
    // Loading and Success skip the action, so chaining onSuccess then onFailure runs at most one
    // of them.
    if (this is AppResult.Failure) action(exception)
    return this
}
