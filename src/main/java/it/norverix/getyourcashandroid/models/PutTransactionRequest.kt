/*
 * Holds one transaction record: only id and isOkTransaction are non-null, and every other field
 * may be left null.
 */
package it.norverix.getyourcashandroid.models

/**
 * The status field is plain text rather than PaymentTransactionStatus, and isOkTransaction with
 * koReason carries the outcome beside it.
 */
data class PutTransactionRequest(
    val id: String,
    val userId: Int?,
    val merchantId: Int?,
    val terminalId: String?,
    val transactionId: Int?,
    val amount: Long?,
    val currency: String?,
    val date: String?,
    val authorized: Boolean?,
    val declineCause: String?,
    val status: String?,
    val mode: String?,
    val scheme: String?,
    val pan: String?,
    val aid: String?,
    val applicationLabel: String?,
    val transactionType: String?,
    val authMode: String?,
    val authCode: String?,
    val latitude: String?,
    val longitude: String?,
    val loyalityIdentifier: String?,
    val reference: String?,
    val fullReceipt: String?,
    val isOkTransaction: Boolean,
    val koReason: String?
)
