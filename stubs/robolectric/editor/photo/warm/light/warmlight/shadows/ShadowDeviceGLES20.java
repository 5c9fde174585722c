package editor.photo.warm.light.warmlight.shadows;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stands in for a device's GL ES 2 driver where Robolectric's own ShadowGLES20 leaves
 * glGetIntegerv unanswered: GL_MAX_TEXTURE_SIZE is reported as 4096, the limit a common phone
 * GPU reports. Everything else is Robolectric's ShadowGLES20 (registered in robolectric.properties).
 */
@Implements(GLES20.class)
public class ShadowDeviceGLES20 extends ShadowGLES20 {

    private static final int MAX_TEXTURE_SIZE = 4096;

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Any other pname leaves params untouched, whereas a device's driver writes the queried
        // value.
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = MAX_TEXTURE_SIZE;
        }
    }
}
