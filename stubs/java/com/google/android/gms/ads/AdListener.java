package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (not served): the events an AdView reports, each empty
 * unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
