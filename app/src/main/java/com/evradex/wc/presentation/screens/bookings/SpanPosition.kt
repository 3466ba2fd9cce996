/*
 * Classifies a segment's place within a span: sole, first, middle or last.
 */
package com.evradex.wc.presentation.screens.bookings

internal enum class SpanPosition { SINGLE, FIRST, MIDDLE, LAST }
