/*
 * Holds one editing session's data: the effect history, the preview and result bitmaps, the source
 * URI and the orientation. transformPoint maps a point through the effects starting at the newest
 * CropSettings in the history. It first applies each effect's forward transform, newest first,
 * then each later effect's inverse transform, oldest first.
 */
package editor.photo.warm.light.warmlight.model2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;

import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class EditState implements Serializable {
    private EffectHistory history;
    private Bitmap previewBitmap;
    private int orientation;
    private Uri sourceUri;
    private Bitmap resultBitmap;

    public PointF transformPoint(PointF point) {
        // The caller's point is copied first, so the original object is never passed to the
        // effects.
        PointF transformedPoint = new PointF(point.x, point.y);

        // With no CropSettings in the history, the copied point is returned unchanged.
        CropSettings imageEffect = getHistory().findImageEffect();
        if (imageEffect != null) {
            Stack<Effect> effects = getHistory().getEffects();
            int imageIndex = effects.indexOf(imageEffect);

            if (imageIndex >= 0) {

                // Effects after the image effect, applied inverted
                List<Effect> subsequentEffects =
                        effects.subList(imageIndex + 1, imageIndex + 1 + (effects.size() - imageIndex - 1));
                List<Effect> effectsCopy = new ArrayList<>(subsequentEffects);

                // Effects from the image effect onward, applied in reverse order
                List<Effect> forwardEffects =
                        effects.subList(imageIndex, imageIndex + 1 + (effects.size() - imageIndex - 1));
                List<Effect> forwardCopy = new ArrayList<>(forwardEffects);
                // Reversed so the newest effect is applied first and the image effect last.
                Collections.reverse(forwardCopy);

                for (Effect effect : forwardCopy)
                {
                    transformedPoint = effect.transformPoint(transformedPoint);
                }

                for (Effect effect : effectsCopy)
                {
                    transformedPoint = effect.transformPointInverse(transformedPoint);
                }
            }
            else
            {
                assert(imageIndex >= 0);
            }
        }

        return transformedPoint;
    }

    public EditState() {
        history = new EffectHistory();
    }

    public EffectHistory getHistory() {
        return history;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public int getOrientation() {
        return orientation;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public int getMaxDimension() {
        // Longest side of the preview, or 0 before any preview is set.
        if (previewBitmap != null) {
            return Math.max(previewBitmap.getWidth(), previewBitmap.getHeight());
        }

        return 0;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }
}
