/*
 * Opens an image passed in by another app, loads it at a size that fits the preview, and offers
 * the crop tools as a row of icons. onCreate resolves the image Uri and registers a one-time
 * layout listener. Once the GPU view has a size, that listener starts a BitmapLoadTask, which
 * reports back through onImageSaved. onImageSaved puts the bitmap into the edit session and swaps
 * the loading panel for the image. Next applies the current tool and opens EditActivity, and back
 * finishes.
 */
package editor.photo.warm.light.warmlight.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.model.BitmapLoadTask;
import editor.photo.warm.light.warmlight.model.ImageSaveListener;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.FileNotFoundException;

public class TransformationsActivity extends BaseActivity implements ImageSaveListener{

    @BindView(R.id.loading_panel)
    ViewGroup loadingPanel;

    @BindView(R.id.transformation_list)
    LinearLayout filterList;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        System.gc();
        // When extras are present, only EXTRA_STREAM is read. The intent data is used only when
        // there are no extras at all, and a null Uri in either case closes the screen.
        Bundle extras = getIntent().getExtras();
        Uri imageUri;
        if (extras != null) {
            imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        } else {
            imageUri = getIntent().getData();
        }
        if (imageUri == null) {
            finish();
            return;
        }
        // Google Photos content is copied to a local temp file first
        if (imageUri.toString().startsWith("content://com.google.android.apps.photos")) {
            // If the stream cannot be opened, the content Uri is kept as it is and is handed on to
            // the load task.
            try {
                AssetImageLoader.saveStream(this, getContentResolver().openInputStream(imageUri),
                        "original_image_temp.jpg");
                // Points at the file of that name in the app's private files directory.
                imageUri = Uri.fromFile( getFileStreamPath("original_image_temp.jpg"));
            } catch (FileNotFoundException e) {
                //ignore
            }
        }
        Typeface face=Typeface.createFromAsset(getAssets(),"fonts/FunctionPro-Medium.otf");
        mBtnNext.setTypeface(face);
        mTvBack.setTypeface(face);
        // Loading waits for the first layout pass, because the target size comes from the GPU
        // view's measured size. The session created just below exists before that pass runs.
        gpuView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this, imageUri));
        editorSession = new EditState();
        editorSession.setSourceUri(imageUri);
        for (Effect crop : CropToolList.cropTools) {
            addFilterItem(filterList, crop);  // Add filter icon to menu

        }
    }

    /**
     * Appends one icon item to layout for the effect; the effect becomes the item's click listener
     * and gets this activity as its host.
     */
    private void addFilterItem(LinearLayout layout, Effect effect) {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.transformation_item, layout);
        // inflate with a parent attaches the item and returns the parent, so the new item is read
        // back as the last child.
        View view = layout.getChildAt(layout.getChildCount() - 1);
        effect.setHost(this);
        effect.view = view;
        view.setOnClickListener(effect);
        Picasso.with(getApplicationContext())
                .load("file:" + effect.iconPath)
                .placeholder(R.drawable.ic_timer)
                .error(R.drawable.ic_timer)
                .into(((ImageView) view.findViewById(R.id.transformation_img)));
    }

    /**
     * Rotate gestures do nothing on this screen.
     */
    @Override
    public void onRotate(float angle) {

    }

    @Override
    public void onPan(float distX, float distY) {

    }

    @Override
    public void onImageSaved(Uri resultUri, Bitmap resultBitmap, Uri originalUri, int orientation) {
        // A picture that could not be decoded comes as null: there is nothing to edit.
        if (resultBitmap == null) {
            finish();
            return;
        }
        gpuView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuView.setRgb(0.286f, 0.286f, 0.29f);
        gpuView.scaleListener = this;
        // Preview and result start as the same bitmap object.
        editorSession.setPreviewBitmap(resultBitmap);
        editorSession.setResultBitmap(resultBitmap);
        progressImageView.setImageBitmap(resultBitmap);
        // INVISIBLE rather than GONE keeps the GPU view's place in the layout while
        // progressImageView shows the bitmap.
        gpuView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.GONE);

        // The session's source switches to the Uri reported by the load task, together with the
        // orientation it read.
        editorSession.setSourceUri(originalUri);
        editorSession.setOrientation(orientation);
    }
    /**
     * Applies the current tool before starting EditActivity; this screen stays on the stack.
     */
    public void goToFilters(View view) {
        applyFilter(view);
        startActivity(new Intent(TransformationsActivity.this, EditActivity.class));
    }
    public void onBackTransformation(View view) {
        finish();
    }
    @Override
    public void refreshPreview() {
        gpuView.requestRender();
    }
    static class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final TransformationsActivity activity;
        final Uri uri;

        ImageLayoutListener(TransformationsActivity activity, Uri uri) {
            this.activity = activity;
            this.uri = uri;
        }

        @Override
        public void onGlobalLayout() {
            // The larger side bounds the loaded bitmap: a 1080 by 1600 view passes 1600.
            int w = activity.gpuView.getWidth();
            int h = activity.gpuView.getHeight();
            int max = w > h  ? w : h;
            BitmapLoadTask task = new BitmapLoadTask(activity, uri, "current_image_transformed_temp.png", max, activity);
            task.execute();
            // Removing itself keeps later layout passes from starting more loads. The activity
            // serves both as the context and as the listener for the result.
            activity.gpuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }


}
