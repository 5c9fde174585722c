/*
 * A FrameLayout holding one GLSurfaceView that a GPUImage draws into, and also a GPUImageInput
 * that an upstream filter can feed. The filter side calls setInputSize and setInputFramebuffer.
 * drawFrame then draws that framebuffer's texture over the view with a quad scaled to the frame
 * and releases the framebuffer afterwards. The public setters mostly forward to gpuImage;
 * setFilter and setImageWithFilter also queue destruction of the filter they replace. Measuring
 * can be pinned to a fixed surface size or to a width-to-height ratio.
 */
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
     * Fixed size of the surface, in pixels.
     */
    public static class Size {
        /**
         * Read directly by the inner surface's onMeasure.
         */
        int height;
        int width;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * When set, the inner surface is measured to exactly this size and the parent's measure specs
     * are ignored.
     */
    public Size fixedSize = null;

    // background clear color: red, green, blue, alpha
    protected float clearRed = 0;
    protected float clearGreen = 0;
    protected float clearBlue = 0;
    protected float clearAlpha = 1;

    /**
     * Created once in init and never replaced; it is sized by fixedSize when that is set.
     */
    private GLSurfaceView surfaceView;

    private GPUImage gpuImage;
    /**
     * The filter last given to setFilter or setImageWithFilter; its destroy() is queued when it is
     * replaced.
     */
    private GPUImageFilter filter;

    private GPUFramebuffer inputFramebuffer;
    /**
     * Frame size after the rotation swap; null until the first setInputSize.
     */
    private FrameSize frameSize;
    /**
     * Used both for the texture coordinates in drawFrame and for the width and height swap in
     * setInputSize.
     */
    private GPUImageRotation rotation = GPUImageRotation.GPUImageNoRotation;
    private float ratio = 0;

    public GPUImageView2(final Context context) {
        super(context, null);
        init(context, null);
    }

    public GPUImageView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // SurfaceView
        surfaceView = new GPUImageGLSurfaceView(context, attrs);
        // The surface is added as a child that fills this layout.
        addView(surfaceView);

        // In edit mode gpuImage stays null, so the methods below that call it must not run there.
        if (!isInEditMode()) {
            gpuImage = new GPUImage(getContext());
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImage.setGLSurfaceView(surfaceView);
        }
    }

    /**
     * Only asks for a redraw; the surface decides when its renderer actually draws.
     */
    public void requestRender() {
        surfaceView.requestRender();
    }

    /**
     * clearAlpha is left unchanged; the stored color is passed to glClearColor on every frame drawn
     * in drawFrame(long, int).
     */
    public void setRgb(float red, float green, float blue) {
        // Updates both the renderer's clear colour and this view's own, so the surface and
        // drawFrame clear alike.
        gpuImage.setBackgroundColor(red, green, blue);
        clearRed = red;
        clearGreen = green;
        clearBlue = blue;
    }

    private class GPUImageGLSurfaceView extends GLSurfaceView {

        public GPUImageGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // fixedSize.width is passed as the width spec and fixedSize.height as the height spec.
            if (GPUImageView2.this.fixedSize != null) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(GPUImageView2.this.fixedSize.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(GPUImageView2.this.fixedSize.height, MeasureSpec.EXACTLY));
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
        // The viewport is reset to this view's size on every call, so it does not depend on what
        // an earlier draw left set.
        GLES20.glViewport(0, 0, getWidth(), getHeight());

        // The shaders copy the texture as it is, so all filtering happens upstream.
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

        int program = OpenGlShaderUtils.loadProgram(vertexShaderCode, fragmentShaderCode);
        GLES20.glUseProgram(program);
        // Clears with this view's colour, so any border left by the scaled quad shows it.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Looked up by name on every call, because the program is new on every call.
        int attribPosition = GLES20.glGetAttribLocation(program, "position");
        int uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        int attribTextureCoordinate = GLES20.glGetAttribLocation(program,
                "inputTextureCoordinate");
        // Built from the current frameSize and view size on every call, so a resize or a new frame
        // size applies at once.
        FloatBuffer vertexBuffer = createVertexBuffer();
        FloatBuffer textureBuffer = GPUImageFilter.createTextureBuffer(this.rotation);

        // Two floats per vertex, tightly packed, read straight from client memory.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        // Rewinds so the attribute reads from the first coordinate.
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        if (inputFramebuffer != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The texture id comes from the framebuffer, which stays referenced until after the
            // draw below.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFramebuffer.getTextureId());
            GLES20.glUniform1i(uniformTexture, 0);
        }
        // Four vertices drawn as a triangle strip make the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        // Unbinds and deletes, so no program or texture binding from this draw outlives the call.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glDeleteProgram(program);

        // Each stored framebuffer gets addReference() when set and exactly one releaseReference(),
        // either here after drawing or in setInputFramebuffer when it is replaced.
        if (inputFramebuffer != null) {
            inputFramebuffer.releaseReference();
            inputFramebuffer = null;
        }

        // Runs after the release above, so this view no longer holds the framebuffer it just drew
        // when the cache purges.
        FramebufferCache.purgeUnused();
    }

    /**
     * Holds the outgoing filter so its destroy() runs when gpuImage executes this task.
     */
    class DestroyFilterTask implements Runnable {
        /**
         * The filter captured when the task is made, not the one that is current when the task
         * runs.
         */
        final GPUImageFilter filter;

        DestroyFilterTask(GPUImageFilter filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            filter.destroy();
        }
    }

    /**
     * Behaves the same as DestroyFilterTask; setImageWithFilter queues this one.
     */
    class DestroyImageFilterTask implements Runnable {
        final GPUImageFilter filter;

        DestroyImageFilterTask(GPUImageFilter filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            filter.destroy();
        }
    }

    /**
     * Stores the size of the incoming frame, with width and height swapped
     * when the rotation turns the image sideways.
     */
    @Override
    public void setInputSize(final FrameSize newSize, int textureIndex) {
        FrameSize size = newSize;
        // Example: a 1920x1080 frame under a rotation that swaps sides is stored as 1080x1920.
        if (GPUImageRotation.swapsWidthAndHeight(this.rotation)) {
            size = new FrameSize(newSize.getHeight(), newSize.getWidth());
        }

        // frameSize is replaced only when size.equals(frameSize) is false; createVertexBuffer() reads it, so the new size applies to
        // the next frame.
        if (!size.equals(this.frameSize)) {
            this.frameSize = size;
        }
    }

    /**
     * Set the framebuffer to use as the next frame.
     */
    @Override
    public void setInputFramebuffer(GPUFramebuffer newInputFramebuffer, int textureIndex) {
        // A framebuffer replaced before drawFrame draws it is released here without being drawn.
        if (this.inputFramebuffer != null) {
            this.inputFramebuffer.releaseReference();
        }
        this.inputFramebuffer = newInputFramebuffer;
        // Null is accepted and clears the pending frame.
        if (this.inputFramebuffer != null) {
            this.inputFramebuffer.addReference();
        }
    }

    /**
     * Scales the quad using the larger of the two view-to-frame ratios. Example: view 1000x500,
     * frame width 500, height 500: desiredRatio = max(2, 1) = 2, ratioWidth = 1000 / 1000 = 1,
     * ratioHeight = 1000 / 500 = 2, so x coordinates are divided by 2 and y by 1. With frameSize null the
     * quad is unscaled.
     */
    protected FloatBuffer createVertexBuffer() {
        // The shared ImageVertices.VERTICES array is only read here; a scaled copy is made when a
        // frame size is known.
        float[] vertices = ImageVertices.VERTICES;
        if (frameSize != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            // The scaled frame sides are rounded to whole pixels before they are turned back into
            // ratios of the view size.
            float desiredRatio = Math.max(viewWidth / frameSize.getWidth(), viewHeight / frameSize.getHeight());
            float ratioWidth = Math.round(frameSize.getWidth() * desiredRatio) / viewWidth;
            float ratioHeight = Math.round(frameSize.getHeight() * desiredRatio) / viewHeight;
            // The eight numbers are the x, y pairs of the quad's four corners.
            vertices = new float[]{
                    ImageVertices.VERTICES[0] / ratioHeight, ImageVertices.VERTICES[1] / ratioWidth,
                    ImageVertices.VERTICES[2] / ratioHeight, ImageVertices.VERTICES[3] / ratioWidth,
                    ImageVertices.VERTICES[4] / ratioHeight, ImageVertices.VERTICES[5] / ratioWidth,
                    ImageVertices.VERTICES[6] / ratioHeight, ImageVertices.VERTICES[7] / ratioWidth

            };
        }

        // 8 floats of 4 bytes each; vertices always has 8 entries as well. GL reads vertex data
        // from direct, native-order memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(ImageVertices.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewound so GL reads from the first coordinate.
        buffer.put(vertices).position(0);
        return buffer;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * This view takes a single input, always at index 0.
     */
    @Override
    public int getTextureIndex() {
        return 0;
    }

    /**
     * A non-zero ratio is width divided by height; one side is shrunk to match it within the given
     * size. Example: 1080x1920 with ratio 0.75: 1080 / 0.75 = 1440 < 1920, so height becomes 1440.
     * Zero leaves measuring to the parent class.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example of the other branch: 1080x1000 with ratio 1 gives 1080 ≥ 1000, so width
            // becomes 1000.
            if ((width / ratio) < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            // Both sides are passed on as EXACTLY, so the parent's spec modes no longer apply.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The old filter's destroy() is queued on gpuImage before the new filter is installed, and then a redraw is
     * requested.
     */
    public void setFilter(final GPUImageFilter filter) {
        // The old filter is destroyed later on the GL thread, not here on the caller's thread.
        if (this.filter != null) {
            gpuImage.runOnGLThread(new DestroyFilterTask(this.filter));
        }
        this.filter = filter;

        gpuImage.setFilter(filter);

        requestRender();
    }

    /**
     * Sets the image on which the filter should be processed.
     *
     * @param bitmap the new image
     */
    public void setImage(final Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    /**
     * Sets the image together with the filter that should be applied to it.
     */
    public void setImageWithFilter(final Bitmap bitmap, final GPUImageFilter filter) {
        // Same order as setFilter, but without requesting a redraw here.
        if (this.filter != null) {
            gpuImage.runOnGLThread(new DestroyImageFilterTask(this.filter));
        }
        this.filter = filter;

        gpuImage.setImage(bitmap, filter);
    }

    /**
     * Sets the image on which the filter should be processed, from a Uri.
     *
     * @param uri the uri of the new image
     */
    public void setImage(final Uri uri) {
        gpuImage.setImage(uri);
    }

    /**
     * Sets the image on which the filter should be processed, from a File.
     *
     * @param file the file of the new image
     */
    public void setImage(final File file) {
        gpuImage.setImage(file);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The layout request goes to the inner surface, while ratio is read by this view's own
        // onMeasure.
        surfaceView.requestLayout();
        // The current image is dropped along with the ratio change.
        gpuImage.deleteImage();
    }

    /**
     * The rotation goes only to gpuImage; the rotation field that drawFrame and setInputSize read
     * is not changed here.
     */
    public void setRotation(final GPUImageRotationMode rotation) {
        gpuImage.setRotation(rotation);
        requestRender();
    }

    /**
     * Only forwarded; unlike setRotation, no redraw is requested.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }
}
