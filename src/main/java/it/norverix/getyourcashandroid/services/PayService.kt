/*
 * Runs card payments through MarketPayService, reports them to the backend API and prints receipts
 * and daily closing summaries. executePayment first registers the amount with postTransaction,
 * then runs the payment whether or not that call succeeded. doPayment maps the result into a
 * PaymentResponse with a formatted receipt and reports it with putTransaction when a backend id
 * exists. It prints the receipt only on the first payment callback, then hands the response to the
 * caller. Every backend call is enqueued and its answer ignored. The company lines come from the
 * stored customer in Preferences, which also keeps the last attestation day, so attestation runs
 * at most once per calendar day.
 */
package it.norverix.getyourcashandroid.services

import android.content.Context
import android.util.Log

import androidx.activity.result.ActivityResultCaller

import it.norverix.getyourcashandroid.models.GetNewClosingAccountingDayResponse
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.models.PostMarketPayInitRequest
import it.norverix.getyourcashandroid.models.PostTransactionRequest
import it.norverix.getyourcashandroid.models.PutTransactionRequest
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResponse
import it.norverix.getyourcashandroid.services.marketpay.MarketPayPaymentResp
import it.norverix.getyourcashandroid.services.marketpay.MarketPayService
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.util.Preferences

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayService(context: Context, caller: ActivityResultCaller) {
    /**
     * Payment terminal client; initialize, payment and attestation are all delegated to it.
     */
    private val mp = MarketPayService(context, caller)
    private val apiService: ApiService = ApiClient().getApiService(context)
    private val printerService = PrinterService(context)
    /**
     * Supplies the customer used for receipt headers and stores the last attestation day.
     */
    private val preferences = Preferences(context)
    private val tag = "PayService"

    /**
     * Both outcomes are first reported to the backend through mpInitCb; cb then gets true or false
     * without waiting for that report to be answered.
     */
    fun initialize(cb: (successful: Boolean) -> Unit) {
        return mp.initialize({
            mpInitCb(true, null)
            return@initialize cb(true)
        }, {
            mpInitCb(false, it)
            return@initialize cb(false)
        })
    }

    /**
     * Sends the init outcome and optional message to the backend; the enqueued call's response and
     * failure are both discarded, so reporting never changes the init result.
     */
    private fun mpInitCb(successfull: Boolean, message: String?) {
        Log.e(tag, "MarketPayInit failed: $message")
        return apiService.postMarketPayInit(PostMarketPayInitRequest(successfull, message)).enqueue(object: Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {}
            override fun onFailure(call: Call<Any>, t: Throwable) {}
        })
    }

    /**
     * Builds the printable receipt from the raw MarketPay response and copies the key fields
     * across, converting merchantId to a string for acquirerId.
     */
    fun mapResult(res: MarketPayPaymentResp): PaymentResponse {
        val receipt = buildReceipt(res)

        return PaymentResponse(res.transactionId, res.isOkTransaction, res.authorized, receipt, res.pan, res.authCode, res.merchantId.toString(), res.declineCause)
    }

    /**
     * Splits company name and address on "-" into separate trimmed lines, so "Shop - Branch"
     * becomes "Shop" and "Branch"; returns an empty list when no customer is stored.
     */
    private fun getHeader(): List<String> {
        val header: MutableList<String> = mutableListOf()

        val company = preferences.customer
        if (company != null) {
            val companyName: List<String>? = company.companyName?.split("-")
            companyName?.forEach { header.add(it.trim()) }

            val address: List<String>? = company.address?.split("-")
            address?.forEach { header.add(it.trim()) }

            if (company.vatNumber != null) header.add("P.IVA " + company.vatNumber)
            if (company.taxCode != null) header.add("C.F.  " + company.taxCode)
        }

        return header
    }

    /**
     * Unlike getHeader, the address lines here come from the closing response, yet they are
     * written only when a customer is stored.
     */
    private fun buildDailyTotals(data: GetNewClosingAccountingDayResponse): String {
        val sb = StringBuilder("CHIUSURA GIORNATA\n\n")
        val company = preferences.customer
        if (company != null) {
            val companyName: List<String>? = company.companyName?.split("-")
            companyName?.forEach { sb.append(it.trim()).append("\n") }

            sb.append(data.address).append(" ").append(data.streetNumber).append("\n")
            sb.append(data.zipCode).append(" ").append(data.city).append(" (").append(data.provinceAcronym).append(")").append("\n")

            if (company.vatNumber != null) sb.append("P.IVA " + company.vatNumber).append("\n")
            if (company.taxCode != null) sb.append("C.F.  " + company.taxCode).append("\n")
        }

        sb.append("\n\nRiepilogo transazioni ")
        val createdDateTime = data.createdDateTime
        if (createdDateTime != null) {
            // The closing id is zero-padded to five digits, so 42 prints as 00042; number and date
            // appear only when createdDateTime is set.
            sb.append("nr. ").append(data.localBranchClosingId.toString().padStart(5, '0')).append("\n").append("del ")
            sb.append(SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(createdDateTime)).append("\n\n")
        }

        val previousDateClosing = data.previousClosingDate
        if (previousDateClosing != null) {
            sb.append("Precedente chiusura").append("\n")
            sb.append(SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(previousDateClosing)).append("\n\n")
        }
        sb.append("Transazioni totali: ").append(String.format("%d", data.transactionsCounter)).append("\n\n")
        // transactionsAmount is in cents and divided by 100, so 12345 prints as 123.45, with the
        // decimal separator of the default locale.
        sb.append("Importo totale incassato: ").append(String.format("%.2f", data.transactionsAmount / 100.0f)).append("\n\n\n\n\n\n")

        return sb.toString()
    }
    /**
     * Lays out the receipt as mode and scheme, company header, terminal and ids, card data, date,
     * amount, status, then the optional decline cause and auth code.
     */
    private fun buildReceipt(res: MarketPayPaymentResp): String {
        val sb = StringBuilder("PAGAMENTO ")
        sb.append(res.mode).append("\n")
        sb.append(res.scheme).append("\n\n")

        // Get Header
        getHeader().forEach { sb.append(it).append("\n") }
        sb.append("\n\n")

        // Dashes are stripped from the terminal id before printing.
        sb.append(res.terminalId?.replace("-", "")).append("\n")
        sb.append("Transaction ID: ").append(res.transactionId).append("\n")
        sb.append("Merchant ID: ").append(res.merchantId).append("\n")
        sb.append(res.aid).append(" ").append(res.applicationLabel).append("\n")
        sb.append(res.pan).append("\n")


        // The ISO-style timestamp from MarketPay is reparsed and rewritten day/month/year first;
        // the date line is left out when the field is null or empty.
        if (!res.date.isNullOrEmpty() && res.date.length > 0) {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val date = sdf.parse(res.date)
            if (date != null) {
                val receiptDate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(
                    date
                )
                sb.append(receiptDate).append("\n")
            }
        }
        // Amount is in cents, so 1050 prints as 10.50.
        sb.append("Importo: ").append(String.format("%.2f", res.amount / 100.0f)).append("\n")
        sb.append(res.status).append("\n")
        if (!res.declineCause.isNullOrEmpty() && res.declineCause.length > 0) sb.append(res.declineCause).append("\n")

        if (!res.authCode.isNullOrEmpty() && res.authCode.length > 0) sb.append("Auth Code: ").append(res.authCode).append("\n")

        return sb.toString()
    }

    /**
     * The backend's response body is used as its transaction id; a non-2xx answer, a null body or
     * a network failure still lets the payment run, but with a null id, so the result is then
     * never sent back with putTransaction.
     */
    fun executePayment(request: PaymentRequest, cb: (res: PaymentResponse) -> Unit) {
        return apiService.postTransaction(PostTransactionRequest(request.amount)).enqueue(object: Callback<String> {
            override fun onResponse(call: Call<String>, res: Response<String>) {
                if (res.isSuccessful == true) {
                    val marketPayTransactionId = res.body()
                    return doPayment(request, marketPayTransactionId, cb)
                }

                return doPayment(request, null, cb)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                return doPayment(request, null, cb)
            }
        })

    }

    /**
     * Both callbacks map the result and report it when a backend id exists; only the first one
     * also prints the receipt before calling cb.
     */
    private fun doPayment(req: PaymentRequest, marketPayTransactionId: String?, cb: (res: PaymentResponse) -> Unit) {
        mp.payment(req, {
            val mappedPayment = mapResult(it)
            if (marketPayTransactionId != null) putTransaction(marketPayTransactionId, it)
            printReceipt(mappedPayment)
            return@payment cb(mappedPayment)
        }, {
            val mappedPayment = mapResult(it)
            if (marketPayTransactionId != null) putTransaction(marketPayTransactionId, it)
            return@payment cb(mappedPayment)
        })
    }

    /**
     * Trailing newlines are appended after the receipt text before it goes to the printer.
     */
    private fun printReceipt(res: PaymentResponse) {
        this.printerService.print(res.fullReceipt + "\n\n\n\n")
    }

    /**
     * Builds an error text in which helpNeeded wins over the error fields; otherwise, if any of
     * code, name or message is set, all three are joined by newlines, so a lone code 5 gives
     * "5\nnull\nnull".
     */
    private fun putTransaction(marketPayTransactionId: String?, mpRes: MarketPayPaymentResp) {
        if (marketPayTransactionId == null) return

        var error: String? = null
        if (mpRes.helpNeeded) {
            error = "Help needed"
        } else if (mpRes.errorCode != null || mpRes.errorName != null || mpRes.errorMessage != null) {
            error = "${mpRes.errorCode}\n${mpRes.errorName}\n${mpRes.errorMessage}"
        }
        // Sends every raw MarketPay field plus the derived error to the backend under the id from
        // postTransaction; the answer is ignored.
        val request = PutTransactionRequest(marketPayTransactionId, mpRes.userId, mpRes.merchantId, mpRes.terminalId, mpRes.transactionId, mpRes.amount, mpRes.currency, mpRes.date, mpRes.authorized, mpRes.declineCause, mpRes.status, mpRes.mode, mpRes.scheme, mpRes.pan, mpRes.aid, mpRes.applicationLabel, mpRes.transactionType, mpRes.authMode, mpRes.authCode, mpRes.latitude, mpRes.longitude, mpRes.loyaltyIdentifier, mpRes.reference, mpRes.fullReceipt, mpRes.isOkTransaction, error)
        apiService.putTransaction(request).enqueue(object: Callback<Any> {
            override fun onResponse(call: Call<Any>, res: Response<Any>) {}
            override fun onFailure(call: Call<Any>, t: Throwable) {}
        })
    }

    /**
     * Compares today's yyyyMMdd string with the stored one, so attestation runs at most once per
     * calendar day of the device clock.
     */
    fun attestationTrigger() {
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateString = sdf.format(Date())


        val lastAttestationDate = preferences.lastPaymentAttestationDate
        if (dateString != lastAttestationDate) {
            Log.d(tag, "Starting attestation. Last attestation is " + lastAttestationDate)
            // The day is stored right after this call returns, so it counts as done for today
            // whatever attestation later reports.
            mp.attestation()
            // set now as last Attestation date
            preferences.lastPaymentAttestationDate = dateString
        } else {
            Log.d(tag,"Skipping attestation $dateString")
        }
    }

    /**
     * Prints the closing summary text built by buildDailyTotals.
     */
    fun printDailyClosure(data: GetNewClosingAccountingDayResponse) {
        printerService.print(buildDailyTotals(data))
    }

}
