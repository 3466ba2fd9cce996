/*
 * Drives the notification panel's view model through load, show and hide, marking read, and
 * deleting, checking both its state and what the backend stored. Each test builds a fresh
 * TestBackend with one owner and writes that owner's session straight into SessionManager, without
 * signing in. Notifications are seeded directly in the backend store before the view model is
 * taken from Koin, so its first load sees them. State changes are awaited on the StateFlow, while
 * backend effects are polled with awaitStore. The second test clears all server sessions so that
 * requests are refused, then checks the optimistic changes are undone.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.notifications.NotificationAction
import com.evradex.wc.presentation.screens.notifications.NotificationViewModel
import com.evradex.wc.shared.model.User
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.addNotifications
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The notification panel's view model from the app's Koin graph against the replacement server. */
class NotificationsTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // `!!` fails setup if the store refuses to create the owner.
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
        val session = backend.store.openSession(owner)
        // Saving the session's tokens and user here makes the view model's requests run as this
        // owner.
        SessionManager.save(session.token, session.refreshToken,
            User(owner.id, owner.name, owner.email, owner.role, isActive = true, teamId = owner.teamId), null)
    }

    /**
     * Runs after every test so each one starts from a fresh backend.
     */
    @AfterEach
    fun stop() = backend.close()

    /**
     * Suspends until the first state that passes check and returns it, failing after 10 s. A
     * StateFlow hands a new collector its current value first, so a state that already matches
     * returns at once.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    private fun notify(vararg titles: String) = titles.forEach {
        // Each title becomes one notification for this owner only, all with the same body text.
        backend.store.addNotifications(owner.teamId, listOf(owner.id), it, "Booking b1")
        Thread.sleep(5) // distinct createdAt, so the newest-first order is fixed
    }

    /**
     * The owner's notifications as the backend holds them, used to confirm that view-model actions
     * reached the server.
     */
    private fun mine() = backend.store.notifications.values.filter { it.userId == owner.id }.map { it.notification }

    @Test
    fun `stored notifications appear, then mark one and all read, delete one and all`() {
        notify("Shoot done", "Editing started", "Delivered")
        // Created after seeding, so its initial load returns all three.
        val vm = KoinPlatform.getKoin().get<NotificationViewModel>()
        val loaded = vm.state.await { it.notifications.size == 3 && !it.isLoading }
        // Newest first, which is the reverse of the order given to notify.
        assertEquals(listOf("Delivered", "Editing started", "Shoot done"), loaded.notifications.map { it.title })
        assertEquals(3, loaded.unreadCount)

        vm.onAction(NotificationAction.Show)
        assertTrue(vm.state.value.isVisible)
        val first = loaded.notifications.first()
        // unreadCount drops right after the action, with no waiting, so the change is applied
        // locally before the server confirms; the store is checked separately below.
        vm.onAction(NotificationAction.MarkRead(first.id))
        assertEquals(2, vm.state.value.unreadCount)
        awaitStore { mine().single { it.id == first.id }.isRead }

        vm.onAction(NotificationAction.MarkAllRead)
        assertEquals(0, vm.state.value.unreadCount)
        awaitStore { mine().all { it.isRead } }

        // Deleting the read notification leaves 2 items and still 0 unread.
        vm.onAction(NotificationAction.Delete(first.id))
        assertEquals(2, vm.state.value.notifications.size)
        awaitStore { mine().size == 2 }

        notify("Invoice paid")
        // The new notification reaches the state only through an explicit Load. Afterwards the two
        // remaining read items plus the new one give 3 items, of which 1 is unread.
        vm.onAction(NotificationAction.Load)
        assertEquals(1, vm.state.await { it.notifications.size == 3 && !it.isLoading }.unreadCount)
        vm.onAction(NotificationAction.DeleteAll)
        assertTrue(vm.state.value.notifications.isEmpty())
        awaitStore { mine().isEmpty() }
        vm.onAction(NotificationAction.Hide)
        assertTrue(!vm.state.value.isVisible)
    }

    @Test
    fun `a refused change is rolled back and a failed load says so`() {
        notify("Shoot done", "Delivered")
        val vm = KoinPlatform.getKoin().get<NotificationViewModel>()
        val loaded = vm.state.await { it.notifications.size == 2 && !it.isLoading }
        // Removing every server session makes all later requests from this view model fail
        // authentication.
        backend.store.sessions.clear()

        vm.onAction(NotificationAction.DeleteAll)
        // DeleteAll empties the list before the server answers.
        assertTrue(vm.state.value.notifications.isEmpty())
        // When the refusal arrives, the list goes back to exactly the notifications loaded
        // earlier.
        assertEquals(loaded.notifications, vm.state.await { it.notifications.size == 2 }.notifications)
        assertEquals(2, vm.state.value.unreadCount)
        vm.onAction(NotificationAction.MarkAllRead)
        // MarkAllRead is undone the same way: the count returns to 2, and the store still holds 2
        // unread.
        vm.state.await { it.unreadCount == 2 }
        assertEquals(2, mine().count { !it.isRead })

        vm.onAction(NotificationAction.Load)
        // A refused Load ends with loading off and this fixed error message in state.
        assertEquals("Failed to load notifications.", vm.state.await { it.error != null && !it.isLoading }.error)
    }

    /**
     * Polls every 20 ms for up to 10 s; the store is a plain map, not a flow, so it cannot be
     * awaited the way the state is.
     */
    private fun awaitStore(check: () -> Boolean) = runBlocking { withTimeout(10_000) { while (!check()) delay(20) } }
}
