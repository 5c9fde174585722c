/*
 * Puts a 4x4 matrix and an aspect correction around a plain texture copy. setTransform and
 * onInitialized push the matrices to the program. setInputSize rebuilds the orthographic matrix
 * from the output size. drawWithBuffers rescales each frame's quad before the base class draws it,
 * so the rotation and the projection both see a quad in the output's proportions.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 变换滤镜
 *
 * Draws its input through a 4x4 transform (setTransform(float[]), identity by default). The transform works
 * in the output's own proportions: the quad's y is scaled by height / width before it and the
 * orthographic projection scales it back, so a rotation keeps right angles on a non-square output.
 */
public class GPUImageTransformFilter extends GPUImageFilter {

    public static final String TRANSFORM_VERTEX_SHADER = "attribute vec4 position;\n"
            + " attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + " uniform mat4 transformMatrix;\n"
            + " uniform mat4 orthographicMatrix;\n"
            + " \n"
            + " varying vec2 textureCoordinate;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     gl_Position = transformMatrix * vec4(position.xyz, 1.0) * orthographicMatrix;\n"
            + "     textureCoordinate = inputTextureCoordinate.xy;\n"
            + " }";

    public static final String TRANSFORM_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + " }";

    private int transformMatrixLocation;
    private int orthographicMatrixLocation;
    /**
     * Held by reference: setTransform stores the caller's array itself, and onInitialized sends
     * whatever it holds at that time.
     */
    private float[] transformMatrix = new float[16];
    private float[] orthographicMatrix = new float[16];

    public GPUImageTransformFilter() {
        super(TRANSFORM_VERTEX_SHADER, TRANSFORM_FRAGMENT_SHADER);
        Matrix.setIdentityM(transformMatrix, 0);
        // Until setInputSize runs, the projection is the plain -1..1 box, which matches an
        // unscaled quad.
        Matrix.orthoM(orthographicMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up only after super.onInit() has linked the program.
        transformMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
        orthographicMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "orthographicMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Both matrices are sent again once the locations are known, which covers values set
        // before initialisation.
        setUniformMatrix4f(orthographicMatrixLocation, orthographicMatrix);
        setTransform(transformMatrix);
    }

    /**
     * 设置 4x4 变换矩阵
     *
     * @param transform column-major, as android.opengl.Matrix makes it
     */
    public void setTransform(float[] transform) {
        this.transformMatrix = transform;
        setUniformMatrix4f(transformMatrixLocation, transform);
    }

    @Override
    public void setInputSize(Point newSize, int textureIndex) {
        super.setInputSize(newSize, textureIndex);

        Point size = getOutputSize();
        // Example: a 1280x720 output gives 0.5625; the box's y range of ±0.5625 maps back to ±1,
        // undoing the quad scaling in drawWithBuffers.
        float normalizedHeight = (float) size.y / (float) size.x;
        orthographicMatrix = new float[16];
        Matrix.orthoM(orthographicMatrix, 0, -1.0f, 1.0f, -normalizedHeight, normalizedHeight, -1.0f, 1.0f);
        setUniformMatrix4f(orthographicMatrixLocation, orthographicMatrix);
    }

    @Override
    protected void drawWithBuffers(long presentationTimeUs, int textureIndex,
                                   FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Bring the quad's y into the output's proportions; the projection undoes it.
        Point size = getOutputSize();
        float normalizedHeight = (float) size.y / (float) size.x;
        float[] vertices = new float[8];
        // Needs at least 8 floats from position 0, and leaves the caller's buffer with its
        // position at 8.
        vertexBuffer.position(0);
        vertexBuffer.get(vertices);
        // Odd indices are the y values of a four-vertex quad stored as x, y pairs.
        for (int v = 1; v < vertices.length; v += 2) {
            vertices[v] *= normalizedHeight;
        }
        // A copy, so the caller's vertex buffer keeps its original values for later frames.
        FloatBuffer adjustedBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        adjustedBuffer.put(vertices).position(0);

        super.drawWithBuffers(presentationTimeUs, textureIndex, adjustedBuffer, textureBuffer);
    }
}
