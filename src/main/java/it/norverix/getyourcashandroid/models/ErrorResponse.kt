/*
 * Carries an error message and the names of the fields reported as wrong.
 */
package it.norverix.getyourcashandroid.models

data class ErrorResponse (
    val error: String?,
    val fieldsWithErrors: Array<String>?
)
