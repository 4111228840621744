/*
 * Connects to the Sunmi built-in printer. Constructing the object binds to the printer service.
 * The callback stores the service handle when it connects, then sets up alignment and bold mode
 * before any text is printed. print does nothing until that connection arrives, or after a
 * disconnect. destroy unbinds the same callback instance.
 */
package it.norverix.getyourcashandroid.services

import android.content.Context
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.SunmiPrinterService

class PrinterService(private val context: Context) {

    private var printerService: SunmiPrinterService? = null

    fun print(value: String) {
        printerService?.printText(value, null)
    }

    fun destroy() {
        InnerPrinterManager.getInstance().unBindService(context, printerCallback)
    }

    private val printerCallback = object : InnerPrinterCallback() {
        override fun onConnected(sunmiPrinterService: SunmiPrinterService?) {
            printerService = sunmiPrinterService
            printerService?.printerInit(null)
            printerService?.setAlignment(1, null)
            // ESC E 1: emphasized (bold) mode on
            printerService?.sendRAWData(byteArrayOf(27, 69, 1), null)
        }

        override fun onDisconnected() {
            printerService = null
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so printerCallback is
     * already assigned here; moving this block above it would bind an uninitialized callback.
     */
    init {
        InnerPrinterManager.getInstance().bindService(context, printerCallback)
    }
}
