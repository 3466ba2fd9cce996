/*
 * Lists, adds and removes members of the token user's team, and changes their roles and
 * permissions. Every call adds the token by hand. createMember, removeMember and updateRoles check
 * the status and throw with the server's text. createMember builds its JSON object by hand, while
 * updatePermissions and updateRoles each send a single-key map whose value is a list of enum
 * names.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.UserDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The members of the token user's team. Roles and permissions travel as their enum names.
 */
class UserService(private val client: HttpClient) {

    /**
     * Decoded as UserDto items and mapped to User, in the server's order.
     */
    suspend fun getTeam(): List<User> =
        client.get("${AppConfig.BASE_URL}/users") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<UserDto>>().map { it.toDomain() }

    /**
     * The owner adds the member here; the member then joins with the team's invite code.
     */
    suspend fun createMember(name: String, email: String, role: String, roles: Set<UserRole>): User =
        client.post("${AppConfig.BASE_URL}/users") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            // Built by hand so that role goes as one string with a roles array beside it. An empty
            // set is sent as an empty array.
            setBody(buildJsonObject {
                put("name", name)
                put("email", email)
                put("role", role)
                // Each role's enum name, in the set's iteration order.
                putJsonArray("roles") { roles.forEach { add(it.name) } }
            })
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }.body<UserDto>().toDomain()

    /**
     * There is no body to decode, so the status is checked by hand.
     */
    suspend fun removeMember(id: String) {
        client.delete("${AppConfig.BASE_URL}/users/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }

    suspend fun updatePermissions(userId: String, permissions: Set<Permission>) {
        client.put("${AppConfig.BASE_URL}/users/$userId/permissions") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            // The body is {"permissions": [names]}. An empty set sends an empty list.
            setBody(mapOf("permissions" to permissions.map { it.name }))
        }
    }

    suspend fun updateRoles(userId: String, roles: Set<UserRole>) {
        client.put("${AppConfig.BASE_URL}/users/$userId/roles") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            // Same shape as the permissions body, under the key "roles".
            setBody(mapOf("roles" to roles.map { it.name }))
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }
}
