/*
 * Pairs a bitmap with a rotation reduced modulo 360 and reports the size after rotation, plus a
 * matrix that performs the rotation. Each construction also overwrites a static slot returned by
 * getBitmap, so the most recently built instance wins. recycle frees the bitmap and clears that
 * slot only when it still refers to the same bitmap.
 */
package editor.photo.warm.light.warmlight.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (degrees, a multiple of 90) it is shown at. Width and height are
 * those of the rotated picture.
 */
public class ImageSize {
    // The bitmap of the newest ImageSize: the picture the crop view shows.
    private static Bitmap current;

    private Bitmap bitmap;
    private final int rotation;

    public ImageSize(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Java's % keeps the sign, so -90 stays -90. isSideways still treats it as sideways,
        // because -1 % 2 is -1.
        this.rotation = rotation % 360;
        current = bitmap;
    }

    public static Bitmap getBitmap() {
        return current;
    }

    Bitmap getOwnBitmap() {
        return bitmap;
    }

    int getRotation() {
        return rotation;
    }

    /**
     * Turns the bitmap by its rotation and moves it back to start at (0, 0).
     */
    Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Example: a 400x300 bitmap at 90 degrees has its centre moved to the origin, is
            // rotated, then is moved to (150, 200), the centre of the 300x400 result.
            matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
        }
        return matrix;
    }

    private boolean isSideways() {
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        // After recycle, both sizes report 0.
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            if (current == bitmap) {
                current = null;
            }
            bitmap = null;
        }
    }
}
