/*
 * Enumerates four fixed payment outcomes: OK, KO, NoCard and InvalidGtTag.
 */
package it.norverix.getyourcashandroid.server.proto17.models

enum class PaymentResult {
    OK,
    KO,
    NoCard,
    InvalidGtTag
}
