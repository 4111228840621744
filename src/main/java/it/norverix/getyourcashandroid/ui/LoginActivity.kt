/*
 * Signs a user in with email and password. A click disables the button and shows a spinner, then
 * sends the credentials and the stored device GUID to the login call, and the reply picks the next
 * screen. A successful body is saved to Preferences and leads to the main screen or the
 * inactive-user screen, chosen by its isActive flag. A 401 shows the invalid-credentials row.
 * Other error replies and transport failures raise an alert whose retry runs the login again.
 */
package it.norverix.getyourcashandroid.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.databinding.ActivityLoginBinding
import it.norverix.getyourcashandroid.models.CredentialsLoginRequest
import it.norverix.getyourcashandroid.models.Customer
import it.norverix.getyourcashandroid.models.ErrorResponse
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.ui.base.GycActivity
import it.norverix.getyourcashandroid.util.Logger
import it.norverix.getyourcashandroid.util.Preferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : GycActivity() {

    // Views
    private lateinit var binding: ActivityLoginBinding

    // Data
    private var isToShowPassword = false

    // WS
    private lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before any click, because tryLogin and goToMain both use apiService.
        apiService = ApiClient().getApiService(this)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        // This has to come after inflate, because it sets the click listener on binding.btnLogin
        // and hides the spinner for the first showing.
        enableLoginButton()

        setContentView(binding.root)

        // Both fields share one watcher, so an edit in either one hides the invalid-credentials
        // row left by a 401. INVISIBLE keeps the row's space, so the layout does not jump.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.llInvalid.visibility = View.INVISIBLE
            }
        }

        binding.etLoginEmail.addTextChangedListener(watcher)
        binding.etLoginPassword.addTextChangedListener(watcher)

    }

    /**
     * Clicks are switched on and off by setting or clearing the listener. The button stays visible
     * while a request runs, but it does nothing.
     */
    private fun enableLoginButton() {
        binding.btnLogin.setOnClickListener {
            tryLogin()
        }
        binding.pbLoading.visibility = View.GONE
    }

    private fun disableLoginButton() {
        binding.btnLogin.setOnClickListener(null)
        binding.pbLoading.visibility = View.VISIBLE
    }

    private fun tryLogin() {
        // Disabling comes first so that a second tap cannot send another request while this one is
        // pending.
        disableLoginButton()
        val email = binding.etLoginEmail.text.toString()
        val password = binding.etLoginPassword.text.toString()

        // With an empty email or password nothing is sent and no message is shown. The button is
        // simply switched back on.
        if (email.isEmpty() || password.isEmpty()) {
            binding.pbLoading.visibility = View.GONE
            binding.btnLogin.setOnClickListener {
                tryLogin()
            }
            enableLoginButton()
            return
        }

        binding.llInvalid.visibility = View.INVISIBLE
        // The GUID is read from Preferences again on each attempt rather than kept in a field.
        val deviceGuid = Preferences(applicationContext).deviceGuid
        apiService.credentialsLogin(CredentialsLoginRequest(email, password, deviceGuid))
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(
                    call: Call<LoginResponse?>,
                    response: Response<LoginResponse?>
                ) {
                    if (response.isSuccessful) {
                        val login = response.body()
                        if (login != null) {
                            // The login is saved before any screen starts, so the next activity
                            // can read it.
                            Preferences(this@LoginActivity.applicationContext).setLogin(login)
                            if (login.isActive)
                                goToMain()
                            else
                                goToInactiveUser()
                        }
                    } else if (response.code() == 401) {
                        binding.llInvalid.visibility = View.VISIBLE
                        enableLoginButton()
                    } else {
                        enableLoginButton()
                        // The retry calls tryLogin, which reads the fields again, so edits made
                        // meanwhile are used.
                        networkError(response) {
                            tryLogin()
                        }
                    }
                }

                // Failures with no HTTP reply go to the Throwable form of networkError, with the
                // same retry.
                override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                    networkError(t) {
                        tryLogin()
                    }
                }
            })
    }

    private fun goToMain() {
        // The customer fetch runs alongside the screen change. MainActivity starts without waiting
        // for it. A failed call or an empty body leaves the stored customer unchanged.
        apiService.getCustomer().enqueue(object : Callback<Customer?> {
            override fun onResponse(call: Call<Customer?>, response: Response<Customer?>) {
                val customer = response.body()
                if (customer != null) {
                    Preferences(applicationContext).customer = customer
                }
            }

            override fun onFailure(call: Call<Customer?>, t: Throwable) {
            }

        })
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    private fun goToInactiveUser() {
        val intent = Intent(this, InactiveUserActivity::class.java)
        startActivity(intent)
    }

    public fun networkError(res: Response<LoginResponse?>, retry: Runnable? = null) {
        // An unsuccessful response has no body: the server's error text comes in its error body.
        val error = res.body()?.error ?: res.errorBody()?.let {
            // runCatching turns an error body that is not valid JSON into null instead of
            // throwing. A missing error field also gives null, so the generic message is used.
            runCatching { Gson().fromJson(it.charStream(), ErrorResponse::class.java)?.error }.getOrNull()
        }
        Logger.info(applicationContext, "[Network Error]: ${res.code()} ${res.message()} error=$error")

        // Falls back to the generic message when no error text came.
        alert(
            getString(R.string.network_error_title), error
                ?: getString(R.string.network_error_message),
            retry
        )
    }

    /**
     * The empty override means the back button never leaves this screen.
     */
    override fun onBackPressed() {
        // Do nothing!
    }

}
