/*
 * Decides the first screen at launch. Without the overlay permission it opens the system settings
 * page and closes; otherwise it starts ForegroundService and checks the stored tokens. If any
 * stored value is missing, the user goes to LoginActivity. If all are present, the refresh token
 * is sent to tokenLogin, the reply is saved in Preferences, and the isActive flag chooses between
 * MainActivity and InactiveUserActivity. In that branch a Play in-app update check runs alongside
 * the login call, and onResume resumes an immediate update already in progress.
 */
package it.norverix.getyourcashandroid.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.models.Customer
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.models.TokenLoginRequest
import it.norverix.getyourcashandroid.server.ForegroundService
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.util.Preferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.system.exitProcess

class SplashActivity : AppCompatActivity() {

    private val tag: String = "SplashActivity"
    private lateinit var apiService: ApiService
    private lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // This branch returns before apiService and preferences are set, so nothing below may run
        // in it.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Permesso richiesto per il server", Toast.LENGTH_LONG).show()
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            finish()
            return
        } else {
            val intent = Intent(this, ForegroundService::class.java)
            ContextCompat.startForegroundService(this, intent)
        }

        this.apiService = ApiClient().getApiService(this)
        this.preferences = Preferences(applicationContext)
        // All three stored values are required, though only the refresh token is sent.
        if (this.preferences.accessToken == null
            || this.preferences.refreshToken == null
            || this.preferences.deviceGuid == null
        ) {
            goToLogin()
        } else {
            this.apiService.tokenLogin(
                TokenLoginRequest(this.preferences.refreshToken!!)
            ).enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    if (response.isSuccessful) {
                        // A successful reply with an empty body saves nothing and starts no
                        // screen.
                        response.body()?.let {
                            this@SplashActivity.preferences.setLogin(it)
                            if (it.isActive)
                                goToMain()
                            else
                                goToInactiveUser()
                        }
                    } else {
                        // Any HTTP error, such as a rejected refresh token, falls back to the
                        // login screen, as does a network failure below.
                        goToLogin()
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    goToLogin()
                }
            })

            // Runs right after the login call is queued, not after its reply, so an update prompt
            // may appear while navigation is under way.
            checkForUpdates()
        }
    }

    private fun goToLogin() {
        startActivity(
            Intent(this, LoginActivity::class.java)
        )
    }

    private fun goToMain() {
        // Fire-and-forget: MainActivity starts at once without waiting, and the customer is stored
        // only if a body arrives; a failure leaves the stored customer as it was.
        this.apiService.getCustomer().enqueue(object : Callback<Customer> {
            override fun onResponse(call: Call<Customer>, response: Response<Customer>) {
                response.body()?.let {
                    this@SplashActivity.preferences.customer = it
                }
            }

            override fun onFailure(call: Call<Customer>, t: Throwable) {
                // ignore
            }
        })
        startActivity(
            Intent(this, MainActivity::class.java)
        )
    }

    private fun goToInactiveUser() {
        startActivity(
            Intent(this, InactiveUserActivity::class.java)
        )
    }

    private fun checkForUpdates() {
        val appUpdateManager = AppUpdateManagerFactory.create(this.applicationContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            Log.i(tag, "checkForUpdates.appUpdateInfoTask onSuccess $appUpdateInfo")
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // An immediate update takes over the screen until it is installed; when Play
                // reports that type as not allowed, the user is blocked by the dialog instead.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.i(tag, "checkForUpdates.appUpdateInfoTask starting update")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        999999
                    )
                }
                else {
                    Log.i(tag, "checkForUpdates.appUpdateInfoTask update not allowed. Informing user")
                    this.appUpdateMandatoryDialog()
                }
            }
        }
        appUpdateInfoTask.addOnFailureListener { error ->
            Log.e(tag, "checkForUpdates.appUpdateInfoTask error", error)
        }
    }

    private fun appUpdateMandatoryDialog() {
        // Not cancelable, so the only way out is the button, which closes every activity of the
        // task and ends the process.
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage("Per poter utilizzare l'app è necessario installare l'ultima versione disponibile")
            .setCancelable(false)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            finishAffinity()
            exitProcess(0)
        }
        builder.create().show()
    }

    override fun onResume() {
        super.onResume()

        // Each return to this screen asks Play again, so an immediate update left in progress, for
        // example after the user switched away, is shown again.
        val appUpdateManager = AppUpdateManagerFactory.create(this.applicationContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Resume an update flow that was already started
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    999999
                )
            }
        }
    }
}
