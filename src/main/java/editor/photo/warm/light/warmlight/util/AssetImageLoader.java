/*
 * Static helpers for picture input and output. loadBitmap chooses assets or the file system from
 * the form of the path and decodes with optional LoadOptions. saveBitmap, saveStream and
 * saveToAlbum write files through writeBitmap or a copy loop. Every stream is closed in a finally
 * block through close, and failures are logged instead of thrown.
 */
package editor.photo.warm.light.warmlight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import editor.photo.warm.light.warmlight.loader.LoadOptions;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads pictures from the app's assets or from files, and writes them to the app's files or to a
 * picture album. "///android_asset/x" and bare relative paths name assets, absolute paths files.
 */
public class AssetImageLoader {
    private static final String TAG = AssetImageLoader.class.getSimpleName();
    private static final String ASSET_PREFIX = "///android_asset/";

    public static Bitmap loadBitmap(Context context, String path) {
        // Null options leave the decoder's defaults in place.
        return loadBitmap(context, path, null);
    }

    /**
     * Returns null when the picture can't be read or decoded.
     */
    public static Bitmap loadBitmap(Context context, String path, LoadOptions options) {
        InputStream in = null;
        try {
            // The asset prefix is tested first because it also begins with the separator and would
            // otherwise be opened as a file.
            if (path.startsWith(ASSET_PREFIX)) {
                in = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
            } else if (path.startsWith(File.separator)) {
                in = new FileInputStream(path);
            } else {
                in = context.getAssets().open(path);
            }
            // Data that is read but can't be decoded gives null from decodeStream, without an
            // exception.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "Can't load " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the bitmap into the app's files under name (context.getFileStreamPath(name)), as PNG
     * when the name ends in .png and as JPEG otherwise.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        // Lower-casing first means "A.PNG" also saves as PNG; any other ending, including none,
        // gives JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // The result of writeBitmap is not returned, so a failure shows only in the log.
        writeBitmap(bitmap, context.getFileStreamPath(name), format);
    }

    /**
     * Copies the stream into the app's files under name, then closes it.
     */
    public static void saveStream(Context context, InputStream in, String name) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(context.getFileStreamPath(name));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't save " + name, e);
        } finally {
            // Both streams are closed here, including the caller's input, even after a failed
            // copy.
            close(in);
            close(out);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the album folder under the shared Pictures directory and
     * tells the media scanner. Returns the written file, or null when it can't be written.
     */
    public static File saveToAlbum(Context context, String album, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        // The mkdirs result is not checked; a folder that can't be made shows up as a failed write
        // and a null return.
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            return null;
        }
        // Scanning lets the media store list the new picture; the call returns without waiting for
        // the scan.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest setting. compress returns false when encoding fails, and
            // saveToAlbum turns that into null.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failure while closing is ignored so that it can't replace the result already
                // decided.
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
