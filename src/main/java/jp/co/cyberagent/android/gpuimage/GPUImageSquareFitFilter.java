/*
 * Fits a non-square input into a square output. setInputSize reports a square of the larger side
 * downstream and keeps the true size. drawFrame then shrinks the quad along the shorter side so
 * the picture keeps its shape. The uncovered border shows the clear colour, which the constructor
 * sets to opaque white. Drawing goes through the transform filter's drawWithBuffers, so a
 * transform still applies.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;

/**
 * Draws the texture in a square frame, keeping the real aspect ratio through the vertex scale.
 */
public class GPUImageSquareFitFilter extends GPUImageTransformFilter {
    private FrameSize inputFrameSize;

    public GPUImageSquareFitFilter() {
        clearRed = 1.0f;
        clearGreen = 1.0f;
        clearBlue = 1.0f;
        clearAlpha = 1.0f;
    }

    @Override
    public void drawFrame(long time, int textureIndex) {
        float width = 1.0f;
        float height = 1.0f;

        // The longer side spans the full -1..1 range, and the shorter one is scaled by the ratio
        // of the two sides.
        if (inputFrameSize.getWidth() > inputFrameSize.getHeight()) {
            height = inputFrameSize.getHeight() / inputFrameSize.getWidth();
            width = 1.0f;
        } else {
            height = 1.0f;
            width = inputFrameSize.getWidth() / inputFrameSize.getHeight();
        }

        float[] cubeBuffer = new float[]{
                -1.0f * width, -1.0f * height,
                1.0f * width, -1.0f * height,
                -1.0f * width, 1.0f * height,
                1.0f * width, 1.0f * height,
        };

        // A new direct, native-order buffer is made on every frame, because GL reads vertex data
        // from such memory.
        FloatBuffer cubeBuff = ByteBuffer.allocateDirect(cubeBuffer.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuff.put(cubeBuffer).position(0);

        // Texture coordinates follow the filter's rotation field, while the quad's size follows
        // only the true input size.
        FloatBuffer texBuff = GPUImageFilter.createTextureBuffer(this.rotation);

        drawWithBuffers(time, textureIndex, cubeBuff, texBuff);
    }

    @Override
    public void setInputSize(FrameSize frameSize, int textureIndex) {
        // Pass on a square of the larger side; keep the real size for the vertex scale
        super.setInputSize(new FrameSize(Math.max(frameSize.getWidth(), frameSize.getHeight()),
        		Math.max(frameSize.getWidth(), frameSize.getHeight())), textureIndex);

        // inputFrameSize is set only here, so this must run before drawFrame(long, int) draws.
        inputFrameSize = frameSize;

    }
}
