/*
 * Receiving side of a filter chain: a source sets the framebuffer and size for each texture slot,
 * then calls drawFrame and renderFrame.
 */
package jp.co.cyberagent.android.gpuimage;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;

public interface GPUImageInput {
    void renderFrame(long presentationTimeUs);
    void drawFrame(long presentationTimeUs, int textureIndex);

    void setInputSize(FrameSize newSize, int textureIndex);
    void setInputFramebuffer(GPUFramebuffer framebuffer, int textureIndex);

    int getTextureIndex();
}
