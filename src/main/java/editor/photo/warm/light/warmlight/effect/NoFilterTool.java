/*
 * Stands for the choice of no filter: it has only a title and an icon, and a click on its view
 * asks the host to deselect the current filter.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class NoFilterTool extends Effect {
    public NoFilterTool() {
        title = "NONE";
        iconPath = "///android_asset/adjust/no_filter.png";
    }

    @Override
    public Effect copy() {
        return null;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        return null;
    }

    /**
     * Saving and restoring state are not supported, and both methods throw
     * UnsupportedOperationException.
     */
    @Override
    public void restoreState(JSONObject data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSONObject saveState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void detach() {
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void onClick(View v) {
        // host is never set in this class, so it must be non-null by the time a click arrives.
        host.deselectFilter(null);
    }
}
