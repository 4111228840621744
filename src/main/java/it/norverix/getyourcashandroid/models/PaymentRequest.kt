/*
 * Wraps one payment amount as a Long, with no unit stated.
 */
package it.norverix.getyourcashandroid.models

data class PaymentRequest(val amount: Long)
