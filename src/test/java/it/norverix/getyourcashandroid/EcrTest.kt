/*
 * Checks the ECR protocol that ForegroundService serves on localhost port 8817, over a real
 * socket. frame wraps a body in STX, ETX and an lrc byte. Every sent frame is answered with the
 * three-byte ACK or NACK, and data answers follow as frames that readFrame verifies and unwraps.
 * setUp logs in, starts the service and connects; tearDown closes both.
 */
package it.norverix.getyourcashandroid

import it.norverix.getyourcashandroid.server.ForegroundService
import it.norverix.getyourcashandroid.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import standin.AppHost
import java.io.ByteArrayOutputStream
import java.net.Socket

val ACK = byteArrayOf(0x06, 0x03, 0x7A)
val NACK = byteArrayOf(0x15, 0x03, 0x69)

/**
 * XOR of every byte, starting from 0x7F; frame feeds it STX and ETX too. For example, bytes 02 41
 * 03 give 0x7F^0x02=0x7D, then ^0x41=0x3C, then ^0x03=0x3F.
 */
fun lrc(bytes: ByteArray): Byte = bytes.fold(0x7F) { a, b -> a xor b.toInt() }.toByte()

/** STX body ETX LRC. */
fun frame(body: String): ByteArray = (byteArrayOf(2) + body.toByteArray() + byteArrayOf(3)).let { it + lrc(it) }

/** A payment request for [amount] cents from terminal 00000001; [type] 'P', or 'X' for the extended result. */
fun paymentFrame(amount: Long, type: Char = 'P') =
    frame("000000010$type" + "0".repeat(13) + amount.toString().padStart(8, '0') + "CONTRACT1")

@RunWith(RobolectricTestRunner::class)
class EcrTest {
    private lateinit var service: ServiceController<ForegroundService>
    private lateinit var socket: Socket

    @Before
    fun setUp() {
        AppHost.prepare()
        login()
        service = Robolectric.buildService(ForegroundService::class.java).create().startCommand(0, 1)
        // Connecting is retried every 50 ms for up to 10 s, since the server may not be listening
        // yet when startCommand returns.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            try {
                socket = Socket("127.0.0.1", 8817)
                break
            } catch (e: java.io.IOException) {
                check(System.currentTimeMillis() < end) { "ECR server not listening" }
                Thread.sleep(50)
            }
        }
        // Reads block at most 10 s and then throw, so a missing answer fails the test rather than
        // hanging it.
        socket.soTimeout = 10_000
    }

    @After
    fun tearDown() {
        socket.close()
        service.destroy()
    }

    private fun send(bytes: ByteArray) = socket.getOutputStream().write(bytes)

    private fun read(count: Int) = ByteArray(count).also { var n = 0; while (n < count) n += socket.getInputStream().read(it, n, count - n) }

    /** Reads one STX..ETX LRC frame; checks its LRC and returns its body. */
    private fun readFrame(): String {
        val out = ByteArrayOutputStream()
        do { val b = socket.getInputStream().read(); out.write(b) } while (b != 3)
        val bytes = out.toByteArray()
        assertEquals(2.toByte(), bytes[0])
        // The LRC byte follows ETX and is computed over STX through ETX, the same bytes lrc covers
        // when framing.
        assertEquals(lrc(bytes), read(1)[0])
        return String(bytes, 1, bytes.size - 2)
    }

    // with print-on-ECR on
    @Test
    fun paymentFrameRunsThePaymentAndAnswersWithReceipt() {
        // an amount that is not all digits: the frame is dropped and the server goes on
        send(frame("000000010P" + "0".repeat(13) + "00001A00" + "CONTRACT1"))
        assertArrayEquals(ACK, read(3))
        send(frame("000000010E1"))
        assertArrayEquals(ACK, read(3))
        send(paymentFrame(1500))
        assertArrayEquals(ACK, read(3))
        val main = AppHost.launch<MainActivity>(started(MainActivity::class.java))
        assertEquals(1500L, AppHost.answerPayment(main).getLongExtra("Amount", 0))
        val response = readFrame()
        assertTrue(response, response.startsWith("000000010E00" + "0004111110000001111" + "CLM"))
        // card data: credit card, acquirer (merchant), STAN and online index (both the card app's transaction id)
        assertTrue(response, Regex(".*2" + "00000001001" + "(\\d{6})\\1").matches(response))
        // Receipt lines arrive as frames until one ends in }}}}}} and ESC, which takeWhile leaves
        // out. Each line frame is 34 characters: the 10-character 000000000S prefix plus 24 of
        // text.
        val receipt = generateSequence { readFrame() }.takeWhile { !it.endsWith("}}}}}}\u001b") }.toList()
        assertTrue(receipt.all { it.startsWith("000000000S") && it.length == 34 })
        assertTrue(receipt.any { it.contains("Importo: 15") })
        assertTrue(printed().single().startsWith("PAGAMENTO"))
    }

    @Test
    fun posStateFrameAnswersWithState() {
        // a second start can't bind the port: that server gives up once, and the first one answers
        service.startCommand(0, 2)
        Thread.sleep(300)
        assertEquals(1, ShadowLog.getLogsForTag("GYC-TcpServer").count { it.msg == "failed to start server socket" })
        send(frame("000000010s"))
        assertArrayEquals(ACK, read(3))
        val state = readFrame()
        assertTrue(state, Regex("000000000s0\\d{10}2SYS01.1ESSA01.1CMST01.01EMV01.01ECR01.01").matches(state))
    }

    @Test
    fun badLrcIsRefusedAndPrintOnEcrToggleAcknowledged() {
        // Adds 1 to the final LRC byte so the checksum no longer matches. The server answers NACK
        // and, as the next exchange shows, keeps the connection open.
        send(paymentFrame(1500).also { it[it.size - 1] = (it.last() + 1).toByte() })
        assertArrayEquals(NACK, read(3))
        send(frame("000000010E0"))
        assertArrayEquals(ACK, read(3))
    }
}
