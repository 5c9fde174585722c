/*
 * Blends a filtered preview over a base picture by stacking two image views in a frame and setting
 * the top view's image alpha. Each setter stores its value and pushes it to the view only when the
 * view exists. onCreateView applies the stored values, so calls before or after view creation give
 * the same result.
 */
package editor.photo.warm.light.warmlight.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the filtered preview over the base image; the preview's alpha makes the blend between
 * them. Images set before the view exists are shown once it is created.
 */
public class AlphaOverflowFragment extends Fragment {

    private ImageView baseView;
    private ImageView previewView;
    private Bitmap baseImage;
    private Bitmap filteredPreview;
    /**
     * Starts fully opaque, so the preview covers the base until setAlpha is called.
     */
    private int alpha = 255;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        baseView = new ImageView(inflater.getContext());
        previewView = new ImageView(inflater.getContext());
        baseView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(baseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so it is drawn above the base view.
        layout.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseView.setImageBitmap(baseImage);
        previewView.setImageBitmap(filteredPreview);
        previewView.setImageAlpha(alpha);
        return layout;
    }

    public void setBaseImage(Bitmap bitmap) {
        baseImage = bitmap;
        if (baseView != null) {
            baseView.setImageBitmap(bitmap);
        }
    }

    public void setFilteredPreview(Bitmap bitmap) {
        filteredPreview = bitmap;
        if (previewView != null) {
            previewView.setImageBitmap(bitmap);
        }
    }

    /**
     * 0 shows only the base image, 255 only the filtered preview.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (previewView != null) {
            // Image alpha changes only the drawn bitmap; for example, 128 shows the two pictures
            // about half and half.
            previewView.setImageAlpha(alpha);
        }
    }
}
