/*
 * Wraps the support library's permission check and request calls for two fixed sets: the camera
 * alone, and both storage permissions. The has methods check the current grant, and the request
 * methods start the system prompt, whose answer reaches the activity as a callback.
 */
package editor.photo.warm.light.warmlight.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the camera and storage permissions. The answer reaches the activity's
 * onRequestPermissionsResult with request code 1 for the camera and 2 for the gallery.
 */
public class PermissionHelper {

    /**
     * Public so that the activity's callback can tell which request was answered.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;

    /**
     * Only keeps the activity, so it may be built in a field initializer before onCreate.
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean hasAll(String[] permissions) {
        for (String permission : permissions) {
            // One missing grant makes the whole set fail; an empty set would pass.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasCameraPermission() {
        return hasAll(CAMERA_PERMISSIONS);
    }

    public void requestCameraPermission() {
        // Returns at once; once the callback has arrived, hasCameraPermission reports the new
        // grant state.
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }

    public boolean hasGalleryPermission() {
        return hasAll(GALLERY_PERMISSIONS);
    }

    public void requestGalleryPermission() {
        ActivityCompat.requestPermissions(activity, GALLERY_PERMISSIONS, REQUEST_GALLERY);
    }
}
