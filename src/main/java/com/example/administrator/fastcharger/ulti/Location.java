/*
 * GPS state is read from LocationManager, but switching GPS either way only opens the system
 * location settings for the user to change; turning it on also shows a prompt toast.
 */
package com.example.administrator.fastcharger.ulti;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

public class Location {

    private Context context;
    private LocationManager loc;

    public Location(Context context) {
        this.context = context;
        loc = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean checkLocation() {
        return loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void turnOnLocation() {
        Toast.makeText(context, "Please turn on GPS", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started through the passed context; FastCharge passes MainActivity, so no new-task flag
        // is set here.
        context.startActivity(intent);
    }

    public void turnOffLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

}
