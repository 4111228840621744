/*
 * Recognises the three-byte frame 0x06 0x03 0x7a and only logs it; no reply goes back through the
 * responder.
 */
package it.norverix.getyourcashandroid.server.proto17.commands

import android.util.Log
import it.norverix.getyourcashandroid.server.ISendResponse

class AckHandler : ICommandHandler {
    private val tag = "GYC-P17-AckHandler"

    override fun matches(bytes: List<Byte>): Boolean {
        return bytes.size == 3 && bytes[0] == 0x06.toByte() && bytes[1] == 0x03.toByte() && bytes[2] == 0x7a.toByte()
    }

    override fun handle(bytes: List<Byte>, responder: ISendResponse) {
        Log.e(tag, "RICEVUTO ACK")
    }
}
