/*
 * Holds a login result: two tokens, optional merchant and device identifiers, an active flag and
 * error text.
 */
package it.norverix.getyourcashandroid.models

data class LoginResponse (
    val accessToken: String,
    val refreshToken: String,
    val merchantId: Int?,
    val deviceGuid: String?,
    val isActive: Boolean,
    val clientId: String,
    val error: String?
)
