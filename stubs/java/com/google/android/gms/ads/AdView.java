package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner AdView (not served). No ad service is reached: the view stays
 * empty and every load reports to the listener, on the main thread, that no ad was filled.
 */
public class AdView extends View {
    /** The error code of a request that returned no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad size and ad unit id are never checked here, while the SDK's AdView throws
     * IllegalStateException if either is unset.
     */
    public void loadAd(AdRequest request) {
        // Reported later on the main thread, as a fetched answer would be, so a listener set
        // right after loadAd still hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
