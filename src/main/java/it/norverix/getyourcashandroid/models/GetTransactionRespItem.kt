/*
 * Describes one transaction by id, amount, date, authorization, scheme, pan, receipt text and
 * status; every field is nullable.
 */
package it.norverix.getyourcashandroid.models

import java.util.Date

data class GetTransactionRespItem (
    val id: String?,
    val transactionId: Int?,
    val amount: Long?,
    val date: Date?,
    val authorized: Boolean?,
    val scheme: String?,
    val pan: String?,
    val fullReceipt: String?,
    val paymentTransactionStatus: PaymentTransactionStatus?,
)
