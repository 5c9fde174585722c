package editor.photo.warm.light.warmlight.model2;

/**
 * A labelled tool choice. It starts disabled until setEnabled(true) is called.
 */
public class ToolOption {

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
