/*
 * Reads and switches Wi-Fi through WifiManager and mobile data through ConnectivityManager, the
 * latter by reflection into the manager's internal service.
 */
package com.example.administrator.fastcharger.ulti;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DataConnection {

    private Context context;
    private WifiManager wifiManager;
    private boolean isWifi;

    public DataConnection(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    }

    /**
     * Turns Wi-Fi off first if it is connected, then waits five seconds so mobile data can take
     * over before it is checked. The call blocks and throws if interrupted, so it is run off the
     * main thread, as FastCharge does.
     */
    public boolean checkDataConnection() throws Exception {
        ConnectivityManager connec = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
            turnOffWifi();
        Thread.sleep(5000);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Counts a mobile link that is still connecting, so one coming up during the wait is
        // reported as on.
        return mobile != null && mobile.isConnectedOrConnecting();
    }

    /**
     * enabled chooses on or off. Any reflection or invocation failure is printed and
     * swallowed, so the caller never sees it.
     */
    public void setDataConnectionEnabled(boolean enabled, Context context) {
        try {
            ConnectivityManager dataManager;
            dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // reach the hidden setMobileDataEnabled through the internal service object
            Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object service = serviceField.get(dataManager);
            // Class.forName on the runtime class name resolves that exact class, and
            // getDeclaredMethod searches only it, not its superclasses.
            Method dataMtd = Class.forName(service.getClass().getName())
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            dataMtd.setAccessible(true);
            dataMtd.invoke(service, enabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean checkWifi() {
        return wifiManager.isWifiEnabled();
    }

    public void turnOnWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void turnOffWifi() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
    }
}
