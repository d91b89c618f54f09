/*
 * Stand-in for the ad SDK's full-screen ad (no ad server here): a load always succeeds, and show()
 * acts as an ad that the user closes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String ad_unit_id;
    private boolean is_loaded = false;
    private AdListener ad_listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public void loadAd(AdRequest ad_request) {
        is_loaded = ad_unit_id != null;
    }

    public boolean isLoaded() {
        return is_loaded;
    }

    public void setAdListener(AdListener ad_listener) {
        this.ad_listener = ad_listener;
    }

    public void show() {
        is_loaded = false;
        ad_listener.onAdOpened();
        ad_listener.onAdClosed();
    }
}
