package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

/**
 * A view that displays an image processed by a GPU image filter.
 */
public class GPUImageView2 extends FrameLayout implements GPUImageInput {

    /**
     * Fixed size of the surface: a is the height, b the width.
     */
    public static class Size {
        int a;
        int b;

        public Size(int width, int height) {
            this.b = width;
            this.a = height;
        }
    }

    /**
     * Full-screen quad in clip space, in GL_TRIANGLE_STRIP order: bottom-left, bottom-right,
     * top-left, top-right. b() scales a copy of it for each frame.
     */
    static final float[] b = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * When set, the inner surface is measured to exactly this size and the parent's measure specs
     * are ignored.
     */
    public Size g = null;

    // background clear color: red, green, blue, alpha
    protected float f = 0;
    protected float e = 0;
    protected float d_3 = 0;
    protected float c = 1;

    private GLSurfaceView k;

    private GPUImage l;
    private GPUImageFilter j_2;

    private GPUFramebuffer a_4;
    private FrameSize h;
    private GPUImageRotation i = GPUImageRotation.GPUImageNoRotation;
    private float m_3 = 0;

    public GPUImageView2(final Context context) {
        super(context, null);
        a(context, null);
    }

    public GPUImageView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        a(context, attrs);
    }

    private void a(final Context context, final AttributeSet attrs) {
        // SurfaceView
        k = new c(context, attrs);
        addView(k);

        // In edit mode l stays null, so the methods below that call l must not run there.
        if (!isInEditMode()) {
            l = new GPUImage(getContext());
            l.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            l.setGLSurfaceView(k);
        }
    }

    public void requestRender() {
        k.requestRender();
    }

    /**
     * Alpha c is left unchanged; the stored color is passed to glClearColor on every frame drawn
     * in drawFrame(long, int).
     */
    public void setRgb(float red, float green, float blue) {
        l.setBackgroundColor(red, green, blue);
        f = red;
        e = green;
        d_3 = blue;
    }

    private class c extends GLSurfaceView {

        public c(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // g.b is passed as the width spec and g.a as the height spec.
            if (GPUImageView2.this.g != null) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(GPUImageView2.this.g.b, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(GPUImageView2.this.g.a, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Empty: drawing happens only in drawFrame(long, int).
     */
    @Override
    public void renderFrame(long timeInMicroseconds) {

    }

    /**
     * Draws the current input framebuffer's texture into this view. The program is compiled at the
     * start and deleted at the end of each call, so no GL program is kept between frames. With no
     * framebuffer set since the last call, only the clear color is drawn.
     */
    @Override
    public void drawFrame(long timeInMicroseconds, int textureIndex) {
        GLES20.glViewport(0, 0, getWidth(), getHeight());

        String vertexShaderCode =
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}";
        String fragmentShaderCode =
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}";

        int mGLProgId = OpenGlShaderUtils.loadProgram(vertexShaderCode, fragmentShaderCode);
        GLES20.glUseProgram(mGLProgId);
        GLES20.glClearColor(f, e, d_3, c);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        int mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        int mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        int mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId,
                "inputTextureCoordinate");
        FloatBuffer mGLCubeBuffer = b();
        FloatBuffer mGLTextureBuffer = GPUImageFilter.createTextureBuffer(this.i);

        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        // Rewinds so the attribute reads from the first coordinate.
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (a_4 != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, a_4.getTextureId());
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glDeleteProgram(mGLProgId);

        // Each stored framebuffer gets addReference() when set and exactly one releaseReference(),
        // either here after drawing or in setInputFramebuffer when it is replaced.
        if (a_4 != null) {
            a_4.releaseReference();
            a_4 = null;
        }

        FramebufferCache.purgeUnused();
    }

    /**
     * Holds the outgoing filter so its destroy() runs when l executes this task.
     */
    class a implements Runnable {
        final GPUImageFilter a;

        a(GPUImageFilter filter) {
            this.a = filter;
        }

        @Override
        public void run() {
            a.destroy();
        }
    }

    class b implements Runnable {
        final GPUImageFilter a;

        b(GPUImageFilter filter) {
            this.a = filter;
        }

        @Override
        public void run() {
            a.destroy();
        }
    }

    /**
     * Stores the size of the incoming frame, with width and height swapped
     * when the rotation turns the image sideways.
     */
    @Override
    public void setInputSize(final FrameSize newSize, int textureIndex) {
        FrameSize size = newSize;
        if (GPUImageRotation.swapsWidthAndHeight(this.i)) {
            size = new FrameSize(newSize.getHeight(), newSize.getWidth());
        }

        // h is replaced only when size.equals(h) is false; b() reads h, so the new size applies to
        // the next frame.
        if (!size.equals(this.h)) {
            this.h = size;
        }
    }

    /**
     * Set the framebuffer to use as the next frame.
     */
    @Override
    public void setInputFramebuffer(GPUFramebuffer newInputFramebuffer, int textureIndex) {
        if (this.a_4 != null) {
            this.a_4.releaseReference();
        }
        this.a_4 = newInputFramebuffer;
        if (this.a_4 != null) {
            this.a_4.addReference();
        }
    }

    /**
     * Scales the quad using the larger of the two view-to-frame ratios. Example: view 1000x500,
     * h width 500, height 500: desiredRatio = max(2, 1) = 2, ratioWidth = 1000 / 1000 = 1,
     * ratioHeight = 1000 / 500 = 2, so x coordinates are divided by 2 and y by 1. With h null the
     * quad is unscaled.
     */
    protected FloatBuffer b() {
        float[] vertices = b;
        if (h != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float desiredRatio = Math.max(viewWidth / h.getWidth(), viewHeight / h.getHeight());
            float ratioWidth = Math.round(h.getWidth() * desiredRatio) / viewWidth;
            float ratioHeight = Math.round(h.getHeight() * desiredRatio) / viewHeight;
            vertices = new float[]{
                    b[0] / ratioHeight, b[1] / ratioWidth,
                    b[2] / ratioHeight, b[3] / ratioWidth,
                    b[4] / ratioHeight, b[5] / ratioWidth,
                    b[6] / ratioHeight, b[7] / ratioWidth

            };
        }

        // 8 floats of 4 bytes each; vertices always has 8 entries as well. GL reads vertex data
        // from direct, native-order memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(b.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(vertices).position(0);
        return buffer;
    }

    public GPUImageFilter getFilter() {
        return j_2;
    }

    public GPUImage getGPUImage() {
        return l;
    }

    @Override
    public int getTextureIndex() {
        return 0;
    }

    /**
     * A non-zero m_3 is width divided by height; one side is shrunk to match it within the given
     * size. Example: 1080x1920 with m_3 0.75: 1080 / 0.75 = 1440 < 1920, so height becomes 1440.
     * Zero leaves measuring to the parent class.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (m_3 != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if ((width / m_3) < height) {
                height = Math.round(width / m_3);
            } else {
                width = Math.round(height * m_3);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The old filter's destroy() is queued on l before the new filter is installed, and then a redraw is
     * requested.
     */
    public void setFilter(final GPUImageFilter filter) {
        if (this.j_2 != null) {
            l.runOnGLThread(new a(this.j_2));
        }
        this.j_2 = filter;

        l.setFilter(filter);

        requestRender();
    }

    /**
     * Sets the image on which the filter should be processed.
     *
     * @param bitmap the new image
     */
    public void setImage(final Bitmap bitmap) {
        l.setImage(bitmap);
    }

    /**
     * Sets the image together with the filter that should be applied to it.
     */
    public void setImageWithFilter(final Bitmap bitmap, final GPUImageFilter filter) {
        // Same order as setFilter, but without requesting a redraw here.
        if (this.j_2 != null) {
            l.runOnGLThread(new b(this.j_2));
        }
        this.j_2 = filter;

        l.setImage(bitmap, filter);
    }

    /**
     * Sets the image on which the filter should be processed, from a Uri.
     *
     * @param uri the uri of the new image
     */
    public void setImage(final Uri uri) {
        l.setImage(uri);
    }

    /**
     * Sets the image on which the filter should be processed, from a File.
     *
     * @param file the file of the new image
     */
    public void setImage(final File file) {
        l.setImage(file);
    }

    public void setRatio(float ratio) {
        this.m_3 = ratio;
        // The layout request goes to the inner surface k, while m_3 is read by this view's own
        // onMeasure.
        k.requestLayout();
        l.deleteImage();
    }

    public void setRotation(final GPUImageRotationMode rotation) {
        l.setRotation(rotation);
        requestRender();
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        l.setScaleType(scaleType);
    }
}
