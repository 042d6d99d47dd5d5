// Stand-in of the ad SDK's full-screen ad. With no ad network here, loadAd marks the ad loaded at
// once, and show() uses it up and tells the listener that it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the SDK, onAdClosed is called at once, even when no ad is loaded.
     */
    public void show() {
        loaded = false;
        if (adListener != null)
            adListener.onAdClosed();
    }
}
