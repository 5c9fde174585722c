/*
 * Defines the fixed list of adjust tools as one static array of Effect instances. Each entry is
 * built with an id, an icon path and an active-icon path, and some entries take an extra int or a
 * filter chain. ToolLookup places this array in its "TOOL" group inside extraTools. The
 * TemperatureTool, TintTool and ShadowColorTool entries start at a value of 50, where their lookup
 * filters have zero intensity.
 */
package editor.photo.warm.light.warmlight.effect;

import editor.photo.warm.light.warmlight.effect.source.FilterSource;
import editor.photo.warm.light.warmlight.effect.source.PassThroughFilterSource;
import editor.photo.warm.light.warmlight.effect.chain.FilterChainBuilder;

/**
 * The class holds only the static array. Each tool in it is a single shared instance. The three
 * tool classes shown here keep their values and loaded bitmaps in instance fields, so a value set
 * on an entry stays on it for every later reader of the array.
 */
public class AdjustToolList {
    /**
     * Built once when the class loads and shared by all users of the array. Ids are unique here,
     * and position does not follow id order: tint 30203 sits after temperature 30204. For
     * TemperatureTool, TintTool and ShadowColorTool the last path is stored in activeIconPath, and
     * copy() gives a separate instance with the same values.
     */
    public static final Effect[] tools = new Effect[]{
            new CurveEffect(31001, "CURVES", "///android_asset/adjust/curves.png", "///android_asset/adjust/curves_active.png"),
            new EnhanceItem(30103, "///android_asset/adjust/contrast.png", "///android_asset/adjust/contrast_active.png", 0),
            new BrightnessEffect(30104, "///android_asset/adjust/brightness.png", "///android_asset/adjust/brightness_active.png"),
            new EnhanceItem(30202, "///android_asset/adjust/saturation.png", "///android_asset/adjust/saturation_active.png", 4),
            new TemperatureTool(30204, "///android_asset/adjust/temperature.png", "///android_asset/adjust/temperature_active.png"),
            new TintTool(30203, "///android_asset/adjust/tint.png", "///android_asset/adjust/tint_active.png"),
            new EnhanceItem(30205, "///android_asset/adjust/color_shift.png", "///android_asset/adjust/color_shift_active.png", 5),
            new HighColorItem(30206, "///android_asset/adjust/highlight_color.png", "///android_asset/adjust/highlight_color_active.png"),
            new MidtoneColorItem(30207, "///android_asset/adjust/midtone_color.png", "///android_asset/adjust/midtone_color_active.png"),
            new ShadowColorTool(30208, "///android_asset/adjust/shadow_color.png", "///android_asset/adjust/shadow_color_active.png"),
            new EnhanceItem(30105, "///android_asset/adjust/exposure.png", "///android_asset/adjust/exposure_active.png", 2),
            new EnhanceItem(30107, "///android_asset/adjust/sharpen.png", "///android_asset/adjust/sharpen_active.png", 1),
            new EnhanceItem(30108, "///android_asset/adjust/blur.png", "///android_asset/adjust/blur_active.png", 3),
            new CropEffect(30110, "GRAIN", "///android_asset/adjust/grain.png", "///android_asset/adjust/grain_active.png",
                    false, new FilterChainBuilder[]{new FilterChainBuilder("///android_asset/adjust/adjust_grain_50.png", 1)}),
            new FilterEffect(30109, 0, "VIGNETTE", "///android_asset/adjust/vignette_darken.png", "///android_asset/adjust/vignette_darken_active.png",
                    new FilterSource[]{new PassThroughFilterSource()}) };
}
