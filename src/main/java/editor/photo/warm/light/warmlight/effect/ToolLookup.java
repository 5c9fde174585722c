package editor.photo.warm.light.warmlight.effect;

public class ToolLookup {
    /**
     * The filter packs, named and iconed as the edit screen lists them.
     */
    public static final EffectGroup[] primaryTools = new EffectGroup[]{
            new EffectGroup("WARM", "///android_asset/package/ic_warm.jpg", PresetCatalog.warmPresets, false, "", "", ""),
            new EffectGroup("PRIME", "///android_asset/package/ic_prime.jpg", PresetCatalog.primePresets, false, "", "", ""),
            new EffectGroup("FASHION", "///android_asset/package/ic_fashion.jpg", PresetCatalog.fashionPresets, true, "", "", ""),
            new EffectGroup("DANCE", "///android_asset/package/ic_dance.jpg", PresetCatalog.dancePresets, true, "", "", ""),
            new EffectGroup("MELODY", "///android_asset/package/ic_melody.jpg", PresetCatalog.melodyPresets, true, "", "", ""),
            new EffectGroup("FLYING", "///android_asset/package/ic_flying.jpg", PresetCatalog.flyingPresets, true, "", "", ""),
            new EffectGroup("BANDW", "///android_asset/package/ic_bandw.jpg", PresetCatalog.bandwPresets, true, "", "", ""),
            new EffectGroup("MUSIC", "///android_asset/package/ic_music.jpg", PresetCatalog.musicPresets, true, "", "", ""),
            new EffectGroup("FRESH", "///android_asset/package/ic_fresh.jpg", PresetCatalog.freshPresets, true, "", "", ""),
            new EffectGroup("STREET", "///android_asset/package/ic_street.jpg", PresetCatalog.streetPresets, true, "", "", ""),
            new EffectGroup("VINTAGE", "///android_asset/package/ic_vintage.jpg", PresetCatalog.vintagePresets, true, "", "", ""),
            new EffectGroup("FRUIT", "///android_asset/package/ic_fruit.jpg", PresetCatalog.fruitPresets, true, "", "", ""),
            new EffectGroup("PALMY", "///android_asset/package/ic_palmy.jpg", PresetCatalog.palmyPresets, true, "", "", ""),
            new EffectGroup("SUNSET", "///android_asset/package/ic_sunset.jpg", PresetCatalog.sunsetPresets, true, "", "", "")};

    /**
     * The effect packs.
     */
    public static final EffectGroup[] secondaryTools = new EffectGroup[]{
            new EffectGroup("BEGINNER", "///android_asset/package/ic_beginner.jpg", EffectPacks.BEGINNER_PACKS, false, "", "", ""),
            new EffectGroup("FLARE", "///android_asset/package/ic_flare.jpg", EffectPacks.FLARE_PACKS, true, "", "", ""),
            new EffectGroup("LIGHTLEAK", "///android_asset/package/ic_lightleak.jpg", EffectPacks.LIGHT_LEAK_PACKS, true, "", "", ""),
            new EffectGroup("HAZE", "///android_asset/package/ic_haze.jpg", EffectPacks.HAZE_PACKS, true, "", "", ""),
            new EffectGroup("CITY", "///android_asset/package/ic_city.jpg", EffectPacks.CITY_PACKS, true, "", "", "")};

    /**
     * The adjust tools and the crop tools.
     */
    public static final EffectGroup[] extraTools = new EffectGroup[]{
            new EffectGroup("TOOL", "", AdjustToolList.tools, false, "", "", ""),
            new EffectGroup("CROP", "", CropToolList.cropTools, false, "", "", "")};

    /**
     * Returns the group under which the given effect can be found
     *
     * @param effectId id of the tool for which a group is to be found
     * @return the group that holds the given effect, or null if the effect or group could not be
     * found.
     */
    public static EffectGroup findTool(int effectId) {
        // extraTools is never searched here.
        EffectGroup group = findToolIn(effectId, primaryTools);
        if (group == null) {
            group = findToolIn(effectId, secondaryTools);
        }

        return group;
    }

    /**
     * Returns the first group holding a matching effect, so an id present in several groups
     * resolves to the earliest one iterated.
     */
    private static EffectGroup findToolIn(int effectId, EffectGroup[] groups) {
        for (EffectGroup group : groups) {
            for (Effect effect : group.getEffects()) {
                if (effect.effectId == effectId) {
                    return group;
                }
            }
        }

        return null;
    }
}
