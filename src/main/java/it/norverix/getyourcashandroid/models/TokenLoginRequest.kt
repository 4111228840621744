/*
 * Data class that holds a single nullable token string.
 */
package it.norverix.getyourcashandroid.models

data class TokenLoginRequest(
    val token : String?
)
