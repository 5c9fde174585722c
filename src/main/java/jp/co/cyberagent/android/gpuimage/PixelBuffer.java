/*
 * Gives offscreen rendering its own EGL setup: the constructor picks a display, an RGBA8 ES2
 * pbuffer config, a context and a surface of the requested size, and makes them current.
 * setRenderer then runs the renderer's surface callbacks in that context. getBitmap draws a frame
 * and walks the filter graph to the output that captures it. All calls must come from the thread
 * that built the object, and setRenderer must precede getBitmap and destroy, which both use the
 * renderer.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * An off-screen EGL pbuffer surface with a GL ES 2 context, made current on the calling thread,
 * so a GPUImageRenderer can draw without a view.
 */
public class PixelBuffer {

    /**
     * The pbuffer's size; it is also reported to the renderer as the viewport size.
     */
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    private final EGLDisplay eglDisplay;
    private final EGLContext eglContext;
    private final EGLSurface eglSurface;

    public PixelBuffer(final int width, final int height) {
        this.width = width;
        this.height = height;

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the EGL major version into version[0] and the minor into version[1].
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);

        // Eight bits per channel and no depth or stencil buffers, since filters draw only flat
        // quads.
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // Only the first matching config is requested and used.
        EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);

        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // No shared context; the client version 2 attribute makes it a GL ES 2 context, which the
        // ES2 config bit requires.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                contextAttributes, 0);

        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttributes, 0);
        // From here on, GLES20 calls on this thread go to the pbuffer.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /**
     * Stands in for a GLSurfaceView by calling the surface callbacks once, with null for the GL10
     * and config arguments, so the renderer sets up at width by height.
     */
    public void setRenderer(final GPUImageRenderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /**
     * Draws one frame through the graph that starts at root, then captures the output of the
     * filter marked as last. Returns null when no filter of the graph is marked as last.
     */
    public Bitmap getBitmap(final GPUImageFilter root) {
        renderer.onDrawFrame(null);
        // The frame must be drawn first, so the last filter's output holds this frame when it is
        // captured.
        GPUImageOutput last = findLastFilter(root);
        return last != null ? last.captureBitmap() : null;
    }

    /**
     * Searches depth-first through targets, in list order, and returns the first output flagged as
     * last. Targets that are only inputs end their branch.
     */
    private GPUImageOutput findLastFilter(final GPUImageOutput output) {
        if (output.isLastFilter()) {
            return output;
        }
        for (GPUImageInput target : output.getTargets()) {
            if (target instanceof GPUImageOutput) {
                GPUImageOutput last = findLastFilter((GPUImageOutput) target);
                if (last != null) {
                    return last;
                }
            }
        }
        return null;
    }

    /**
     * GL_MAX_TEXTURE_SIZE of this context: the largest texture side the device takes.
     */
    public int getMaxTextureSize() {
        // Needs the context made current in the constructor; it queries whichever context is
        // current.
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    /**
     * Runs the renderer's pending tasks once more, then releases the surface and the context.
     */
    public void destroy() {
        // The current context must still be bound for this draw, so it comes before the unbind.
        // The unbind in turn comes before the surface and context are destroyed.
        renderer.onDrawFrame(null);
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
    }
}
