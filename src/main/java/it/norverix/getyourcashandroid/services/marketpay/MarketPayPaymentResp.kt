/*
 * Copies a payment result from the extras of an Intent returned by the external payment app into
 * read-only properties, once, at construction. A missing Int extra becomes -1, amount becomes 0,
 * Booleans become false and String extras become null. An empty Intent therefore yields only these
 * defaults. isOk comes from the caller, which passes true only for RESULT_OK, so the error fields
 * can be read together with it.
 */
package it.norverix.getyourcashandroid.services.marketpay

import android.content.Intent

class MarketPayPaymentResp(intentData: Intent, isOk: Boolean) {

    val userId = intentData.getIntExtra("userId", -1)
    val merchantId = intentData.getIntExtra("merchantId", -1)
    val terminalId = intentData.getStringExtra("terminalId")
    val transactionId = intentData.getIntExtra("transactionId", -1)
    /**
     * getLongExtra returns the default 0 when the extra is absent or was stored under a different
     * type.
     */
    val amount = intentData.getLongExtra("amount", 0)
    val currency = intentData.getStringExtra("currency")
    val date = intentData.getStringExtra("date")
    val metadata = intentData.getStringExtra("metadata")
    val uuid = intentData.getStringExtra("uuid")
    val formattedString = intentData.getStringExtra("formattedString")

    val authorized = intentData.getBooleanExtra("authorized", false)
    val declineCause = intentData.getStringExtra("declineCause")
    val status = intentData.getStringExtra("status")
    val mode = intentData.getStringExtra("mode")

    val scheme = intentData.getStringExtra("scheme")
    val pan = intentData.getStringExtra("pan")
    val aid = intentData.getStringExtra("aid")
    val applicationLabel = intentData.getStringExtra("applicationLabel")

    val transactionType = intentData.getStringExtra("transactionType")

    val authMode = intentData.getStringExtra("authMode")
    val authCode = intentData.getStringExtra("authCode")

    val latitude = intentData.getStringExtra("latitude")
    val longitude = intentData.getStringExtra("longitude")

    val loyaltyIdentifier = intentData.getStringExtra("loyaltyIdentifier")
    /**
     * The property name differs from its key, "externalReference".
     */
    val reference = intentData.getStringExtra("externalReference")
    /**
     * The key here is "formatedString", which is a separate extra from the "formattedString" key
     * read into formattedString.
     */
    val fullReceipt = intentData.getStringExtra("formatedString")

    // OK
    val isOkTransaction = isOk

    // Error
    val errorCode = intentData.getStringExtra("errorCode")
    val errorName = intentData.getStringExtra("errorName")
    val errorMessage = intentData.getStringExtra("errorMessage")
    /**
     * The init handler in MarketPayService builds a detailed error message only when this extra is
     * false.
     */
    val helpNeeded = intentData.getBooleanExtra("helpNeeded", false)
}
