/*
 * Plain holder for one gallery entry: a label and an enabled flag, each changed only through its
 * setter.
 */
package editor.photo.warm.light.warmlight.model2;

/**
 * A labelled gallery entry. It starts disabled until setEnabled(true) is called.
 */
public class GalleryItem {

    /**
     * Null until setLabel is called.
     */
    private String label;
    private boolean enabled = false;

    public String getLabel()
    {
        return this.label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }
}
