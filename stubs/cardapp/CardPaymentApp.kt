/*
 * Stand-in for the card-payment app (com.dejamobile.cbp.sps.app), which can't be had here. A plain
 * stand-in: given the Intent the app launched for InitActivity or POSActivity, it gives the result
 * code and result extras that MarketPayService and MarketPayPaymentResp read, computed from the
 * request (Amount, userId, userToken, operationMetadata) and from the card presented, which its
 * caller chooses. Under Robolectric whoever runs the app hands the result back to the activity.
 */
package standin

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CardPaymentApp {
    const val PACKAGE = "com.dejamobile.cbp.sps.app"

    enum class Card { APPROVED, DECLINED, ERROR }

    private var lastTransactionId = 0

    /** The answer to [request]: (result code, result data). */
    fun answer(request: Intent, card: Card = Card.APPROVED): Pair<Int, Intent> {
        val userId = request.extras?.get("userId") as? Int
        val userToken = request.getStringExtra("userToken")
        if (userId == null || userToken == null) {
            return error("E001", "NOT_INITIALIZED", "Utente o token mancante")
        }
        return when (request.component?.className) {
            "$PACKAGE.InitActivity" -> Activity.RESULT_OK to Intent()
            "$PACKAGE.POSActivity" -> payment(request, userId, card)
            else -> error("E002", "UNKNOWN_REQUEST", "Richiesta sconosciuta")
        }
    }

    private fun payment(request: Intent, userId: Int, card: Card): Pair<Int, Intent> {
        if (card == Card.ERROR) return error("E100", "CARD_READ_ERROR", "Lettura carta non riuscita")
        val amount = request.getLongExtra("Amount", 0)
        val clientId = request.getStringExtra("operationMetadata")
            ?.let { JsonParser.parseString(it).asJsonObject["clientID"]?.asString }
        val approved = card == Card.APPROVED
        val transactionId = ++lastTransactionId
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(Date())
        val pan = "411111******1111"
        val authCode = if (approved) (transactionId * 7919 + amount).mod(1_000_000L).toString().padStart(6, '0') else null
        val status = if (approved) "APPROVED" else "DECLINED"
        val data = Intent().apply {
            putExtra("userId", userId)
            putExtra("merchantId", userId)
            putExtra("terminalId", "TRM-$clientId")
            putExtra("transactionId", transactionId)
            putExtra("amount", amount)
            putExtra("currency", "EUR")
            putExtra("date", date)
            putExtra("authorized", approved)
            putExtra("status", status)
            putExtra("mode", "CONTACTLESS")
            putExtra("scheme", "VISA")
            putExtra("pan", pan)
            putExtra("aid", "A0000000031010")
            putExtra("applicationLabel", "VISA CREDIT")
            putExtra("transactionType", "PAYMENT")
            putExtra("authMode", "ONLINE")
            if (approved) putExtra("authCode", authCode) else putExtra("declineCause", "51 FONDI INSUFFICIENTI")
            putExtra("formatedString", "VISA $pan\nImporto EUR ${amount / 100}.${(amount % 100).toString().padStart(2, '0')}\n$status")
        }
        return Activity.RESULT_OK to data
    }

    private fun error(code: String, name: String, message: String): Pair<Int, Intent> =
        Activity.RESULT_CANCELED to Intent().apply {
            putExtra("errorCode", code)
            putExtra("errorName", name)
            putExtra("errorMessage", message)
            putExtra("helpNeeded", false)
        }
}
