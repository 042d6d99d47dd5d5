/*
 * Tests the main screen and its start/stop flow under Robolectric. Each test posts a sticky
 * battery report, builds MainActivity, then drives it with taps and later reports. It checks the
 * text views, the charge image's animation, Wi-Fi, Bluetooth, GPS prompts, toasts and which
 * background package was killed. A tap's background work waits in a paused executor until
 * finishTask runs it. This lets a test check the state between the tap and the end of the task.
 */
package com.example.administrator.fastcharger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    /**
     * EXTRA_PLUGGED is 0 when the device runs on battery.
     */
    private static final int UNPLUGGED = 0;

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Tasks given to this executor wait in a queue until runAll(); a new one is made for each test
     * because JUnit creates a fresh instance per test.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void holdBackgroundTasks() {
        // From here on, an AsyncTask that the app executes is queued on the paused executor
        // instead of running, so a tap returns with only its foreground effects done.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /**
     * Fixed readings that the assertions depend on: level 57 gives "57%", temperature 315 (tenths)
     * gives "31°C", and 4100 gives "4100 mV".
     */
    private static Intent battery(int plugged, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    private void report(int plugged, int health) {
        app.sendStickyBroadcast(battery(plugged, health));
        // The broadcast is delivered through the paused main looper, so it must be idled before
        // the receiver's screen updates can be asserted.
        shadowOf(getMainLooper()).idle();
    }

    private MainActivity launch(int plugged) {
        // The report is sent before the activity is built, so the screen already shows it when
        // setup() returns, without an extra idle.
        app.sendStickyBroadcast(battery(plugged, BatteryManager.BATTERY_HEALTH_GOOD));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ImageView image(MainActivity activity) {
        return activity.findViewById(R.id.ivChargeMain);
    }

    private static void tap(MainActivity activity) {
        ((Button) activity.findViewById(R.id.button)).performClick();
    }

    /** Runs the background task that the tap started to its end. */
    private void finishTask() {
        // runAll() finishes the background part first; idling afterwards runs what that part
        // posted back to the main thread, so this order matters.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Flags 0 make a user app, which counts as a kill candidate; FLAG_SYSTEM marks one the app
     * must skip.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String killedPackage() {
        // This is the package last passed to killBackgroundProcesses, or null if nothing was
        // killed.
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void screenShowsTheReportedBatteryAndEachUpdate() {
        MainActivity activity = launch(AC);
        assertEquals("57%", text(activity, R.id.txtCharge));
        assertEquals("57%", text(activity, R.id.txtChargeLarge));
        assertEquals(app.getString(R.string.good), text(activity, R.id.txtHealth));
        assertEquals(app.getString(R.string.charger), text(activity, R.id.txtPlugged));
        assertEquals(app.getString(R.string.plugged_in), text(activity, R.id.txtStatusPlug));
        assertEquals("31\u00B0C", text(activity, R.id.txtTemperature));
        assertEquals("4100 mV", text(activity, R.id.txtVoltage));
        assertEquals("Li-ion", text(activity, R.id.txtTechnology));

        report(UNPLUGGED, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(app.getString(R.string.none), text(activity, R.id.txtPlugged));
        assertEquals(app.getString(R.string.plugged_out), text(activity, R.id.txtStatusPlug));
    }

    @Test
    public void startOnPowerSwitchesOffWhatWasOnAndKillsBackgroundApps() {
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setEnabled(true);
        install("com.example.other", 0);
        MainActivity activity = launch(AC);

        // Right after the tap, before the task runs, the button already reads STOP and the image
        // is animating.
        tap(activity);
        assertEquals("STOP", text(activity, R.id.button));
        assertNotNull(image(activity).getAnimation());
        finishTask();

        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertTrue(ShadowToast.showedToast("Please turn off GPS"));
        // The prompt to turn GPS off comes with the location settings screen being opened.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("com.example.other", killedPackage());
    }

    @Test
    public void startWithoutACellularRadioStillKillsBackgroundApps() {
        // Removing the mobile network info checks that the task still reaches the kill step
        // without a cellular radio.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        install("com.example.other", 0);
        tap(launch(AC));
        finishTask();
        assertEquals("com.example.other", killedPackage());
    }

    @Test
    public void startUnpluggedOnlyAsksToPlugIn() {
        wifi.setWifiEnabled(true);
        MainActivity activity = launch(UNPLUGGED);

        tap(activity);
        finishTask();
        assertEquals(app.getString(R.string.plug_in_to_start), ShadowToast.getTextOfLatestToast());
        assertEquals("START", text(activity, R.id.button));
        assertTrue(wifi.isWifiEnabled());
        // Nothing was started or switched off, and the button stays at START.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stopSwitchesBackOnOnlyWhatStartSwitchedOff() {
        wifi.setWifiEnabled(true);
        MainActivity activity = launch(AC);
        tap(activity);
        finishTask();
        // The settings intent opened by start is dropped, so the next assertion sees only the one
        // opened by stop.
        shadowOf(app).clearNextStartedActivities();
        // With GPS off at stop time, stop asks to turn GPS on instead.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        tap(activity);
        assertEquals("START", text(activity, R.id.button));
        assertNull(image(activity).getAnimation());
        assertTrue(wifi.isWifiEnabled());
        // Bluetooth was never on in this test, so stop must not switch it on.
        assertFalse(bluetooth.isEnabled());
        assertTrue(ShadowToast.showedToast("Please turn on GPS"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void unpluggingStopsTheRunningTask() {
        wifi.setWifiEnabled(true);
        MainActivity activity = launch(AC);
        tap(activity);
        finishTask();

        // Unplugging acts like STOP: it resets the button and animation and restores Wi-Fi.
        report(UNPLUGGED, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("START", text(activity, R.id.button));
        assertNull(image(activity).getAnimation());
        assertTrue(wifi.isWifiEnabled());

        // A second unplugged report while already stopped must not restore Wi-Fi again.
        wifi.setWifiEnabled(false);
        report(UNPLUGGED, BatteryManager.BATTERY_HEALTH_GOOD);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void powerConnectedBringsTheScreenBackInANewTask() {
        launch(AC);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargerService.class.getName(), started.getComponent().getClassName());
        // Creating the service from the intent that launch produced lets it register for the
        // power-connected broadcast sent next.
        Robolectric.buildService(ChargerService.class, started).create();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from outside an activity.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backClosesTheScreenAndShowsTheLoadedInterstitial() {
        MainActivity activity = launch(AC);
        // The private field is read by reflection; the stub ad reports loaded as soon as an ad
        // unit id has been set before loadAd.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
        assertTrue(interstitial.isLoaded());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back showed the ad, and the stub's show() clears the loaded flag.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void healthAndSourceValuesAreShownByTheirWords() {
        MainActivity activity = launch(AC);
        int[] healths = {BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_HEALTH_UNKNOWN};
        // The arrays are paired by index; an unknown health is shown with the same word as no
        // value.
        int[] words = {R.string.over_heat, R.string.battery_dead, R.string.battery_cold, R.string.none};
        for (int i = 0; i < healths.length; i++) {
            report(AC, healths[i]);
            assertEquals(app.getString(words[i]), text(activity, R.id.txtHealth));
        }

        report(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(app.getString(R.string.usb), text(activity, R.id.txtPlugged));
        // USB counts as plugged, so a tap starts charging even before any task runs.
        tap(activity);
        assertEquals("STOP", text(activity, R.id.button));
    }

    @Test
    public void wirelessPowerCountsAsUnplugged() {
        // Wireless charging is treated as unplugged by both the status text and the start check.
        MainActivity activity = launch(BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals(app.getString(R.string.plugged_out), text(activity, R.id.txtStatusPlug));
        tap(activity);
        assertEquals(app.getString(R.string.plug_in_to_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void killBackgroundProcessesPassesOverSystemAppsAndItself() {
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = launch(AC);
        // This is called directly rather than through a tap. With only a system package and the
        // app itself installed, nothing should be killed.
        new FastCharge(activity, image(activity)).killBackgroundProcesses();
        assertNull(killedPackage());
    }
}
