/*
 * Contract for frame handlers: matches tests a received frame, and handle processes it and may
 * reply.
 */
package it.norverix.getyourcashandroid.server.proto17.commands

import it.norverix.getyourcashandroid.server.ISendResponse

interface ICommandHandler {
    fun matches(bytes: List<Byte>): Boolean

    fun handle(bytes: List<Byte>, responder: ISendResponse)
}
