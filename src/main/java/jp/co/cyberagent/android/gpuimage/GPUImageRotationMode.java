/*
 * The constants are listed in clockwise order, so each constant's ordinal times 90 gives its
 * angle.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Clockwise turn of the texture coordinates, in steps of 90 degrees.
 */
public enum GPUImageRotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
