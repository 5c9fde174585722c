/*
 * Crops the input on the GPU by keeping the full-screen quad and narrowing the texture coordinates
 * instead. setInputSize shrinks rotatedSize to the cropped share so the output matches the crop.
 * drawFrame samples through createCropTextureBuffer, which reads the current rotation to lay out
 * the crop corners per vertex. Both use cropRegion, so the input size must be set before drawing
 * for the output size to fit the crop.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Point;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws only the part of the input that lies inside the crop region, whose
 * edges are given as fractions of the input size.
 */
public class GPUImageCropFilter extends GPUImageFilter {
    /**
     * Edges act as insets: left and top are measured from the near edges, and right and bottom
     * from the far ones, so left + right and top + bottom must stay below 1.
     */
    private RectF cropRegion;

    public GPUImageCropFilter(RectF cropRegion) {
        // Both shaders pass the texture through unchanged; the crop is carried entirely by the
        // texture coordinates.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        " }");

        // The RectF is held by reference, so later changes to the caller's object reach later
        // draws and size updates.
        this.cropRegion = cropRegion;
    }

    @Override
    public void drawFrame(final long presentationTimeUs, int textureIndex) {
        // A new direct buffer in native byte order is built on every frame, four bytes per float.
        FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(ImageVertices.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // position(0) rewinds after put so the draw reads from the first vertex.
        cubeBuffer.put(ImageVertices.VERTICES).position(0);

        // Samples only the crop region through createCropTextureBuffer() instead of the full-texture coordinates.
        drawWithBuffers(presentationTimeUs, textureIndex, cubeBuffer, createCropTextureBuffer());
    }

    @Override
    public void setInputSize(final Point size, int textureIndex) {
        super.setInputSize(size, textureIndex);

        // The output size is the cropped share of the input size. Example: 1000x800 with
        // insets 0.1, 0.1, 0.2, 0.2 gives 0.8 x 0.6, so 800x480.
        float actualCropWidth = 1.0f - cropRegion.left - cropRegion.right;
        float actualCropHeight = 1.0f - cropRegion.top - cropRegion.bottom;

        // The casts truncate: 1003 * 0.5 = 501.5 becomes 501.
        int newWidth = (int) (rotatedSize.x * actualCropWidth);
        int newHeight = (int) (rotatedSize.y * actualCropHeight);

        // round an odd width up to even and keep the crop's aspect ratio
        if ((newWidth % 2) != 0) {
            // Example: width 1003 with crop width 0.5 gives 501, raised to 502; with height 800 and
            // crop height 0.6 the ratio is 501.5 / 480 ≈ 1.045, so the height stays 480.
            ++newWidth;
            // The ratio uses the untruncated crop size, so the height follows the crop's true
            // aspect ratio rather than the rounded width's.
            float ratio = (actualCropWidth * rotatedSize.x) / (actualCropHeight * rotatedSize.y);
            newHeight = (int) (newWidth / ratio);
        }

        // Replaces the size that super.setInputSize just set with the cropped one.
        rotatedSize = new Point(newWidth, newHeight);
    }

    // texture coordinates of the crop region, arranged for the current rotation
    public FloatBuffer createCropTextureBuffer() {
        // Converts insets to texture bounds: left 0.1 and right 0.2 give x from 0.1 to 0.8.
        float minX = cropRegion.left;
        float minY = cropRegion.top;
        float maxX = 1.0f - cropRegion.right;
        float maxY = 1.0f - cropRegion.bottom;

        float[] textureCrop = new float[8];
        // minXT and maxXT mirror the x range (the right inset and 1 - left) for the cases that
        // place the crop's x edges in the second texture coordinate.
        float minXT = 1.0f - maxX;
        // Example: left 0.1 and right 0.2 give minXT 0.2 and maxXT 0.9.
        float maxXT = 1.0f - minX;

        // Each array pairs, in order, with the four vertices of the quad drawn with it; a rotation
        // not listed leaves eight zeros.
        switch (rotation) {
            case GPUImageNoRotation:
                textureCrop = new float[]{
                        minX, minY,
                        maxX, minY,
                        minX, maxY,
                        maxX, maxY
                };
                break;

            // Quarter turns swap the roles of the axes: the first coordinate takes the y bounds
            // and the second takes the mirrored x bounds.
            case GPUImageRotateLeft:
                textureCrop = new float[]{
                        maxY, minXT,
                        maxY, maxXT,
                        minY, minXT,
                        minY, maxXT
                };
                break;

            case GPUImageRotateRight:
                textureCrop = new float[]{
                        minY, maxXT,
                        minY, minXT,
                        maxY, maxXT,
                        maxY, minXT
                };
                break;

            // The flips swap min and max on one axis only: vertical exchanges the y bounds,
            // horizontal the x bounds, and Rotate180 below exchanges both.
            case GPUImageFlipVertical:
                textureCrop = new float[]{
                        minX, maxY,
                        maxX, maxY,
                        minX, minY,
                        maxX, minY
                };
                break;

            case GPUImageFlipHorizonal:
                textureCrop = new float[]{
                        maxX, minY,
                        minX, minY,
                        maxX, maxY,
                        minX, maxY
                };
                break;

            // Same layout as the left rotation with minY and maxY exchanged.
            case GPUImageRotateRightFlipVertical:
                textureCrop = new float[]{
                        minY, minXT,
                        minY, maxXT,
                        maxY, minXT,
                        maxY, maxXT
                };
                break;

            // Same layout as the right rotation with minY and maxY exchanged.
            case GPUImageRotateRightFlipHorizontal:
                textureCrop = new float[]{
                        maxY, maxXT,
                        maxY, minXT,
                        minY, maxXT,
                        minY, minXT
                };
                break;

            case GPUImageRotate180:
                textureCrop = new float[]{
                        maxX, maxY,
                        minX, maxY,
                        maxX, minY,
                        minX, minY
                };
                break;

            default:
                break;
        }

        // Allocated on every call like the vertex buffer, and handed back rewound to position 0.
        FloatBuffer buffer = ByteBuffer.allocateDirect(textureCrop.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(textureCrop).position(0);
        return buffer;
    }

}
