/*
 * Holds the print-on-ECR flag, which starts false and can be changed.
 */
package it.norverix.getyourcashandroid.server.proto17

class Protocol17State (
    var printOnECR: Boolean = false
)
