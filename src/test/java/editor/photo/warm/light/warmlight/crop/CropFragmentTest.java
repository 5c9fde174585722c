/*
 * Checks CropFragment's crop box on a 4000x3000 bitmap: its starting place at a given aspect, and
 * how touch drags on its CropImageView move it, shrink it about its centre and grow it, always
 * kept inside the image. crop() hosts a new fragment in a CropBaseActivity, starts the background
 * crop and runs the main looper until exactly one highlight exists, then reads the box in image
 * pixels through getCropRect. drag() feeds a down, one move and an up straight to the view, whose
 * box the tests read in view pixels.
 */
package editor.photo.warm.light.warmlight.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import editor.photo.warm.light.warmlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    /**
     * Replaced by each crop() call; drag() and the assertions use the latest pair.
     */
    private CropFragment fragment;
    private CropImageView view;

    /** Shows a 4000x3000 picture in a CropFragment and waits for its crop box at the given aspect. */
    private Rect crop(int aspectX, int aspectY) throws Exception {
        CropBaseActivity activity = Robolectric.buildActivity(CropBaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Id 1 is the container the fragment transaction adds into.
        container.setId(1);
        activity.setContentView(container);
        fragment = new CropFragment();
        activity.getFragmentManager().beginTransaction().add(1, fragment).commit();
        // Runs the commit now, so getView is ready on the next lines.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        view = (CropImageView) fragment.getView().findViewById(R.id.crop_image);

        fragment.setImage(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888));
        fragment.setAspectRatio(aspectX, aspectY);
        fragment.cropInBackground(activity);
        // The worker thread posts its steps to the main looper.
        for (int i = 0; i < 400 && view.highlights.size() != 1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment.getCropRect();
    }

    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The whole offset arrives in a single move, 10 ms after the down, and the up repeats the
        // end point.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void boxFollowsAspectAndIsCenteredInImage() throws Exception {
        // 16:9 across 4000 gives a 4000x2250 box, centred at (3000 - 2250) / 2 = 375; aspect 0:0
        // gives a 3000x3000 box, centred at (4000 - 3000) / 2 = 500.
        assertEquals(new Rect(0, 375, 4000, 2625), crop(16, 9));
        assertEquals(new Rect(500, 0, 3500, 3000), crop(0, 0));
    }

    @Test
    public void dragsMoveAndGrowTheBoxInsideTheImage() throws Exception {
        crop(0, 0);
        Rect box = view.highlights.get(0).bounds;
        assertTrue(box.width() > 100);
        // Converts view pixels to image pixels: the box shows 3000 image pixels over its on-screen
        // height.
        float scale = 3000F / box.height();

        // Inside: moves right, then stops at the image's right edge.
        drag(box.exactCenterX(), box.exactCenterY(), 20, 0);
        Rect moved = fragment.getCropRect();
        // A 20-pixel drag moves left by 20 * scale image pixels, allowing one scale step for
        // rounding.
        assertEquals(500 + 20 * scale, moved.left, scale);
        assertEquals(3000, moved.width());
        // A further 1000 both ways stops where the box meets the right edge: left 1000, right
        // 4000, and the full height keeps y at 0.
        drag(box.exactCenterX(), box.exactCenterY(), 1000, 1000);
        assertEquals(new Rect(1000, 0, 4000, 3000), fragment.getCropRect());

        // On the left edge: dragging it in shrinks the box on both sides about its center.
        box = view.highlights.get(0).bounds;
        // Pulling the left edge in 20 pixels shrinks both sides, so the width loses 40 * scale
        // while the height stays 3000.
        drag(box.left, box.exactCenterY(), 20, 0);
        Rect shrunk = fragment.getCropRect();
        assertEquals(3000 - 40 * scale, shrunk.width(), 2 * scale);
        assertEquals(3000, shrunk.height());
        // Dragging it out grows the box, no wider than the image.
        box = view.highlights.get(0).bounds;
        // A large outward pull is capped at the image, 0 to 4000 wide.
        drag(box.left, box.exactCenterY(), -1000, 0);
        assertEquals(new Rect(0, 0, 4000, 3000), fragment.getCropRect());
    }
}
