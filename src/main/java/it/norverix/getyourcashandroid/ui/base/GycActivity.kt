/*
 * Gives subclassing activities one way to report failures: both networkError overloads load the
 * same title and message strings and pass them to alert, which builds and shows the dialog. Only
 * the overload taking a Throwable also writes the error to Logger.
 */
package it.norverix.getyourcashandroid.ui.base

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.util.Logger

open class GycActivity : AppCompatActivity() {

    /**
     * Logs at info level, not error, then shows the same dialog as the overload without a
     * Throwable.
     */
    fun networkError(t: Throwable, retry: Runnable? = null) {
        Logger.info(applicationContext, "[Network Error]: $t")

        val message = getString(R.string.network_error_message)
        val title = getString(R.string.network_error_title)

        alert(title, message, retry)
    }

    fun networkError(retry: Runnable? = null) {
        val message = getString(R.string.network_error_message)
        val title = getString(R.string.network_error_title)

        alert(title, message, retry)
    }

    fun alert(title: String, message: String, retry: Runnable? = null) {

        val dialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)

        // Offer a retry button when a retry action is given, otherwise a plain OK button
        if (retry == null || dialog.setPositiveButton(R.string.retry) { _, _ -> retry.run() } == null)
            dialog.setPositiveButton(R.string.ok, null)

        dialog.create().show()
    }
}
