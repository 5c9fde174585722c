/*
 * Supplies the texture coordinates that pair with the quad's vertices. One table exists for each
 * turn, and getRotatedCoordinates picks one by GPUImageRotationMode and then mirrors a copy as
 * asked.
 */
package jp.co.cyberagent.android.gpuimage.rotation;

import jp.co.cyberagent.android.gpuimage.GPUImageRotationMode;

/**
 * Texture coordinates for the four vertices of ImageVertices.VERTICES (bottom-left, bottom-right,
 * top-left, top-right), unrotated and for each quarter turn.
 */
public class TextureCoordinates {

    /**
     * Two floats per vertex, s then t, with 0 to 1 across the texture. Each table below reorders
     * these same four corners.
     */
    public static final float[] TEXTURE_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] ROTATED_90 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    private static final float[] ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    private static final float[] ROTATED_270 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    /**
     * Coordinates for the turn, then mirrored in x (flipHorizontal) and in y (flipVertical).
     */
    public static float[] getRotatedCoordinates(GPUImageRotationMode mode, boolean flipHorizontal,
                                                boolean flipVertical) {
        float[] rotated;
        // NORMAL, and any mode not listed, get the unrotated table.
        switch (mode) {
            case ROTATION_90:
                rotated = ROTATED_90;
                break;
            case ROTATION_180:
                rotated = ROTATED_180;
                break;
            case ROTATION_270:
                rotated = ROTATED_270;
                break;
            case NORMAL:
            default:
                rotated = TEXTURE_COORDINATES;
                break;
        }

        // The static tables are shared, so mirroring works on a copy.
        float[] result = rotated.clone();
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                // Example: ROTATED_90's first pair, 0 and 1, becomes 1 and 1 with flipHorizontal
                // alone, and 1 and 0 with both flips.
                result[i] = 1.0f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1.0f - result[i + 1];
            }
        }
        return result;
    }
}
