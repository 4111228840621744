/*
 * Shared helpers for the Robolectric tests. They hold the fixture accounts, log in through the
 * app's own ApiClient and store the session in Preferences, launch activities, and read back
 * printouts and dialogs. They also advance the main looper and wait for started activities. Tests
 * combine them with AppHost, which answers the card app and polls the looper.
 */
package it.norverix.getyourcashandroid

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.norverix.getyourcashandroid.models.CredentialsLoginRequest
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.ui.MainActivity
import it.norverix.getyourcashandroid.util.Preferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.AppHost
import java.time.Duration

const val MARIO = "mario.rossi@example.com"
const val MARIO_PASSWORD = "cassa2026"
const val MARIO_GUID = "7c1f9a52-3b0e-4c1d-9f2a-5e8b6d4a1c01"
const val LUCA = "luca.bianchi@example.com"
const val LUCA_PASSWORD = "sospeso2026"

/**
 * A getter, so each test gets the application Robolectric created for it.
 */
val app: Application get() = RuntimeEnvironment.getApplication()

/** Logs in at the backend stand-in through the app's ApiClient and stores the session as the app does. */
fun login(user: String = MARIO, password: String = MARIO_PASSWORD): LoginResponse {
    // The guid is null, so the backend skips its device check.
    val login = ApiClient().getApiService(app).credentialsLogin(CredentialsLoginRequest(user, password, null))
        .execute().body()!!
    Preferences(app).setLogin(login)
    return login
}

/**
 * setup() takes the activity through create, start and resume, so its layout is in place when this
 * returns.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
    Robolectric.buildActivity(type, intent).setup().get()

/** A logged-in MainActivity whose card-payment app init has been answered. */
fun mainActivity(): MainActivity {
    login()
    val main = launch(MainActivity::class.java)
    // Init is answered here, so payments can start at once.
    AppHost.answerCardApp(main)
    return main
}

/** What the printer stand-in printed. */
fun printed(): List<String> = ShadowLog.getLogsForTag("SunmiPrinter").filter { it.type == Log.INFO }.map { it.msg }

/**
 * This throws when no dialog has been shown or the latest one is not an AlertDialog.
 */
fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun dialogMessage(): String? =
    (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The root of the layout an activity set as its content. */
fun contentOf(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

/**
 * Advances the main looper's clock and runs the tasks that come due.
 */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun started(type: Class<*>): Intent {
    var intent: Intent? = null
    // Polls until any activity is started; it fails if that activity is not of the given type.
    AppHost.idleUntil("${type.simpleName} started") { intent = AppHost.nextStartedActivity(); intent != null }
    org.junit.Assert.assertEquals(type.name, intent!!.component?.className)
    return intent!!
}
