/*
 * Stores whether receipts print on the ECR in the shared Protocol17State, which PaymentHandler
 * reads once a payment result arrives.
 */
package it.norverix.getyourcashandroid.server.proto17.commands

import android.util.Log
import it.norverix.getyourcashandroid.server.ISendResponse
import it.norverix.getyourcashandroid.server.proto17.Protocol17State

class EnableDisablePrintOnEcrCommandHandler(val state : Protocol17State) : ICommandHandler {
    private val tag = "GYC-P17-EnableDisablePrintOnEcrCommandHandler"

    override fun matches(bytes: List<Byte>): Boolean {
        return bytes.size == 14 && bytes[10] == 0x45.toByte()
    }

    override fun handle(bytes: List<Byte>, responder: ISendResponse) {
        Log.e(tag, "RICEVUTO Pos EnableDisablePrintOnEcr")
        // Only ASCII '1' (0x31) at offset 11 enables printing; any other byte disables it.
        state.printOnECR = (bytes[11] == 0x31.toByte())
    }
}
