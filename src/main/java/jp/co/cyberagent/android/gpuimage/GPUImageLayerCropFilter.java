/*
 * Draws the second input into a rectangle of the output. drawFrame shrinks and shifts the quad's
 * vertices rather than narrowing texture coordinates, and it picks texture coordinates for the
 * current rotation with a vertical flip folded in. Only inputImageTexture2 is sampled, yet the
 * base class still waits for a first input before it draws.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

/**
 * Draws inputImageTexture2 only inside the crop rectangle cropRect, with a vertical flip added to the
 * current rotation.
 */
public class GPUImageLayerCropFilter extends GPUImageFilterBase {
    private RectF cropRect;

    public GPUImageLayerCropFilter(RectF cropRect) {
        // Uses GPUImageFilterBase's default vertex shader through its one-argument constructor.
        super(
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture2;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     mediump vec4 tex = texture2D(inputImageTexture2, textureCoordinate);\n" +
                        "     \n" +
                        "     gl_FragColor = vec4(tex.rgb, tex.a);\n" +
                        " }"
        );

        this.cropRect = cropRect;
    }

    @Override
    public void drawFrame(long time, int textureIndex) {
        // Vertices of the crop rectangle in normalized device coordinates
        float xDelta = cropRect.width() / rotatedSize.x;
        float yDelta = cropRect.height() / rotatedSize.y;
        // left and top map from 0..1 to -1..1, so a left of 0.5 gives xStart 0.
        float xStart = cropRect.left * 2.0f - 1.0f;
        float yStart = cropRect.top * 2.0f - 1.0f;

        // xStart and yStart become the quad's centre, since each vertex extends by the deltas on
        // either side of it.
        float[] cubeBuffer = new float[]{
                -1.0f * xDelta + xStart, -1.0f * yDelta + yStart,
                1.0f * xDelta + xStart, -1.0f * yDelta + yStart,
                -1.0f * xDelta + xStart, 1.0f * yDelta + yStart,
                1.0f * xDelta + xStart, 1.0f * yDelta + yStart,
        };
        // The capacity comes from VERTICES' length, so it must hold at least the 8 floats put here,
        // or put throws BufferOverflowException.
        FloatBuffer cubeBuff = ByteBuffer.allocateDirect(ImageVertices.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuff.put(cubeBuffer).position(0);

        // Combine the current rotation with a vertical flip
        GPUImageRotation rot = getRotation();
        // Each case swaps to its vertically flipped partner. Other rotations pass through
        // unchanged.
        switch (rot) {
            case GPUImageNoRotation:
                rot = GPUImageRotation.GPUImageFlipVertical;
                break;
            case GPUImageFlipVertical:
                rot = GPUImageRotation.GPUImageNoRotation;
                break;
            case GPUImageFlipHorizonal:
                rot = GPUImageRotation.GPUImageRotate180;
                break;
            case GPUImageRotate180:
                rot = GPUImageRotation.GPUImageFlipHorizonal;
                break;
            default:
                break;
        }

        FloatBuffer texBuff = GPUImageFilter.createTextureBuffer(rot);

        // GPUImageFilterBase's drawWithBuffers returns without drawing until a first input and a
        // second input or bitmap are present.
        drawWithBuffers(time, textureIndex, cubeBuff, texBuff);

    }

    /**
     * Takes effect on the next drawFrame, which reads the rectangle anew each time.
     */
    public void setCropRect(RectF rect) {
        this.cropRect = rect;
    }
}
