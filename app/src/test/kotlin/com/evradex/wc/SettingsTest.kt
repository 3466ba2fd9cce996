/*
 * Tests SettingsViewModel from the Koin graph against a fresh TestBackend for each test. It covers
 * password changes, server health, theme, the role overview, team reset and team deletion. Each
 * test calls signIn, which opens a store session and saves it in SessionManager, before resolving
 * the view model, so the view model acts as that user. Results are read from the view model's
 * state, its messages flow and the backend store.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.settings.SettingsViewModel
import com.evradex.wc.presentation.theme.AppTheme
import com.evradex.wc.presentation.theme.ThemeManager
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.addNotifications
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Settings: SettingsViewModel from the app's Koin graph against the replacement server. */
class SettingsTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // The owner's password "secret123" is what the password tests treat as current.
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
    }

    @AfterEach
    fun stop() {
        // ThemeManager is global, so the theme is put back to SYSTEM to keep DARK from reaching
        // later tests.
        ThemeManager.setTheme(AppTheme.SYSTEM)
        backend.close()
    }

    private fun signIn(user: StoredUser) {
        val session = backend.store.openSession(user)
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId, roles = user.roles), null)
    }

    private fun settingsVm(): SettingsViewModel = KoinPlatform.getKoin().get()

    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    /**
     * Takes the first value the flow emits, waiting at most ten seconds.
     */
    private fun <E> Flow<E>.next(): E = runBlocking { withTimeout(10_000) { first() } }

    @Test
    fun `change password - a wrong current password is refused, the right one changes it`() {
        signIn(owner)
        val vm = settingsVm()
        vm.onCurrentPasswordChange("not-my-password")
        vm.onNewPasswordChange("new-secret-1")
        vm.onConfirmPasswordChange("new-secret-1")
        vm.changePassword()
        // The server's refusal of the wrong current password appears as passwordError.
        assertEquals("Current password is incorrect", vm.state.await { it.passwordError != null }.passwordError)

        vm.onCurrentPasswordChange("secret123")
        vm.changePassword()
        assertEquals("Password changed", vm.messages.next())
        val s = vm.state.await { !it.isChangingPassword }
        // A successful change clears the fields and any earlier error.
        assertTrue(s.currentPassword.isEmpty() && s.newPassword.isEmpty() && s.passwordError == null)
        assertTrue(backend.store.users[owner.id]!!.password!!.matches("new-secret-1"))
    }

    @Test
    fun `new passwords that differ or are too short never change the password`() {
        signIn(owner)
        val vm = settingsVm()
        vm.onCurrentPasswordChange("secret123")
        vm.onNewPasswordChange("new-secret-1")
        vm.onConfirmPasswordChange("new-secret-2")
        vm.changePassword()
        // Read without waiting, so the mismatch error is already in state when changePassword
        // returns.
        assertEquals("The new passwords do not match", vm.state.value.passwordError)
        vm.onNewPasswordChange("short")
        vm.onConfirmPasswordChange("short")
        vm.changePassword()
        // The length rule rejects "short" before the password is changed.
        assertEquals("Password must be at least 8 characters", vm.state.await { it.passwordError != null }.passwordError)
        // Neither refused attempt altered the stored password.
        assertTrue(backend.store.users[owner.id]!!.password!!.matches("secret123"))
    }

    @Test
    fun `health, theme and the roles overview`() {
        val eli = backend.store.createMember("Eli", "eli@studio.test", UserRole.EDITOR, setOf(UserRole.EDITOR), owner.teamId)!!
        signIn(eli)
        val vm = settingsVm()
        // isServerHealthy stays null until the health check ends.
        assertEquals(true, vm.state.await { it.isServerHealthy != null }.isServerHealthy)

        vm.setTheme(AppTheme.DARK)
        assertEquals(AppTheme.DARK, vm.state.await { it.theme == AppTheme.DARK }.theme)
        // setTheme writes through to the global ThemeManager.
        assertEquals(AppTheme.DARK, ThemeManager.theme.value)

        val s = vm.state.value
        assertFalse(s.isOwner)
        // There is one section for each UserRole.
        assertEquals(UserRole.entries.size, s.roleSections.size)
        val editor = s.roleSections.single { it.title == "Editor" }.items.single()
        assertEquals("Editing Queue" to true, editor.title to editor.isActuallyAvailable)
        // A member sees no Team item marked available in the Owner section.
        assertTrue(s.roleSections.single { it.title == "Owner" }.items.none { it.title == "Team" && it.isActuallyAvailable })
    }

    @Test
    fun `owner resets the team's data, a member may not, and deleting the team signs out`() {
        val eli = backend.store.createMember("Eli", "eli@studio.test", UserRole.EDITOR, setOf(UserRole.EDITOR), owner.teamId)!!
        // One notification gives the reset something to delete.
        backend.store.addNotifications(owner.teamId, listOf(owner.id), "Shoot done", "")
        signIn(eli)
        val memberVm = settingsVm()
        memberVm.resetTeamData()
        assertEquals("Only the team owner can do this", memberVm.messages.next())
        // The member's refused reset leaves the notification in place.
        assertEquals(1, backend.store.notifications.size)

        signIn(owner)
        val vm = settingsVm()
        assertTrue(vm.state.value.isOwner)
        vm.resetTeamData()
        assertEquals("Team data reset", vm.messages.next())
        assertTrue(backend.store.notifications.isEmpty())
        // Resetting team data keeps both users.
        assertEquals(2, backend.store.users.size)

        vm.deleteTeam()
        // Deleting the team ends the session; the test waits until isLoggedIn turns false.
        runBlocking { withTimeout(10_000) { SessionManager.isLoggedIn.first { !it } } }
        assertNull(SessionManager.token)
        assertNull(backend.store.teams[owner.teamId])
        assertTrue(backend.store.users.isEmpty())
    }
}
