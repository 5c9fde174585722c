/*
 * Holds the vertex positions that filters draw to cover the whole viewport.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The full-screen quad in clip space, in GL_TRIANGLE_STRIP order: bottom-left, bottom-right,
 * top-left, top-right.
 */
public class ImageVertices {
    /**
     * Two floats per vertex, in the vertex order that TextureCoordinates follows.
     */
    public static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
