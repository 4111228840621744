/*
 * Describes one customer by id, company name, address and tax identifiers.
 */
package it.norverix.getyourcashandroid.models

data class Customer (
    val id: Int,
    val companyName: String?,

    val address: String?,

    val vatNumber: String?,
    val taxCode: String?
)
