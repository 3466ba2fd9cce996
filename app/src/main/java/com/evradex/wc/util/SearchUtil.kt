/*
 * Keeps the items where any selected field contains the trimmed query, ignoring case; null fields
 * never match, and a blank query returns the list unchanged.
 */
package com.evradex.wc.util

fun <T> List<T>.applySearch(
    query: String,
    vararg fields: (T) -> String?
): List<T> {
    if (query.isBlank()) return this

    val normalizedQuery = query.trim()

    return filter { item ->
        fields.any { fieldSelector ->
            fieldSelector(item)
                ?.contains(normalizedQuery, ignoreCase = true) == true
        }
    }
}
