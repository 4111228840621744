/*
 * Keeps session data and the customer in a private SharedPreferences file, exposing each key as a
 * property whose getter reads it and whose setter writes it synchronously with commit. setLogin
 * copies a LoginResponse into five session keys and logout clears those same five; customer,
 * accessTokenOnLastInit and lastPaymentAttestationDate are left untouched by both.
 */
package it.norverix.getyourcashandroid.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import it.norverix.getyourcashandroid.models.Customer
import it.norverix.getyourcashandroid.models.LoginResponse

class Preferences(context: Context) {
    private val preferences: SharedPreferences

    var refreshToken: String?
        get() = preferences.getString("refreshToken", null)
        set(refreshToken) {
            // Putting null removes the key, so after logout the getter returns its null default.
            preferences.edit().putString("refreshToken", refreshToken).commit()
        }

    var accessToken: String?
        get() = preferences.getString("accessToken", null)
        set(accessToken) {
            preferences.edit().putString("accessToken", accessToken).commit()
        }

    var accessTokenOnLastInit: String?
        get() = preferences.getString("accessTokenOnLastInit", null)
        set(accessTokenOnLastInit) {
            preferences.edit().putString("accessTokenOnLastInit", accessTokenOnLastInit).commit()
        }

    /**
     * Absent and null both map to 0, so the getter never actually returns null.
     */
    var merchantId: Int?
        get() = preferences.getInt("merchantId", 0)
        set(merchantId) {
            preferences.edit().putInt("merchantId", merchantId ?: 0).commit()
        }

    var deviceGuid: String?
        get() = preferences.getString("deviceGuid", null)
        set(deviceGuid) {
            preferences.edit().putString("deviceGuid", deviceGuid).commit()
        }

    var clientId: String?
        get() = preferences.getString("clientId", null)
        set(clientId) {
            preferences.edit().putString("clientId", clientId).commit()
        }

    /**
     * Stored as Gson JSON text; the getter returns null only when the key is absent.
     */
    var customer: Customer?
        get() {
            val json = preferences.getString("customer", null)
            return if (json != null) Gson().fromJson(json, Customer::class.java) else null
        }
        set(customer) {
            val gson = Gson()
            val json = gson.toJson(customer)
            preferences.edit().putString("customer", json).commit()

        }

    var lastPaymentAttestationDate: String?
        get() = preferences.getString("lastPaymentAttestationDate", null)
        set(lastPaymentAttestationDate) {
            preferences.edit().putString("lastPaymentAttestationDate", lastPaymentAttestationDate).commit()
        }

    init {
        preferences = context.getSharedPreferences("GetYourCash", Context.MODE_PRIVATE)
    }

    /**
     * Each assignment commits on its own, so the five writes are not a single atomic update.
     */
    fun setLogin(r: LoginResponse) {
        accessToken = r.accessToken
        refreshToken = r.refreshToken
        merchantId = r.merchantId
        deviceGuid = r.deviceGuid
        clientId = r.clientId
    }

    fun logout() {
        accessToken = null
        refreshToken = null
        merchantId = null
        deviceGuid = null
        clientId = null
    }
}
