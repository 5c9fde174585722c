/*
 * Builds a new BitmapFactory options object on every call with four-byte ARGB pixels and density
 * scaling off; the caller hands it to the decoder, which also records the decoded size in it.
 */
package editor.photo.warm.light.warmlight.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decode options for AssetImageLoader.loadBitmap. Effect layers are blended by their alpha, so
 * they are decoded with full 8-bit channels and never rescaled.
 */
public class LoadOptions extends BitmapFactory.Options {

    /**
     * A new set each call, since BitmapFactory writes the decoded size back into the options.
     */
    public static LoadOptions get() {
        LoadOptions options = new LoadOptions();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With scaling off, the decoded bitmap keeps its stored pixel size even when density
        // fields are set.
        options.inScaled = false;
        return options;
    }
}
