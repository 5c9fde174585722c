/*
 * Converts pixel sizes to density-independent pixels using the display density of the context.
 */
package editor.photo.warm.light.warmlight.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts a size in pixels to density-independent pixels, e.g. 300 px at density 2 is 150 dp.
     */
    public static int pixelsToDp(int pixels, Context context) {
        // Float division, then rounding: 301 px at density 2 is 150.5, which rounds to 151.
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
