/*
 * Keeps the applied effects on a stack, with a second stack for redo. Adding an effect clears
 * redo, undo moves the newest effect onto redo, and redo moves the newest redo entry back. Lookups
 * scan from oldest to newest so the last match wins. The visible and adjustable views are new
 * stacks filtered in the same order.
 */
package editor.photo.warm.light.warmlight.model2;

import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.transform.SquareFitTool;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.io.Serializable;
import java.util.Stack;

public class EffectHistory implements Serializable {

    private Stack<Effect> effects = new Stack<>();
    
    private Stack<Effect> redoStack = new Stack<>();
    
    public CropSettings findImageEffect() {
        CropSettings found = null;
        
        for (Effect effect : effects)
        {
            // Keeps overwriting, so the newest CropSettings is returned, or null when there is
            // none.
            found = (effect instanceof CropSettings) ? (CropSettings)effect : found;
        }
        
        return found;
    }

    /**
     * The newest layer effect, the image layer CropSettings; null when there is none.
     */
    public CropSettings getLastLayerEffect() {
        return findImageEffect();
    }

    public void addEffect(Effect effect) {
        effects.push(effect);
        // A new edit discards everything that could be redone.
        redoStack.clear();
    }

    /**
     * Same rule as findImageEffect: returns the newest SquareFitTool, or null.
     */
    public SquareFitTool findSquareFit()
    {
        SquareFitTool found = null;
        
        for (Effect effect : effects)
        {
            found = (effect instanceof SquareFitTool) ? (SquareFitTool)effect : found;
        }
        
        return found;
    }
    
    public void removeEffect(Effect effect) {
        // Removes the first equal element only; the redo stack is left alone.
        if (effects.contains(effect)) {
            effects.remove(effect);
        }
    }

    public Stack<Effect> getEffects() {
        return effects;
    }

    public Stack<Effect> getVisibleEffects() {
        Stack<Effect> displayedEffects = new Stack<>();

        for (Effect effect: effects) {
            if (effect.isVisible()) {
                displayedEffects.push(effect);
            }
        }

        return displayedEffects;
    }

    public Stack<Effect> getAdjustableEffects() {
        Stack<Effect> adjustableEffects = new Stack<>();

        for (Effect effect: effects) {
            if (effect.isAdjustable()) {
                adjustableEffects.push(effect);
            }
        }

        return adjustableEffects;
    }

    public boolean canUndo() {
        return !effects.empty();
    }

    public boolean canRedo() {
        return !redoStack.empty();
    }

    public void undo() {
        if (canUndo()) {
            Effect lastEffect = effects.lastElement();
            redoStack.push(lastEffect);
            // remove(Object) drops the first equal entry, which is the last element only when the
            // same effect is not also stored earlier in the stack.
            effects.remove(lastEffect);
        }
    }

    public void redo() {
        if (canRedo()) {
            Effect redoEffect = redoStack.lastElement();
            effects.add(redoEffect);
            redoStack.remove(redoEffect);
        }
    }
}
