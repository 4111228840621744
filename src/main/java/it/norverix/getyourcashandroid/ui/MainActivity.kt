/*
 * Hosts the drawer-driven screens of the app and also runs a payment handed in by another
 * component through intent extras. onCreate builds the shared services first, then wires the
 * toolbar, drawer and navigation controller, then starts payment initialization, which offers a
 * retry dialog each time it reports failure. When a serialized PaymentRequest and a ResultReceiver
 * both arrive in the intent, the payment runs and its JSON result is sent back through that
 * receiver. The daily-closure drawer item asks for confirmation, fetches closing data from the API
 * and passes it to PayService for printing.
 */
package it.norverix.getyourcashandroid.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.databinding.ActivityMainBinding
import it.norverix.getyourcashandroid.models.GetNewClosingAccountingDayResponse
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.server.proto17.Protocol17ResultReceiver
import it.norverix.getyourcashandroid.services.PayService
import it.norverix.getyourcashandroid.services.PrinterService
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.ui.base.GycActivity
import it.norverix.getyourcashandroid.ui.base.MainActivityFragment
import it.norverix.getyourcashandroid.util.Preferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : GycActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    lateinit var payService: PayService
    /**
     * Nullable and set in onCreate, so the callers below reach it with safe calls.
     */
    var navController: NavController? = null
    lateinit var preferences: Preferences
    lateinit var printerService: PrinterService
    private lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        preferences = Preferences(this)
        // Only the daily-closure request uses this client.
        apiService = ApiClient().getApiService(this)
        // The activity is passed twice to PayService; both arguments are this same instance.
        payService = PayService(this, this)
        printerService = PrinterService(this)

        navController = this.findNavController(R.id.nav_host_fragment_content_main)
        val drawerLayout = binding.root
        // The drawer's destinations are top level: up on them opens the drawer.
        appBarConfiguration = AppBarConfiguration(setOf(R.id.PayFragment, R.id.TransactionListFragment), drawerLayout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            binding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.navView.setNavigationItemSelectedListener(this)

        // Runs before any incoming payment is started, so initialization is already requested when
        // executePayment is called.
        payInit()

        preferences.deviceGuid?.let {
            binding.footerDevice.text = "Device: $it"
        }

        // Both extras are required; with only one of them present the intent is ignored. The
        // request JSON is keyed by the PaymentRequest class name.
        if (intent.hasExtra(PaymentRequest::class.java.name) && intent.hasExtra(Protocol17ResultReceiver.INTENT_KEY)) {
            val payRequest = Gson().fromJson(intent.getStringExtra(PaymentRequest::class.java.name), PaymentRequest::class.java)
            // Gson yields null for a missing or literal-null JSON string, in which case no payment
            // is started.
            payRequest?.let {
                // Wake the device and show the payment over the lock screen
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                )

                payService.executePayment(payRequest) { result ->
                    val rr = intent.getParcelableExtra<ResultReceiver>(Protocol17ResultReceiver.INTENT_KEY)
                    val resultData = Bundle()
                    resultData.putString(Protocol17ResultReceiver.DATA_KEY, Gson().toJson(result))

                    (if (result.isOkTransaction && result.isAuthorized) Activity.RESULT_OK else Activity.RESULT_CANCELED).let {
                        rr?.send(it, resultData)
                    }
                }
            }
        }

        // Update the title bar once the new destination's fragment is attached
        navController?.addOnDestinationChangedListener { _, _, _ ->
            Handler(Looper.getMainLooper()).postDelayed({
                // The first fragment of the activity is taken as the nav host and its first child
                // as the visible destination. Only destinations implementing MainActivityFragment
                // change the title, so others keep the previous text.
                supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.firstOrNull()?.let { fragment ->
                    if (fragment is MainActivityFragment) {
                        binding.txtTitlebar.text = fragment.getTitleBarText()
                    }
                }
            }, 10)
        }
    }

    private fun payInit() {
        // The callback gets a success flag; false opens the retry dialog, and retrying calls this
        // method again, so failures can repeat the loop without limit.
        payService.initialize {
            if (!it) initFailed()
        }
    }

    fun initFailed() {
        val dlg = AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage("Inizializzazione fallita, riprovare")
            .setCancelable(false)
        dlg.setPositiveButton(R.string.retry) { _, _ -> payInit() }
        dlg.setNegativeButton(R.string.close) { _, _ ->
            finishAffinity()
            System.exit(0)
        }
        dlg.create().show()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the default behaviour when there is no controller or the controller cannot
        // go up.
        return (navController?.navigateUp(appBarConfiguration) ?: false)
                || super.onSupportNavigateUp()
    }

    /**
     * Returns true for every item, including unmatched ones, and closes the drawer in all cases.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_pay)
            navController?.navigate(R.id.PayFragment)
        else if (item.itemId == R.id.menu_transactions)
            navController?.navigate(R.id.TransactionListFragment)
        else if (item.itemId == R.id.menu_daily_closure)
            dailyClosure()
        binding.root.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back never leaves this activity; it only toggles the drawer.
     */
    override fun onBackPressed() {
        if (binding.root.isDrawerOpen(GravityCompat.START)) {
            binding.root.closeDrawer(GravityCompat.START)
        }
        else {
            binding.root.openDrawer(GravityCompat.START)
        }
    }

    private fun dailyClosure() {
        val dlg = AlertDialog.Builder(this)
            .setTitle(R.string.daily_closure_title)
            .setMessage(R.string.daily_closure_confirm_message)
        dlg.setPositiveButton(R.string.confirm) { _, _ ->
            dailyClosureConfirmed()
        }
        // The cancel button does nothing beyond dismissing the dialog.
        dlg.setNegativeButton(R.string.cancel) { _, _ -> }
        dlg.create().show()
    }

    private fun dailyClosureConfirmed() {

        // The request runs asynchronously, and Retrofit delivers these callbacks on the main
        // thread, so the dialogs and printing can start from them directly.
        apiService.getNewClosingAccountingDay().enqueue(object : Callback<GetNewClosingAccountingDayResponse> {
            override fun onResponse(call: Call<GetNewClosingAccountingDayResponse>, response: Response<GetNewClosingAccountingDayResponse>) {
                // A non-2xx response reports an error without offering a retry; a successful
                // response with an empty body does nothing.
                if (!response.isSuccessful) {
                    networkError()
                }
                else {
                    response.body()?.let { resp ->
                        payService.printDailyClosure(resp)
                    }
                }
            }

            override fun onFailure(call: Call<GetNewClosingAccountingDayResponse>, t: Throwable) {
                // On transport failure the error handler receives a retry action that sends the
                // same request again.
                networkError(t) {
                    dailyClosureConfirmed()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        payService.attestationTrigger()
    }
}
