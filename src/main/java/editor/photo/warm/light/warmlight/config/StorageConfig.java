/*
 * Builds the absolute path of the application's internal files directory, ending in the file
 * separator so callers can append file names. It is computed once, when the class initialises.
 */
package editor.photo.warm.light.warmlight.config;

import editor.photo.warm.light.warmlight.activity.WarmlightApplication;

import java.io.File;

public class StorageConfig {

    //==============================================================================================
    // Static Constants
    //==============================================================================================

    public static final String filesDir = WarmlightApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;

}
