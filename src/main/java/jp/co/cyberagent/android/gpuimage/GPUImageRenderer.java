/*
 * Drives each frame on the GL thread: clear to the background colour, drain the runOnDraw queue,
 * hand the image texture to the root filter, then drain runOnDrawEnd. Calls from other threads
 * such as setFilter, setImageBitmap and deleteImage never touch GL themselves. They queue
 * Runnables instead, so their effect appears on the next frame drawn. onSurfaceChanged records the
 * output size and wakes threads waiting on surfaceChangedWaiter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;

/**
 * Draws the image texture through the filter graph: the texture is handed to the root filter as
 * its input framebuffer, and the root passes its output on to its targets. Runs on the GL thread of
 * a GLSurfaceView or of a PixelBuffer.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {

    /**
     * Value of glTextureId while no texture exists; while it is set, onDrawFrame draws nothing
     * through the filter.
     */
    private static final int NO_IMAGE = -1;

    /**
     * Notified once the surface size is known.
     */
    final Object surfaceChangedWaiter = new Object();

    private GPUImageFilter filter;
    private int glTextureId = NO_IMAGE;
    private int imageWidth;
    private int imageHeight;
    private int outputWidth;
    private int outputHeight;

    /**
     * Tasks for the GL thread, run in insertion order: runOnDraw before the frame is drawn,
     * runOnDrawEnd after it. Each list is also its own lock.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final LinkedList<Runnable> runOnDrawEnd = new LinkedList<>();

    // The graph's filters set their own orientation and the view scales its quad itself, so
    // these are kept for the copy that GPUImage.captureBitmap makes.
    private GPUImageRotationMode rotation = GPUImageRotationMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    private float backgroundRed = 0;
    private float backgroundGreen = 0;
    private float backgroundBlue = 0;

    public GPUImageRenderer(final GPUImageFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Waiting threads wake only after outputWidth and outputHeight hold the new size.
        synchronized (surfaceChangedWaiter) {
            surfaceChangedWaiter.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(final GL10 unused) {
        // Set again on every frame because setBackgroundColor only stores the values, off the GL
        // thread; the next frame picks them up.
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued changes run before the check below, so an image or filter set since the last
        // frame is already used in this one.
        runAll(runOnDraw);
        if (filter != null && glTextureId != NO_IMAGE) {
            // The image texture is wrapped without reference counting, so the filters never
            // delete it.
            FrameSize size = new FrameSize(imageWidth, imageHeight);
            long presentationTimeUs = System.nanoTime() / 1000;
            // Size, then framebuffer, then drawing: the root filter gets the image size at index
            // 0, draws it, and renderFrame passes the result on.
            filter.setInputSize(size, 0);
            filter.setInputFramebuffer(new GPUFramebuffer(size, glTextureId), 0);
            filter.drawFrame(presentationTimeUs, 0);
            filter.renderFrame(presentationTimeUs);
        }
        runAll(runOnDrawEnd);
    }

    /**
     * The lock is held while tasks run, so other threads adding tasks wait until the queue is
     * empty. Java locks are reentrant, so a task that queues another task on the same list gets it
     * run in this same pass.
     */
    private void runAll(final LinkedList<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (runOnDrawEnd) {
            runOnDrawEnd.add(runnable);
        }
    }

    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImageRenderer.this.filter = filter;
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{glTextureId}, 0);
                glTextureId = NO_IMAGE;
            }
        });
    }

    /**
     * Uploads the bitmap into a new texture on the GL thread, replacing the previous one.
     */
    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        // A null bitmap is ignored and the current texture stays.
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (glTextureId != NO_IMAGE) {
                    GLES20.glDeleteTextures(1, new int[]{glTextureId}, 0);
                }
                int texture = OpenGlShaderUtils.createTexture();
                // Uploads into whatever texture is bound to GL_TEXTURE_2D, so this relies on
                // createTexture leaving the new texture bound.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                glTextureId = texture;
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                // The bitmap is recycled only after the upload on the GL thread, so the caller
                // must not recycle or change it before the task runs.
                if (recycle) {
                    bitmap.recycle();
                }
            }
        });
    }

    public void setBackgroundColor(final float red, final float green, final float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
    }

    public void setScaleType(final GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setRotation(final GPUImageRotationMode rotation) {
        this.rotation = rotation;
    }

    public void setRotation(final GPUImageRotationMode rotation, final boolean flipHorizontal,
                            final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public boolean isFlippedHorizontally() {
        return flipHorizontal;
    }

    public boolean isFlippedVertically() {
        return flipVertical;
    }

    /**
     * This is the surface width from onSurfaceChanged, not the image width; it is 0 before that
     * call.
     */
    public int getFrameWidth() {
        return outputWidth;
    }

    public int getFrameHeight() {
        return outputHeight;
    }
}
