/*
 * Holds the immutable result of one card payment, built by PayService.mapResult, with acquirerId
 * holding the merchant id as text.
 */
package it.norverix.getyourcashandroid.server.proto17.models

data class PaymentResponse(val transactionId: Int, val isOkTransaction: Boolean, val isAuthorized: Boolean, val fullReceipt: String?, val pan: String?, val authCode: String?, val acquirerId: String?, val declineCause: String?)
