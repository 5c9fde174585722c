/*
 * Names the eight orientations a filter input can take: four turns and the mirrorings. It also
 * answers whether one of them swaps the frame's width and height, which decides the output size.
 */
package jp.co.cyberagent.android.gpuimage.rotation;

/**
 * Rotation and mirroring applied to a filter's input.
 */
public enum GPUImageRotation {
    GPUImageNoRotation,
    GPUImageRotateLeft,
    GPUImageRotateRight,
    GPUImageFlipVertical,
    GPUImageFlipHorizonal,
    GPUImageRotateRightFlipVertical,
    GPUImageRotateRightFlipHorizontal,
    GPUImageRotate180;

    /**
     * True when the rotation turns the image sideways, so width and height trade places.
     */
    public static boolean swapsWidthAndHeight(GPUImageRotation rotation) {
        // Every case that contains a quarter turn counts, even with a flip. Rotate180 and the
        // plain flips keep the orientation, so they fall to false.
        switch (rotation) {
            case GPUImageRotateLeft:
            case GPUImageRotateRight:
            case GPUImageRotateRightFlipVertical:
            case GPUImageRotateRightFlipHorizontal:
                return true;
            default:
                return false;
        }
    }
}
