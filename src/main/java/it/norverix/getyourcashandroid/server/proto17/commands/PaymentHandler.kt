/*
 * Pulls the terminal identifier, amount and contract code from a payment frame, then starts
 * MainActivity with the amount as a JSON PaymentRequest and a result receiver. When the activity
 * reports back, the receiver builds a fixed-width reply and sends it through the responder. If the
 * shared Protocol17State asks for printing on the ECR, receipt lines follow 300 ms apart, then a
 * closing frame.
 */
package it.norverix.getyourcashandroid.server.proto17.commands

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.server.ISendResponse
import it.norverix.getyourcashandroid.server.proto17.Protocol17ResultReceiver
import it.norverix.getyourcashandroid.server.proto17.Protocol17State
import it.norverix.getyourcashandroid.server.proto17.models.CardType
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResponse
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResult
import it.norverix.getyourcashandroid.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.text.Charsets

class PaymentHandler(private val context: Context, private val state: Protocol17State) : ICommandHandler {
    private val tag = "GYC-P17-PaymentHandler"
    /**
     * Replaced on every handle call; the callback reads it when the result arrives, so it replies
     * through the responder of the most recently handled frame.
     */
    private var responder: ISendResponse? = null

    override fun matches(bytes: List<Byte>): Boolean {
        // Needs STX first, 'P' or 'X' at offset 10, ETX second to last and at least 41 bytes, so
        // the amount at 24 to 31 and the contract code from 32 exist.
        return bytes.size >= 41 && bytes[0] == 0x02.toByte() && (bytes[10] == 0x50.toByte() || bytes[10] == 0x58.toByte())
                && bytes[bytes.size - 2] == 0x03.toByte()
    }

    override fun handle(bytes: List<Byte>, responder: ISendResponse) {
        this.responder = responder

        Log.e(tag, "Received Payment")

        val terminalIdentifier = bytes
            .subList(1, 9)
            .toByteArray()
            .toString(Charsets.UTF_8)

        // Eight characters at offsets 24 to 31; a frame whose amount is not all digits is dropped.
        val amount = bytes
            .subList(24, 32)
            .toByteArray()
            .toString(Charsets.UTF_8)
            .toLongOrNull() ?: return

        // The LRC is already removed, so leaving out the last byte keeps the 0x03 out of the code.
        val contractCode = bytes
            .subList(32, bytes.size - 1)
            .toByteArray()
            .toString(Charsets.UTF_8)
            .trim()

        // 'X' (0x58) asks for the extended reply, which appends the amount to the card data; 'P'
        // gets the short form.
        val extendedResult = bytes[10] == 0x58.toByte()

        Log.e(tag, "terminalIdentifier $terminalIdentifier")
        Log.e(tag, "amount $amount")
        Log.e(tag, "contractCode $contractCode")
        Log.e(tag, "extendedResult $extendedResult")

        handleMessage(extendedResult, terminalIdentifier, PaymentRequest(amount))
    }
    private fun handleMessage(extendedResult: Boolean, terminalIdentifier: String, data: PaymentRequest) {
        val newIntent = Intent(context, MainActivity::class.java)
        val messageString = Gson().toJson(data)
        newIntent.putExtra(PaymentRequest::class.java.name, messageString)
        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Runs when the activity sends its result; the outcome is OK only when the transaction is
        // both OK and authorized, and the description falls back from auth code to decline cause
        // to empty.
        val resultReceiver = Protocol17ResultReceiver { _, r ->
            val response = buildPaymentResponse(
                extendedResult = extendedResult,
                amount = data.amount,
                terminalIdentifier = terminalIdentifier,

                result = if (r.isOkTransaction && r.isAuthorized) PaymentResult.OK else PaymentResult.KO,
                cardPAN = mapPAN(r.pan),
                cardType = CardType.CREDIT,
                acquirerId = r.acquirerId?: "0",
                operationSTAN = r.transactionId.toString(),
                onlineIndex = r.transactionId,
                authCodeOrDescription = r.authCode ?: r.declineCause ?: ""
            ).toByteArray()
            Log.e(tag, "Sending Payment Response")
            responder?.sendResponse(response.toList())

            // The flag is read when the result arrives, so a change made while the payment runs
            // still applies.
            if (state.printOnECR) {
                for (receiptLine in buildReceipt(r)) {
                    Thread.sleep(300)
                    responder?.sendResponse(receiptLine.toByteArray().toList())
                }

                Thread.sleep(300)
                // After the last receipt line comes a closing frame: the same nine zeros and S
                // prefix, six '}' and ESC.
                responder?.sendResponse(listOf(
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x30.toByte(), // 0
                    0x53.toByte(), // S
                    0x7d.toByte(), // }
                    0x7d.toByte(), // }
                    0x7d.toByte(), // }
                    0x7d.toByte(), // }
                    0x7d.toByte(), // }
                    0x7d.toByte(), // }
                    0x1B.toByte(), // ESC
                ))
            }
        }


        newIntent.putExtra(Protocol17ResultReceiver.INTENT_KEY, resultReceiver)

        context.startActivity(newIntent)
    }

