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
 * Keeps a source bitmap, a filter and the renderer e, and redraws an attached GLSurfaceView on
 * demand.
 */
public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    private final Context a;
    private final GPUImageRenderer e;
    /**
     * The scale mode decides how loaded images are sized and cropped, and how captureBitmap(boolean) renders.
     */
    private ScaleType f = ScaleType.CENTER_CROP;
    private GPUImageFilter c;
    private Bitmap b;

    /**
     * Instantiates a new instance. Requires OpenGL ES 2.0.
     *
     * @param context the context
     */
    public GPUImage(final Context context) {
        if (!a(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        a = context;
        c = new GPUImageFilter();
        e = new GPUImageRenderer(c);
    }

    private boolean a(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        return (configurationInfo.reqGlEsVersion >= 0x20000);
    }

    /**
     * Target width: e.b() when nonzero, else the current bitmap's width, else the default
     * display's width.
     */
    private int d() {
        if (e != null && e.getFrameWidth() != 0) {
            return e.getFrameWidth();
        } else if (b != null) {
            return b.getWidth();
        } else {
            final WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getWidth();
        }
    }

    /**
     * Target height, with the same fallback order as d().
     */
    private int e() {
        if (e != null && e.getFrameHeight() != 0) {
            return e.getFrameHeight();
        } else if (b != null) {
            return b.getHeight();
        } else {
            final WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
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
        if (c == null || b == null) {
            return null;
        }

        // This thread holds c's monitor while it requests a render and waits. The runnable also
        // locks c, so its notify cannot fire before wait() has released the monitor.
        if (d_3 != null) {
            e.deleteImage();
            e.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    synchronized (c) {
                        c.destroy();
                        c.notify();
                    }
                }
            });

            synchronized (c) {
                requestRender();
                try {
                    c.wait();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        final GPUImageRenderer imageRenderer = new GPUImageRenderer(c);
        imageRenderer.setRotation(GPUImageRotationMode.NORMAL, e.isFlippedHorizontally(), e.isFlippedVertically());
        imageRenderer.setScaleType(f);
        c.setInputSize(new Point(b.getWidth(), b.getHeight()), 0);
        final PixelBuffer buffer = new PixelBuffer(100, 100);
        buffer.setRenderer(imageRenderer);
        imageRenderer.setImageBitmap(b, recycle);
        final Bitmap result = buffer.getBitmap(c);
        c.destroy();
        imageRenderer.deleteImage();
        buffer.destroy();
        // After reading the result, the filter and the image go back to e and a render is
        // requested, so the attached view shows them again. A recycled image is dropped instead.
        e.setFilter(c);
        if (recycle) {
            b = null;
        }
        if (b != null) {
            e.setImageBitmap(b, false);
        }
        requestRender();
        return result;
    }

    /**
     * Requests the surface view to render again.
     */
    public void requestRender() {
        if (d_3 != null) {
            d_3.requestRender();
        }
    }

    /**
     * Passes the red, green and blue values to the renderer.
     */
    public void setBackgroundColor(final float red, final float green, final float blue) {
        e.setBackgroundColor(red, green, blue);
    }

    /**
     * Sets the image on which the filter should be applied.
     *
     * @param bitmap the new image
     */
    public void setImage(final Bitmap bitmap) {
        this.b = bitmap;
        e.setImageBitmap(bitmap, false);
        requestRender();
    }

    /**
     * Sets the image and the filter that is applied to it.
     *
     * @param bitmap    image
     * @param newFilter applied filter
     */
    public void setImage(final Bitmap bitmap, final GPUImageFilter newFilter) {
        this.b = bitmap;
        e.setImageBitmap(bitmap, false);
        this.c = newFilter;
        // bitmap must be non-null here, because its size is read without a check.
        this.c.setInputSize(new Point(b.getWidth(), b.getHeight()), 0);
        e.setFilter(this.c);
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
        new c(this, uri).execute();
    }

    /**
     * Loads the image from a File in the background and sets it.
     *
     * @param file the file of the new image
     */
    public void setImage(final File file) {
        new a(this, file).execute();
    }

    private GLSurfaceView d_3;

    /**
     * Attaches the surface view and sets the renderer on it.
     *
     * @param view the surface view
     */
    public void setGLSurfaceView(final GLSurfaceView view) {
        d_3 = view;
        d_3.setEGLContextClientVersion(2);
        // 8-bit RGBA channels, a 16-bit depth buffer and no stencil buffer.
        d_3.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        d_3.getHolder().setFormat(PixelFormat.RGBA_8888);
        d_3.setRenderer(e);
        // Frames are drawn only on requestRender, so every change below ends with requestRender().
        d_3.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        d_3.requestRender();
    }

    void runOnGLThread(final Runnable r) {
        e.runOnDrawEnd(r);
    }

    /**
     * Sets the scale type and clears the current image.
     *
     * @param scaleType the scale type of image
     */
    public void setScaleType(final ScaleType scaleType) {
        this.f = scaleType;
        e.setScaleType(scaleType);
        e.deleteImage();
        // Changing the scale mode drops the image, which must be set again to be sized under the
        // new mode.
        b = null;
        requestRender();
    }

    /**
     * Sets the rotation of the displayed image.
     *
     * @param rotation the rotation of the image
     */
    public void setRotation(final GPUImageRotationMode rotation) {
        e.setRotation(rotation);
    }

    /**
     * Sets the filter which should be applied to the image.
     *
     * @param filter the new filter
     */
    public void setFilter(final GPUImageFilter filter) {
        this.c = filter;
        // Without a bitmap the filter is handed over without a size.
        if (b != null) {
            this.c.setInputSize(new Point(b.getWidth(), b.getHeight()), 0);
        }
        e.setFilter(this.c);
        requestRender();
    }

    /**
     * Removes the current image.
     */
    public void deleteImage() {
        e.deleteImage();
        b = null;
        requestRender();
    }

    /**
     * Reads a value from a temporary off-screen buffer, then releases the buffer.
     */
    public int getMaxSize() {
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
    private abstract class b extends AsyncTask<Void, Void, Bitmap> {

        private final GPUImage a;
        private int d_3;
        private int c;

        public b(final GPUImage gpuImage) {
            this.a = gpuImage;
        }

        @Override
        protected Bitmap doInBackground(final Void... params) {
            // Wait for the renderer to know its size
            if (GPUImage.this.e != null && GPUImage.this.e.getFrameWidth() == 0) {
                // The wait is bounded at 3000 ms. After a timeout, d() and e() fall back to the
                // bitmap or display size.
                try {
                    synchronized (GPUImage.this.e.surfaceChangedWaiter) {
                        GPUImage.this.e.surfaceChangedWaiter.wait(3000);
                    }
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            d_3 = GPUImage.this.d();
            c = GPUImage.this.e();

            return b();
        }

        protected abstract int a() throws IOException;

        protected abstract Bitmap a(final BitmapFactory.Options options);

        private int[] a(final int bitmapWidth, final int bitmapHeight) {
            // Example, target 1000x1000, bitmap 2000x1000: the ratios are 2 and 1. CENTER_CROP
            // fixes the height and gives 2000x1000, while CENTER_INSIDE fixes the width and gives
            // 1000x500.
            final float widthRatio = (float) bitmapWidth / d_3;
            final float heightRatio = (float) bitmapHeight / c;

            boolean dimenRatio;
            if (GPUImage.this.f == ScaleType.CENTER_CROP) {
                dimenRatio = widthRatio > heightRatio;
            } else {
                dimenRatio = widthRatio < heightRatio;
            }

            float newWidth;
            float newHeight;
            if (dimenRatio) {
                newHeight = c;
                newWidth = newHeight / bitmapHeight * bitmapWidth;
            } else {
                newWidth = d_3;
                newHeight = newWidth / bitmapWidth * bitmapHeight;
            }
            return new int[]{Math.round(newWidth), Math.round(newHeight)};
        }

        /**
         * CENTER_CROP keeps shrinking while both sides exceed the target. CENTER_INSIDE keeps
         * shrinking while either side does.
         */
        private boolean a(final boolean widthRatio, final boolean heightRatio) {
            if (GPUImage.this.f == ScaleType.CENTER_CROP) {
                return widthRatio && heightRatio;
            } else {
                return widthRatio || heightRatio;
            }
        }

        private Bitmap b() {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in; no pixels are decoded.
            options.inJustDecodeBounds = true;
            a(options);

            int scale = 1;
            // The loop stops at the first failing scale, then steps back one. Example: 4000x3000
            // with target 1000x1000 under CENTER_CROP stops at 3 (1333, 1000) and uses 2.
            // BitmapFactory may round inSampleSize down to a power of two.
            while (a(options.outWidth / scale > d_3, options.outHeight / scale
                    > c)) {
                scale++;
            }
            scale--;
            if (scale < 1) {
                scale = 1;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            // RGB_565 uses 2 bytes per pixel and has no alpha channel.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            decodeOptions.inTempStorage = new byte[32 * 1024];

            final Bitmap bitmapToReturn = a(decodeOptions);
            if (bitmapToReturn == null) {
                return null;
            }

            // Rotation comes first, so scaling and cropping use the rotated dimensions.
            return b(c(bitmapToReturn));
        }

        private Bitmap b(Bitmap originalBitmap) {
            final int[] bitmapSize = a(originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            Bitmap ThumbImage = Bitmap.createScaledBitmap(originalBitmap, bitmapSize[0],
                    bitmapSize[1], true);
            // createScaledBitmap may return the same object, so the original is recycled only when
            // a new bitmap was made.
            if (ThumbImage != originalBitmap) {
                originalBitmap.recycle();
                originalBitmap = ThumbImage;
                System.gc();
            }

            if (GPUImage.this.f == ScaleType.CENTER_CROP) {
                // x and y are the overflow past the target, and the crop is centred on it.
                // Example: 2000x1000 into 1000x1000 gives x = 1000, so the crop starts at 500 and
                // is 1000 wide.
                final int x = bitmapSize[0] - d_3;
                final int y = bitmapSize[1] - c;
                ThumbImage = Bitmap.createBitmap(originalBitmap, x / 2, y / 2, bitmapSize[0] - x,
                        bitmapSize[1] - y);
                if (ThumbImage != originalBitmap) {
                    originalBitmap.recycle();
                    originalBitmap = ThumbImage;
                }
            }
            return originalBitmap;
        }

        private Bitmap c(Bitmap originalBitmap) {
            if (originalBitmap == null) {
                return originalBitmap;
            }

            try {
                final int rotateValue = a();
                // A zero rotation returns the input unchanged. An IOException while reading
                // orientation also leaves it unrotated.
                if (rotateValue == 0) {
                    return originalBitmap;
                }

                final Matrix matrix = new Matrix();
                matrix.postRotate(rotateValue);
                final Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                originalBitmap.recycle();
                originalBitmap = rotatedBitmap;
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return originalBitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            a(bitmap);
        }

        protected void a(final Bitmap bitmap) {
            // The old image is cleared before the new one is set. A failed decode passes null on.
            a.deleteImage();
            a.setImage(bitmap);
        }
    }

    private class c extends b {
        private final Uri c;

        public c(final GPUImage gpuImage, final Uri uri) {
            super(gpuImage);
            this.c = uri;
        }

        @Override
        protected int a() {
            final Cursor cursor = GPUImage.this.a.getContentResolver().query(c, new String[]{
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
        protected Bitmap a(final BitmapFactory.Options options) {
            try {
                final InputStream input;
                // http(s) URIs are read over the network and all others through the content
                // resolver. Any failure, including a URI with no scheme, yields null.
                if (c.getScheme().startsWith("http") || c.getScheme().startsWith("https")) {
                    input = new URL(c.toString()).openStream();
                } else {
                    input = GPUImage.this.a.getContentResolver().openInputStream(c);
                }
                final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                return bitmap;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class a extends b {
        private final File c;

        public a(final GPUImage gpuImage, final File file) {
            super(gpuImage);
            this.c = file;
        }

        @Override
        protected int a() throws IOException {
            final ExifInterface exif = new ExifInterface(c.getAbsolutePath());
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
        protected Bitmap a(final BitmapFactory.Options options) {
            return BitmapFactory.decodeFile(c.getAbsolutePath(), options);
        }
    }
}
