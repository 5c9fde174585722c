/*
 * Base for tools driven by one integer intensity value.
 */
package editor.photo.warm.light.warmlight.effect;

public abstract class SliderTool extends Effect {
    public abstract void setIntensity(int progress);
    public abstract int getIntensity();
}
