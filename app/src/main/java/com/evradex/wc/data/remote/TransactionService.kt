package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.TransactionDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.Transaction
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

class TransactionService(private val client: HttpClient) {

    /**
     * SessionManager.token is read inside the request block on every call, so the header always
     * uses the token current at that moment.
     */
    suspend fun getAll(): List<Transaction> =
        client.get("${AppConfig.BASE_URL}/transactions") {
            header(
                HttpHeaders.Authorization,
                "Bearer ${SessionManager.token}"
            )
        }.body<List<TransactionDto>>()
            .map { it.toDomain() }
}
