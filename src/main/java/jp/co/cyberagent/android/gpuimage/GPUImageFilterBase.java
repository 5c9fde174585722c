/*
 * Runs a two-input GPU filter whose second texture comes from another filter's framebuffer or from
 * an uploaded bitmap. setInputFramebuffer collects the inputs, and drawWithBuffers draws only once
 * both are present and then drops them. renderFrame passes a frame on only after such a draw, so
 * the two upstream calls may arrive in either order. onDrawArraysPre uploads a changed bitmap and
 * binds the second texture just before drawing. onDestroy frees the bitmap texture, and
 * blendShader builds the shaders of the blend subclasses.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

/**
 * 双输入滤镜基本类
 *
 * The first input arrives at texture index 0 and is sampled as inputImageTexture. The second one
 * is sampled as inputImageTexture2, with the same texture coordinates: it is either the output of
 * a filter added as target at texture index 1, or a bitmap given with setBitmap(Bitmap). The filter draws
 * once both inputs are there, and only a filter that has drawn passes a frame on.
 */
public class GPUImageFilterBase extends GPUImageFilter {

    /**
     * 默认顶点着色器
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * The fragment shader of a blend of effect layers: the layer (the second input, its colour
     * stored premultiplied by its alpha) is blended onto the picture by the GLSL expression
     * blended, of base.rgb and overlayColor, and shown by the layer's alpha.
     */
    protected static String blendShader(String blended) {
        // Example: an overlay of 0.25 grey at alpha 0.5 unpremultiplies to 0.5 grey, and the
        // blended colour is then mixed halfway into base. Where alpha is 0, base comes out
        // unchanged.
        return "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + " \n"
                + " uniform sampler2D inputImageTexture;\n"
                + " uniform sampler2D inputImageTexture2;\n"
                + " \n"
                + " void main()\n"
                + " {\n"
                + "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
                + "     lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n"
                + "     lowp vec3 overlayColor = overlay.a > 0.0 ? overlay.rgb / overlay.a : vec3(0.0);\n"
                + "     lowp vec3 blended = " + blended + ";\n"
                + "     gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n"
                + " }";
    }

    private static final int NO_TEXTURE = -1;

    /**
     * 第一个输入的帧缓存（引用由父类持有）
     */
    private GPUFramebuffer firstInputFramebuffer;

    /**
     * 第二个输入的帧缓存
     */
    private GPUFramebuffer secondInputFramebuffer;

    /**
     * 第二个输入纹理的均匀属性
     */
    private int uniformSecondTexture;

    /**
     * 作为第二个输入的图片
     */
    private Bitmap bitmap;
    /**
     * Set by setBitmap and onDestroy and cleared on every onDrawArraysPre, so a bitmap is uploaded
     * at most once per change.
     */
    private boolean bitmapChanged;
    private int bitmapTexture = NO_TEXTURE;

    /**
     * 自上次 renderFrame 以来是否已绘制
     */
    private boolean frameDrawn;

    public GPUImageFilterBase(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageFilterBase(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        uniformSecondTexture = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    /**
     * 设置第二个输入的图片，在下一次绘制时上传
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapChanged = true;
    }

    @Override
    public void setInputFramebuffer(GPUFramebuffer newInputFramebuffer, int textureIndex) {
        // Index 0 is handed to the parent and only remembered here for the readiness check; any
        // other index is treated as the second input.
        if (textureIndex == 0) {
            super.setInputFramebuffer(newInputFramebuffer, textureIndex);
            firstInputFramebuffer = newInputFramebuffer;
            return;
        }

        // A replacement drops the old framebuffer's reference before taking the new one's, so a
        // second input replaced before a draw is not left referenced; null just clears it.
        if (secondInputFramebuffer != null) {
            secondInputFramebuffer.releaseReference();
        }
        secondInputFramebuffer = newInputFramebuffer;
        if (secondInputFramebuffer != null) {
            secondInputFramebuffer.addReference();
        }
    }

    @Override
    public void setInputSize(Point newSize, int textureIndex) {
        // The output size follows the first input only.
        if (textureIndex == 0) {
            super.setInputSize(newSize, textureIndex);
        }
    }

    @Override
    protected void drawWithBuffers(long presentationTimeUs, int textureIndex,
                                   FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Wait until both inputs are there; the call for the other input draws.
        if (firstInputFramebuffer == null || (secondInputFramebuffer == null && bitmap == null)) {
            // A bitmap can stand in for a missing second framebuffer.
            return;
        }

        super.drawWithBuffers(presentationTimeUs, textureIndex, vertexBuffer, textureBuffer);

        // The first input was released by the parent, the second one is released here.
        firstInputFramebuffer = null;
        if (secondInputFramebuffer != null) {
            secondInputFramebuffer.releaseReference();
            secondInputFramebuffer = null;
        }
        // Cleared again in renderFrame, so each draw lets exactly one renderFrame through.
        frameDrawn = true;
    }

    @Override
    public void renderFrame(long presentationTimeUs) {
        // A filter that has not drawn (still waiting for an input) has nothing to pass on.
        if (!frameDrawn) {
            return;
        }
        frameDrawn = false;
        super.renderFrame(presentationTimeUs);
    }

    @Override
    protected void onDrawArraysPre() {
        // A changed bitmap that is null or recycled is not uploaded, yet the flag is still
        // cleared, so a later valid bitmap needs another setBitmap call.
        if (bitmapChanged && bitmap != null && !bitmap.isRecycled()) {
            loadBitmapTexture();
        }
        bitmapChanged = false;

        // 绑定第二个输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // When both a second framebuffer and a bitmap exist, the framebuffer's texture is the one
        // bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondInputFramebuffer != null
                ? secondInputFramebuffer.getTextureId() : bitmapTexture);
        // The second input uses texture unit 3, and unit 0 is made active again so later texture
        // calls act on it as before.
        GLES20.glUniform1i(uniformSecondTexture, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * 上传图片到纹理，已有的纹理被重新使用
     */
    private void loadBitmapTexture() {
        // texImage2D uploads into the texture bound on unit 3: an existing texture is bound
        // explicitly, and a new one comes from createTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        if (bitmapTexture == NO_TEXTURE) {
            bitmapTexture = OpenGlShaderUtils.createTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture);
        }
        // Each upload redefines level 0, so a bitmap of a different size can reuse the same
        // texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void onDestroy() {
        // Resetting the handle makes loadBitmapTexture create a fresh texture on the next upload.
        if (bitmapTexture != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            bitmapTexture = NO_TEXTURE;
        }
        // A filter drawn again after destroy uploads its bitmap into a new texture.
        bitmapChanged = bitmap != null;
        super.onDestroy();
    }
}
