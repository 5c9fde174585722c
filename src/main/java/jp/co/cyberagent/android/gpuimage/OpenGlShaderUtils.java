/*
 * Wraps the GLES20 calls that turn shader sources into a program id and make a configured 2D
 * texture. loadProgram compiles each source through loadShader, then links both. On any failure it
 * logs the info log, deletes what it created and returns 0, so callers test for 0 rather than
 * catch exceptions. Every call needs a current GL context on the calling thread.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles and links GL programs, and makes the textures that filters upload images into.
 */
public class OpenGlShaderUtils {

    /**
     * Compiles both shaders and links them into a program. Returns 0 when a shader does not
     * compile or the program does not link.
     */
    public static int loadProgram(final String vertexSource, final String fragmentSource) {
        // A vertex shader that fails to compile stops the work before the fragment source is
        // touched.
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            // The compiled vertex shader is freed here, since no program will own it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // GL reports link status as an int, 0 for failure, written into this one-element array.
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The shaders are no longer needed once the program is linked.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // On failure the info log is read before the program is deleted, while it still exists.
        if (linked[0] == 0) {
            Log.d("OpenGlShaderUtils", "Linking failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Generates a texture, binds it on the active texture unit, and sets linear filtering and
     * edge clamping. Returns its id.
     */
    public static int createTexture() {
        // The texture is left bound, so a following glTexImage2D or glTexSubImage2D on
        // GL_TEXTURE_2D fills this texture.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Returns the shader id, or 0 after logging and deleting a shader that did not compile.
     */
    private static int loadShader(final String source, final int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.d("OpenGlShaderUtils", "Compilation failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
