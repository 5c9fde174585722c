/*
 * Runs GPU filtering of one bitmap: the renderer holds the image and filter, and this class keeps
 * its own references to both plus the scale mode. Every change ends in requestRender, so an
 * attached GLSurfaceView in when-dirty mode redraws. Images arrive either directly through
 * setImage(Bitmap) or through an AsyncTask that waits for the renderer's frame size, decodes a
 * subsampled bitmap, rotates it and scales or crops it to that size before setting it on the main
 * thread. captureBitmap first tears the filter down on the GL thread, then renders the same filter
 * off-screen into a PixelBuffer with a second renderer, and finally hands both back to the
 * on-screen renderer.
 */
package jp.co.cyberagent.android.gpuimage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Keeps a source bitmap, a filter and the renderer, and redraws an attached GLSurfaceView on
 * demand.
 */
public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    /**
     * Used for the activity and window services and for the content resolver when loading from a
     * Uri.
     */
    private final Context context;
    /**
     * Created once in the constructor and never replaced, so it is never null; every filter and
     * image change goes through it.
     */
    private final GPUImageRenderer renderer;
    /**
     * The scale mode decides how loaded images are sized and cropped, and how captureBitmap(boolean) renders.
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * Also the monitor that captureBitmap waits on; replaced by setImage(Bitmap, GPUImageFilter)
     * and setFilter.
     */
    private GPUImageFilter filter;
    /**
     * Last image handed to the renderer, used for filter input sizes and as the capture source;
     * set to null by deleteImage, setScaleType and a capture with recycle.
     */
    private Bitmap currentBitmap;

    /**
     * Instantiates a new instance. Requires OpenGL ES 2.0.
     *
     * @param context the context
     */
    public GPUImage(final Context context) {
        if (!supportsOpenGLES2(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        this.context = context;
        // The renderer starts with this same instance, so this.filter and the renderer's filter
        // match until a setter replaces it.
        filter = new GPUImageFilter();
        renderer = new GPUImageRenderer(filter);
    }

    private boolean supportsOpenGLES2(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        return (configurationInfo.reqGlEsVersion >= 0x20000);
    }

    /**
     * Target width: the renderer's frame width when nonzero, else the current bitmap's width, else the default
     * display's width.
     */
    private int getOutputWidth() {
        if (renderer != null && renderer.getFrameWidth() != 0) {
            return renderer.getFrameWidth();
        } else if (currentBitmap != null) {
            return currentBitmap.getWidth();
        } else {
            // Reached only when no frame size is known yet and no bitmap is set, for example when
            // the loader's wait times out before any image was set.
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getWidth();
        }
    }

    /**
     * Target height, with the same fallback order as getOutputWidth().
     */
    private int getOutputHeight() {
        if (renderer != null && renderer.getFrameHeight() != 0) {
            return renderer.getFrameHeight();
        } else if (currentBitmap != null) {
            return currentBitmap.getHeight();
        } else {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Returns the current image with the filter applied as a bitmap.
     *
     * @param recycle whether the source bitmap may be recycled
     * @return current output as a bitmap, or null when no filter or image is set
     */
    public Bitmap captureBitmap(boolean recycle) {
        if (filter == null || currentBitmap == null) {
            return null;
        }

        // This thread holds the filter's monitor while it requests a render and waits. The runnable also
        // locks the filter, so its notify cannot fire before wait() has released the monitor.
        if (glSurfaceView != null) {
            // The image is removed from the on-screen renderer and the filter's destroy is queued
            // for the next draw, so the filter is released before the off-screen renderer uses it.
            // The caller then blocks until the GL thread draws, so this must not be called on that
            // thread.
            renderer.deleteImage();
            renderer.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    synchronized (filter) {
                        filter.destroy();
                        filter.notify();
                    }
                }
            });

            synchronized (filter) {
                requestRender();
                try {
                    filter.wait();
                } catch (final InterruptedException e) {
                    // An interrupt ends the wait early; the stack trace is printed and the capture
                    // goes on, possibly before the filter was destroyed.
                    e.printStackTrace();
                }
            }
        }

        // A separate renderer shares the filter object; rotation is forced to NORMAL, while the
        // horizontal and vertical flips are copied from the on-screen renderer.
        final GPUImageRenderer imageRenderer = new GPUImageRenderer(filter);
        imageRenderer.setRotation(GPUImageRotationMode.NORMAL, renderer.isFlippedHorizontally(), renderer.isFlippedVertically());
        imageRenderer.setScaleType(scaleType);
        // The filter is sized from the source bitmap rather than from the on-screen frame.
        filter.setInputSize(new Point(currentBitmap.getWidth(), currentBitmap.getHeight()), 0);
        final PixelBuffer buffer = new PixelBuffer(100, 100);
        buffer.setRenderer(imageRenderer);
        imageRenderer.setImageBitmap(currentBitmap, recycle);
        final Bitmap result = buffer.getBitmap(filter);
        // The filter, the off-screen renderer's image and the buffer are released before the
        // filter goes back to the on-screen renderer.
        filter.destroy();
        imageRenderer.deleteImage();
        buffer.destroy();
        // After reading the result, the filter and the image go back to the renderer and a render is
        // requested, so the attached view shows them again. A recycled image is dropped instead.
        renderer.setFilter(filter);
        if (recycle) {
            currentBitmap = null;
        }
        if (currentBitmap != null) {
            renderer.setImageBitmap(currentBitmap, false);
        }
        requestRender();
        return result;
    }

    /**
     * Requests the surface view to render again.
     */
    public void requestRender() {
        // Does nothing while no view is attached, so changes made before setGLSurfaceView show
        // only at the view's first draw.
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    /**
     * Passes the red, green and blue values to the renderer.
     */
    public void setBackgroundColor(final float red, final float green, final float blue) {
        renderer.setBackgroundColor(red, green, blue);
    }

    /**
     * Sets the image on which the filter should be applied.
     *
     * @param bitmap the new image
     */
    public void setImage(final Bitmap bitmap) {
        // Unlike setImage(Bitmap, GPUImageFilter) and setFilter, this does not pass the new size
        // to the filter.
        this.currentBitmap = bitmap;
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    /**
     * Sets the image and the filter that is applied to it.
     *
     * @param bitmap    image
     * @param newFilter applied filter
     */
    public void setImage(final Bitmap bitmap, final GPUImageFilter newFilter) {
        this.currentBitmap = bitmap;
        renderer.setImageBitmap(bitmap, false);
        this.filter = newFilter;
        // bitmap must be non-null here, because its size is read without a check.
        this.filter.setInputSize(new Point(currentBitmap.getWidth(), currentBitmap.getHeight()), 0);
        renderer.setFilter(this.filter);
        requestRender();
    }

    /**
     * Loads the image from a Uri in the background and sets it.
     *
     * @param uri the uri of the new image
     */
    public void setImage(final Uri uri) {
        // Decoding runs in an AsyncTask. The result is applied in onPostExecute, on the main
        // thread.
        new LoadImageUriTask(this, uri).execute();
    }

    /**
     * Loads the image from a File in the background and sets it.
     *
     * @param file the file of the new image
     */
    public void setImage(final File file) {
        // Same load path as the Uri variant, except that orientation comes from the file's EXIF
        // data instead of MediaStore.
        new LoadImageFileTask(this, file).execute();
    }

    /**
     * Null until setGLSurfaceView; requestRender and the wait in captureBitmap are skipped while
     * it is null.
     */
    private GLSurfaceView glSurfaceView;

    /**
     * Attaches the surface view and sets the renderer on it.
     *
     * @param view the surface view
     */
    public void setGLSurfaceView(final GLSurfaceView view) {
        glSurfaceView = view;
        // GLSurfaceView needs the client version and the config chooser before setRenderer, and
        // setRenderMode only after it, so this order must stay.
        glSurfaceView.setEGLContextClientVersion(2);
        // 8-bit RGBA channels, a 16-bit depth buffer and no stencil buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glSurfaceView.setRenderer(renderer);
        // Frames are drawn only on requestRender, so every change below ends with requestRender().
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    void runOnGLThread(final Runnable r) {
        renderer.runOnDrawEnd(r);
    }

    /**
     * Sets the scale type and clears the current image.
     *
     * @param scaleType the scale type of image
     */
    public void setScaleType(final ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        renderer.deleteImage();
        // Changing the scale mode drops the image, which must be set again to be sized under the
        // new mode.
        currentBitmap = null;
        requestRender();
    }

    /**
     * Sets the rotation of the displayed image.
     *
     * @param rotation the rotation of the image
     */
    public void setRotation(final GPUImageRotationMode rotation) {
        // No render is requested here, so the new rotation shows on the next draw; captureBitmap
        // ignores it and renders with NORMAL.
        renderer.setRotation(rotation);
    }

    /**
     * Sets the filter which should be applied to the image.
     *
     * @param filter the new filter
     */
    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        // Without a bitmap the filter is handed over without a size.
        if (currentBitmap != null) {
            this.filter.setInputSize(new Point(currentBitmap.getWidth(), currentBitmap.getHeight()), 0);
        }
        renderer.setFilter(this.filter);
        requestRender();
    }

    /**
     * Removes the current image.
     */
    public void deleteImage() {
        renderer.deleteImage();
        currentBitmap = null;
        requestRender();
    }

    /**
     * Reads a value from a temporary off-screen buffer, then releases the buffer.
     */
    public int getMaxSize() {
        // A throwaway renderer with no filter and a temporary buffer are used, so the on-screen
        // renderer and its state are untouched.
        final GPUImageRenderer renderer = new GPUImageRenderer(null);
        final PixelBuffer buffer = new PixelBuffer(100, 100);
        buffer.setRenderer(renderer);
        final int size = buffer.getMaxTextureSize();
        buffer.destroy();
        return size;
    }

    /**
     * Shared loader: reads the bounds, picks a sample size, decodes, rotates, then scales and
     * crops to the target size.
     */
    private abstract class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Both subclasses are built with GPUImage.this, so this points back at the owning
         * instance, and the result is applied through it.
         */
        private final GPUImage gpuImage;
        /**
         * Read once in doInBackground and used for the whole load, so a later change of frame size
         * does not alter an image mid-load.
         */
        private int outputWidth;
        private int outputHeight;

        public LoadImageTask(final GPUImage gpuImage) {
            this.gpuImage = gpuImage;
        }

        /**
         * Runs on a worker thread; the wait below is on the renderer's surfaceChangedWaiter
         * monitor and returns on a notify or on the timeout.
         */
        @Override
        protected Bitmap doInBackground(final Void... params) {
            // Wait for the renderer to know its size
            if (GPUImage.this.renderer != null && GPUImage.this.renderer.getFrameWidth() == 0) {
                // The wait is bounded at 3000 ms. After a timeout, getOutputWidth() and getOutputHeight() fall back to the
                // bitmap or display size.
                try {
                    synchronized (GPUImage.this.renderer.surfaceChangedWaiter) {
                        GPUImage.this.renderer.surfaceChangedWaiter.wait(3000);
                    }
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            outputWidth = GPUImage.this.getOutputWidth();
            outputHeight = GPUImage.this.getOutputHeight();

            return loadResizedImage();
        }

        /**
         * Degrees passed to Matrix.postRotate, where 0 skips rotation; an IOException thrown here
         * is caught by rotateImage.
         */
        protected abstract int getImageOrientation() throws IOException;

        /**
         * Called twice per load, once for bounds and once for pixels, so an implementation must be
         * able to open its source again.
         */
        protected abstract Bitmap decode(final BitmapFactory.Options options);

        private int[] getScaleSize(final int bitmapWidth, final int bitmapHeight) {
            // Example, target 1000x1000, bitmap 2000x1000: the ratios are 2 and 1. CENTER_CROP
            // fixes the height and gives 2000x1000, while CENTER_INSIDE fixes the width and gives
            // 1000x500.
            final float widthRatio = (float) bitmapWidth / outputWidth;
            final float heightRatio = (float) bitmapHeight / outputHeight;

            boolean fitHeight;
            // CENTER_CROP fits the side with the smaller ratio so the other side overflows, and
            // CENTER_INSIDE fits the side with the larger ratio so the other side falls short.
            if (GPUImage.this.scaleType == ScaleType.CENTER_CROP) {
                fitHeight = widthRatio > heightRatio;
            } else {
                fitHeight = widthRatio < heightRatio;
            }

            float newWidth;
            float newHeight;
            if (fitHeight) {
                newHeight = outputHeight;
                newWidth = newHeight / bitmapHeight * bitmapWidth;
            } else {
                newWidth = outputWidth;
                newHeight = newWidth / bitmapWidth * bitmapHeight;
            }
            // Under CENTER_CROP the unfitted side is above its target before rounding, so rounding
            // never takes it below the target.
            return new int[]{Math.round(newWidth), Math.round(newHeight)};
        }

        /**
         * CENTER_CROP keeps shrinking while both sides exceed the target. CENTER_INSIDE keeps
         * shrinking while either side does.
         */
        private boolean checkSize(final boolean widthBigger, final boolean heightBigger) {
            if (GPUImage.this.scaleType == ScaleType.CENTER_CROP) {
                return widthBigger && heightBigger;
            } else {
                return widthBigger || heightBigger;
            }
        }

        private Bitmap loadResizedImage() {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in; no pixels are decoded.
            options.inJustDecodeBounds = true;
            decode(options);

            int scale = 1;
            // The loop stops at the first failing scale, then steps back one. Example: 4000x3000
            // with target 1000x1000 under CENTER_CROP stops at 3 (1333, 1000) and uses 2.
            // BitmapFactory may round inSampleSize down to a power of two.
            while (checkSize(options.outWidth / scale > outputWidth, options.outHeight / scale
                    > outputHeight)) {
                scale++;
            }
            // When the first check already fails, scale drops to 0 and is clamped back to 1; for
            // example, an 800x600 source for a 1000x1000 target decodes at full size.
            scale--;
            if (scale < 1) {
                scale = 1;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            // RGB_565 uses 2 bytes per pixel and has no alpha channel.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            // A 32 KB scratch buffer that BitmapFactory uses while decoding.
            decodeOptions.inTempStorage = new byte[32 * 1024];

            final Bitmap bitmapToReturn = decode(decodeOptions);
            // A null decode is returned before rotation and scaling, which both need a bitmap.
            if (bitmapToReturn == null) {
                return null;
            }

            // Rotation comes first, so scaling and cropping use the rotated dimensions.
            return scaleBitmap(rotateImage(bitmapToReturn));
        }

        /**
         * Receives the bitmap that rotateImage returned, which this task owns, so the original may
         * be recycled.
         */
        private Bitmap scaleBitmap(Bitmap originalBitmap) {
            final int[] bitmapSize = getScaleSize(originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, bitmapSize[0],
                    bitmapSize[1], true);
            // createScaledBitmap may return the same object, so the original is recycled only when
            // a new bitmap was made.
            if (resizedBitmap != originalBitmap) {
                originalBitmap.recycle();
                originalBitmap = resizedBitmap;
                System.gc();
            }

            // Under CENTER_INSIDE the scaled bitmap is returned as is, so one side may be shorter
            // than the target.
            if (GPUImage.this.scaleType == ScaleType.CENTER_CROP) {
                // x and y are the overflow past the target, and the crop is centred on it.
                // Example: 2000x1000 into 1000x1000 gives x = 1000, so the crop starts at 500 and
                // is 1000 wide.
                final int x = bitmapSize[0] - outputWidth;
                final int y = bitmapSize[1] - outputHeight;
                // x and y are at least 0 here because of getScaleSize, and the crop is exactly
                // outputWidth by outputHeight.
                resizedBitmap = Bitmap.createBitmap(originalBitmap, x / 2, y / 2, bitmapSize[0] - x,
                        bitmapSize[1] - y);
                if (resizedBitmap != originalBitmap) {
                    originalBitmap.recycle();
                    originalBitmap = resizedBitmap;
                }
            }
            return originalBitmap;
        }

        private Bitmap rotateImage(Bitmap originalBitmap) {
            if (originalBitmap == null) {
                return originalBitmap;
            }

            try {
                final int rotateValue = getImageOrientation();
                // A zero rotation returns the input unchanged. An IOException while reading
                // orientation also leaves it unrotated.
                if (rotateValue == 0) {
                    return originalBitmap;
                }

                final Matrix matrix = new Matrix();
                matrix.postRotate(rotateValue);
                // The last argument filters the pixels while rotating; for 90 or 270 the result's
                // width and height are swapped.
                final Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                // The input is recycled, so callers must use only the returned bitmap.
                originalBitmap.recycle();
                originalBitmap = rotatedBitmap;
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return originalBitmap;
        }

        /**
         * Runs on the main thread with the background result, which may be null.
         */
        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            replaceImage(bitmap);
        }

        protected void replaceImage(final Bitmap bitmap) {
            // The old image is cleared before the new one is set. A failed decode passes null on.
            gpuImage.deleteImage();
            gpuImage.setImage(bitmap);
        }
    }

    private class LoadImageUriTask extends LoadImageTask {
        private final Uri uri;

        public LoadImageUriTask(final GPUImage gpuImage, final Uri uri) {
            super(gpuImage);
            this.uri = uri;
        }

        @Override
        protected int getImageOrientation() {
            // Asks the content resolver for the MediaStore orientation column of this Uri; a null
            // cursor leaves the rotation at 0.
            final Cursor cursor = GPUImage.this.context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.ORIENTATION
            }, null, null, null);

            int rotation = 0;
            // The orientation is read only when the query returns exactly one row. The column
            // holds degrees.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                rotation = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return rotation;
        }

        @Override
        protected Bitmap decode(final BitmapFactory.Options options) {
            try {
                final InputStream input;
                // http(s) URIs are read over the network and all others through the content
                // resolver. Any failure, including a URI with no scheme, yields null.
                if (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                    input = new URL(uri.toString()).openStream();
                } else {
                    input = GPUImage.this.context.getContentResolver().openInputStream(uri);
                }
                // The same Options object carries inJustDecodeBounds on the first call and
                // inSampleSize on the second; for http URIs each call opens its own connection.
                final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                return bitmap;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class LoadImageFileTask extends LoadImageTask {
        private final File file;

        public LoadImageFileTask(final GPUImage gpuImage, final File file) {
            super(gpuImage);
            this.file = file;
        }

        @Override
        protected int getImageOrientation() throws IOException {
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A missing tag reads as ORIENTATION_NORMAL and so maps to 0.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            // Orientations other than 90, 180 and 270, including mirrored ones, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            return rotation;
        }

        @Override
        protected Bitmap decode(final BitmapFactory.Options options) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
            // loadResizedImage passes that null on.
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
    }
}
