/*
 * Checks how the app routes at launch and how it handles sessions, against the server run by
 * BackendStandIn, which setUp keeps for toggling offline and expiring tokens. SplashActivity is
 * driven through its branches: no overlay permission, no session, a revoked refresh token, an
 * inactive user, and a valid stored session. LoginActivity is driven through its layout binding:
 * the click on btnLogin, the banner for invalid credentials, and the retry dialogs for network and
 * HTTP errors. Logout from InactiveUserActivity is checked, and so is the refresh-and-retry that
 * ApiClient does when an access token has expired. Every assertion on the session reads it back
 * from Preferences.
 */
package it.norverix.getyourcashandroid

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import it.norverix.getyourcashandroid.databinding.ActivityInactiveUserBinding
import it.norverix.getyourcashandroid.databinding.ActivityLoginBinding
import it.norverix.getyourcashandroid.server.ForegroundService
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.ui.InactiveUserActivity
import it.norverix.getyourcashandroid.ui.LoginActivity
import it.norverix.getyourcashandroid.ui.MainActivity
import it.norverix.getyourcashandroid.ui.SplashActivity
import it.norverix.getyourcashandroid.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import standin.AppHost
import standin.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class LaunchAndLoginTest {
    private lateinit var backend: BackendStandIn
    /**
     * This is a getter, so each use wraps app in a new Preferences and reads whatever the app
     * stored last.
     */
    private val preferences get() = Preferences(app)

    @Before
    fun setUp() {
        backend = AppHost.prepare()
    }

    @Test
    fun launchWithStoredSessionLogsInByTokenAndOpensMain() {
        val first = login()
        val splash = launch(SplashActivity::class.java)
        // The splash starts ForegroundService before it routes anywhere.
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        started(MainActivity::class.java)
        AppHost.idleUntil("customer stored") { preferences.customer != null }
        assertEquals(501, preferences.customer!!.id)
        // Launching with a stored session logs in again by refresh token. The backend issues a
        // fresh refresh token on each login, so the stored one no longer matches the one from
        // login().
        assertNotEquals(first.refreshToken, preferences.refreshToken)
        // The splash itself is not finished on this path.
        assertTrue(!splash.isFinishing)
    }

    @Test
    fun launchRoutesWithoutOverlayPermissionSessionOrActiveUser() {
        // Without overlay permission, the splash finishes at once: it shows a toast, opens the
        // overlay settings screen and starts no service.
        ShadowSettings.setCanDrawOverlays(false)
        assertTrue(launch(SplashActivity::class.java).isFinishing)
        assertEquals("Permesso richiesto per il server", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, AppHost.nextStartedActivity()!!.action)
        assertNull(shadowOf(app).nextStartedService)

        ShadowSettings.setCanDrawOverlays(true)
        launch(SplashActivity::class.java)
        started(LoginActivity::class.java)

        login()
        // The backend does not know this refresh token, so the login by token is refused and the
        // splash falls back to LoginActivity.
        preferences.refreshToken = "revoked"
        launch(SplashActivity::class.java)
        started(LoginActivity::class.java)

        // A stored session for LUCA routes to InactiveUserActivity instead of MainActivity.
        login(LUCA, LUCA_PASSWORD)
        launch(SplashActivity::class.java)
        started(InactiveUserActivity::class.java)
    }

    @Test
    fun credentialsLoginStoresSessionAndOpensMain() {
        val login = launch(LoginActivity::class.java)
        val b = ActivityLoginBinding.bind(contentOf(login))
        b.etLoginEmail.setText(MARIO)
        b.etLoginPassword.setText(MARIO_PASSWORD)
        b.btnLogin.performClick()
        started(MainActivity::class.java)
        // Both deviceGuid and merchantId come from the login answer and are stored.
        assertEquals(MARIO_GUID, preferences.deviceGuid)
        assertEquals(1001, preferences.merchantId)
        AppHost.idleUntil("customer stored") { preferences.customer != null }
    }

    @Test
    fun credentialsLoginBranches() {
        val login = launch(LoginActivity::class.java)
        val b = ActivityLoginBinding.bind(contentOf(login))
        // empty field: nothing is sent
        b.etLoginEmail.setText(MARIO)
        b.btnLogin.performClick()
        // The looper idles for half a second so that any request would have had time to start
        // something.
        idleFor(500)
        assertNull(AppHost.nextStartedActivity())
        assertEquals(View.GONE, b.pbLoading.visibility)
        assertEquals(View.INVISIBLE, b.llInvalid.visibility)
        assertNull(ShadowDialog.getLatestDialog())
        // 401: the invalid-credentials banner
        b.etLoginPassword.setText("wrong")
        b.btnLogin.performClick()
        AppHost.idleUntil("banner") { b.llInvalid.visibility == View.VISIBLE }
        // network failure: error dialog, whose Retry logs in again
        backend.offline = true
        b.etLoginPassword.setText(MARIO_PASSWORD)
        b.btnLogin.performClick()
        // The dialog appears only after the failed call returns on the main thread, so the test
        // waits for it.
        AppHost.idleUntil("network error dialog") { ShadowDialog.getShownDialogs().size == 1 }
        assertEquals(app.getString(R.string.network_error_message), dialogMessage())
        backend.offline = false
        // another HTTP error (this device is not the user's): error dialog, whose Retry logs in again
        preferences.deviceGuid = "another-device"
        // Retry logs in again with the guid now stored, so the backend answers 403 and a second
        // dialog appears.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Two dialogs in all: the one for the network error and the one for the HTTP error.
        AppHost.idleUntil("HTTP error dialog") { ShadowDialog.getShownDialogs().size == 2 }
        assertNull(AppHost.nextStartedActivity())
        preferences.deviceGuid = MARIO_GUID
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        started(MainActivity::class.java)
    }

    @Test
    fun inactiveUserLogsOut() {
        login(LUCA, LUCA_PASSWORD)
        val inactive = launch(InactiveUserActivity::class.java)
        ActivityInactiveUserBinding.bind(contentOf(inactive))
            .btnLogout.performClick()
        started(LoginActivity::class.java)
        // Logging out clears the access token, the refresh token and the device guid.
        assertNull(preferences.accessToken)
        assertNull(preferences.refreshToken)
        assertNull(preferences.deviceGuid)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val first = login()
        // With the access token expired, ApiClient gets a 401, refreshes the tokens and retries
        // the call. The caller sees 200 and a new access token.
        backend.expireAccessTokens()
        val customer = ApiClient().getApiService(app).getCustomer().execute()
        assertEquals(200, customer.code())
        assertEquals(501, customer.body()!!.id)
        assertNotEquals(first.accessToken, preferences.accessToken)

        backend.expireAccessTokens()
        // When the refresh itself is refused, the original 401 reaches the caller.
        preferences.refreshToken = "revoked"
        assertEquals(401, ApiClient().getApiService(app).getCustomer().execute().code())
    }
}
