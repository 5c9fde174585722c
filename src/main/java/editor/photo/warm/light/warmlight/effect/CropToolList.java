/*
 * Declares two fixed arrays of transform tools that share the same seven ids, 40101 to 40107, the
 * same titles and the same constructor arguments, but differ in order and in icon files.
 * ToolLookup places cropTools in its "CROP" group.
 */
package editor.photo.warm.light.warmlight.effect;

import editor.photo.warm.light.warmlight.transform.SquareFitTool;
import editor.photo.warm.light.warmlight.transform.CropSettings;
import editor.photo.warm.light.warmlight.transform.FlipTool;
import editor.photo.warm.light.warmlight.transform.RotateTool;
import editor.photo.warm.light.warmlight.transform.TiltTool;

public class CropToolList {
    /**
     * Each entry passes one path as both its icon and its active icon. The first three tools use
     * the _white image files. SQUARE CROP comes before SQUARE FIT here, and ROTATE comes before
     * TILT.
     */
    public static final Effect cropTools[] = new Effect[] {
            new CropSettings(40102, "SQUARE CROP", "///android_asset/adjust/square_crop_white.png", "///android_asset/adjust/square_crop_white.png", true),
            new SquareFitTool(40101, "SQUARE FIT", "///android_asset/adjust/whiteagram_white.png", "///android_asset/adjust/whiteagram_white.png"),
            new CropSettings(40103, "CUSTOM CROP", "///android_asset/adjust/custom_crop_white.png", "///android_asset/adjust/custom_crop_white.png", false),
            new RotateTool(40104, "90\u00ba ROTATE", "///android_asset/adjust/rotate.png", "///android_asset/adjust/rotate.png"),
            new TiltTool(40107, "TILT", "///android_asset/adjust/straighten.png", "///android_asset/adjust/straighten.png"),
            new FlipTool(40105, "FLIP", "///android_asset/adjust/flip_horizontal.png", "///android_asset/adjust/flip_horizontal.png", 2),
            new FlipTool(40106, "MIRROR", "///android_asset/adjust/flip_vertical.png", "///android_asset/adjust/flip_vertical.png", 1)
    };

    /**
     * Holds the same tools as cropTools, but with separate instances and separate icon files, in
     * the order SQUARE FIT, SQUARE CROP, CUSTOM CROP, TILT, ROTATE, FLIP, MIRROR. State changed on
     * an entry in one array does not show in the other.
     */
    public static final Effect cropToolsAlt[] = new Effect[] {
            new SquareFitTool(40101, "SQUARE FIT", "///android_asset/adjust/whiteagram.png", "///android_asset/adjust/whiteagram.png"),
            new CropSettings(40102, "SQUARE CROP", "///android_asset/adjust/square_crop.png", "///android_asset/adjust/square_crop.png", true),
            new CropSettings(40103, "CUSTOM CROP", "///android_asset/adjust/custom_crop.png", "///android_asset/adjust/custom_crop.png", false),
            new TiltTool(40107, "TILT", "///android_asset/adjust/tilt.png", "///android_asset/adjust/tilt.png"),
            new RotateTool(40104, "90\u00ba ROTATE", "///android_asset/adjust/rotate_90.png", "///android_asset/adjust/rotate_90.png"),
            new FlipTool(40105, "FLIP", "///android_asset/adjust/vert_mirror.png", "///android_asset/adjust/vert_mirror.png", 2),
            new FlipTool(40106, "MIRROR", "///android_asset/adjust/hori_mirror.png", "///android_asset/adjust/hori_mirror.png", 1)};
}
