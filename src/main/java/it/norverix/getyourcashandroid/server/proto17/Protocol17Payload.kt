/*
 * Data class that holds a single amount as a Long.
 */
package it.norverix.getyourcashandroid.server.proto17

data class Protocol17Payload(
    val amount: Long
)
