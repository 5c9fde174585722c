/*
 * Builds GPUImage filters directly, without a GPUImage instance, and reads back their state.
 * Texture buffers come back as arrays through read, and the tilt filter's matrix is caught by a
 * subclass. Output sizes and framebuffers are read after a single drawFrame, and identity in
 * FramebufferCache is checked with assertSame.
 */
package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.graphics.RectF;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

/**
 * Texture coordinates, group forwarding, framebuffer reuse and the cover scale of the rotation
 * filter, on Robolectric's GL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterGeometryTest {

    /**
     * Reads the whole capacity from index 0, whatever the buffer's position was. The buffer's
     * position is left at its end.
     */
    private static float[] read(FloatBuffer buffer) {
        float[] values = new float[buffer.capacity()];
        buffer.position(0);
        buffer.get(values);
        return values;
    }

    @Test
    public void textureCoordinatesMatchFullCropForEveryRotation() {
        // GPUImageCropFilter with zero insets samples the whole texture, laid out per rotation on
        // its own
        for (GPUImageRotation rotation : GPUImageRotation.values()) {
            // A new filter for each rotation, so no state carries over from one rotation to the
            // next.
            GPUImageCropFilter fullCrop = new GPUImageCropFilter(new RectF(0f, 0f, 0f, 0f));
            fullCrop.setRotation(rotation, 0);
            assertArrayEquals(rotation.name(), read(fullCrop.createCropTextureBuffer()),
                    read(GPUImageFilter.createTextureBuffer(rotation)), 0f);
        }
    }

    /**
     * Scale of the transform GPUImageTiltFilter hands to GPUImageTransformFilter for a turn on an
     * output of the given size.
     */
    private static float coverScale(float angle, int width, int height) {
        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals, and it must store into one.
        final float[][] transform = new float[1][];
        GPUImageTiltFilter filter = new GPUImageTiltFilter(angle) {
            @Override
            public void setTransform(float[] matrix) {
                transform[0] = matrix;
                // The super call keeps the filter's own handling of the matrix.
                super.setTransform(matrix);
            }
        };
        // The test relies on setInputSize calling setTransform. Otherwise transform[0] stays null
        // and the return line throws.
        filter.setInputSize(new FrameSize(width, height), 0);
        // length of the transformed x axis: rotation keeps it, the uniform scale multiplies it
        return (float) Math.hypot(transform[0][0], transform[0][1]);
    }

    @Test
    public void rotationFilterScalesUpToCoverTheOutput() {
        // With no turn the transformed x axis keeps unit length.
        assertEquals(1.0f, coverScale(0, 64, 48), 1e-4f);
        // the comment's example: a square output at 30 degrees scales by cos + sin
        assertEquals(1.366f, coverScale(30, 100, 100), 1e-3f);
        // past a right angle the turn covers as its supplement does: 150 as 30
        assertEquals(1.366f, coverScale(150, 100, 100), 1e-3f);
        // turned sideways, the 48 high output must cover a width of 64
        assertEquals(64f / 48f, coverScale(90, 64, 48), 1e-4f);
    }

    @Test
    public void groupForwardsSizeAndInputToMergedFilters() {
        GPUImageFilter first = new GPUImageFilter();
        GPUImageFilter second = new GPUImageFilter();
        List<GPUImageFilter> merged = Arrays.asList(first, second);
        // The same list goes in as both list arguments, and second as the third argument.
        GPUImageFilterGroup group = new GPUImageFilterGroup(merged, merged, second);
        FrameSize size = new FrameSize(64, 48);

        // The size is set first, then an input framebuffer from the cache, then a single frame is
        // drawn.
        group.setInputSize(size, 0);
        group.setInputFramebuffer(FramebufferCache.getFramebuffer(size), 0);
        group.drawFrame(0, 0);

        // Every merged filter, not only the first, must end with a 64x48 output size and
        // framebuffer.
        for (GPUImageFilter filter : merged) {
            assertEquals(new Point(64, 48), filter.getOutputSize());
            assertEquals(size, filter.getOutputFramebuffer().getSize());
        }
    }

    @Test
    public void releasedFramebufferGoesBackToCache() {
        // No other test here uses 7x5, so the cache's answers for this size come from this test
        // alone.
        FrameSize size = new FrameSize(7, 5);
        GPUFramebuffer framebuffer = FramebufferCache.getFramebuffer(size);
        framebuffer.addReference();
        framebuffer.addReference();

        // One reference is still held, so the cache hands out a different framebuffer.
        framebuffer.releaseReference();
        GPUFramebuffer other = FramebufferCache.getFramebuffer(size);
        assertNotSame(framebuffer, other);

        // The last release returns the framebuffer to the cache, and the next request for the size
        // gets that same object.
        framebuffer.releaseReference();
        assertSame(framebuffer, FramebufferCache.getFramebuffer(size));
    }
}
