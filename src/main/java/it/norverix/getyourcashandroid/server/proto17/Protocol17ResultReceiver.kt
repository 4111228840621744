/*
 * Takes a payment result Bundle whose data string is JSON, parses it with Gson into a
 * PaymentResponse, and passes it with the result code to the callback. Missing data or a null
 * parse result is ignored.
 */
package it.norverix.getyourcashandroid.server.proto17

import android.os.Bundle
import android.os.ResultReceiver
import com.google.gson.Gson
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResponse

class Protocol17ResultReceiver(val onReceive: (resultCode: Int, resultData: PaymentResponse) -> Unit) :
    ResultReceiver(null) {
        companion object {
            val INTENT_KEY = "p17Receiver"
            val DATA_KEY = "data"
        }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        if(resultData.getString(DATA_KEY) != null){
            val model = Gson().fromJson(resultData.getString(DATA_KEY), PaymentResponse::class.java)
            if(model != null){
                onReceive(resultCode, model)
            }
        }
    }
}
