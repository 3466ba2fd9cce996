/*
 * Runs each sign-in flow end to end against a fresh TestBackend that start creates and stop
 * closes. Users, teams and codes are seeded straight into backend.store. Each test then drives
 * either a Compose screen through runComposeUiTest or a view model taken from Koin. It checks the
 * emitted UI event, the store's records and SessionManager. Codes are read back with
 * backend.mailedCode, so a test enters the same code the app would have mailed. Every wait is
 * bounded at 30 seconds, so a flow that never emits fails the test instead of hanging it.
 */
package com.evradex.wc

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.auth.ForgotPasswordScreen
import com.evradex.wc.presentation.screens.auth.ForgotPasswordUiEvent
import com.evradex.wc.presentation.screens.auth.ForgotPasswordViewModel
import com.evradex.wc.presentation.screens.auth.JoinTeamUiEvent
import com.evradex.wc.presentation.screens.auth.JoinTeamViewModel
import com.evradex.wc.presentation.screens.auth.LoginOtpUiEvent
import com.evradex.wc.presentation.screens.auth.LoginOtpViewModel
import com.evradex.wc.presentation.screens.auth.LoginUiEvent
import com.evradex.wc.presentation.screens.auth.LoginViewModel
import com.evradex.wc.presentation.screens.auth.MemberLoginScreen
import com.evradex.wc.presentation.screens.auth.RegisterUiEvent
import com.evradex.wc.presentation.screens.auth.RegisterViewModel
import com.evradex.wc.presentation.screens.auth.VerifyEmailUiEvent
import com.evradex.wc.presentation.screens.auth.VerifyEmailViewModel
import com.evradex.wc.presentation.screens.auth.WelcomeScreen
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.stub.CodePurpose
import com.evradex.wc.stub.PasswordHash
import com.evradex.wc.stub.StoredUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The seven sign-in jobs against the replacement server, with view models from the app's Koin graph. */
@OptIn(ExperimentalTestApi::class)
class AuthFlowTest {

    /**
     * Set anew by start before each test; every helper reads it, so the helpers only work inside a
     * test method.
     */
    private lateinit var backend: TestBackend

    /**
     * JUnit 5 runs this before each test method, so each test starts with its own store; the
     * blank-fields test relies on its user table starting empty.
     */
    @BeforeEach
    fun start() {
        backend = TestBackend()
    }

    /**
     * AfterEach runs even when the test body throws, so a failed test still closes its backend.
     */
    @AfterEach
    fun stop() = backend.close()

    /**
     * Resolves T from the global Koin instance by its reified type, so the call site names only
     * the view model class.
     */
    private inline fun <reified T : Any> viewModel(): T = KoinPlatform.getKoin().get()

    /**
     * Blocks the test thread until the flow yields an element matching predicate (any element by
     * default); withTimeout throws once 30 000 ms pass without one. Each call starts a new
     * collection, so a second call waits for an element the flow gives after that point.
     */
    private fun <E> Flow<E>.next(predicate: (E) -> Boolean = { true }): E =
        runBlocking { withTimeout(30_000) { first(predicate) } }

    /** An owner whose team exists; [verified] as after the verification step. */
    private fun owner(email: String = "olivia@studio.test", password: String = "secret123", verified: Boolean = true): StoredUser {
        // The store returns null when it refuses the owner; the !! turns that into a test failure
        // here rather than a later NullPointerException.
        val created = backend.store.createOwner("Olivia", email, password, "Olivia Studio")!!
        // copy makes a new value, so update is needed for the store itself to hold the verified
        // flag the flows read.
        return created.copy(isEmailVerified = verified).also { backend.store.update(it) }
    }

    /** A member the owner added to her team; [password] set once they have joined. */
    private fun member(email: String = "lena@studio.test", password: String? = null): StoredUser {
        // Calls owner() with its defaults, so a test using member() already has the owning team
        // and must not seed the default owner again.
        val created = backend.store.createMember("Lena", email, UserRole.LEAD_MANAGER, setOf(UserRole.LEAD_MANAGER), owner().teamId)!!
        // With no password the member is left as created: invited but not joined, the state the
        // join tests start from.
        if (password == null) return created
        // The password goes in through PasswordHash.of, and later checks compare with matches; the
        // member is also marked verified, like someone who has finished joining.
        return created.copy(password = PasswordHash.of(password), isEmailVerified = true).also { backend.store.update(it) }
    }

