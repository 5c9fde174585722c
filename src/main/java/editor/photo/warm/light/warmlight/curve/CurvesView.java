/*
 * Interactive editor that draws the active channel's curve as a smooth path and lets the user
 * drag, add and remove its points. Points live in normalized 0..1 space, and getRealPoints,
 * toViewPoint and toCurvePoint convert between that space and pixels inside a 10dp margin, using
 * the bounds captured on each draw. onTouchEvent drags a selected point itself and hands taps to a
 * GestureDetector, which adds or removes points. Every edit changes the Curve objects in place and
 * passes the whole list to the change listener.
 */
package editor.photo.warm.light.warmlight.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import editor.photo.warm.light.warmlight.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CurvesView extends View {

    public enum ColorSet {
        ALL, RED, GREEN, BLUE
    }

    public interface CurvesChangeListener {
        void onCurvesChanged(List<Curve> curves);
    }

    protected List<Curve> curves;
    protected Paint curvePaint;
    protected Paint pointPaint;
    /**
     * Refreshed on every onDraw; touch conversions use the bounds from the last draw, so before
     * the first draw width and height are zero.
     */
    protected Rect clipBounds = new Rect();
    protected GestureDetector gestureDetector;
    /**
     * Refers to a PointF inside the current curve's own list, so dragging edits it directly; null
     * while no drag is in progress.
     */
    protected PointF selectedPoint;
    protected Curve.CurveColor colorSet;

    private CurvesChangeListener changeListener;

    /**
     * Each new curve starts as the identity line with three points, which is also the minimum
     * removePoint keeps.
     */
    protected Curve createCurve(Curve.CurveColor colorSet) {
        Curve curve = new Curve(colorSet);
        curve.addPoint(0.0f, 0.0f);
        curve.addPoint(0.5f, 0.5f);
        curve.addPoint(1.0f, 1.0f);
        return curve;
    }

    public CurvesView(Context context) {
        super(context);
        init();
    }

    public CurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (dp * scale);
    }

    /**
     * Order matters: pointPaint must exist before setColorSet colors it, and colorSet must be set
     * before any draw calls getCurrentCurve.
     */
    public void init() {
        curves = new ArrayList<>(4);
        curves.add(createCurve(Curve.CurveColor.ALL));
        curves.add(createCurve(Curve.CurveColor.RED));
        curves.add(createCurve(Curve.CurveColor.BLUE));
        curves.add(createCurve(Curve.CurveColor.GREEN));

        curvePaint = new Paint();
        curvePaint.setColor(Color.WHITE);
        curvePaint.setStrokeWidth(dpToPx(2));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        setColorSet(Curve.CurveColor.ALL);
        gestureDetector = new GestureDetector(getContext(), new CurvesGestureListener());
    }

    protected void addPoint(PointF point) {
        Curve curve = getCurrentCurve();
        // Caps a curve at five points; taps beyond that are ignored without notifying.
        if (curve.getPoints().size() < 5) {
            curve.addPoint(point.x, point.y);
            invalidate();
            notifyChange();
        }
    }

    protected void removePoint(PointF point) {
        Curve curve = getCurrentCurve();
        // Keeps at least three points, the count createCurve starts with.
        if (curve.getPoints().size() > 3) {
            curve.getPoints().remove(point);
            invalidate();
            notifyChange();
        }
    }

    public Curve getCurrentCurve() {
        return findCurve(colorSet);
    }

    private PointF toCurvePoint(final float x, final float y) {
        float pointMargin = dpToPx(10);
        // Inverse of toViewPoint: removes the margin, divides by the drawable span and flips y so
        // 0 is the bottom. Example: a 320px-wide view at density 1 has margin 10 and span 300, so
        // x=160 gives (160-10)/300 = 0.5; touches in the margin are clamped to 0..1 below.
        PointF point = new PointF((x - pointMargin) / (clipBounds.width() - pointMargin * 2), 1 - (y - pointMargin) / (clipBounds.height() - pointMargin * 2));
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.x > 1) {
            point.x = 1;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        if (point.y > 1) {
            point.y = 1;
        }
        return point;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipBounds);
        drawCurve(canvas);
        drawPoints(canvas);
    }

    private void drawCurve(final Canvas canvas) {
        List<PointF> pixelPoints = getRealPoints();
        Path curvePath = new Path();
        // The path runs straight from the left-edge point at index 0 to the first curve point,
        // then through cubic segments, then straight to the right-edge point.
        curvePath.moveTo(pixelPoints.get(0).x, pixelPoints.get(0).y);
        curvePath.lineTo(pixelPoints.get(1).x, pixelPoints.get(1).y);

        // Each pass draws the segment from point i to i+1 for i from 1 to size-3, ending at the
        // last real curve point. Control points follow the previous-to-next neighbor direction
        // scaled by 0.15, so adjacent segments share a tangent at each joint. The three default
        // points give five pixel points and segments 1→2 and 2→3.
        for (int i = 1; i < pixelPoints.size() - 2; i++) {
            float x = pixelPoints.get(i).x;
            float y = pixelPoints.get(i).y;
            float xNext = pixelPoints.get(i + 1).x;
            float yNext = pixelPoints.get(i + 1).y;
            float factor = 0.15f;
            float xPrev = getPointClamped(pixelPoints, i - 1).x;
            float yPrev = getPointClamped(pixelPoints, i - 1).y;
            float xNnext = getPointClamped(pixelPoints, i + 2).x;
            float yNnext = getPointClamped(pixelPoints, i + 2).y;
            float deltaxAvg = (xNext - xPrev) * factor;
            float deltayAvg = (yNext - yPrev) * factor;
            float deltaxAvg2 = (xNnext - x) * factor;
            float deltayAvg2 = (yNnext - y) * factor;
            curvePath.cubicTo(x + deltaxAvg, y + deltayAvg, xNext - deltaxAvg2, yNext - deltayAvg2, xNext, yNext);
        }

        PointF pp = pixelPoints.get(pixelPoints.size() - 1);
        curvePath.lineTo(pp.x, pp.y);
        canvas.drawPath(curvePath, curvePaint);
    }

    private PointF getPointClamped(List<PointF> points, int i) {
        if (i > points.size() - 1) {
            return points.get(points.size() - 1);
        }
        if (i < 0) {
            return points.get(0);
        }
        return points.get(i);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            // Pressing on a point selects it for dragging; the event still goes to the gesture
            // detector so taps and double taps on that point are recognized.
            case MotionEvent.ACTION_DOWN:
                for (PointF p : getCurrentCurve().getPoints()) {
                    if (isTouching(event.getX(), event.getY(), p)) {
                        selectedPoint = p;
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                }
                // A press away from every point goes to the gesture detector below, whose onDown
                // returns true so later events of the gesture keep arriving.
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedPoint != null) {
                    movePoint(selectedPoint, event.getX(), event.getY());
                    notifyChange();
                    return true;
                }
            // With nothing selected, a move event reaches here by fall-through, fails this check
            // and goes to the gesture detector.
            case MotionEvent.ACTION_UP:
                if (selectedPoint != null) {
                    selectedPoint = null;
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    private void movePoint(PointF point, float x, float y) {
        PointF moved = toCurvePoint(x, y);
        point.x = moved.x;
        point.y = moved.y;
        invalidate();
    }

    private boolean isTouching(final float x, final float y, final PointF p) {
        // The hit area is a square reaching three times the 10dp point radius from the point's
        // center, e.g. 60px each way at density 2, with its upper edges excluded.
        float radius = dpToPx(10) * 3;
        Point c = toViewPoint(p);
        boolean vertical = !(y < c.y - radius || y >= c.y + radius);
        boolean horizontal = !(x < c.x - radius || x >= c.x + radius);
        return vertical && horizontal;
    }

    private Curve findCurve(Curve.CurveColor colorSet) {
        for (Curve curve : curves) {
            if (curve.getColorSet() == colorSet) {
                return curve;
            }
        }
        throw new IllegalStateException("Can't find appropriate curve for this colorSet");
    }

    public void setChangeListener(final CurvesChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void notifyChange() {
        if (changeListener != null) {
            // Passes the live list, so the listener sees the same Curve objects the view edits.
            changeListener.onCurvesChanged(this.curves);
        }
    }

    private void drawPoints(final Canvas canvas) {
        int pointWidth = (int) dpToPx(10);
        List<PointF> pixelPoints = getRealPoints();
        // Skips the two edge points added by getRealPoints, so only the curve's own points get a
        // circle filled with the channel color and outlined by the white curve stroke.
        for (int i = 1; i < pixelPoints.size() - 1; i++) {
            final PointF point = pixelPoints.get(i);
            final float x = point.x;
            final float y = point.y;
            final RectF rect = new RectF(x - pointWidth, y - pointWidth, x + pointWidth, y + pointWidth);
            canvas.drawOval(rect, pointPaint);
            canvas.drawOval(rect, curvePaint);
        }
    }

    private Point toViewPoint(final PointF point) {
        float pointMargin = dpToPx(10);
        return new Point((int) (point.x * (clipBounds.width() - pointMargin * 2) + pointMargin), (int) (clipBounds.height() - point.y * (clipBounds.height() - pointMargin * 2) - pointMargin));
    }

    /**
     * Builds the pixel points of the current curve sorted left to right, with an extra point at
     * each horizontal edge. Only these copies are sorted; the curve's own list keeps its order.
     */
    private List<PointF> getRealPoints() {
        float pointMargin = dpToPx(10);
        Curve curve = getCurrentCurve();

        List<PointF> pixelPoints = new ArrayList<>();
        float width = clipBounds.width() - pointMargin * 2;
        float height = clipBounds.height() - pointMargin * 2;
        for (int i = 0; i < curve.getPoints().size(); i++) {
            PointF point = curve.getPoint(i);
            pixelPoints.add(new PointF(point.x * width + pointMargin, clipBounds.height() - point.y * height - pointMargin));
        }

        // Sort points pixels
        Collections.sort(pixelPoints, new Comparator<PointF>() {
            @Override
            public int compare(final PointF point, final PointF other) {
                // The difference is truncated to int, so points less than one pixel apart compare
                // equal.
                return (int) (point.x - other.x);
            }
        });

        // Add points with the same y value to the start and the end of the curve
        final PointF last = pixelPoints.get(pixelPoints.size() - 1);
        // last was read before this insert at index 0 shifts the list, so it still refers to the
        // rightmost real point.
        pixelPoints.add(0, new PointF(0, pixelPoints.get(0).y));
        pixelPoints.add(new PointF(clipBounds.right, last.y));
        return pixelPoints;
    }

    /**
     * Switches which curve is edited and drawn; only the point fill color changes, while the curve
     * stroke stays white.
     */
    public void setColorSet(final Curve.CurveColor colorSet) {
        this.colorSet = colorSet;
        switch (colorSet) {
            case ALL:
                pointPaint.setColor(getResources().getColor(R.color.all));
                break;
            case RED:
                pointPaint.setColor(getResources().getColor(R.color.red));
                break;
            case GREEN:
                pointPaint.setColor(getResources().getColor(R.color.green));
                break;
            case BLUE:
                pointPaint.setColor(getResources().getColor(R.color.blue));
                break;
        }
        invalidate();
    }

    // Inner classes

    private class CurvesGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on an existing point does nothing; a tap elsewhere adds a point at the tapped
            // position, subject to the five-point cap.
            for (PointF point : getCurrentCurve().getPoints()) {
                if (isTouching(e.getX(), e.getY(), point)) {
                    return true;
                }
            }
            // Добавление новой точки
            addPoint(toCurvePoint(e.getX(), e.getY()));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Removes the first point whose hit area contains the double tap, subject to the
            // three-point minimum; double taps elsewhere are consumed without effect.
            for (PointF point : getCurrentCurve().getPoints()) {
                if (isTouching(e.getX(), e.getY(), point)) {
                    // Удаление точки
                    removePoint(point);
                    return true;
                }
            }
            return true;
        }
    }
}
