/*
 * Drives the team screen's view model against an in-process server and the app's own Koin graph.
 * Each test builds a fresh TestBackend, seeds an owner in its store and saves a session through
 * SessionManager before asking Koin for a TeamViewModel. The test then sends actions through
 * onAction and waits two ways: it suspends on the state flow until a predicate holds, and it polls
 * a list that a background coroutine fills from uiEvent. The tests check both the screen state and
 * the store, so a change has to reach the server, not just the UI.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.team.TeamAction
import com.evradex.wc.presentation.screens.team.TeamUiEvent
import com.evradex.wc.presentation.screens.team.TeamViewModel
import com.evradex.wc.shared.model.Team
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.stub.StoredUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The owner's team screen: TeamViewModel from the app's Koin graph against the replacement server. */
class TeamTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser
    /**
     * Written by the collector on Dispatchers.Default and read by awaitEvent on the test thread,
     * so it needs a thread-safe list.
     */
    private val events = CopyOnWriteArrayList<TeamUiEvent>()
    /**
     * Holds the uiEvent collectors that teamVm starts; stop cancels it.
     */
    private val collectors = CoroutineScope(Dispatchers.Default)

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // createOwner returns a nullable user, and !! fails setup at once if the store refuses it.
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
    }

    @AfterEach
    fun stop() {
        // Ends uiEvent collection before the server and the Koin graph are torn down.
        collectors.cancel()
        backend.close()
    }

    /**
     * Saves the stored user's tokens, a User built from it (always isActive = true) and its team,
     * as if the user had logged in.
     */
    private fun signIn(user: StoredUser) {
        val session = backend.store.openSession(user)
        // Converts the store's team record to the shared Team; this throws if the user's teamId
        // has no team in the store.
        val team = backend.store.teams[user.teamId]!!.let { Team(it.id, it.name, it.ownerId, it.inviteCode) }
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId), team)
    }

    /**
     * Each call launches one more collector that appends every uiEvent to events.
     */
    private fun teamVm(): TeamViewModel =
        KoinPlatform.getKoin().get<TeamViewModel>().also { vm -> collectors.launch { vm.uiEvent.collect { events += it } } }

    /**
     * A StateFlow always has a current value, so if it already satisfies check this returns at
     * once. If nothing matches within 10 s, withTimeout throws and the test fails.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    /**
     * Polls every 20 ms and matches by equals. Events are never removed, so an event seen earlier
     * in the test also satisfies later waits.
     */
    private fun awaitEvent(event: TeamUiEvent) = runBlocking { withTimeout(10_000) { while (event !in events) delay(20) } }

    /**
     * Opens the add dialog, fills name, email and role, then submits, in that order. It does not
     * wait for the result.
     */
    private fun add(vm: TeamViewModel, name: String, email: String, role: UserRole) {
        vm.onAction(TeamAction.ShowAddDialog)
        vm.onAction(TeamAction.NameChanged(name))
        vm.onAction(TeamAction.EmailChanged(email))
        vm.onAction(TeamAction.RoleChanged(role))
        vm.onAction(TeamAction.CreateMember)
    }

    @Test
    fun `owner adds two members, sees the invite code, edits roles and removes one`() {
        signIn(owner)
        val vm = teamVm()
        // The first load is done once the owner is the only member and loading has finished.
        vm.state.await { it.team.size == 1 && !it.isLoading }

        add(vm, "Priya", "priya@studio.test", UserRole.PHOTOGRAPHER)
        // A successful create opens an invite dialog for the new member, carrying the team's
        // invite code.
        val invited = vm.state.await { it.showInviteDialog != null }.showInviteDialog!!
        assertEquals("priya@studio.test", invited.email)
        assertEquals(backend.store.teams[owner.teamId]!!.inviteCode, invited.inviteCode)
        // The add dialog closes and the name field is reset after a success.
        assertTrue(!vm.state.value.showAddDialog && vm.state.value.newName.isEmpty())
        awaitEvent(TeamUiEvent.MemberCreated)
        // The invite dialog is closed before the next add.
        vm.onAction(TeamAction.HideInviteDialog)
        add(vm, "Eli", "eli@studio.test", UserRole.EDITOR)
        val team = vm.state.await { it.team.size == 3 }.team
        // The test expects this exact order: the owner first, then Eli ahead of Priya, though Eli
        // was added later.
        assertEquals(listOf("Olivia", "Eli", "Priya"), team.map { it.name })

        val priya = team.single { it.name == "Priya" }
        vm.onAction(TeamAction.ShowRolesDialog(priya))
        // Opening the roles dialog preloads pendingRoles from the member's current roles.
        assertEquals(setOf(UserRole.PHOTOGRAPHER), vm.state.value.pendingRoles)
        vm.onAction(TeamAction.ToggleRole(UserRole.PHOTO_EDITOR))
        vm.onAction(TeamAction.SaveRoles)
        // Waits until the dialog has closed and the save has finished before reading the store.
        vm.state.await { it.rolesDialog == null && !it.isSavingRoles }
        assertEquals(setOf(UserRole.PHOTOGRAPHER, UserRole.PHOTO_EDITOR), backend.store.users[priya.id]!!.roles)
        // The list on screen picks up the new roles only after a reload, so this waits for it.
        vm.state.await { s -> s.team.single { it.id == priya.id }.roles.size == 2 }

        vm.onAction(TeamAction.ShowDeleteDialog(priya))
        vm.onAction(TeamAction.ConfirmDelete)
        // The delete dialog clears and the list drops to the owner and Eli.
        vm.state.await { it.team.size == 2 && it.showDeleteDialog == null }
        assertNull(backend.store.users[priya.id])
        awaitEvent(TeamUiEvent.ShowSnackbar("Priya removed"))
    }

    @Test
    fun `refused changes keep the dialog open and show the server's reason`() {
        signIn(owner)
        val vm = teamVm()
        vm.state.await { it.team.size == 1 && !it.isLoading }

        // The email differs from the owner's only in case, and the test expects the server to
        // refuse it as a duplicate.
        add(vm, "Olivia Two", "OLIVIA@studio.test", UserRole.MARKETING)
        awaitEvent(TeamUiEvent.ShowSnackbar("An account with this email already exists"))
        // A refusal leaves the add dialog open and opens no invite dialog.
        assertTrue(vm.state.value.showAddDialog && vm.state.value.showInviteDialog == null)
        add(vm, "No Mail", "not-an-email", UserRole.MARKETING)
        awaitEvent(TeamUiEvent.ShowSnackbar("Invalid email address."))
        // Neither refused add reached the store; the owner is still its only user.
        assertEquals(1, backend.store.users.size)

        // The owner keeps OWNER.
        vm.onAction(TeamAction.ShowRolesDialog(vm.state.value.team.single()))
        // Toggling OWNER takes it out of the pending set, so the save asks for EDITOR alone.
        vm.onAction(TeamAction.ToggleRole(UserRole.OWNER))
        vm.onAction(TeamAction.ToggleRole(UserRole.EDITOR))
        vm.onAction(TeamAction.SaveRoles)
        awaitEvent(TeamUiEvent.ShowSnackbar("The owner keeps the OWNER role"))
        // The refused save leaves the roles dialog open.
        assertTrue(vm.state.value.rolesDialog != null)
        assertEquals(setOf(UserRole.OWNER), backend.store.users[owner.id]!!.roles)
    }

    @Test
    fun `a member who is not the owner cannot remove anyone`() {
        // The member is created straight in the store in the owner's team; !! fails the test if
        // the store refuses.
        val member = backend.store.createMember("Eli", "eli@studio.test", UserRole.EDITOR, setOf(UserRole.EDITOR), owner.teamId)!!
        signIn(member)
        val vm = teamVm()
        // The test expects the owner's row to come first in the list.
        val ownerRow = vm.state.await { it.team.size == 2 }.team.first()
        vm.onAction(TeamAction.ShowDeleteDialog(ownerRow))
        vm.onAction(TeamAction.ConfirmDelete)
        // The server refuses the removal because the signed-in user is not the owner.
        awaitEvent(TeamUiEvent.ShowSnackbar("Only the team owner can do this"))
        assertEquals(2, vm.state.value.team.size)
        // Both users are still in the UI list and in the store.
        assertEquals(2, backend.store.users.size)
    }
}
