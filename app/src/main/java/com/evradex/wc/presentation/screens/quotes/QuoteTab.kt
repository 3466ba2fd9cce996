package com.evradex.wc.presentation.screens.quotes

// Tabs of the quotes screen.
enum class QuoteTab { QUOTES, FINANCE }
