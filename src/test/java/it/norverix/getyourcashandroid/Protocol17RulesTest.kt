/*
 * Drives Protocol17Listener under Robolectric by feeding it frames one byte at a time, collecting
 * every reply it sends through ISendResponse. pay() expects an ACK and a started MainActivity
 * carrying the PaymentRequest as JSON. It answers through the ResultReceiver in that intent with a
 * PaymentResponse as JSON, and the listener then sends its response frames. frames() checks each
 * reply's framing and returns the bodies, so tests compare field strings. The tests cover KO and
 * extended responses, receipt frames that depend on the print-on-ECR switch, and recovery after a
 * bad LRC.
 */
package it.norverix.getyourcashandroid

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import com.google.gson.Gson
import it.norverix.getyourcashandroid.server.ISendResponse
import it.norverix.getyourcashandroid.server.proto17.Protocol17Listener
import it.norverix.getyourcashandroid.server.proto17.Protocol17ResultReceiver
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResponse
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Protocol17RulesTest {
    private lateinit var listener: Protocol17Listener
    /**
     * Replies are kept in the order sent; tests remove the leading ACK before reading frames().
     */
    private val sent = mutableListOf<ByteArray>()
    private val responder = object : ISendResponse {
        override fun sendResponse(bytes: List<Byte>) { sent.add(bytes.toByteArray()) }
    }

    @Before
    fun setUp() {
        listener = Protocol17Listener(app)
    }

    /**
     * The listener gets one byte per call, so it must build frames across calls.
     */
    private fun receive(bytes: ByteArray) = bytes.forEach { listener.onTcpServerDataReceived(it, responder) }

    /** Bodies of the frames sent since the last call, each checked for STX, ETX and LRC. */
    private fun frames(): List<String> = sent.map {
        assertEquals(2.toByte(), it.first())
        assertEquals(3.toByte(), it[it.size - 2])
        assertEquals(lrc(it.copyOf(it.size - 1)), it.last())
        // The body lies between the leading STX and the ETX, and the LRC covers every byte before
        // it.
        String(it, 1, it.size - 3)
    }.also { sent.clear() }

    /** Sends a payment frame, checks the activity request, and answers it with [result]. */
    private fun pay(frame: ByteArray, amount: Long, result: PaymentResponse, code: Int = Activity.RESULT_OK) {
        receive(frame)
        assertArrayEquals(ACK, sent.removeAt(0))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(amount, Gson().fromJson(intent.getStringExtra(PaymentRequest::class.java.name), PaymentRequest::class.java).amount)
        val data = Bundle().apply { putString(Protocol17ResultReceiver.DATA_KEY, Gson().toJson(result)) }
        intent.getParcelableExtra<ResultReceiver>(Protocol17ResultReceiver.INTENT_KEY)!!.send(code, data)
    }

    @Test
    fun koAndExtendedPaymentResponses() {
        // The message is cut to its first 24 characters, "51 FONDI INSUFFICIENTI P", and 1500 is
        // padded to "00001500".
        pay(paymentFrame(1500, 'X'), 1500, PaymentResponse(7, true, false, "x", null, null, "1001", "51 FONDI INSUFFICIENTI PER LA CARTA"))
        assertEquals(listOf("00000001" + "0E" + "01" + "51 FONDI INSUFFICIENTI P" + "0" +
            "2" + "00000001001" + "000007" + "000007" + "000" + "00001500" + "0"), frames())

        // not ok: KO even when authorized; no PAN or acquirer: zeros
        pay(paymentFrame(42), 42, PaymentResponse(8, false, true, null, null, "123456", null, null), Activity.RESULT_CANCELED)
        // RESULT_CANCELED with no PAN or acquirer: the PAN and acquirer fields are zero-filled,
        // and the response ends after the two id fields.
        assertEquals(listOf("00000001" + "0E" + "01" + "000000000000000000123456" + "0" + "2" + "00000000000" + "000008" + "000008"), frames())
    }

    @Test
    fun receiptFramesOnlyWhilePrintOnEcrIsOn() {
        val receipt = "PAGAMENTO\n\n" + "A".repeat(24) + "BBBBBB"
        // Setting print-on-ECR is acknowledged with an ACK only.
        receive(frame("000000010E1"))
        assertArrayEquals(ACK, sent.removeAt(0))
        pay(paymentFrame(100), 100, PaymentResponse(9, true, true, receipt, "5355123412341234", "654321", "1001", null))
        val frames = frames()
        // Only the first 40 characters are compared. The PAN keeps its first six and last four
        // digits, with zeros between.
        assertEquals("00000001" + "0E" + "00" + "0005355120000001234" + "CLM" + "654321", frames[0].substring(0, 40))
        // Receipt lines go out as 24-character frames. The blank line is skipped, and the
        // 30-character line is split into 24 and 6, with padding. A closing frame follows.
        assertEquals(listOf("000000000S" + "PAGAMENTO".padEnd(24), "000000000S" + "A".repeat(24),
            "000000000S" + "BBBBBB".padEnd(24), "000000000S}}}}}}\u001b"), frames.drop(1))

        receive(frame("000000010E0"))
        assertArrayEquals(ACK, sent.removeAt(0))
        pay(paymentFrame(100), 100, PaymentResponse(10, true, true, receipt, null, "654321", "1001", null))
        // With the switch off, only the payment response is sent.
        assertEquals(1, frames().size)
    }

    @Test
    fun badLrcIsRefusedAndTheNextFrameStartsClean() {
        val state = frame("000000010s")
        // Zeroing the last byte breaks the LRC, so the listener answers with a NACK alone.
        state[state.size - 1] = 0
        receive(state)
        assertArrayEquals(NACK, sent.single())
        sent.clear()
        receive(frame("000000010s"))
        assertArrayEquals(ACK, sent.removeAt(0))
        assertEquals(1, frames().size)
        // a frame no handler takes, such as the ECR's NACK, is dropped too
        receive(NACK)
        receive(frame("000000010s"))
        assertArrayEquals(ACK, sent.removeAt(0))
        assertEquals(1, frames().size)
    }
}
