package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable

/**
 * The rows of one lazy list: its items, optional key and content type per item, and how one item
 * is drawn. [rows] lays them into a LazyColumn.
 */
internal interface LazyItemScopeContent<T> {
    val items: List<T>
    val key: ((T) -> Any)?
    val contentType: ((T) -> Any?)?

    @Composable
    fun LazyItemScope.ItemContent(value: T, index: Int)
}

internal fun <T> LazyListScope.rows(content: LazyItemScopeContent<T>) {
    val key = content.key
    val contentType = content.contentType
    itemsIndexed(
        items = content.items,
        key = key?.let { k -> { _: Int, item: T -> k(item) } },
        contentType = { _, item -> contentType?.invoke(item) },
    ) { index, item ->
        with(content) { ItemContent(item, index) }
    }
}
