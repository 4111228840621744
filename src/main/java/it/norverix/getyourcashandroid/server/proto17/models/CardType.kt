/*
 * Defines three fixed card categories as an enum: BANCOMAT, CREDIT and OTHER.
 */
package it.norverix.getyourcashandroid.server.proto17.models

enum class CardType {
    BANCOMAT,
    CREDIT,
    OTHER
}
