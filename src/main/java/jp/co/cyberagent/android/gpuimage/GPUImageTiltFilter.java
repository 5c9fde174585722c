/*
 * Builds the transform filter's matrix from one angle in degrees. setAngle and every setInputSize
 * rebuild it and hand it to setTransform, because the scale also depends on the output size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;

public class GPUImageTiltFilter extends GPUImageTransformFilter {
    private float angle;

    public GPUImageTiltFilter() {
        // Angle 0 gives no rotation and a scale of 1 for any output size.
        this(0);
    }

    public GPUImageTiltFilter(float angle) {
        this.angle = angle;
    }

    /**
     * Rotates by -angle degrees about z, then scales up uniformly so the rotated image still covers
     * the output.
     */
    private void updateTransform() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.setRotateM(matrix, 0, -angle, 0, 0, 1);

        double a = Math.toRadians(-Math.abs(angle));
        // Folds the angle into 0..π/2; angle = 30 gives π/6.
        a = a % Math.PI;
        a = Math.abs(a);
        // Example: angle 120 gives -2π/3 after the modulo and 2π/3 after abs, which folds to π/3;
        // a turn and its supplement have the same sine and the same absolute cosine.
        if (a > Math.PI / 2.0) {
            a = Math.abs(Math.PI - a);
        }

        // Scale up so the rotated image still covers the whole output
        double scaleHeight = getOutputSize().y * Math.cos(a) + getOutputSize().x * Math.sin(a);
        scaleHeight /= getOutputSize().y;

        // Example: a 1000x500 output at 90° gives scaleHeight (0 + 1000) / 500 = 2 and scaleWidth
        // (500 + 0) / 1000 = 0.5, so the factor is 2.
        double scaleWidth = getOutputSize().y * Math.sin(a) + getOutputSize().x * Math.cos(a);
        scaleWidth /= getOutputSize().x;

        // A single factor keeps the aspect ratio. Example: a square output at 30° scales by cos +
        // sin ≈ 1.366.
        Matrix.scaleM(matrix, 0, (float)Math.max(scaleHeight, scaleWidth), (float)Math.max(scaleHeight, scaleWidth), 1);

        setTransform(matrix);
    }

    public void setAngle(float angle) {
        this.angle = angle;

        updateTransform();
    }

    @Override
    public void setInputSize(FrameSize frameSize, int textureIndex) {
        super.setInputSize(frameSize, textureIndex);

        // The scale depends on getOutputSize(), so it is rebuilt whenever the frame size changes.
        updateTransform();
    }
}
