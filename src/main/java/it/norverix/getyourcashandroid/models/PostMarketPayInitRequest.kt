/*
 * Pairs a success flag with an optional message text.
 */
package it.norverix.getyourcashandroid.models

data class PostMarketPayInitRequest (
    val isSuccess: Boolean,
    val message: String?
)
