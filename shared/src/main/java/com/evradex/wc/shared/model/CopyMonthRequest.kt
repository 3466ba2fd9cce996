package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Petición para copiar de un mes de origen (fromYear/fromMonth) a un mes de destino
 * (toYear/toMonth).
 */
@Serializable
data class CopyMonthRequest(
    val fromYear: Int,
    val fromMonth: Int,
    val toYear: Int,
    val toMonth: Int,
)
