/*
 * Runs small filter graphs through GPUImage on a 64x48 bitmap and checks the size of the captured
 * output. A flipped input and output pair keeps the size, and each sideways rotation swaps width
 * and height. The crop filter's output follows its insets, including the rounding for an odd
 * width. Every test goes through capture, which links head to tail, marks tail as last and
 * captures.
 */
package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.photo.warm.light.warmlight.TestDevice;

import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

/**
 * GPUImage renders a bitmap through a filter graph off screen and returns the last filter's output.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The context and the GL ES 2 report are set before each test, ahead of any GPUImage.
        TestDevice.reportGlEs2();
    }

    /** Renders head -> tail from a 64x48 bitmap and returns the captured tail. */
    private Bitmap capture(GPUImageFilter head, GPUImageFilter tail) {
        head.addTarget(tail, 0);
        tail.markAsLastFilter();
        GPUImage image = new GPUImage(context);
        image.setImage(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), head);
        return image.captureBitmap(false);
    }

    @Test
    public void capturesTwoFilterGraphAtBitmapSize() {
        // as the app's render chain does: an input filter flips the upload, an output filter flips back
        GPUImageFilter head = new GPUImageInputFilter();
        head.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);
        GPUImageFilter tail = new GPUImageOutputFilter();
        tail.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);
        Bitmap result = capture(head, tail);

        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        assertEquals(4096, new GPUImage(context).getMaxSize());
    }

    @Test
    public void sidewaysRotationSwapsOutputSize() {
        for (GPUImageRotation rotation : GPUImageRotation.values()) {
            GPUImageFilter head = new GPUImageFilter();
            head.setRotation(rotation, 0);
            Bitmap result = capture(head, new GPUImageFilter());

            // These four rotations turn the frame sideways; every other rotation keeps its
            // orientation.
            boolean sideways = rotation == GPUImageRotation.GPUImageRotateLeft
                    || rotation == GPUImageRotation.GPUImageRotateRight
                    || rotation == GPUImageRotation.GPUImageRotateRightFlipVertical
                    || rotation == GPUImageRotation.GPUImageRotateRightFlipHorizontal;
            // swapsWidthAndHeight must agree with this list for every rotation.
            assertEquals(rotation.name(), sideways, GPUImageRotation.swapsWidthAndHeight(rotation));
            // A sideways result is 48 wide and 64 high, the bitmap's sides swapped.
            assertEquals(rotation.name(), sideways ? 48 : 64, result.getWidth());
            assertEquals(rotation.name(), sideways ? 64 : 48, result.getHeight());
        }
    }

    @Test
    public void cropFilterOutputsItsShareOfTheInput() {
        // insets left 0.25, top 0, right 0.25, bottom 0.5 keep half of each side
        Bitmap result = capture(new GPUImageFilter(), new GPUImageCropFilter(new RectF(0.25f, 0f, 0.25f, 0.5f)));
        // 64 × 0.5 = 32 and 48 × 0.5 = 24.
        assertEquals(32, result.getWidth());
        assertEquals(24, result.getHeight());

        // the comment's odd-width example: 1003 x 0.5 = 501 is raised to 502, the height stays 480
        GPUImageCropFilter crop = new GPUImageCropFilter(new RectF(0.25f, 0.2f, 0.25f, 0.2f));
        // Only the input size is set, with no render, so this checks the output size rule alone.
        crop.setInputSize(new Point(1003, 800), 0);
        // The odd 501 becomes the even 502, while 480 is already even and stays as it is.
        assertEquals(new Point(502, 480), crop.getOutputSize());
    }
}
