/*
 * Stand-in for the ad SDK's AdListener: callbacks that do nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int error_code) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
