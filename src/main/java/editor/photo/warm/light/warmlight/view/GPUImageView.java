/*
 * Adds gesture input to the GL preview: every touch event first goes to a RotationDetector, whose
 * callback forwards turns to scaleListener, and then one-finger moves become pan deltas measured
 * against the image's fitted size. lastX and lastY carry the previous touch point between events,
 * so each onPan reports only the motion since the last one. setOutputSize or setImageSize must run
 * before drags are given as image fractions; until then, drags are measured against the whole
 * view.
 */
package editor.photo.warm.light.warmlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import editor.photo.warm.light.warmlight.activity.ScaleListener;
import editor.photo.warm.light.warmlight.effect.RotationDetector;

import jp.co.cyberagent.android.gpuimage.GPUImageView2;

/**
 * The editor's GL preview. Its touches go to scaleListener: a two-finger turn as onRotate with the
 * angle change in degrees, a one-finger drag as onPan in fractions of the shown image (a drag
 * across the whole image width is 1).
 */
public class GPUImageView extends GPUImageView2 {

    /**
     * Receives the gestures; the activity sets itself here.
     */
    public ScaleListener scaleListener;

    /**
     * Zero until set; in that case drags are divided by the view's own width and height.
     */
    private int imageWidth;
    private int imageHeight;
    private float lastX;
    private float lastY;

    /**
     * Built with the view; its callback checks scaleListener because touches can arrive before the
     * activity sets it.
     */
    private final RotationDetector rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
        @Override
        public void onRotation(RotationDetector detector) {
            if (scaleListener != null) {
                scaleListener.onRotate(detector.getAngle());
            }
        }
    });

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixes the surface to this size (in pixels) and takes it as the shown image's size.
     */
    public void setOutputSize(int width, int height) {
        fixedSize = new Size(width, height);
        setImageSize(width, height);
        // The surface (the only child) measures itself from fixedSize, so it is the one to lay out again.
        getChildAt(0).requestLayout();
    }

    /**
     * Size of the image being shown, used to turn drags into image fractions.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rotationDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Two-finger moves never update lastX and lastY, so without this reset a later
            // one-finger move would be measured from the ACTION_DOWN point and the image would
            // jump.
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    // The image is shown fitted inside the view (CENTER_INSIDE): e.g. 200x100 in a
                    // 400x400 view is shown 400x200, so a 40 px drag is 0.1 of its width.
                    float shownWidth = getWidth();
                    float shownHeight = getHeight();
                    if (imageWidth > 0 && imageHeight > 0) {
                        float scale = Math.min(shownWidth / imageWidth, shownHeight / imageHeight);
                        shownWidth = imageWidth * scale;
                        shownHeight = imageHeight * scale;
                    }
                    if (scaleListener != null && shownWidth > 0 && shownHeight > 0) {
                        scaleListener.onPan((x - lastX) / shownWidth, (y - lastY) / shownHeight);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        // Every event is consumed, because returning false on ACTION_DOWN would keep the rest of
        // the gesture from reaching this view.
        return true;
    }
}
