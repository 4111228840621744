/*
 * Describes a new day closing: its id, transaction count and total, creation time, optional
 * previous closing date and the branch address.
 */
package it.norverix.getyourcashandroid.models

import java.util.Date

data class GetNewClosingAccountingDayResponse (
    val localBranchClosingId: Int,
    val transactionsCounter: Int,
    val transactionsAmount: Double,
    val createdDateTime: Date,
    val previousClosingDate: Date?,
    val address: String,
    val streetNumber: String,
    val zipCode: String,
    val city: String,
    val provinceAcronym: String,
)
