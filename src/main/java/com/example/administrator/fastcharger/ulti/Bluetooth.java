/*
 * Wraps the default Bluetooth adapter to read and switch its state. checkBluetooth reports false
 * when the device has no adapter; the on and off calls use the adapter directly and expect one to
 * exist.
 */
package com.example.administrator.fastcharger.ulti;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class Bluetooth {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private boolean isBluetooth;

    public Bluetooth(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean checkBluetooth() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else return false;
    }

    public void turnOnBluetooth() {
        bluetoothAdapter.enable();
    }

    public void turnOffBluetooth() {
        bluetoothAdapter.disable();
    }

}
