/*
 * Holds a named set of effects together with display data (icon, thumbnail, description, tagline),
 * the selected effect's index and a sort position. The index starts at 0 and is only stored;
 * nothing here checks it against the array length, and clicks do nothing.
 */
package editor.photo.warm.light.warmlight.effect;

import android.view.View;

import java.io.Serializable;

public class EffectGroup implements View.OnClickListener, Serializable {

    public String iconName;
    public String name;
    public String key;
    public String thumbnailName;
    private String tagline;
    public String description;
    public boolean enabled;
    private Effect[] effects = null;
    public int selectedIndex;
    public int sortOrder;

    public EffectGroup(String name,
            String key,
            Effect[] effects,
            boolean enabled,
            String iconName,
            String thumbnailName,
            String description
        ) {
        this.name = name;
        this.key = key;
        this.effects = effects;
        this.enabled = enabled;
        this.iconName = iconName;
        this.thumbnailName = thumbnailName;
        this.description = description;
        this.selectedIndex = 0;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    /**
     * Returns the array passed to the constructor, not a copy.
     */
    public Effect[] getEffects() {
        return this.effects;
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    @Override
    public void onClick(View v) {

    }
}
