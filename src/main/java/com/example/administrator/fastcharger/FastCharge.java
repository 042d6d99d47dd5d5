/*
 * An AsyncTask that, on a background thread, records which of Wi-Fi, Bluetooth, GPS and mobile
 * data are on, switches those off, and asks the system to kill other non-system apps' background
 * processes, while a rotate animation plays on the given image. The recorded flags are what stop()
 * reads to switch the same features back on, so stop() is meant to follow execute(). GPS can only
 * be changed through the settings screen, so a progress update shows a toast asking the user to do
 * it.
 */
package com.example.administrator.fastcharger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.administrator.fastcharger.ulti.Bluetooth;
import com.example.administrator.fastcharger.ulti.DataConnection;
import com.example.administrator.fastcharger.ulti.Location;

import java.util.List;

public class FastCharge extends AsyncTask<Void, Boolean, Void> {

    private Context context;
    private ImageView imageView;
    private Bluetooth bluetooth;
    private Location location;
    private DataConnection dataConnection;
    /**
     * Set in doInBackground to the state each feature had before the task ran; they stay false
     * until then, so stop() before any work restores nothing.
     */
    private boolean isWifi, isBluetooth, isLocation, isDataConnection;

    public FastCharge(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        bluetooth = new Bluetooth(context);
        location = new Location(context);
        dataConnection = new DataConnection(context);

    }

    public void stop() {
        if (isWifi)
            dataConnection.turnOnWifi();
        if (isBluetooth)
            bluetooth.turnOnBluetooth();
        if (isLocation) {
            // GPS is reopened only if it is still off, because turnOnLocation just shows a prompt
            // and opens the settings screen.
            if (!location.checkLocation())
                location.turnOnLocation();
        }
        if (isDataConnection)
            dataConnection.setDataConnectionEnabled(true, context);
        imageView.clearAnimation();

    }

    public void killBackgroundProcesses() {
        List<ApplicationInfo> packages;
        final PackageManager pm = context.getPackageManager();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final String selfPackage = context.getApplicationContext().getPackageName();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            // System apps are skipped, and so is this app's own package, so only other
            // user-installed apps are affected.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if (!packageInfo.packageName.equals(selfPackage)) {
                am.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        imageView.startAnimation(anim);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            isWifi = dataConnection.checkWifi();
            if (isWifi)
                dataConnection.turnOffWifi();
            isBluetooth = bluetooth.checkBluetooth();
            if (isBluetooth)
                bluetooth.turnOffBluetooth();
            isLocation = location.checkLocation();
            if (isLocation) {
                if (location.checkLocation()) {
                    // publishProgress hands the value to onProgressUpdate on the main thread,
                    // where the toast can be shown just before the settings screen opens.
                    publishProgress(true);
                    location.turnOffLocation();
                }
            }
            isDataConnection = dataConnection.checkDataConnection();
            if (isDataConnection)
                dataConnection.setDataConnectionEnabled(false, context);
            killBackgroundProcesses();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);
        if (values[0]) {
            Toast.makeText(context, "Please turn off GPS", Toast.LENGTH_LONG).show();
        }
    }
}
