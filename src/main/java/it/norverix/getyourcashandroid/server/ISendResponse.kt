/*
 * Lets code that received bytes send a reply as a byte list.
 */
package it.norverix.getyourcashandroid.server

interface ISendResponse {
    fun sendResponse(bytes: List<Byte>)
}
