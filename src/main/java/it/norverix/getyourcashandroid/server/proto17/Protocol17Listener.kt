/*
 * Turns the byte stream from TcpServer into Protocol17 frames by buffering bytes until a handler
 * recognises a frame. The last byte is checked as an LRC over the rest. On a match it sends ACK
 * and lets the handler reply through a wrapper that frames the answer; otherwise it sends NACK.
 * One Protocol17State instance is shared by the payment and print-on-ECR handlers.
 */
package it.norverix.getyourcashandroid.server.proto17

import android.content.Context
import android.util.Log
import it.norverix.getyourcashandroid.server.ISendResponse
import it.norverix.getyourcashandroid.server.TcpServer
import it.norverix.getyourcashandroid.server.proto17.commands.AckHandler
import it.norverix.getyourcashandroid.server.proto17.commands.EnableDisablePrintOnEcrCommandHandler
import it.norverix.getyourcashandroid.server.proto17.commands.ICommandHandler
import it.norverix.getyourcashandroid.server.proto17.commands.PaymentHandler
import it.norverix.getyourcashandroid.server.proto17.commands.PosStateCommandHandler

class Protocol17Listener(context: Context) : TcpServer.IServerListener {
    private val tag = this::class.java.canonicalName

    private val bytes: MutableList<Byte> = mutableListOf()
    private val ACK: List<Byte> = listOf(0x06, 0x03, 0x7A) //LRC = 0x7A
    private val NACK: List<Byte> = listOf(0x15, 0x03, 0x69) //LRC = 0x69

    private val state = Protocol17State()

    private val handlers = listOf<ICommandHandler>(
        PaymentHandler(context, state),
        AckHandler(),
        PosStateCommandHandler(),
        EnableDisablePrintOnEcrCommandHandler(state),
    )

    /**
     * Every handler is tried after each byte, so once one handler matches and clears the buffer,
     * the handlers after it see an empty list.
     */
    override fun onTcpServerDataReceived(data: Byte?, responder: ISendResponse) {
        if(data == null) return
        bytes.add(data)
        for (handler in handlers) {
            if (handler.matches(bytes)) {
                val receivedLrc = bytes.removeLast()
                val lrc = getLrc(bytes)
                Log.e(tag, "LRC Received=$receivedLrc Calculated=$lrc")
                Log.d(tag, "Command matched by handler " + handler.javaClass.canonicalName)
                Log.d(tag, "Bytes $bytes")
                if(receivedLrc == lrc) {
                    Log.d(tag, "Sending ACK and handling message")
                    responder.sendResponse(ACK)
                    handler.handle(bytes, object: ISendResponse{
                        override fun sendResponse(bytes: List<Byte>) {
                            // The reply gets 0x02 in front and 0x03 after it, then an LRC computed
                            // over the whole list, prefix included.
                            val list = bytes.toMutableList()
                            list.add(0, 0x02)
                            list.add(3)
                            list.add(getLrc(list))
                            Log.d(tag, "Sending: $list")
                            responder.sendResponse(list)
                        }
                    })
                }else{
                    Log.d(tag, "Sending NACK")
                    responder.sendResponse(NACK)
                }
                bytes.clear()
            }
        }
        // A frame that no handler took ends with ETX and its LRC: drop it so the next one starts clean.
        if (bytes.size >= 2 && bytes[bytes.size - 2] == 0x03.toByte()) bytes.clear()
    }

    /**
     * XORs every byte into a seed of 0x7F. For ACK, 0x7F ^ 0x06 = 0x79, then 0x79 ^ 0x03 = 0x7A,
     * which is the LRC stored in that constant.
     */
    private fun getLrc(bytes: List<Byte>) : Byte {
        var lrc: Byte = 0x7F
        for(b in bytes){
            lrc = lrc.toInt().xor(b.toInt()).toByte()
        }
        return lrc
    }
}
