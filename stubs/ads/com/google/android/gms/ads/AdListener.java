package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener: the callbacks GameFragment overrides, doing nothing.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
