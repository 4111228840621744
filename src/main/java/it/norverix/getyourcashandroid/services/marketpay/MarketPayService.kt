/*
 * Drives an external payment app through explicit intents. initialize launches its init activity,
 * payment launches its POS activity, and attestation sends it a broadcast. Both result launchers
 * are registered in the constructor, so the service must be created while the caller can still
 * register for activity results. Each result goes to the callbacks most recently stored. The token
 * used at the last successful init is saved in preferences. payment compares the current token
 * with it, and when they differ it queues the request and reruns init, which launches the payment
 * on success.
 */
package it.norverix.getyourcashandroid.services.marketpay

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.ui.MainActivity
import it.norverix.getyourcashandroid.util.Preferences

class MarketPayService(private val context: Context, caller: ActivityResultCaller) {
    /**
     * These are filled only by initialize from preferences; a payment or attestation sent before
     * that carries them as null.
     */
    private var userId: Int? = null
    private var clientId: String? = null

    private var pendingPaymentRequest: PaymentRequest? = null
    private var initOkCallback: (() -> Unit)? = null
    private var initKoCallback: ((String) -> Unit)? = null
    private var paymentOkCallback: ((MarketPayPaymentResp) -> Unit)? = null
    private var paymentKoCallback: ((MarketPayPaymentResp) -> Unit)? = null
    private val preferences = Preferences(context)

    private val initActivityResult =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Success
            if (result.resultCode == RESULT_OK) {
                preferences.accessTokenOnLastInit = preferences.accessToken
                initOkCallback?.invoke()
                // The queued payment launches only after the init OK callback has run.
                pendingPaymentRequest?.let {
                    doPayment(it)
                    pendingPaymentRequest = null
                }
                return@registerForActivityResult
            }

            // Error
            var errorStr: String? = null
            if (result.resultCode == RESULT_CANCELED) {
                val data = result.data
                val helpNeeded = data?.getBooleanExtra("helpNeeded", false)
                // helpNeeded is null when there is no data, so the detailed message is built only
                // when data exists and the extra is explicitly false. For example, a cancel with
                // helpNeeded true reports "INIT FAILED\nunknown".
                if (data != null && helpNeeded == false) {
                    val errorCode = data.getStringExtra("errorCode") ?: "None"
                    val errorName = data.getStringExtra("errorName") ?: "None"
                    val errorMessage = data.getStringExtra("errorMessage") ?: "None"
                    errorStr = "INIT FAILED\n$errorCode\n$errorName\n$errorMessage"
                }
            }

            initKoCallback?.invoke(errorStr ?: "INIT FAILED\nunknown")
            // A payment queued for this init ends here as failed, so a later init doesn't launch it.
            pendingPaymentRequest?.let {
                pendingPaymentRequest = null
                // The failure response wraps the init result data or an empty Intent, so its
                // payment fields hold only defaults.
                paymentKoCallback?.invoke(MarketPayPaymentResp(result.data ?: Intent(), false))
            }
        }

    private val paymentActivityResult =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // A result without data, as when the user backs out, still ends the payment.
            val data = result.data ?: Intent()
            // Any code other than RESULT_OK, including RESULT_CANCELED, goes to the KO callback.
            if (result.resultCode == RESULT_OK) {
                paymentOkCallback?.let {
                    it(MarketPayPaymentResp(data, true))
                }
            } else {
                paymentKoCallback?.let {
                    it(MarketPayPaymentResp(data, false))
                }
            }
        }

    /**
     * Replaces the init callbacks; it does not touch pendingPaymentRequest.
     */
    fun initialize(okCallback: () -> Unit, koCallback: (String) -> Unit) {
        userId = preferences.merchantId
        clientId = preferences.clientId
        initOkCallback = okCallback
        initKoCallback = koCallback
        doInit()
    }

    private fun doInit() {
        val intent = Intent().apply {
            setClassName("com.dejamobile.cbp.sps.app", "com.dejamobile.cbp.sps.app.InitActivity")
            putExtra("userId", userId)
            putExtra("userToken", preferences.accessToken)
            putExtra("operationMetadata", "{ \"clientID\":\"$clientId\" }")
        }

        // When the payment app is not installed, only MainActivity is notified, and only if it is
        // the context. The init callbacks do not run, and any queued request stays in
        // pendingPaymentRequest.
        try {
            initActivityResult.launch(intent)
        } catch (e: ActivityNotFoundException) {
            (context as? MainActivity)?.initFailed()
        }
    }

    fun payment(
        request: PaymentRequest,
        okCallback: (MarketPayPaymentResp) -> Unit,
        koCallback: (MarketPayPaymentResp) -> Unit
    ) {
        // These overwrite any earlier callbacks, so only the latest payment's result handlers are
        // kept.
        paymentOkCallback = okCallback
        paymentKoCallback = koCallback

        // If the token has changed since the last successful init, init runs first. The request
        // waits in pendingPaymentRequest, and the callbacks set above receive its result, or a
        // failure when that init fails.
        if (preferences.accessToken != preferences.accessTokenOnLastInit) {
            pendingPaymentRequest = request
            doInit()
            return
        }

        doPayment(request)
    }

    /**
     * userId, clientId and the access token are read at launch time, not when payment was called.
     */
    private fun doPayment(request: PaymentRequest) {
        val intent = Intent().apply {
            setClassName("com.dejamobile.cbp.sps.app", "com.dejamobile.cbp.sps.app.POSActivity")
            putExtra("Amount", request.amount)
            putExtra("userToken", preferences.accessToken)
            putExtra("ShowSendReceipt", true)
            putExtra("userId", userId)
            putExtra("operationMetadata", "{ \"clientID\":\"$clientId\" }")
        }
        paymentActivityResult.launch(intent)
    }

    /**
     * Sends a one-way broadcast with no result. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the
     * receiver even when the payment app is in the stopped state.
     */
    fun attestation() {
        val intent = Intent().apply {
            action = "com.dejamobile.cbp.sps.ATTESTATION_BROADCAST"
            component = ComponentName(
                "com.dejamobile.cbp.sps.app",
                "com.dejamobile.cbp.sps.app.AttestationBroadcastReceiver"
            )
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            putExtra("userId", userId)
            putExtra("userToken", preferences.accessToken)
        }
        context.sendBroadcast(intent)
    }
}
