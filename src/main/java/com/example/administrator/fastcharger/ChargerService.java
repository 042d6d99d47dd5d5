/*
 * Keeps a receiver registered for power-connected broadcasts from onCreate to onDestroy, and on
 * each one brings MainActivity to the screen. The service offers no binding and is only started.
 */
package com.example.administrator.fastcharger;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ChargerService extends Service {

    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    public BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent(getBaseContext(), MainActivity.class);
            // The activity is started from a service context rather than an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required or the start call fails.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(powerConnectedReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerConnectedReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
