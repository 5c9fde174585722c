package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the texture in a square frame, keeping the real aspect ratio through the vertex scale.
 */
public class ae extends ai {
    private jp.co.cyberagent.android.gpuimage.a.a m;

    public ae() {
        d = 1.0f;
        c = 1.0f;
        b_4 = 1.0f;
        a_5 = 1.0f;
    }

    @Override
    public void a(long time, int textureId) {
        float width = 1.0f;
        float height = 1.0f;

        // The longer side spans the full -1..1 range, and the shorter one is scaled by the ratio
        // of the two sides.
        if (m.a() > m.b()) {
            height = m.b() / m.a();
            width = 1.0f;
        } else {
            height = 1.0f;
            width = m.a() / m.b();
        }

        float[] cubeBuffer = new float[]{
                -1.0f * width, -1.0f * height,
                1.0f * width, -1.0f * height,
                -1.0f * width, 1.0f * height,
                1.0f * width, 1.0f * height,
        };

        FloatBuffer cubeBuff = ByteBuffer.allocateDirect(cubeBuffer.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuff.put(cubeBuffer).position(0);

        FloatBuffer texBuff = j.a(this.i);

        a(time, textureId, cubeBuff, texBuff);
    }

    @Override
    public void a(jp.co.cyberagent.android.gpuimage.a.a frameSize, int texture) {
        // Pass on a square of the larger side; keep the real size for the vertex scale
        super.a(new jp.co.cyberagent.android.gpuimage.a.a(Math.max(frameSize.a(), frameSize.b()),
        		Math.max(frameSize.a(), frameSize.b())), texture);

        // m is set only here, so this must run before a(long, int) draws.
        m = frameSize;

    }
}
