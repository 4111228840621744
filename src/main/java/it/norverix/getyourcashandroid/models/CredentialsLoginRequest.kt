/*
 * Carries a username, password and guid for login; each may be null.
 */
package it.norverix.getyourcashandroid.models

data class CredentialsLoginRequest (
    val username: String?,
    val password: String?,
    val guid: String?
)
