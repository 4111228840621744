/*
 * The app's start under Robolectric (README: mvn test -Pstart). It does the host's part through
 * AppHost: starts the backend stand-in, grants the overlay permission, launches SplashActivity,
 * starts the ForegroundService and each activity the app asks for, and prints each screen's texts.
 */
package standin

import android.app.Activity
import android.content.Intent
import it.norverix.getyourcashandroid.ui.LoginActivity
import it.norverix.getyourcashandroid.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        AppHost.prepare()
        var shown: Activity = AppHost.launch<SplashActivity>(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        show(shown)
        val services = AppHost.startRequestedServices()
        services.forEach { println("== service ${it.get().javaClass.simpleName} started") }
        while (shown !is LoginActivity) {
            var next: Intent? = null
            AppHost.idleUntil("the next screen") { next = AppHost.nextStartedActivity(); next != null }
            shown = AppHost.launch(next!!)
            show(shown)
        }
        Socket("127.0.0.1", 8817).use { println("== ECR server listening on port ${it.port}") }
        services.forEach { it.destroy() }
    }

    private fun show(activity: Activity) {
        println("== screen ${activity.javaClass.simpleName}")
        AppHost.texts(activity.window.decorView).forEach { println("   $it") }
    }
}
