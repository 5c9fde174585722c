package jp.co.cyberagent.android.gpuimage;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws inputImageTexture2 only inside the crop rectangle u, with a vertical flip added to the
 * current rotation.
 */
public class ad extends aj {
    private RectF u;

    public ad(RectF cropRect) {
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

        this.u = cropRect;
    }

    @Override
    public void a(long time, int textureId) {
        // Vertices of the crop rectangle in normalized device coordinates
        float xDelta = u.width() / k.x;
        float yDelta = u.height() / k.y;
        // left and top map from 0..1 to -1..1, so a left of 0.5 gives xStart 0.
        float xStart = u.left * 2.0f - 1.0f;
        float yStart = u.top * 2.0f - 1.0f;

        float[] cubeBuffer = new float[]{
                -1.0f * xDelta + xStart, -1.0f * yDelta + yStart,
                1.0f * xDelta + xStart, -1.0f * yDelta + yStart,
                -1.0f * xDelta + xStart, 1.0f * yDelta + yStart,
                1.0f * xDelta + xStart, 1.0f * yDelta + yStart,
        };
        // The capacity comes from z.a's length, so z.a must hold at least the 8 floats put here,
        // or put throws BufferOverflowException.
        FloatBuffer cubeBuff = ByteBuffer.allocateDirect(z.a.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuff.put(cubeBuffer).position(0);

        // Combine the current rotation with a vertical flip
        jp.co.cyberagent.android.gpuimage.b.a rot = m();
        // Each case swaps to its vertically flipped partner. Other rotations pass through
        // unchanged.
        switch (rot) {
            case GPUImageNoRotation:
                rot = jp.co.cyberagent.android.gpuimage.b.a.GPUImageFlipVertical;
                break;
            case GPUImageFlipVertical:
                rot = jp.co.cyberagent.android.gpuimage.b.a.GPUImageNoRotation;
                break;
            case GPUImageFlipHorizonal:
                rot = jp.co.cyberagent.android.gpuimage.b.a.GPUImageRotate180;
                break;
            case GPUImageRotate180:
                rot = jp.co.cyberagent.android.gpuimage.b.a.GPUImageFlipHorizonal;
                break;
            default:
                break;
        }

        FloatBuffer texBuff = j.a(rot);

        a(time, textureId, cubeBuff, texBuff);

    }

    public void a(RectF rect) {
        this.u = rect;
    }
}