    /**
     * onNodeWithText expects exactly one node showing the label, so a label must be unique on
     * screen for this helper to work.
     */
    private fun ComposeUiTest.type(label: String, text: String) = onNodeWithText(label).performTextInput(text)

    // ── One test per job ──────────────────────────────────────────────────────

    @Test
    fun `owner signs in on Welcome and is sent on to the login code`() = runComposeUiTest {
        // Seeded verified, because an unverified owner is sent to email verification instead of
        // the login code.
        owner()
        var otpFor: String? = null
        setContent {
            WCTheme {
                // Only the first callback is recorded; it receives the address to send the login
                // code to, and the other four are no-ops.
                WelcomeScreen({ otpFor = it }, {}, {}, {}, {})
            }
        }
        type("Email", "olivia@studio.test")
        type("Password", "secret123")
        onNodeWithText("Sign in").performClick()
        // Sign-in runs asynchronously, so the test polls the captured variable rather than
        // checking it right after the click.
        waitUntil(timeoutMillis = 30_000) { otpFor != null }
        assertEquals("olivia@studio.test", otpFor)
        assertNotNull(backend.mailedCode(CodePurpose.LOGIN, "olivia@studio.test"))
    }

    @Test
    fun `login code signs in after a resend and lands on the role`() {
        val owner = owner()
        // A code issued before the resend, so the test can show that the resend replaces it with a
        // different one.
        val first = backend.store.issueCode(CodePurpose.LOGIN, owner)
        val vm = viewModel<LoginOtpViewModel>()

        // Resend emits a snackbar naming the address; the mailed code is then read from the
        // backend and must differ from the first.
        vm.resend(owner.email)
        assertEquals(LoginOtpUiEvent.ShowSnackbar("A new login code was sent to ${owner.email}"), vm.uiEvent.next())
        val code = backend.mailedCode(CodePurpose.LOGIN, owner.email)!!
        assertNotEquals(first, code)
        // The busy flag clears just after the event is taken; verify is ignored until then.
        vm.state.next { !it.isResending }

        vm.onOtpChange(code)
        vm.verify(owner.email)
        // A correct code ends in NavigateToHome carrying the user's role, here OWNER.
        assertEquals(LoginOtpUiEvent.NavigateToHome(UserRole.OWNER), vm.uiEvent.next())
        assertEquals(owner.email, SessionManager.user?.email)
        // caller returns non-null only for a token the store knows, proving the saved session is
        // one the server issued.
        assertNotNull(backend.store.caller(SessionManager.token!!))
    }

    @Test
    fun `register creates the owner and team and goes to verify email`() {
        val vm = viewModel<RegisterViewModel>()
        vm.onNameChange("Rita")
        // Padded with spaces on purpose; the expected NavigateToVerifyEmail event and the store
        // lookup both use the trimmed address.
        vm.onEmailChange(" rita@studio.test ")
        vm.onPasswordChange("longenough")
        vm.onTeamNameChange("Rita Films")
        vm.register()

        assertEquals(RegisterUiEvent.NavigateToVerifyEmail("rita@studio.test"), vm.uiEvent.next())
        val rita = backend.store.userByEmail("rita@studio.test")!!
        assertEquals(UserRole.OWNER, rita.role)
        // teams is keyed by team id, so this confirms the new owner points at a team created with
        // the given name.
        assertEquals("Rita Films", backend.store.teams[rita.teamId]?.name)
        assertNotNull(backend.mailedCode(CodePurpose.VERIFY_EMAIL, rita.email))
    }

    @Test
    fun `verify email takes a resent code and signs the owner in`() {
        // Left unverified so verify has something to change; the test ends by checking the stored
        // flag became true.
        val owner = owner(verified = false)
        val vm = viewModel<VerifyEmailViewModel>()

        vm.resend(owner.email)
        assertEquals(VerifyEmailUiEvent.ShowSnackbar("Verification code resent."), vm.uiEvent.next())
        // Waits for the resend's busy flag to clear before typing and verifying, for the same
        // reason as in the login-code test.
        vm.state.next { !it.isResending }
        vm.onCodeChange(backend.mailedCode(CodePurpose.VERIFY_EMAIL, owner.email)!!)
        vm.verify(owner.email)

        assertEquals(VerifyEmailUiEvent.NavigateToHome(UserRole.OWNER), vm.uiEvent.next())
        assertTrue(backend.store.userByEmail(owner.email)!!.isEmailVerified)
        assertEquals(owner.email, SessionManager.user?.email)
    }

