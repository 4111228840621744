/*
 * Stand-in for the Sunmi printer library (com.sunmi.peripheral.printer), which no registry serves.
 * A plain printer device: what it prints is logged (info) under the tag "SunmiPrinter" and written
 * to standard output, so a run shows each receipt; its set-up is logged at debug level. The
 * callback arguments are not used.
 */
package com.sunmi.peripheral.printer;

import android.util.Log;

public class SunmiPrinterService {
    public static final String TAG = "SunmiPrinter";

    private int alignment;

    public void printerInit(Object callback) {
        alignment = 0;
        Log.d(TAG, "init");
    }

    public void setAlignment(int alignment, Object callback) {
        this.alignment = alignment;
    }

    public void sendRAWData(byte[] data, Object callback) {
        Log.d(TAG, "raw " + data.length + " bytes");
    }

    public void printText(String text, Object callback) {
        Log.i(TAG, text);
        System.out.println("[printer, alignment " + alignment + "]\n" + text);
    }
}
