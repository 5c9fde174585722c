/*
 * Keeps an ordered list of Callback objects and forwards onStart, onStop and onDestroy to each one
 * after the framework's own handling. Registration ignores a callback that is already present, so
 * each callback is told once per event. Callbacks stay registered until they are removed.
 */
package editor.photo.warm.light.warmlight.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Base activity of the editor screens. It tells registered callbacks when it starts, stops and is
 * destroyed, so background work (BackgroundRunner) can follow its lifecycle.
 */
public class CropBaseActivity extends Activity {

    /**
     * Lifecycle events; each method does nothing unless overridden.
     */
    public static class Callback {
        public void onActivityDestroyed(CropBaseActivity activity) {
        }

        public void onActivityStopped(CropBaseActivity activity) {
        }

        public void onActivityStarted(CropBaseActivity activity) {
        }
    }

    /**
     * Callbacks are told in the order they were registered.
     */
    private final ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public void addCallback(Callback callback) {
        // contains uses equals, so two callbacks that compare equal count as one.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        // Removing a callback that is not present does nothing.
        callbacks.remove(callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A copy is walked, since a callback may remove itself while it is told.
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first, so callbacks are told after the framework has handled the destroy.
        super.onDestroy();
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onActivityDestroyed(this);
        }
    }
}
