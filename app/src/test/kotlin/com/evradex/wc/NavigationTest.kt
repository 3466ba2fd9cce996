/*
 * Checks three navigation decisions: the route the app starts on, the route each role lands on,
 * and the sign-in route after logout. startRoute reads the shared SessionManager, so the first
 * test asserts Welcome before any sign-in and OwnerDashboard only after a saved session is
 * restored. The first and last tests wrap their work in a TestBackend that `use` closes at the
 * end. Users are created through the app's own AuthRepository, taken from the global Koin graph.
 * The middle test calls roleHome, resolveLanding and OverviewGate directly.
 */
package com.evradex.wc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.navigation.Route
import com.evradex.wc.presentation.navigation.resolveLanding
import com.evradex.wc.presentation.navigation.roleHome
import com.evradex.wc.presentation.navigation.signInRoute
import com.evradex.wc.presentation.navigation.startRoute
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.stub.CodePurpose
import com.evradex.wc.util.OverviewGate
import kotlinx.coroutines.runBlocking
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

/**
 * runComposeUiTest is experimental Compose test API, so the class opts in.
 */
@OptIn(ExperimentalTestApi::class)
class NavigationTest {

    /** Registers and verifies an owner through the app's AuthRepository, which saves the session. */
    private fun TestBackend.signedInOwner(email: String): AuthRepository = runBlocking {
        // Taken from the global Koin graph, so registering and verifying store the session the
        // same way the running app would.
        val auth = KoinPlatform.getKoin().get<AuthRepository>()
        assertIs<AppResult.Success<*>>(auth.register("Ana Owner", email, "secret123", "Ana Studio"))
        // mailedCode reads the verification code the backend sent to this address; `!!` fails the
        // test at once if no code was sent for this email and purpose.
        assertIs<AppResult.Success<*>>(auth.verifyEmail(email, mailedCode(CodePurpose.VERIFY_EMAIL, email)!!))
        // Returned so a caller can later log out through the same repository that signed in.
        auth
    }

    @Test
    fun `start - no saved session opens Welcome, a saved one starts at the role's home`() = TestBackend().use { backend ->
        runComposeUiTest {
            // Renders the whole app and polls for up to 10 s for the Welcome text; runCatching
            // turns a failed assertExists into false so waitUntil keeps polling.
            setContent { App() }
            waitUntil(timeoutMillis = 10_000) { runCatching { onNodeWithText("Sign in to your studio").assertExists() }.isSuccess }
        }
        // Checked before any sign-in: with no session in memory or on disk, the start route is
        // Welcome.
        assertEquals(Route.Welcome, startRoute())

        backend.signedInOwner("ana@studio.test")
        SessionManager.clear() // a new start: memory empty, the session only on disk
        // Returns true only because the verify step persisted the tokens; the next line shows the
        // restore also fills SessionManager.user.
        assertTrue(runBlocking { KoinPlatform.getKoin().get<TokenStorage>().restoreSession() })
        assertEquals("ana@studio.test", SessionManager.user?.email)
        assertEquals(Route.OwnerDashboard, startRoute())
    }

    @Test
    fun `each role lands on its home, overviews once a day`() {
        // Each case goes through roleHome and then resolveLanding, as a landing would.
        // Photographer and videographer share MyShoots, and the three editor roles share
        // EditingQueue.
        assertEquals(Route.OwnerDashboard, resolveLanding(roleHome(UserRole.OWNER)))
        assertEquals(Route.Marketing, resolveLanding(roleHome(UserRole.MARKETING)))
        assertEquals(Route.MyShoots, resolveLanding(roleHome(UserRole.PHOTOGRAPHER)))
        assertEquals(Route.MyShoots, resolveLanding(roleHome(UserRole.VIDEOGRAPHER)))
        for (editor in listOf(UserRole.EDITOR, UserRole.PHOTO_EDITOR, UserRole.VIDEO_EDITOR)) {
            assertEquals(Route.EditingQueue, resolveLanding(roleHome(editor)))
        }
        // First landing of the day shows the overview; once marked, the list.
        assertEquals(Route.LeadsOverview, resolveLanding(roleHome(UserRole.LEAD_MANAGER)))
        // The assertion above must run first: once LEADS is marked as shown today, the same
        // lead-manager landing resolves to LeadPipeline instead of LeadsOverview.
        OverviewGate.markShownToday(OverviewGate.Section.LEADS)
        assertEquals(Route.LeadPipeline, resolveLanding(roleHome(UserRole.LEAD_MANAGER)))
        assertEquals(Route.Bookings, resolveLanding(roleHome(UserRole.PROJECT_MANAGER)))
        // Bookings follows the same rule: Bookings before marking, BookingsList after.
        OverviewGate.markShownToday(OverviewGate.Section.BOOKINGS)
        assertEquals(Route.BookingsList, resolveLanding(roleHome(UserRole.PROJECT_MANAGER)))
    }

    @Test
    fun `logout clears the session and returns the owner to Welcome, others to MemberLogin`() = TestBackend().use { backend ->
        val auth = backend.signedInOwner("olga@studio.test")
        assertTrue(SessionManager.isLoggedIn.value)

        // Logout goes through the same repository that registered the owner.
        runBlocking { auth.logout() }

        assertFalse(SessionManager.isLoggedIn.value)
        // The backend's session map is empty, so logout also ended the session on the server, not
        // only in memory.
        assertTrue(backend.store.sessions.isEmpty())
        // false here means the saved tokens were removed from disk as well.
        assertFalse(runBlocking { KoinPlatform.getKoin().get<TokenStorage>().restoreSession() })
        // After logout only the owner is sent to Welcome; every other role tested goes to
        // MemberLogin.
        assertEquals(Route.Welcome, signInRoute(UserRole.OWNER))
        assertEquals(Route.MemberLogin, signInRoute(UserRole.PHOTOGRAPHER))
        assertEquals(Route.MemberLogin, signInRoute(UserRole.LEAD_MANAGER))
    }
}
