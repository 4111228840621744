/*
 * Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer), which no registry serves:
 * the connection callback that InnerPrinterManager.bindService hands the printer to.
 */
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