    private fun mapPAN(pan: String?): String {
        // Example: 1234567890123456 pads to 0001234567890123456; the first nine and last four
        // characters stay and the six between become zeros, giving 0001234560000003456.
        val gyPan = (pan ?: "0").padStart(19, '0').substring(0, 19)
        // !!! TODO: Verificare utilizzando un PAN di una reale carta
        return gyPan.substring(0, 9) + "000000" + gyPan.substring(15)
    }

    private fun ensureLength(string: String, l: Int): String {
        // Pads left with zeros, then keeps the first l characters, so longer values lose their
        // tail: ("42", 6) gives 000042 and ("1234567890", 8) gives 12345678.
        return string.padStart(l, '0').substring(0, l)
    }
    private fun getTimeStamp(): String {
        val c = GregorianCalendar()
        val day = c.get(Calendar.DAY_OF_YEAR)
        val hour = SimpleDateFormat("HHmm", Locale.getDefault()).format(c.time)
        // Day of year padded to three digits plus local HHmm, so day 45 at 09:07 gives 0450907.
        return day.toString().padStart(3, '0') + hour
    }

    private fun buildPaymentResponse(extendedResult: Boolean,
                             amount: Long,
                             terminalIdentifier: String,
                             result: PaymentResult,
                             cardPAN: String?,
                             cardType: CardType,
                             acquirerId: String,
                             operationSTAN: String,
                             onlineIndex: Int,
                             authCodeOrDescription: String
    ) : String {
        val rc = when(result) {
            PaymentResult.OK -> "00"
            PaymentResult.KO -> "01"
            PaymentResult.NoCard -> "05"
            PaymentResult.InvalidGtTag -> "09"
        }

        val ct = when(cardType) {
            CardType.BANCOMAT -> "1"
            CardType.CREDIT -> "2"
            CardType.OTHER -> "3"
        }

        var response = ensureLength(terminalIdentifier, 8) + "0E" + rc

        // Card data is 24 characters: card type, 11-character acquirer, 6-character STAN and
        // 6-character online index; the extended form adds 000, the 8-digit amount and 0.
        var cardData = ct +
                ensureLength(acquirerId, 11) +
                ensureLength(operationSTAN, 6) +
                ensureLength(onlineIndex.toString(), 6)
        if (extendedResult) {
            cardData += "000" + ensureLength(amount.toString(), 8) + "0"
        }

        // An OK reply inserts the 19-character PAN, CLM, a 6-character auth code and the
        // 7-character timestamp before the card data; any other result inserts a 24-character
        // description and a 0.
        if (result == PaymentResult.OK) {
            response += ensureLength(cardPAN ?: "", 19) +
                    "CLM" +
                    ensureLength(authCodeOrDescription, 6) +
                    getTimeStamp() +
                    cardData
        }
        else {
            response += ensureLength(authCodeOrDescription, 24) +
                    "0" +
                    cardData
        }

        return response
    }

    private fun buildReceipt(pr: PaymentResponse) : List<String> {
        // Each line is cut into 24-character pieces prefixed with 000000000S, the last padded with
        // spaces, so a 30-character line gives one full piece and one of 6 characters plus 18
        // spaces; empty lines and a null receipt yield nothing.
        val lines = pr.fullReceipt?.split("\n") ?: emptyList()
        val result = mutableListOf<String>()
        val splitLength = 24
        for (l in lines) {
            var full = l
            while (full.length > splitLength) {
                val splitted = full.substring(0, splitLength)
                result.add("000000000S" + splitted)
                full = full.substring(splitLength)
            }
            if (full.isNotEmpty()) {
                result.add("000000000S" + full.padEnd(splitLength, ' '))
            }
        }
        return result
    }
}
