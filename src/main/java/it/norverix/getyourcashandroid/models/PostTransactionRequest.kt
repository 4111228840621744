/*
 * Carries one non-null amount as a Long, the same shape as PaymentRequest.
 */
package it.norverix.getyourcashandroid.models

data class PostTransactionRequest (
    val amount: Long
)
