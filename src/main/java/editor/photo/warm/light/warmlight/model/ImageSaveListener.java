/*
 * Callback that receives a saved image's file URI, the bitmap, the source URI and the rotation in
 * degrees.
 */
package editor.photo.warm.light.warmlight.model;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageSaveListener {
    void onImageSaved(Uri uri, Bitmap bitmap, Uri originalUri, int orientation);
}
