/*
 * Loads an image from a URI on a background thread. It scales the image to fit a targetSize
 * square, rotates it by the orientation found in the media store or in EXIF data, and saves it
 * under fileName through AssetImageLoader. On the main thread, onPostExecute then passes the
 * listener a file URI from getFileStreamPath(fileName), the bitmap, the source URI and the applied
 * rotation. The bitmap and orientation fields carry results from the background step to the
 * delivery step.
 */
package editor.photo.warm.light.warmlight.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.ImageColumns;

import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.util.AssetImageLoader;

public class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Uri uri;
    private String fileName;
    private int targetSize;
    private Bitmap bitmap;
    private ImageSaveListener listener;
    /**
     * Rotation in degrees that was actually applied to the decoded bitmap; it stays 0 unless a
     * nonzero orientation was found.
     */
    private int orientation;

    public BitmapLoadTask(Context context, Uri uri, String fileName, int targetSize, ImageSaveListener listener) {
        this.context = context;
        this.uri = uri;
        this.fileName = fileName;
        this.targetSize = targetSize;
        this.listener = listener;
        orientation = 0;
    }

    private int readOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ImageColumns.ORIENTATION}, null, null, null);

        int orientation;

        if (cursor == null) {
            if (!uri.getPath().startsWith("content://")) {
                orientation = 0;
            } else {
                orientation = 0;
                try {
                    ExifInterface exifInterface = new ExifInterface(uri.getPath());
                    // A missing tag or a failure to open the path leaves 0, which the switch maps
                    // to 0.
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (Exception e) {
                }

                // Maps EXIF codes to degrees, so ORIENTATION_ROTATE_90 becomes 90; flip and
                // transpose codes fall to the default and give 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        orientation = 0;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
            }
        } else if (cursor.getCount() != 1) {
            orientation = 0;
        } else {
            // The cursor starts before the first row, so it must be moved before getInt can read.
            cursor.moveToFirst();
            orientation = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return orientation;
    }

    /**
     * Any exception from decoding or saving is printed and swallowed, so onPostExecute still runs
     * and the listener may then get a null bitmap.
     */
    protected Void decodeBitmap(Void... args) {
        try {
            int orientation = readOrientation(context, uri);

            // grow the requested size until the decoded width is even
            int offset = 0;
            // Each pass discards the previous attempt and decodes again with the bound one larger.
            // For example, a target of 1000 that yields a 999-wide image retries at 1001, until
            // the width is even or the result is null.
            do {
                if (bitmap != null) {
                    // Frees the odd-width attempt's pixels before the next decode replaces it.
                    bitmap.recycle();
                    bitmap = null;
                }

                if (orientation != 0) {
                    this.orientation = orientation;
                    bitmap = Picasso.with(context).load(uri).resize(targetSize + offset, targetSize + offset).centerInside().rotate(orientation).get();
                } else {
                    bitmap = Picasso.with(context).load(uri).resize(targetSize + offset, targetSize + offset).centerInside().get();
                }

                offset++;
            }
            while (bitmap != null && bitmap.getWidth() % 2 != 0);

            AssetImageLoader.saveBitmap(context, bitmap, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With a listener, the bitmap goes to it and is not recycled here; without one, the bitmap is
     * recycled so its pixels are released.
     */
    protected void deliverResult(Void v) {
        if (listener != null) {
            Uri saveUri = Uri.fromFile(context.getFileStreamPath(fileName));
            listener.onImageSaved(saveUri, bitmap, uri, orientation);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Runs on the worker thread.
     */
    @Override
    protected Void doInBackground(Void[] args) {
        return decodeBitmap(args);
    }

    /**
     * Runs on the main thread after the background step.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
    }
}