    @Test
    fun `member asks for a login code on MemberLogin and is sent on once it is mailed`() = runComposeUiTest {
        // The member already has a password, yet the test takes the emailed-code route instead of
        // the password one.
        val lena = member(password = "memberpass")
        var otpFor: String? = null
        setContent {
            WCTheme {
                MemberLoginScreen(onEmailSubmitted = {}, onOtpRequested = { otpFor = it }, onBack = {}, onJoinTeam = {}, onForgotPassword = {})
            }
        }
        type("Email", lena.email)
        // Only the email is filled in; this link needs no password and hands the address to
        // onOtpRequested once the code is mailed.
        onNodeWithText("Email me a login code instead").performClick()
        waitUntil(timeoutMillis = 30_000) { otpFor != null }
        assertEquals(lena.email, otpFor)
        assertNotNull(backend.mailedCode(CodePurpose.LOGIN, lena.email))
    }

    @Test
    fun `invited member joins with the invite code and goes on to the login code`() {
        // An invited member with no password, as a join needs.
        val lena = member()
        val inviteCode = backend.store.teams[lena.teamId]!!.inviteCode
        val vm = viewModel<JoinTeamViewModel>()
        vm.onEmailChange(lena.email)
        // The code is given lower-cased and padded with spaces, and the join still succeeds, so
        // the code is trimmed and compared without regard to case somewhere along the join path.
        vm.onInviteCodeChange(" ${inviteCode.lowercase()} ")
        vm.onNewPasswordChange("memberpass")
        vm.onConfirmPasswordChange("memberpass")
        vm.join()

        assertEquals(JoinTeamUiEvent.NavigateToLoginOtp(lena.email), vm.uiEvent.next())
        // The !! fails the test if the join left the password unset; matches checks the stored
        // value against the chosen password.
        assertTrue(backend.store.userByEmail(lena.email)!!.password!!.matches("memberpass"))
        // A successful join also mails a login code, which fits the NavigateToLoginOtp event.
        assertNotNull(backend.mailedCode(CodePurpose.LOGIN, lena.email))
    }

    @Test
    fun `forgot password mails a code, sets the new password and closes`() = runComposeUiTest {
        val owner = owner()
        var closed = false
        setContent {
            WCTheme {
                ForgotPasswordScreen(onBack = {}, onClose = { closed = true })
            }
        }
        type("Email", owner.email)
        onNodeWithText("Send code").performClick()
        // The reset-code field only appears after Send code succeeds, so its presence marks the
        // switch to the second step of the screen.
        waitUntil(timeoutMillis = 30_000) { onAllNodes(hasText("Reset code")).fetchSemanticsNodes().isNotEmpty() }
        type("Reset code", backend.mailedCode(CodePurpose.RESET_PASSWORD, owner.email)!!)
        type("New password", "brandnew99")
        type("Confirm new password", "brandnew99")
        onNodeWithText("Reset password").performClick()
        // onClose is the screen's only exit after a successful reset; the store is then checked
        // for the new password.
        waitUntil(timeoutMillis = 30_000) { closed }
        assertTrue(backend.store.userByEmail(owner.email)!!.password!!.matches("brandnew99"))
    }

    // ── Rules and error paths ─────────────────────────────────────────────────

    @Test
    fun `an unverified owner is sent to verify email with a fresh code`() {
        // Unverified, with the default password, so the password check passes and the verification
        // rule decides the outcome.
        val owner = owner(verified = false)
        val vm = viewModel<LoginViewModel>()
        vm.onEmailChange(owner.email)
        vm.onPasswordChange("secret123")
        vm.login()

        assertEquals(LoginUiEvent.ShowEmailVerificationRequired(owner.email), vm.uiEvent.next())
        // Besides the event, login mails a fresh VERIFY_EMAIL code so the user can finish
        // verifying.
        assertNotNull(backend.mailedCode(CodePurpose.VERIFY_EMAIL, owner.email))
    }

