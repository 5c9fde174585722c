/*
 * Feeds GPUImageView synthetic MotionEvents on a 400x400 layout and records what the view reports
 * to its ScaleListener. Pan distances are summed into panX and panY, and turn angles into angle.
 * The tests fix three things: a drag counts as a fraction of the image as shown, and a two-finger
 * turn gives an angle but no pan. They also check that after a lift, the pointer still down
 * carries on from where it is.
 */
package editor.photo.warm.light.warmlight.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.activity.ScaleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preview's touches reach the activity: drags as fractions of the shown image, a two-finger
 * turn as an angle.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageViewTest {

    /**
     * JUnit makes a new test instance for each test, so these sums start at zero every time.
     */
    private float panX, panY, angle;

    private GPUImageView view() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestDevice.reportGlEs2();
        GPUImageView view = new GPUImageView(ctx);
        // Measuring and laying out at 400x400 gives the view a size to fit the image into.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.scaleListener = new ScaleListener() {
            @Override
            public void onRotate(float sc) {
                angle += sc;
            }

            @Override
            public void onPan(float distX, float distY) {
                panX += distX;
                panY += distY;
            }
        };
        return view;
    }

    private static MotionEvent event(int action, float... xy) {
        // The default ids are 0 and 1; a one-point event uses only id 0.
        return event(action, new int[]{0, 1}, xy);
    }

    /** An event of the pointers with the given ids (in order) at the given points. */
    private static MotionEvent event(int action, int[] ids, float... xy) {
        // xy holds x,y pairs, so ids must have at least xy.length / 2 entries.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coords are metaState, buttonState, xPrecision, yPrecision,
        // deviceId, edgeFlags, source and flags. Both times are 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragIsFractionOfShownImage() {
        GPUImageView view = view();
        // 200x100 fitted into 400x400 is shown 400x200.
        view.setImageSize(200, 100);
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 120));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 180, 100));

        // x moves 40 and then 40 again, 80 of the 400 shown pixels, which gives 0.2. y goes 20
        // down and back, so the two parts cancel.
        assertEquals(0.2f, panX, 1e-5f);
        assertEquals(0f, panY, 1e-5f);
        assertEquals(0f, angle, 0f);
    }

    @Test
    public void twoFingerTurnReachesOnScaleWithoutPanning() {
        GPUImageView view = view();
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        // The index bits mark pointer index 1, the second finger, as the one going down.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        // The second finger goes from level with the first to straight above it: a 90 degree
        // counterclockwise turn on screen.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 100, 0));
        // Lifting the second finger, the first goes on dragging from where it is.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 100, 0));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 200));

        assertEquals(90f, Math.abs(angle), 1e-3f);
        // A tolerance of 0 means the turn may report no y pan at all.
        assertEquals(0f, panY, 0f);
        // Only the last move pans: 40 pixels over a width of 400 is 0.1, counted from the finger's
        // place at (100, 200).
        assertEquals(0.1f, panX, 1e-5f);
    }

    @Test
    public void turnGoesOnWhenTheFirstFingerIsLiftedAndAnotherGoesDown() {
        GPUImageView view = view();
        // Pointer index 1, shifted into the action's index bits.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 200, 300, 200));
        // The first finger (id 0) is lifted; the second (id 1) stays at (300, 200).
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 100, 200, 300, 200));
        // A new finger gets the free id 0, at (100, 200), and the one at (300, 200) turns a
        // quarter about it.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 300, 200));
        // Clearing the sum keeps any angle reported while fingers went up and down out of the
        // check.
        angle = 0;
        // The finger with id 1 moves from (300, 200) to (100, 0) about the new finger at (100,
        // 200), a quarter turn.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 100, 0));

        // Math.abs leaves the sign of the reported angle open.
        assertEquals(90f, Math.abs(angle), 1e-3f);
    }
}
