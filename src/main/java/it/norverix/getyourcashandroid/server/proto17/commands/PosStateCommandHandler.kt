/*
 * Answers a 13-byte frame with 's' (0x73) at offset 10 by sending one UTF-8 reply: the prefix
 * 000000000s0, the local date and time as ddMMyyHHmm, then a fixed suffix.
 */
package it.norverix.getyourcashandroid.server.proto17.commands

import it.norverix.getyourcashandroid.server.ISendResponse
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.text.Charsets

class PosStateCommandHandler : ICommandHandler {
    override fun matches(bytes: List<Byte>): Boolean {
        return bytes.size == 13 && bytes[10] == 0x73.toByte()
    }

    override fun handle(bytes: List<Byte>, responder: ISendResponse) {

        // The timestamp is ten characters, so the suffix starts at character 21 of the reply.
        val now = "000000000s0" + SimpleDateFormat("ddMMyyHHmm", Locale.getDefault()).format(GregorianCalendar().time)
        val suffix = "2SYS01.1ESSA01.1CMST01.01EMV01.01ECR01.01"
        responder.sendResponse((now + suffix).toByteArray(Charsets.UTF_8).toList())
    }
}
