/*
 * Lists three payment outcomes, and Gson reads and writes each one under its constant name.
 */
package it.norverix.getyourcashandroid.models

import com.google.gson.annotations.SerializedName

enum class PaymentTransactionStatus {
    @SerializedName("None")
    None,
    @SerializedName("Ok")
    Ok,
    @SerializedName("Ko")
    Ko
}
