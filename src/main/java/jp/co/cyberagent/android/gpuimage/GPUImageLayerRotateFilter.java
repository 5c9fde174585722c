/*
 * Draws the second input turned about the screen centre. drawFrame rebuilds a z-axis rotation from
 * angle on every frame, and the vertex shader applies it together with a fixed orthographic matrix
 * uploaded in onInit. drawFrame initialises the filter itself when needed. It then draws the full
 * quad through the base class's two-input drawing, with texture coordinates for the current
 * rotation.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Filter that rotates its input about the z axis by angle degrees before drawing.
 */
public class GPUImageLayerRotateFilter extends GPUImageFilterBase {

	// rotation angle in degrees
	private float angle = 0.0f;

	// orthographic projection matrix
	private float[] orthographicMatrix = new float[16];
	
	// location of the transformMatrix uniform
	private int transformMatrixLocation;

	// location of the orthographicMatrix uniform
	private int orthographicMatrixLocation;

	public GPUImageLayerRotateFilter() {
		// The shader multiplies the orthographic matrix on the right of the vector, which in GLSL
		// applies its transpose; this matrix is diagonal, so the order changes nothing.
		super("attribute vec4 position;\n" +
				" attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				" uniform mat4 transformMatrix;\n" +
				" uniform mat4 orthographicMatrix;\n" +
				" \n" +
				" varying vec2 textureCoordinate;\n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     gl_Position = transformMatrix * vec4(position.xyz, 1.0) * orthographicMatrix;\n" +
				"     textureCoordinate = inputTextureCoordinate.xy;\n" +
				" }",
				 "varying highp vec2 textureCoordinate;\n" +
						" \n" +
						" uniform sampler2D inputImageTexture2;\n" +
						" \n" +
						" void main()\n" +
						" {\n" +
						"     mediump vec4 tex = texture2D(inputImageTexture2, textureCoordinate);\n" +
						"     \n" +
						"     gl_FragColor = vec4(tex.rgb, tex.a);\n" +
						" }");

		// With bounds of -1 to 1 on every axis, this matrix is identity except that z is negated,
		// so x and y pass through unchanged.
		Matrix.orthoM(orthographicMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);
	}

	@Override
	public void onInit() {
		super.onInit();

		transformMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
		orthographicMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "orthographicMatrix");

		// The projection never changes, so it is uploaded once here, after super.onInit() has made
		// getProgram() available for the uniform lookups.
		this.setUniformMatrix4f(orthographicMatrixLocation, orthographicMatrix);
	}

	/**
	 * Only stores the angle; it reaches the shader on the next drawFrame.
	 */
	public void setAngle(float rotationAngle) {
		this.angle = rotationAngle;
	}

	@Override
	public void drawFrame(long presentationTimeUs, int textureIndex){
		// Initialising here lets the filter draw even when init was never called, and the uniform
		// locations must exist before setUniformMatrix4f below.
		if (!isInitialized()) {
			init();
		}

		float[] matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		// Rebuilt on every draw, so a new angle takes effect on the next frame; the angle is negated
		// before rotating.
		Matrix.setRotateM(matrix, 0,  -angle, 0, 0, 1);
		setUniformMatrix4f(transformMatrixLocation, matrix);

		FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(ImageVertices.VERTICES.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		cubeBuffer.put(ImageVertices.VERTICES).position(0);
		// No flip is folded into the rotation here, unlike in the layer crop filter.
		drawWithBuffers(presentationTimeUs, textureIndex, cubeBuffer, GPUImageFilter.createTextureBuffer(this.rotation));
	}

}
