/*
 * Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer), which no registry serves.
 * A plain printer device with only the members PrinterService calls: it connects at once and
 * disconnects when unbound.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(new SunmiPrinterService());
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) {
        callback.onDisconnected();
    }
}
