/*
 * Plain mutable holder of the GL enum values used to create and configure a framebuffer's texture.
 */
package jp.co.cyberagent.android.gpuimage.framebuffer;

/**
 * GL texture parameters of a framebuffer's texture: filters, wrap modes and pixel format.
 */
public class TextureOptions {
    public int minFilter;
    public int magFilter;
    public int wrapS;
    public int wrapT;
    public int internalFormat;
    public int format;
    public int type;
}
