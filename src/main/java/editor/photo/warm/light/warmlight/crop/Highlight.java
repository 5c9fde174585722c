/*
 * Keeps a crop rectangle in image coordinates and a copy of the image-to-view matrix, and derives
 * from them the on-screen bounds used for drawing and hit testing. hitTest first sorts a touch
 * into an edge mask or MOVE. resize then converts drag distances from view pixels to image pixels
 * and either shifts the rectangle or grows it on both sides, clamped to the image and to a minimum
 * size. Every change recomputes bounds and invalidates the owning view. init must run before any
 * other method, and update must run after the owner changes the matrix.
 */
package editor.photo.warm.light.warmlight.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box over a TouchImageView. The box is kept in image pixels (cropRect, inside imageRect);
 * matrix maps it to the view, where it is drawn and touched as bounds.
 */
public class Highlight {

    public enum Mode { None, Move, Grow }

    // hitTest results: a miss, an edge (or two at a corner) to grow, or inside to move.
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    // How near an edge, in view pixels, a touch grabs it.
    private static final float HYSTERESIS = 20F;
    // The box is never made smaller than this, in image pixels.
    private static final float MIN_SIZE = 25F;

    private final View view;

    /**
     * Package-visible so the owning view can read the mapped bounds.
     */
    Matrix matrix;
    Rect bounds;

    private RectF cropRect;
    private RectF imageRect;
    private boolean keepAspect;
    /**
     * Fixed at init from the starting crop rect. For example, 300x200 gives 1.5.
     */
    private float aspect;
    private boolean focused;
    private Mode mode = Mode.None;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();

    public Highlight(View view) {
        this.view = view;
        outsidePaint.setColor(0x7F000000);
        outlinePaint.setColor(0xFFFF8A00);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2F * view.getResources().getDisplayMetrics().density);
        outlinePaint.setAntiAlias(true);
        handlePaint.setColor(0xFFFF8A00);
        handlePaint.setAntiAlias(true);
    }

    /**
     * imageRect and cropRect are in image pixels; matrix maps them to the view. keepAspect holds
     * the crop rect's width to height ratio while it grows.
     */
    public void init(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
        // matrix and imageRect are copied, but cropRect is kept by reference, so moves and growth
        // edit the caller's RectF.
        this.matrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.keepAspect = keepAspect;
        this.aspect = cropRect.width() / cropRect.height();
        this.bounds = computeLayout();
        this.mode = Mode.None;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Re-maps the box to the view after matrix changed.
     */
    public void update() {
        bounds = computeLayout();
    }

    /**
     * Whether the box reaches past the view's edges.
     */
    public boolean isOutOfBounds() {
        return bounds.left < view.getLeft() || bounds.top < view.getTop()
                || bounds.right > view.getRight() || bounds.bottom > view.getBottom();
    }

    /**
     * The crop rect in image pixels times scale.
     */
    public Rect getRect(float scale) {
        // The casts truncate. For example, left 101 at scale 0.5 becomes 50.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * What a touch at (x, y) in view pixels grabs: GROW_NONE (1), edge flags, or MOVE (32).
     */
    public int hitTest(float x, float y) {
        Rect r = computeLayout();
        int hit = GROW_NONE;

        // An edge also needs the touch to fall within its span widened by HYSTERESIS, so a touch
        // far along the edge's line but beyond the box does not grab it.
        boolean vertical = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizontal = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

        // Example: with the box's left at 100, a touch at x 110 is 10 from it, under 20, so the
        // left edge is grabbed.
        if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
            hit |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
            hit |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
            hit |= GROW_BOTTOM_EDGE;
        }
        // MOVE only when no edge matched. A touch inside the box but within 20 view pixels of an
        // edge grows the box instead.
        if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /**
     * Moves (edge MOVE) or grows (edge flags) the box by a drag of (dx, dy) view pixels.
     */
    public void resize(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        }
        // View pixels to image pixels.
        float kx = cropRect.width() / r.width();
        float ky = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * kx, dy * ky);
        } else {
            // The axis not being dragged is zeroed, so a side grab grows one axis and a corner
            // grab grows both.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            // Dragging the left or top edge outwards is a negative delta that grows the box.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * dx * kx,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * dy * ky);
        }
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Pushed back inside the image.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        bounds = computeLayout();
        view.invalidate();
    }

    /**
     * Grows the box by dx on the left and on the right, and dy on the top and on the bottom, within
     * the image.
     */
    private void growBy(float dx, float dy) {
        // With keepAspect the dragged axis drives the other, and horizontal wins when both moved.
        // Example: aspect 1.5 and dx 15 give dy 10.
        if (keepAspect) {
            if (dx != 0) {
                dy = dx / aspect;
            } else if (dy != 0) {
                dx = dy * aspect;
            }
        }

        RectF r = new RectF(cropRect);
        // Limits growth so both sides together fit the image. Example: image 1000 wide, crop 900,
        // dx 80 becomes 50.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (keepAspect) {
                dy = dx / aspect;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (keepAspect) {
                dx = dy * aspect;
            }
        }

        // A negative inset enlarges the rectangle by dx on each side, 2*dx in total.
        r.inset(-dx, -dy);

        // Shrinking below MIN_SIZE is undone by widening about the centre.
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        // With keepAspect the minimum height is MIN_SIZE / aspect, so the smallest box keeps the
        // ratio. An aspect of 2.5 gives 10.
        float minHeight = keepAspect ? (MIN_SIZE / aspect) : MIN_SIZE;
        if (r.height() < minHeight) {
            r.inset(0F, -(minHeight - r.height()) / 2F);
        }

        // An overflow is shifted back inside rather than trimmed. Only one side per axis is
        // corrected.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }

        // set copies the values into the shared cropRect object instead of replacing it.
        cropRect.set(r);
        bounds = computeLayout();
        view.invalidate();
    }

    /**
     * Uses bounds, so init must have run first.
     */
    public void draw(Canvas canvas) {
        if (focused) {
            // Dims the view outside the box.
            int w = view.getWidth();
            int h = view.getHeight();
            canvas.drawRect(0, 0, w, bounds.top, outsidePaint);
            canvas.drawRect(0, bounds.bottom, w, h, outsidePaint);
            canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, outsidePaint);
            canvas.drawRect(bounds.right, bounds.top, w, bounds.bottom, outsidePaint);
        }
        canvas.drawRect(bounds, outlinePaint);

        if (mode == Mode.Grow) {
            // Handles at the middle of each edge.
            float radius = 3F * outlinePaint.getStrokeWidth();
            canvas.drawCircle(bounds.left, bounds.exactCenterY(), radius, handlePaint);
            canvas.drawCircle(bounds.right, bounds.exactCenterY(), radius, handlePaint);
            canvas.drawCircle(bounds.exactCenterX(), bounds.top, radius, handlePaint);
            canvas.drawCircle(bounds.exactCenterX(), bounds.bottom, radius, handlePaint);
        }
    }
}
