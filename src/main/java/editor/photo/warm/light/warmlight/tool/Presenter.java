/*
 * show attaches a tool's controls for a session; hide removes them.
 */
package editor.photo.warm.light.warmlight.tool;

import editor.photo.warm.light.warmlight.model2.EditState;

public interface Presenter {
    public void show(EditState session);

    public void hide();
}
