/*
 * Sets typefaces loaded from asset fonts on a single text view or on every text view in a view
 * tree. Each loaded Typeface is kept in a static map, so repeated calls reuse it.
 */
package editor.photo.warm.light.warmlight.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the assets on text views. Each asset is read once and its Typeface kept.
 */
public class FontUtil {

    /**
     * Keyed by asset path and held for the life of the process; entries are never removed.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    private static Typeface getTypeface(Context context, String asset) {
        Typeface typeface = cache.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            cache.put(asset, typeface);
        }
        return typeface;
    }

    public static void applyFont(TextView view, String asset) {
        view.setTypeface(getTypeface(view.getContext(), asset));
    }

    /**
     * Sets the font on every text view inside the group, at any depth.
     */
    public static void applyFont(ViewGroup group, String asset) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                applyFont((TextView) child, asset);
            } else if (child instanceof ViewGroup) {
                // Nested groups are walked by recursion, so the depth is bounded only by the view
                // tree.
                applyFont((ViewGroup) child, asset);
            }
        }
    }
}
