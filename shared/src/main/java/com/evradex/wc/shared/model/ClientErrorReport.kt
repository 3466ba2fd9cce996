package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Informe de error capturado en la app cliente.
 */
@Serializable
data class ClientErrorReport(
    val platform: String,
    val appVersion: String,
    val message: String,
    val stackTrace: String,
    /** Contexto opcional del error. */
    val context: String? = null,
)
