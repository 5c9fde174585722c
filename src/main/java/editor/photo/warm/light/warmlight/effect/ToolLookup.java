package editor.photo.warm.light.warmlight.effect;

import editor.photo.warm.light.warmlight.activity.EditActivity;

public class ToolLookup {
    /**
     * The filter packs and the effect packs, as the edit screen lists them.
     */
    public static final EffectGroup[] primaryTools = EditActivity.FILTERS;

    public static final EffectGroup[] secondaryTools = EditActivity.EFFECTS;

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
