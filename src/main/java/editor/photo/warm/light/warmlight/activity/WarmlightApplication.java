/*
 * Stores itself in a static field when the process starts and sets up ActiveAndroid with itself as
 * the context.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

/**
 * The manifest's application. Its instance is kept so that code without a context
 * (StorageConfig, the render chain) can reach the app's files and GL limits.
 */
public class WarmlightApplication extends Application {

    private static WarmlightApplication instance;

    public static WarmlightApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Saved stories live in ActiveAndroid tables.
        ActiveAndroid.initialize(this);
    }
}
