/*
 * Lists the current editing session's visible effects, lets the user remove them one by one, and
 * can save the session as a Story with a small square PNG preview. onCreate connects the list to
 * EditActivity.editorSession's history and waits for the ad container's first layout to learn its
 * size; onResume then reloads the banner using that size unless a purchase is active. Each removal
 * sets historyChanged. onBackPressed turns that flag into RESULT_OK or RESULT_CANCELED for the
 * caller, and the close button and the final save both finish through it.
 */
package editor.photo.warm.light.warmlight.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.config.SkuPreferences;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EffectHistory;
import editor.photo.warm.light.warmlight.model.Story;
import editor.photo.warm.light.warmlight.util.DisplayUtil;
import editor.photo.warm.light.warmlight.util.FontUtil;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class HistoryActivity extends AppCompatActivity {
    private static final String TAG = HistoryActivity.class.getSimpleName();
    /**
     * Set by any row removal and never cleared, so one removal makes the finish result RESULT_OK.
     */
    private boolean historyChanged = false;
    private RelativeLayout adsContainer;
    /**
     * Pixel size of the ad container, read on its first layout. Both stay 0 until then, which
     * onResume uses to skip loading.
     */
    private int adWidth;
    private int adHeight;
    private SkuPreferences purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        FontUtil.applyFont((TextView) findViewById(R.id.tv_title), "fonts/FunctionPro-Medium.otf");
        FontUtil.applyFont((TextView) findViewById(R.id.tv_close), "fonts/FunctionPro-Medium.otf");
        FontUtil.applyFont((TextView) findViewById(R.id.description_text), "fonts/FunctionPro-Medium.otf");
        FontUtil.applyFont((TextView) findViewById(R.id.save_steps_text), "fonts/FunctionPro-Medium.otf");
        FontUtil.applyFont((LinearLayout) findViewById(R.id.save_view), "fonts/FunctionPro-Medium.otf");
        FontUtil.applyFont((EditText) findViewById(R.id.story_name_text), "fonts/FunctionPro-Medium.otf");

        // EditActivity.editorSession must already be set. The list shows getVisibleEffects(), while
        // removals also go to the full EffectHistory.
        HistoryAdapter adapter = new HistoryAdapter(this, R.layout.history_item, EditActivity.editorSession.getHistory());
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        purchases = SkuPreferences.getInstance();


        adsContainer = (RelativeLayout) findViewById(R.id.rl_ads);
        // The container has no size until it is laid out, so the first banner is built in a global
        // layout listener.
        adsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Unregistered first so this runs once; otherwise every later layout pass would
                // rebuild the banner.
                adsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adWidth = adsContainer.getWidth();
                adHeight = adsContainer.getHeight();

                if (!purchases.hasAnyActive()) {
                    loadBannerAd();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the first layout the sizes are still 0, so the layout listener does the first
        // load; later resumes rebuild the banner at the stored size.
        if (!purchases.hasAnyActive()) {
            if (adWidth > 0 && adHeight > 0) {
                loadBannerAd();
            }
        } else {
            // With any active purchase the container is hidden rather than emptied.
            adsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Cuts the largest centred square. For 300x200, edge is 200, offsetX is 50 and offsetY is 0.
     * With an odd leftover, integer division puts the extra pixel on the right or bottom: 301x200
     * gives offsetX 50 and leaves 51 columns on the right.
     */
    private Bitmap cropSquare(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        int edge = Math.min(width, height);
        int offsetX = (width - edge) / 2;
        int offsetY = (height - edge) / 2;

        return Bitmap.createBitmap(source, offsetX, offsetY, edge, edge);
    }


    @Override
    public void onBackPressed() {
        // The caller learns from the result code whether effects were removed. Every exit path of
        // this screen ends here.
        if (historyChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Replaces any banner already in the container. The pixel sizes are converted to dp for
     * AdSize, and the view is added at the raw pixel size. Both calls use MainActivity's static
     * instance as the context, so MainActivity must have been created.
     */
    private void loadBannerAd() {
        adsContainer.removeAllViews();
        AdView ad = new AdView(MainActivity.getInstance());
        int w = DisplayUtil.pixelsToDp(adWidth, MainActivity.getInstance());
        int h = DisplayUtil.pixelsToDp(adHeight, MainActivity.getInstance());
        ad.setAdSize(new AdSize(w, h));
        ad.setAdUnitId("YOUR_HISTORY_AD_UNIT_ID");
        adsContainer.addView(ad, adWidth, adHeight);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        // The listener is set after loadAd. Its callbacks only call super, and failures are logged
        // with their error code.
        ad.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("assss", "Error :" + errorCode);
                switch (errorCode) {
                    default:
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Displays history.getVisibleEffects() but keeps the EffectHistory itself, so a removal can
     * update both the shown list and the stored history.
     */
    private class HistoryAdapter extends ArrayAdapter<Effect> {

        private EffectHistory store;

        public HistoryAdapter(Context context, int textViewResId, EffectHistory history) {
            super(context, textViewResId, history.getVisibleEffects());
            store = history;
        }

        /**
         * Rows are not clickable as a whole. Only each row's close button acts, through
         * ItemHolder.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Reuses recycled rows through the holder kept in the view's tag. The holder is also the
         * close button's click listener, so it must always know which row it currently shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View view;
            if (convertView == null) {
                holder = new ItemHolder();
                view = getLayoutInflater().inflate(R.layout.history_item, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.percentView = (TextView) view.findViewById(R.id.percentage);
                view.findViewById(R.id.close).setOnClickListener(holder);
                view.setTag(holder);
                FontUtil.applyFont(holder.titleView, "fonts/FunctionPro-Medium.otf");
                FontUtil.applyFont(holder.percentView, "fonts/FunctionPro-Medium.otf");
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // Reset on every bind. A recycled row's holder would otherwise remove the effect of
            // the row it showed before.
            holder.position = position;
            Effect item = getItem(position);
            holder.titleView.setText(item.getTitle());
            holder.percentView.setText(item.getProgressText());
            return view;
        }

        private class ItemHolder implements View.OnClickListener {
            int position;
            TextView titleView;
            TextView percentView;

            @Override
            public void onClick(View v) {
                // Removes from the adapter and from EffectHistory, then redraws the list and marks
                // the history as changed.
                Effect item = getItem(position);
                HistoryAdapter.this.remove(item);
                store.removeEffect(item);
                HistoryAdapter.this.notifyDataSetChanged();
                historyChanged = true;
            }
        }
    }

    public void onBtnClose(View view) {
        onBackPressed();
    }

    /**
     * Only reveals the save form. finalSavePressed performs the save.
     */
    public void savePressed(View view) {
        View saveView = findViewById(R.id.save_view);
        saveView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a Story from the typed name. If building the preview throws, the error is logged and
     * the Story is saved without a preview. The order index and date are set, the model is saved,
     * and the screen finishes through onBackPressed, so the result code still depends only on
     * historyChanged.
     */
    public void finalSavePressed(View v) {
        Story model = new Story();
        EditText editText = (EditText) findViewById(R.id.story_name_text);
        model.name = editText.getText().toString();

        try {
            Bitmap storyPreview = EditActivity.editorSession.getResultBitmap();
            // 4 * 40 = 160, so the stored preview is 160x160.
            storyPreview = scaleBitmap(storyPreview, 4 * 40, 4 * 40);
            ByteArrayOutputStream previewStream = new ByteArrayOutputStream();
            storyPreview.compress(Bitmap.CompressFormat.PNG, 100, previewStream);
            model.preview = previewStream.toByteArray();
            storyPreview.recycle();
        } catch (Exception e) {
            Log.e(TAG, "can't save preview", e);
        }
        model.orderIndex = Story.nextOrderIndex();
        model.dateAdded = new Date();

        model.save();
        model.saveModifications();

        onBackPressed();
    }

    /**
     * Crops the centre square and then scales it separately on each axis. For a 1200x800 result
     * the crop is 800x800 and both scales are 0.2, giving 160x160. A non-square destination would
     * stretch the square.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int destWidth, int destHeight) {
        Bitmap source = cropSquare(bitmap);
        int width = source.getWidth();
        int height = source.getHeight();

        float scaleX = (float) destWidth / width;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, (float) destHeight / height);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
    }
}
