/*
 * Shows live battery health, plug source, level, temperature, voltage and technology from
 * ACTION_BATTERY_CHANGED broadcasts, and lets the user start and stop a FastCharge task with one
 * button. The battery receiver keeps isModeFast in step with the plug state; start() runs only
 * while it is true, and unplugging calls stop(), which restores radios and cancels the task. On
 * create it also starts ChargerService so plugging in reopens this screen, loads a banner ad, and
 * prepares an interstitial shown on back press once loaded.
 */
package com.example.administrator.fastcharger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    private TextView txtHealth, txtCharge, txtPlugged, txtTemperature, txtVoltage, txtTechnology, txtStatusPlug, txtChargeLarge;
    private Button button;
    private ImageView image;
    /**
     * True while the latest battery broadcast reported AC or USB power; this is the gate start()
     * checks.
     */
    private boolean isModeFast;
    /**
     * The running task, or null when none has been started or after stop().
     */
    private FastCharge fastCharge;
    private int level, voltage, temperature, health, plugged;
    private String technology;
    private InterstitialAd mInterstitialAd;

    /**
     * Runs on every battery change. Each update refreshes all the views and can call stop()
     * repeatedly while the device is unplugged; only the first call after a start restores radios.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Missing extras default to 0, which gives the "none" health text and sends plugged
            // into the unplugged branch.
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            //HEALTH
            if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                txtHealth.setText(getResources().getString(R.string.good));
            else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                txtHealth.setText(getResources().getString(R.string.over_heat));
            else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                txtHealth.setText(getResources().getString(R.string.battery_dead));
            else if (health == BatteryManager.BATTERY_HEALTH_COLD)
                txtHealth.setText(getResources().getString(R.string.battery_cold));
            else txtHealth.setText(getResources().getString(R.string.none));
            //PLUGGED
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                txtPlugged.setText(getResources().getString(R.string.charger));
                txtStatusPlug.setText(R.string.plugged_in);
                isModeFast=true;
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                txtPlugged.setText(getResources().getString(R.string.usb));
                txtStatusPlug.setText(R.string.plugged_in);
                isModeFast=true;
            } else {
                txtPlugged.setText(getResources().getString(R.string.none));
                txtStatusPlug.setText(R.string.plugged_out);
                stop();
                isModeFast=false;
            }
            //ALL
            txtCharge.setText(level + "%");
            // EXTRA_TEMPERATURE is in tenths of a degree, and integer division keeps whole
            // degrees, so 315 is shown as 31°C.
            txtTemperature.setText(temperature / 10 + "\u00B0C");
            txtVoltage.setText(voltage + " mV");
            txtTechnology.setText(technology);
            txtChargeLarge.setText(level + "%");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the views are filled before any change happens.
        registerReceiver(batteryInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        startService(new Intent(this, ChargerService.class));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = ((Button) v).getText().toString();
                // The action follows the button's current text: exactly "START" starts, anything
                // else stops, while start() and stop() swap the label through string resources.
                if (text.equals("START")) {
                    start();
                } else {
                    stop();
                }
            }
        });
        initBanner();
        initInterstitial();
    }


    private void initBanner() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private void initInterstitial(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                        .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Called after super.onBackPressed(), so the ad appears as the activity finishes; if none
        // has loaded yet, nothing is shown.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
    }

    public void start() {
        // Each start builds a new FastCharge because an AsyncTask can execute only once; when
        // unplugged only a toast appears and the label stays.
        if (isModeFast) {
            button.setText(R.string.btn_stop);
            fastCharge = new FastCharge(this, image);
            fastCharge.execute();
        }
        else Toast.makeText(this, R.string.plug_in_to_start, Toast.LENGTH_SHORT).show();
    }

    public void stop() {
        button.setText(R.string.btn_start);
        // the battery receiver can call this before any task was started
        if (fastCharge != null) {
            fastCharge.stop();
            // The task's stop() runs first so features switch back on from the flags recorded so
            // far; cancel(true) then interrupts the background thread.
            fastCharge.cancel(true);
            fastCharge = null;
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and before
     * the battery receiver is registered, since it writes to these views.
     */
    public void init() {
        txtHealth = findViewById(R.id.txtHealth);
        txtCharge = findViewById(R.id.txtCharge);
        txtPlugged = findViewById(R.id.txtPlugged);
        txtTemperature = findViewById(R.id.txtTemperature);
        txtTechnology = findViewById(R.id.txtTechnology);
        txtVoltage = findViewById(R.id.txtVoltage);
        txtChargeLarge = findViewById(R.id.txtChargeLarge);
        txtStatusPlug = findViewById(R.id.txtStatusPlug);
        button = findViewById(R.id.button);
        image = findViewById(R.id.ivChargeMain);
    }

}
