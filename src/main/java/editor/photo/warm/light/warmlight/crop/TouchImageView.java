/*
 * An ImageView in MATRIX scale mode whose drawn matrix is always base followed by supp.
 * setBaseMatrix rebuilds base from the ImageSize and the view size whenever an image is applied or
 * the view lays out. supp changes only through postTranslate (panBy, center) or a reset in
 * applyImage. Bitmaps that are replaced go to the optional Recycler. Subclasses hear about every
 * pan through translateHighlights and about a change in fit scale on layout through
 * resizeHighlights, both in view pixels.
 */
package editor.photo.warm.light.warmlight.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an ImageSize fitted into the view (at most 2x), plus a pan and zoom of its own on top.
 * The image matrix is base (fit) followed by supp (pan/zoom). Subclasses that draw over the image
 * follow it through translateHighlights and resizeHighlights.
 */
public class TouchImageView extends ImageView {

    /**
     * Told of a bitmap the view no longer shows.
     */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }

    // Fits the rotated image into the view; rotation excluded, in unrotatedBase, included in base.
    private final Matrix unrotatedBase = new Matrix();
    private final Matrix base = new Matrix();
    // Pan and zoom of the user.
    private final Matrix supp = new Matrix();
    /**
     * Reused by every getImageViewMatrix call, which returns this same object.
     */
    private final Matrix display = new Matrix();
    /**
     * Scratch array overwritten by each getValue call.
     */
    private final float[] values = new float[9];

    private ImageSize image;
    private Recycler recycler;
    /**
     * Only the latest pending image is kept. A second applyImage before layout replaces the first.
     */
    private Runnable onLayoutRunnable;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler r) {
        recycler = r;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // An image given before the view had a size is applied now.
        Runnable r = onLayoutRunnable;
        if (r != null) {
            onLayoutRunnable = null;
            r.run();
        }
        if (image != null && image.getOwnBitmap() != null) {
            // Example: the image is fitted by width and the view grows from 500 to 1000 pixels
            // wide. The fit scale then doubles, and highlights are scaled by 2 about the view
            // centre.
            float oldScale = getValue(unrotatedBase, Matrix.MSCALE_X);
            setBaseMatrix(image);
            setImageMatrix(getImageViewMatrix());
            float newScale = getValue(unrotatedBase, Matrix.MSCALE_X);
            if (oldScale != newScale) {
                resizeHighlights(newScale / oldScale, getWidth() / 2F, getHeight() / 2F);
            }
        }
    }

    /**
     * Shows the image fitted into the view; resetSupp drops the current pan and zoom. Before the
     * view has a size this waits for its first layout.
     */
    public void applyImage(final ImageSize i, final boolean resetSupp) {
        // The width is 0 until the first layout, and the fit could not be computed.
        if (getWidth() <= 0) {
            onLayoutRunnable = new Runnable() {
                public void run() {
                    applyImage(i, resetSupp);
                }
            };
            return;
        }

        Bitmap old = image != null ? image.getOwnBitmap() : null;
        Bitmap bitmap = i != null ? i.getOwnBitmap() : null;
        image = i;
        if (bitmap != null) {
            setBaseMatrix(i);
        } else {
            unrotatedBase.reset();
            base.reset();
        }
        setImageBitmap(bitmap);
        // The old bitmap is recycled only after setImageBitmap has swapped it out, and never when
        // the same bitmap is applied again.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
        // Without a reset, the previous pan carries over to the new image.
        if (resetSupp) {
            supp.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    private void setBaseMatrix(ImageSize i) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = i.getWidth();
        float h = i.getHeight();

        // Example: an 800x600 view and a 2000x1000 image give min(0.4, 0.6) = 0.4. A 100x100 image
        // is capped at 2 instead of 6.
        float scale = Math.min(Math.min(viewWidth / w, 2.0F), Math.min(viewHeight / h, 2.0F));
        unrotatedBase.setScale(scale, scale);
        // Centres the fitted image in the view.
        unrotatedBase.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);

        // Rotation comes first, then the fit, because base maps raw bitmap pixels.
        base.set(i.getRotateMatrix());
        base.postConcat(unrotatedBase);
    }

    /**
     * Maps the bitmap's pixels to the view.
     */
    private Matrix getImageViewMatrix() {
        display.set(base);
        display.postConcat(supp);
        return display;
    }

    /**
     * Maps the rotated image (0..getWidth, 0..getHeight of the ImageSize) to the view.
     */
    public Matrix getUnrotatedMatrix() {
        // A new matrix on each call, so callers may change it freely.
        Matrix m = new Matrix(unrotatedBase);
        m.postConcat(supp);
        return m;
    }

    private float getValue(Matrix matrix, int which) {
        matrix.getValues(values);
        return values[which];
    }

    /**
     * The zoom on top of the fitted image; 1 when not zoomed.
     */
    public float getScale() {
        // supp is private and only ever translated or reset here, so this stays 1.
        return getValue(supp, Matrix.MSCALE_X);
    }

    /**
     * Centers the image where it is smaller than the view, and otherwise pulls it to the view's
     * edges so no gap shows.
     */
    public void center() {
        if (image == null || image.getOwnBitmap() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        getUnrotatedMatrix().mapRect(rect);

        float deltaX = 0, deltaY = 0;
        int viewHeight = getHeight();
        // Example: in a 1000-pixel-tall view, an image shown 600 tall with its top at 100 gets
        // deltaY 200 - 100 = 100 and sits from 200 to 800.
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getWidth();
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private void postTranslate(float dx, float dy) {
        supp.postTranslate(dx, dy);
        // Highlights shift by the same amount, so they stay on the image.
        translateHighlights(dx, dy);
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The image moved by (dX, dY) view pixels.
     */
    protected void translateHighlights(float dX, float dY) {
    }

    /**
     * The image was scaled by scale about (centerX, centerY), as when the view is laid out at a
     * new size.
     */
    protected void resizeHighlights(float scale, float centerX, float centerY) {
    }
}
