/*
 * Offers two actions: closing finishes every activity in the task and ends the process with status
 * 0, while logging out clears the stored session through Preferences and opens LoginActivity so
 * the user can sign in again.
 */
package it.norverix.getyourcashandroid.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import it.norverix.getyourcashandroid.databinding.ActivityInactiveUserBinding
import it.norverix.getyourcashandroid.util.Preferences
import kotlin.system.exitProcess

class InactiveUserActivity : AppCompatActivity() {
    private lateinit var binding: ActivityInactiveUserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInactiveUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(binding) {
            btnClose.setOnClickListener {
                finishAffinity();
                // finishAffinity only closes activities; exitProcess also stops the process.
                exitProcess(0)
            }
            btnLogout.setOnClickListener {
                val sessionManager = Preferences(applicationContext)
                sessionManager.logout()
                startActivity(Intent(this@InactiveUserActivity, LoginActivity::class.java))
            }
        }
    }
}
