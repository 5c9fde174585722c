/*
 * Serves as a value key for framebuffer sizes: equality and hash use only width and height, so
 * separately built equal sizes find the same pool.
 */
package jp.co.cyberagent.android.gpuimage.framebuffer;

/**
 * Width and height of a frame in pixels. FramebufferCache keys its pools by it, so two sizes with
 * the same width and height are equal.
 */
public class FrameSize {

    private final float width;
    private final float height;

    public FrameSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FrameSize)) {
            return false;
        }
        FrameSize size = (FrameSize) other;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // The multiplier by 31 keeps order significant: 1080 by 1920 and 1920 by 1080 hash
        // differently.
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }
}
