/*
 * TouchImageView that draws a list of crop highlights over the image and routes single-pointer
 * drags to them. Each highlight's matrix follows the image: pans add the same translation, resizes
 * and layouts reset it to the unrotated image matrix. A down event picks the first highlight hit
 * as active. Each move resizes it by the distance since the last event. Release clamps it and
 * recentres the image.
 */
package editor.photo.warm.light.warmlight.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends TouchImageView {

    /**
     * Package-visible; CropFragment clears this list and reads its first entry.
     */
    ArrayList<Highlight> highlights = new ArrayList<Highlight>();

    /**
     * Null whenever no drag is in progress.
     */
    Highlight activeHighlight;

    /**
     * Hit result from Highlight.hitTest, passed back to resize on every move.
     */
    private int hitType;
    private float lastTouchX;
    private float lastTouchY;
    private int pointerId;

    Context activity;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finds the pan needed to bring the highlight's bounds back inside the view's left, top, right
     * and bottom. A left or top overflow wins over right or bottom. Example: getLeft() 0 and
     * rect.left -20 give dx = 20. If no side overflows, nothing pans.
     */
    private void clampToBounds(Highlight highlight) {
        Rect rect = highlight.bounds;
        int dx = Math.max(0, getLeft() - rect.left);
        dx = (dx != 0) ? dx : Math.min(0, getRight() - rect.right);

        int dy = Math.max(0, getTop() - rect.top);
        dy = (dy != 0) ? dy : Math.min(0, getBottom() - rect.bottom);

        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }
    private void clampHighlight(Highlight h) {
        clampToBounds(h);
    }

    @Override
    protected void translateHighlights(float dX, float dY) {
        super.translateHighlights(dX, dY);

        for (Highlight r : highlights) {
            // Appending the same translation keeps each highlight fixed to the image as it pans.
            r.matrix.postTranslate(dX, dY);
            r.update();
        }
    }

    @Override
    protected void resizeHighlights(float dsx, float dsy, float screenSq) {
        super.resizeHighlights(dsx, dsy, screenSq);

        for (Highlight r : highlights) {
            // Reset from the unrotated matrix instead of scaled on top, so repeated resizes do not
            // build up error.
            r.matrix.set(getUnrotatedMatrix());
            r.update();
        }
    }

    public void addHighlight(Highlight h) {
        highlights.add(h);
        invalidate();
    }

    @Override
    public void applyImage(ImageSize i, boolean resetSupp) {
        super.applyImage(i, resetSupp);
    }

    @Override
    public Matrix getUnrotatedMatrix() {
        return super.getUnrotatedMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the highlights sit on top.
        for (Highlight r : highlights) {
            r.draw(canvas);
        }
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // re-sync highlights with the image matrix and pull stray ones back into view
        if(ImageSize.getBitmap() !=null) {
            for (Highlight r : highlights) {
                r.matrix.set(getUnrotatedMatrix());
                r.update();
                if (r.isOutOfBounds()) {
                    clampHighlight(r);
                }
            }
        }
    }
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first highlight hit becomes active; the inner break stops the search.
                for (Highlight r : highlights) {
                    // GROW_NONE: the touch missed this highlight; MOVE: it landed inside, so it moves
                    int edge = r.hitTest(event.getX(), event.getY());

                    if (edge != Highlight.GROW_NONE) {
                        hitType = edge;
                        activeHighlight = r;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        // Saved so that moves from any other pointer are ignored.
                        pointerId = event.getPointerId(event.getActionIndex());

                        activeHighlight.setMode((edge == Highlight.MOVE) ? Highlight.Mode.Move : Highlight.Mode.Grow);
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (activeHighlight != null) {
                    // Pulls the highlight back into view before its mode is cleared.
                    clampHighlight(activeHighlight);
                    activeHighlight.setMode(Highlight.Mode.None);
                }
                activeHighlight = null;
                center();
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeHighlight != null) {
                    if (event.getPointerId(event.getActionIndex()) == pointerId) {
                        // The delta is taken from the last handled event, then the last point is
                        // updated, so each move applies only its own step.
                        activeHighlight.resize(hitType, event.getX() - lastTouchX, event.getY() - lastTouchY);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                }
                // At scale 1 the image is kept centred during moves.
                if (getScale() == 1F) {
                    center();
                }
        }
        // Every event is consumed, so later events keep arriving even when no highlight was hit.
        return true;
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
    @Override
    public void setRecycler(Recycler r) {
        super.setRecycler(r);
    }
}
