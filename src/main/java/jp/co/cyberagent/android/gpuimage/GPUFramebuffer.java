/*
 * Wraps a GL framebuffer object with one 2D color texture of a fixed size, plus a reference count
 * that decides when the GL objects go away. The default and options constructors generate the
 * framebuffer and texture at once unless creation is deferred. The texture-id constructor wraps an
 * existing texture, has no framebuffer object and ignores counting. Users call addReference when
 * they start reading or writing and releaseReference when done; dropping below 1 calls
 * deleteGlObjects, which subclasses may override. toBitmap reads the attached texture back into an
 * ARGB_8888 bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;
import jp.co.cyberagent.android.gpuimage.framebuffer.TextureOptions;

public class GPUFramebuffer {

    private FrameSize size;
    private TextureOptions textureOptions;
    private int[] framebufferIds;
    private int referenceCount;
    private int[] textureIds;
    private boolean textureProvided;
    private boolean deferCreation;

    public GPUFramebuffer(FrameSize size){
        this(size, defaultTextureOptions(), false);
    }

    public GPUFramebuffer(FrameSize size, int textureId){
        this.textureOptions = defaultTextureOptions();
        this.size = size;
        this.referenceCount = 0;
        // With textureProvided set, addReference and releaseReference do nothing, so the wrapped
        // texture is never deleted through this object.
        this.textureProvided = true;
        this.deferCreation = false;
        this.textureIds = new int[]{textureId};
        this.framebufferIds = new int[1];
        // GL_NONE (0) means there is no framebuffer object; activate then binds 0, the default
        // framebuffer, and deleteGlObjects skips the framebuffer delete.
        this.framebufferIds[0] = GLES20.GL_NONE;
    }

    public GPUFramebuffer(FrameSize size, TextureOptions textureOptions, boolean useExistingTexture){
        this.textureOptions = textureOptions;
        this.size = size;
        this.referenceCount = 0;
        this.textureProvided = false;
        this.deferCreation = useExistingTexture;
        this.textureIds = new int[1];
        this.framebufferIds = new int[1];
        this.framebufferIds[0] = GLES20.GL_NONE;

        // With creation deferred, no GL objects are made here and both ids stay 0.
        if(!this.deferCreation){
            createFramebufferWithTexture();
        }
    }

    private static TextureOptions defaultTextureOptions(){
        TextureOptions options = new TextureOptions();
        options.minFilter = GLES20.GL_LINEAR;
        options.magFilter = GLES20.GL_LINEAR;
        options.wrapS = GLES20.GL_CLAMP_TO_EDGE;
        options.wrapT = GLES20.GL_CLAMP_TO_EDGE;
        options.internalFormat = GLES20.GL_RGBA;
        options.format = GLES20.GL_RGBA;
        options.type = GLES20.GL_UNSIGNED_BYTE;
        return options;
    }

    private void createTexture(){
        // The new texture is set up on unit 1, so whatever is bound on unit 0 is left as it is.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.textureOptions.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.textureOptions.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, this.textureOptions.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, this.textureOptions.wrapT);
    }

    private void createFramebufferWithTexture(){
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        // The framebuffer stays bound after this method returns; only the texture is unbound at
        // the end.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);

        this.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        // Null data allocates width-by-height storage without uploading pixels; fractional sizes
        // are truncated by the int cast, e.g. 640.9 becomes 640.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureOptions.internalFormat, (int)this.size.getWidth(),
                (int)this.size.getHeight(), 0, textureOptions.format, textureOptions.type, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public FrameSize getSize(){
        return this.size;
    }

    protected void deleteGlObjects(){
        if(this.framebufferIds[0] > 0){
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds[0] = GLES20.GL_NONE;
        }
        // The texture is deleted whether or not a framebuffer object existed.
        GLES20.glDeleteTextures(1, this.textureIds, 0);
    }

    public void activate(){

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        // The viewport covers the whole texture, so a full-screen quad fills it.
        GLES20.glViewport(0, 0, (int)this.size.getWidth(), (int)this.size.getHeight());
    }

    public void addReference(){
        if(!this.textureProvided){
            this.referenceCount += 1;
        }
    }

    public void releaseReference(){
        if(!this.textureProvided){
            this.referenceCount -= 1;
            // The test is below 1 rather than equal to 0, so a release on an unreferenced buffer
            // (0 to -1) also triggers deletion.
            if(this.referenceCount < 1){
                this.deleteGlObjects();
            }
        }
    }

    public void resetReference(){
        this.referenceCount = 0;
    }

    public int getTextureId(){

        return textureIds[0];
    }

    public Bitmap toBitmap(){
        int imageWidth = (int)this.size.getWidth();
        int imageHeight = (int)this.size.getHeight();
        if(imageWidth == 0 || imageHeight == 0){
            throw new IllegalStateException("bitmap() (width == 0) || (height == 0)");
        }

        this.activate();

        Bitmap image = Bitmap.createBitmap(imageWidth,imageHeight, Bitmap.Config.ARGB_8888);
        image.setHasAlpha(false);

        // 1024 by 1024 ints is the largest tile the loop reads, so one buffer serves every tile.
        IntBuffer pixelBuffer = IntBuffer.allocate(1024 * 1024); // 默认分配的内存尺寸
        int UPLOAD_SIZE = 1024;
        // Tiles are at most 1024 pixels each way: for a 1500x800 image, x takes 0 and 1024, giving
        // widths 1024 and 476, and y takes only 0, giving height 800.
        for (int x = 0; x < imageWidth; x += UPLOAD_SIZE) {
            for (int y = 0; y < imageHeight; y += UPLOAD_SIZE) {
                int writeHeight = y + UPLOAD_SIZE - 1;
                int writeWidth = x + UPLOAD_SIZE - 1;
                if (writeHeight > imageHeight - 1) {
                    writeHeight = imageHeight - 1;
                }
                if (writeWidth > imageWidth - 1) {
                    writeWidth = imageWidth - 1;
                }
                GLES20.glReadPixels(x, y, writeWidth - x + 1, writeHeight - y + 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                int[] pixels = pixelBuffer.array();
                // Only GL_INVALID_FRAMEBUFFER_OPERATION aborts; any other pending error is
                // consumed and the tile is used.
                boolean result = GLES20.glGetError() != GLES20.GL_INVALID_FRAMEBUFFER_OPERATION;

                if (result) {
                    // GL writes each pixel as the bytes R, G, B, A, which an int reads as ABGR on
                    // a little-endian device: red and blue swap places for the bitmap's ARGB.
                    for (int i = 0; i < (writeWidth - x + 1) * (writeHeight - y + 1); i++) {
                        int pixel = pixels[i];
                        // For example 0x80FF0000 (alpha 0x80, blue 0xFF) becomes 0x800000FF; the
                        // mask after the shift removes any sign extension.
                        pixels[i] = (pixel & 0xff00ff00) | ((pixel & 0xff) << 16) | ((pixel >> 16) & 0xff);
                    }
                    image.setPixels(pixels, 0, writeWidth - x + 1, x, y, writeWidth - x + 1, writeHeight - y + 1);
                } else {
                    image.recycle();

                    // Both exits release one reference, so the caller must hold one before
                    // calling.
                    this.releaseReference();
                    return null;
                }
            }
        }

        this.releaseReference();
        return image;
    }
}
