/*
 * Recolours the first input through a lookup table given as the second input, usually a bitmap set
 * through the inherited setBitmap. The shader reads the two tiles for the neighbouring blue levels
 * and mixes them. The constructor stores the intensity, onInit finds its uniform location, and
 * onInitialized sends the value. setIntensity updates it afterwards.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 颜色查找表滤镜
 *
 * The lookup image (setBitmap(Bitmap)) is a 512x512 table of 8x8 tiles of 64x64: the tile is picked by
 * blue, the place in the tile by red and green. Between two tiles the colours are mixed. The
 * intensity (setIntensity(float), 1 by default) mixes the original colour with the looked up one.
 */
public class GPUImageLookupFilter extends GPUImageFilterBase {

    /**
     * Example: blue 0.5 gives blueColor 31.5, so tile 31 (row 3, column 7) and tile 32 (row 4,
     * column 0) are read and mixed half and half. The 0.5/512 offset and the 1/512 shrink map red
     * and green 0..1 to the centres of the first and last texels of a 64-pixel tile.
     */
    public static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; // lookup texture\n"
            + " \n"
            + " uniform lowp float intensity;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     \n"
            + "     highp float blueColor = textureColor.b * 63.0;\n"
            + "     \n"
            + "     highp vec2 quad1;\n"
            + "     quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "     quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "     \n"
            + "     highp vec2 quad2;\n"
            + "     quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "     quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "     \n"
            + "     highp vec2 texPos1;\n"
            + "     texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "     texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "     \n"
            + "     highp vec2 texPos2;\n"
            + "     texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "     texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "     \n"
            + "     lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "     lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "     \n"
            + "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + " }";

    private float intensity;
    private int intensityLocation;

    public GPUImageLookupFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
        // Defaults to full strength, so only the looked-up colour shows until setIntensity is
        // called.
        this.intensity = 1.0f;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    /**
     * 设置强度
     *
     * @param intensity 0 keeps the original colour, 1 gives the looked up one
     */
    public void setIntensity(float intensity) {
        // Values outside 0..1 are not clamped here, so mix extrapolates past either colour.
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }
}
