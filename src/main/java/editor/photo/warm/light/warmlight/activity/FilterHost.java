/*
 * Callbacks a tool or presenter uses to drive its host screen: re-render the preview, select,
 * deselect or apply a filter, update the image, and reach its containers.
 */
package editor.photo.warm.light.warmlight.activity;

import android.view.View;
import android.view.ViewGroup;

import editor.photo.warm.light.warmlight.effect.Effect;

public interface FilterHost {

    public void refreshPreview();

    public void selectFilter(Effect sliderTool);

    public void deselectFilter(View target);

    public void applyFilter(View target);

    public int getContainerId();

    public ViewGroup getOverlayContainer();

    public void updateImage();

}
