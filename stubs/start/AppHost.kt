/*
 * Stand-in for the Android host's part, under Robolectric: what the device does around the app. It
 * starts the backend stand-in, grants the overlay permission as the device's settings would, posts
 * Retrofit's callbacks to the main thread as on a device, starts the services and activities the
 * app asks for, hands the card-payment app's answers back, and reads what a screen shows.
 */
package standin

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings

object AppHost {
    /** Starts the backend stand-in (data file state) and sets the device up as the app expects. */
    fun prepare(): BackendStandIn {
        val backend = BackendStandIn.instance
        backend.reset()
        // Retrofit delivers callbacks on Android's main thread when it runs on Dalvik; its choice
        // is made once, when its Platform class is loaded.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, AppHost::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        ShadowSettings.setCanDrawOverlays(true)
        return backend
    }

    /** Runs the main thread until [done] holds; fails after [seconds]. */
    fun idleUntil(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The next activity the app started, or null. */
    fun nextStartedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity [intent] names, as Android would, up to resumed. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts each service the app asked for. */
    fun startRequestedServices(): List<ServiceController<out Service>> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedService }.map { intent ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }.toList()
    }

    /** Waits for the next card-payment app request of [activity]. */
    fun cardAppRequest(activity: Activity): Intent {
        var request: Intent? = null
        idleUntil("a card-payment app request") {
            request = shadowOf(activity).nextStartedActivityForResult?.intent
            request != null
        }
        return request!!
    }

    /** Waits for the next card-payment app request of [activity], answers it with [card] presented. */
    fun answerCardApp(activity: Activity, card: CardPaymentApp.Card = CardPaymentApp.Card.APPROVED): Intent {
        val asked = cardAppRequest(activity)
        val (code, data) = CardPaymentApp.answer(asked, card)
        shadowOf(activity).receiveResult(asked, code, data)
        return asked
    }

    /** Answers [activity]'s card-payment app requests up to its payment request, answered with [card]. */
    fun answerPayment(activity: Activity, card: CardPaymentApp.Card = CardPaymentApp.Card.APPROVED): Intent {
        while (true) {
            val request = answerCardApp(activity, card)
            if (request.component?.className == "${CardPaymentApp.PACKAGE}.POSActivity") return request
        }
    }

    /** The texts a screen shows, in layout order: text views and buttons, and empty fields' hints. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text?.takeIf { it.isNotEmpty() } ?: view.hint)?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