    @Test
    fun `blank fields are refused with the use case's message`() {
        // The password is never set, so login stops at the empty-field check before any network
        // call.
        val login = viewModel<LoginViewModel>()
        login.onEmailChange("olivia@studio.test")
        login.login()
        assertEquals(LoginUiEvent.ShowSnackbar("Email and password cannot be empty"), login.uiEvent.next())
        // The message is kept in state.error as well as sent as a one-off snackbar, so the screen
        // still shows it after the event is taken.
        assertEquals("Email and password cannot be empty", login.state.value.error)

        val register = viewModel<RegisterViewModel>()
        register.onNameChange("Rita")
        register.onPasswordChange("longenough")
        register.register()
        assertEquals(RegisterUiEvent.ShowSnackbar("All fields are required"), register.uiEvent.next())

        val join = viewModel<JoinTeamViewModel>()
        join.onEmailChange("lena@studio.test")
        join.join()
        assertEquals(JoinTeamUiEvent.ShowSnackbar("All fields are required"), join.uiEvent.next())
        // Nothing was seeded and all three attempts were refused, so the store still has no users.
        assertTrue(backend.store.users.isEmpty())
    }

    @Test
    fun `a wrong code shows the server's message and signs no one in`() {
        val owner = owner()
        // A real code exists, so the refusal below comes from the mismatch, not from a missing
        // code.
        backend.store.issueCode(CodePurpose.LOGIN, owner)
        val otp = viewModel<LoginOtpViewModel>()
        otp.onOtpChange("ZZZZZZ")
        otp.verify(owner.email)
        assertEquals(LoginOtpUiEvent.ShowSnackbar("Invalid or expired code"), otp.uiEvent.next())

        // A second owner with another email, since the default address is already taken in this
        // test.
        val unverified = owner("nora@studio.test", verified = false)
        backend.store.issueCode(CodePurpose.VERIFY_EMAIL, unverified)
        val verify = viewModel<VerifyEmailViewModel>()
        verify.onCodeChange("ZZZZZZ")
        verify.verify(unverified.email)
        assertEquals(VerifyEmailUiEvent.ShowSnackbar("Invalid or expired code"), verify.uiEvent.next())
        // Neither failed check may leave a session behind.
        assertNull(SessionManager.user)
    }

    @Test
    fun `a password under 8 characters is refused on register and reset`() {
        val register = viewModel<RegisterViewModel>()
        register.onNameChange("Rita")
        register.onEmailChange("rita@studio.test")
        // Exactly 7 characters, one under the 8 the rule needs.
        register.onPasswordChange("short7!")
        register.onTeamNameChange("Rita Films")
        register.register()
        assertEquals(RegisterUiEvent.ShowSnackbar("Password must be at least 8 characters"), register.uiEvent.next())

        val reset = viewModel<ForgotPasswordViewModel>()
        reset.onEmailChange("rita@studio.test")
        reset.onCodeChange("ABC234")
        reset.onNewPasswordChange("short7!")
        reset.onConfirmPasswordChange("short7!")
        reset.resetPassword()
        // The reset message ends with a full stop and register's does not; each view model has its
        // own wording.
        assertEquals(ForgotPasswordUiEvent.ShowSnackbar("Password must be at least 8 characters."), reset.uiEvent.next())
        // The refused register never created the user, and the reset for that address was refused
        // before reaching it.
        assertNull(backend.store.userByEmail("rita@studio.test"))
    }

    @Test
    fun `join refuses a short invite code, a mismatched confirmation and a wrong code`() {
        val lena = member()
        // A new view model for each attempt, so one attempt's fields and event cannot leak into
        // the next; returns the first event that attempt emits.
        fun attempt(code: String, confirm: String): JoinTeamUiEvent {
            val vm = viewModel<JoinTeamViewModel>()
            vm.onEmailChange(lena.email)
            vm.onInviteCodeChange(code)
            vm.onNewPasswordChange("memberpass")
            vm.onConfirmPasswordChange(confirm)
            vm.join()
            return vm.uiEvent.next()
        }
        // Five characters, one short of the six the length rule needs.
        assertEquals(JoinTeamUiEvent.ShowSnackbar("Invite code must be 6 characters"), attempt("ABC23", "memberpass"))
        // The confirmation drops the last character, so only the match rule can fail.
        assertEquals(JoinTeamUiEvent.ShowSnackbar("Passwords do not match"), attempt("ABC234", "memberpas"))
        // Picks a well-formed six-character code that is certain to differ from the team's real
        // one.
        val wrong = if (backend.store.teams[lena.teamId]!!.inviteCode == "ABC234") "ABC235" else "ABC234"
        assertEquals(JoinTeamUiEvent.ShowSnackbar("Invalid invite code"), attempt(wrong, "memberpass"))
        // None of the three attempts set the invited member's password.
        assertNull(backend.store.userByEmail(lena.email)!!.password)
    }
}
