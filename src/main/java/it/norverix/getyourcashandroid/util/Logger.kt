/*
 * Sends every message to Logcat under one shared tag; the context arguments are never read, and
 * one error overload appends exception text after " E: ".
 */
package it.norverix.getyourcashandroid.util

import android.content.Context

object Logger {

    private const val LOGCAT_TAG = "GET_YOUR_CASH"

    fun info(context: Context?, info: String) {
        android.util.Log.i(LOGCAT_TAG, info)
    }

    fun error(context: Context?, error: String, exception: String) {
        android.util.Log.e(LOGCAT_TAG, "$error E: $exception")
    }

    fun error(context: Context?, error: String) {
        android.util.Log.e(LOGCAT_TAG, error)
    }

}
