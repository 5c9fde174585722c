package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdSize (not served): a banner size in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    /**
     * This stub has only this constructor, while the SDK's AdSize also offers getWidth, getHeight
     * and constants such as BANNER.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
