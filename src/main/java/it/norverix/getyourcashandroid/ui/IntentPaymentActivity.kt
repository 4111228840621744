/*
 * Handles a payment requested by another app through the intent's data URI, charges the amount
 * through PayService and returns the outcome by opening a return URI. onCreate starts PayService
 * initialization, validates the query parameters, runs the payment, and in the payment callback
 * builds the reply and finishes. A failed initialization is reported through a callback and shows
 * a non-cancelable dialog that offers a retry or shuts the app down.
 */
package it.norverix.getyourcashandroid.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.services.PayService
import it.norverix.getyourcashandroid.services.PrinterService
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.ui.base.GycActivity
import it.norverix.getyourcashandroid.util.Preferences
import kotlin.system.exitProcess

class IntentPaymentActivity : GycActivity() {

    lateinit var preferences: Preferences
    private var apiService: ApiService? = null
    lateinit var payService: PayService
    lateinit var printerService: PrinterService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = Preferences(this)
        apiService = ApiClient().getApiService(this)
        payService = PayService(this, this)
        printerService = PrinterService(this)

        payInit()

        val callerPackage = intent.data?.getQueryParameter("callerPackage")
        val paymentType = intent.data?.getQueryParameter("paymentType")
        // A missing or non-numeric amount becomes 0, which the check below rejects; for example,
        // amount=abc gives 0.
        val amount = intent.data?.getQueryParameter("amount")?.toLongOrNull() ?: 0
        val callerTrxId = intent.data?.getQueryParameter("callerTrxId")
        val returnUri = intent.data?.getQueryParameter("uri")

        // callerTrxId is not required, and callerPackage and paymentType only need to be present.
        if (paymentType == null || amount <= 0 || callerPackage == null || returnUri == null) {
            Log.w("PaymentIntent", "Invalid data")
            finish()
        } else {
            payService.executePayment(PaymentRequest(amount)) { result ->
                val updatedUri = Uri.parse(returnUri).buildUpon()
                updatedUri.appendQueryParameter("callerTrxId", callerTrxId)
                val isApproved = result.isAuthorized
                // Example: isOkTransaction true with isAuthorized false maps to DECLINED, with
                // declineCause as the message; both false maps to NOT_DEFINED, also with
                // declineCause.
                val isDeclined = result.isOkTransaction && !result.isAuthorized
                val resultString = if (isApproved) "APPROVED" else if (isDeclined) "DECLINED"
                else "NOT_DEFINED"
                val message =
                        if (result.isAuthorized) result.authCode else result.declineCause
                updatedUri.appendQueryParameter("result", resultString)
                updatedUri.appendQueryParameter("message", message)
                // Opening the return URI can throw if no app handles it; the error is logged and
                // the activity finishes either way.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, updatedUri.build()))
                } catch (e: Exception) {
                    Log.w("PaymentIntent", "Invalid uri")
                } finally {
                    finish()
                }
            }
        }
    }

    private fun payInit() {
        payService.initialize {
            if (!it) initFailed()
        }
    }
    fun initFailed() {
        val builder =
            AlertDialog.Builder(this).setTitle(R.string.error)
                .setMessage("Inizializzazione fallita, riprovare").setCancelable(false)
        // Retry reruns payInit, which shows this dialog again if initialization fails again.
        builder.setPositiveButton(
            R.string.retry
        ) { dialog, id ->
            payInit()
        }
        builder.setNegativeButton(
            R.string.close
        ) { dialog, id ->
            finishAffinity();
            exitProcess(0)
        }
        builder.create().show()
    }
}
