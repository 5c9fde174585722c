/*
 * Edits the image held in the shared static editorSession. A root menu opens lists of filter
 * groups, effect groups, adjust tools or crop tools in two horizontal RecyclerViews, and menuLevel
 * records which list is shown so back navigation and download callbacks know which adapter's rows
 * they face. A group whose SKU is not owned opens the store screen; otherwise a DownloadManager
 * download starts, its callbacks update the visible row, and the archive is unzipped into the
 * app's files directory. Undo, redo and history changes render the whole session again through
 * FilterChainBuilder and store that bitmap as the session result. Done starts ExportTask, which
 * reloads the source at up to the GPU texture size, renders it, saves it and hands the file to the
 * share screen.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.b.a.CallBack;
import com.b.a.DownloadConfiguration;
import com.b.a.DownloadException;
import com.b.a.DownloadManager;
import com.b.a.DownloadRequest;
import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.adapter.CategoryAdapter;
import editor.photo.warm.light.warmlight.adapter.CategoryItemAdapter;
import editor.photo.warm.light.warmlight.adapter.SubCategoryAdapter;
import editor.photo.warm.light.warmlight.adapter.ToolAdapter;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.effect.EffectPacks;
import editor.photo.warm.light.warmlight.effect.PresetCatalog;
import editor.photo.warm.light.warmlight.effect.PreviewItem;
import editor.photo.warm.light.warmlight.config.SkuPreferences;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.util.ZipExtractor;
import editor.photo.warm.light.warmlight.model.ImageSaveListener;
import editor.photo.warm.light.warmlight.model.Story;
import editor.photo.warm.light.warmlight.render.FilterChainBuilder;
import editor.photo.warm.light.warmlight.view.ConfirmDialog;
import editor.photo.warm.light.warmlight.view.LoadingDialog;
import editor.photo.warm.light.warmlight.view.dialog.DialogButtonListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Receives saved-image callbacks through onImageSaved. Each onFilterApplied call brings the undo,
 * redo and history buttons in line with the session history.
 */
public class EditActivity extends BaseActivity implements ImageSaveListener {

    /**
     * Formats megabyte counts with exactly two decimals for the download status, as in 1.50.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    /**
     * Read at creation and on each group click to decide whether a SKU is owned.
     */
    private SkuPreferences purchaseManager;
    /**
     * Set only by showFilters and kept afterwards, so extractItem and onResume may refresh it even
     * while another list is shown.
     */
    private CategoryItemAdapter filterAdapter;
    /**
     * Set only by showEffects and kept afterwards, like filterAdapter.
     */
    private CategoryAdapter effectAdapter;
    /**
     * Replaced each time showSubCategory lists a group's packs.
     */
    private SubCategoryAdapter subCategoryAdapter;
    /**
     * Non-null only between showProgress and dismissProgress.
     */
    private LoadingDialog progressDialog;
    // 1 filters, 2 effects, 3 tools, 4 crop, 5 store; 11 and 21 are the filter and effect sub-categories
    private int menuLevel;

    /**
     * Per-instance flag set once initDownloader has configured DownloadManager, so later clicks
     * skip that step.
     */
    private Boolean downloaderConfigured;
    /**
     * The group whose packs showSubCategory listed last.
     */
    protected EffectGroup selectedCategory;

    @BindView(R.id.rcv_category)
    RecyclerView mRcvCategory;
    @BindView(R.id.rl_root_menu)
    RelativeLayout mRlRootMenu;
    @BindView(R.id.rl_sub_menu1)
    RelativeLayout mRlSubMenu1;
    @BindView(R.id.ll_tool)
    LinearLayout mLlTool;
    @BindView(R.id.ll_crop)
    LinearLayout mLlCrop;
    @BindView(R.id.ll_filter)
    LinearLayout mLlFilter;
    @BindView(R.id.ll_effect)
    LinearLayout mLlEffect;
    @BindView(R.id.tv_start_over)
    TextView mTvStartOver;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_done)
    TextView mTvDone;
    @BindView(R.id.rl_nav)
    RelativeLayout mRlNav;
    @BindView(R.id.rl_sub_nav)
    RelativeLayout mRlSubNav;
    @BindView(R.id.rcv_sub_category)
    RecyclerView mRcvSubCategory;
    @BindView(R.id.tv_back_to_previous)
    TextView mTvBackToPrevious;
    @BindView(R.id.tv_back_to_root_menu)
    TextView mTvBackToRootMenu;
    @BindView(R.id.ll_undo)
    LinearLayout mLlUndo;
    @BindView(R.id.imgv_undo)
    ImageView mImgvUndo;
    @BindView(R.id.tv_undo)
    TextView mTvUndo;
    @BindView(R.id.ll_redo)
    LinearLayout mLlRedo;
    @BindView(R.id.imgv_redo)
    ImageView mImgvRedo;
    @BindView(R.id.tv_redo)
    TextView mTvRedo;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;
    @BindView(R.id.imgv_history)
    ImageView mImgvHistory;
    @BindView(R.id.tv_history)
    TextView mTvHistory;
    @BindView(R.id.ll_filter_p)
    LinearLayout mLlFilterP;
    @BindView(R.id.ll_effect_p)
    LinearLayout mLlEffectP;
    @BindView(R.id.ll_tool_p)
    LinearLayout mLlToolP;
    @BindView(R.id.ll_crop_p)
    LinearLayout mLlCropP;
    @BindView(R.id.ll_store)
    LinearLayout mLlStore;
    @BindView(R.id.rl_main_menu)
    RelativeLayout mRlMainMenu;
    @BindView(R.id.rl_main_menu_p)
    RelativeLayout mRlMainMenuP;
    /**
     * Read by onFlipClicked; mirrorCheckbox below is read by onMirrorClicked.
     */
    @BindView(R.id.flipCheck)
    CheckBox flipCheckbox;
    @BindView(R.id.mirrorCheck)
    CheckBox mirrorCheckbox;
    @BindView(R.id.flipMirrorCheckboxes)
    View flipMirrorCheckboxes;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.seekbarView)
    View seekbarView;

    /**
     * Binds the views and wires the before/after touch. It then takes the session from
     * TransformationsActivity, sizes the GPU view, sets up both lists and their fonts, and picks
     * the plain or "_p" root menu by whether the all-inclusive SKU is owned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        ButterKnife.bind(this);

        // Starts at the root menu; the sub menu appears only once a root item is chosen.
        mRlSubMenu1.setVisibility(View.INVISIBLE);
        mRlRootMenu.setVisibility(View.VISIBLE);
        progressImageView.setBackgroundColor(getResources().getColor(R.color.white));
        // Holding a finger on the image shows the preview bitmap and lifting it shows the result
        // again, so the user can compare before and after. Returning true consumes the gesture, so
        // ACTION_UP still arrives.
        progressImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    progressImageView.setImageBitmap(EditActivity.editorSession.getPreviewBitmap());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    progressImageView.setImageBitmap(EditActivity.editorSession.getResultBitmap());
                }
                return true;
            }
        });

        // The session object is shared with TransformationsActivity through the static field, so
        // changes made here are seen there.
        editorSession = TransformationsActivity.editorSession;

        gpuView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuView.setRgb(0.96862745F, 0.96862745F, 0.96862745F);
        gpuView.scaleListener = this;
        // The GPU view stays hidden while the image is shown through progressImageView;
        // refreshPreview only asks it to render again.
        gpuView.setVisibility(View.INVISIBLE);

        Bitmap bitmap = editorSession.getResultBitmap();
        // The GPU output size follows the result size. With no result, the output size is left
        // unset.
        if (bitmap != null) {
            gpuView.setOutputSize(bitmap.getWidth(), bitmap.getHeight());
            progressImageView.setImageBitmap(bitmap);
        }

        // Both lists scroll horizontally and keep a fixed size.
        mRcvCategory = (RecyclerView) findViewById(R.id.rcv_category);
        mRcvCategory.setHasFixedSize(true);
        mRcvCategory.setLayoutManager(new LinearLayoutManager(MainActivity.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mRcvSubCategory = (RecyclerView) findViewById(R.id.rcv_sub_category);
        mRcvSubCategory.setHasFixedSize(true);
        mRcvSubCategory.setLayoutManager(new LinearLayoutManager(MainActivity.getInstance(), LinearLayoutManager.HORIZONTAL, false));

        final Typeface gilroyRegular = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Medium.otf");
        mTvStartOver.setTypeface(gilroyRegular);
        mTvTitle.setTypeface(gilroyRegular);
        mTvDone.setTypeface(gilroyRegular);
        mTvUndo.setTypeface(gilroyRegular);
        mTvRedo.setTypeface(gilroyRegular);
        mTvHistory.setTypeface(gilroyRegular);
        mTvBackToPrevious.setTypeface(gilroyRegular);
        mTvBackToRootMenu.setTypeface(gilroyRegular);

        purchaseManager = SkuPreferences.getInstance();
        downloaderConfigured = false;

        // With the all-inclusive SKU the "_p" root menu replaces the plain one; onRootMenuItem
        // sends both sets of buttons to the same screens.
        if (purchaseManager.isSkuActive("sku_active_everything")) {
            mRlMainMenu.setVisibility(View.GONE);
            mRlMainMenuP.setVisibility(View.VISIBLE);
        } else {
            mRlMainMenu.setVisibility(View.VISIBLE);
            mRlMainMenuP.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the filter groups in mRcvCategory through a CategoryItemAdapter. The menuLevel of 1
     * set here makes download callbacks cast rows to CategoryItemAdapter holders. Example: 14
     * groups plus 2 stories give 15 rows, with SAVED last.
     */
    public void showFilters() {
        menuLevel = 1;

        mRlSubNav.setBackgroundColor(getResources().getColor(R.color.filters));
        mRcvSubCategory.setVisibility(View.GONE);
        mRcvCategory.setVisibility(View.VISIBLE);

        EffectGroup[] filters = new EffectGroup[EditActivity.FILTERS.length];
        System.arraycopy(EditActivity.FILTERS, 0, filters, 0, EditActivity.FILTERS.length);
        // sortedCopy keeps the order of FILTERS, because each group ranks by its own index there.
        filters = sortedCopy(filters);
        // Saved stories join the list as one more group, holding a PreviewItem per story.
        List<Story> stories = loadStories();
        if (!stories.isEmpty()) {
            Effect[] previews = new Effect[stories.size()];
            for (int i = 0; i < previews.length; i++) {
                previews[i] = new PreviewItem(stories.get(i));
            }
            EffectGroup[] withStories = new EffectGroup[filters.length + 1];
            System.arraycopy(filters, 0, withStories, 0, filters.length);
            // Added after every filter group, so its row index equals the number of filter groups.
            withStories[filters.length] = new EffectGroup("SAVED", "///android_asset/package/ic_warm.jpg", previews, false, "", "", "");
            filters = withStories;
        }
        filterAdapter = new CategoryItemAdapter(this, filters);
        mRcvCategory.setAdapter(filterAdapter);
    }

    /**
     * The saved stories, in their order.
     */
    private List<Story> loadStories() {
        // One query reads only the ids, ordered by orderIndex, and then each row is loaded through
        // Model.load. An empty table gives an empty list, and showFilters then adds no SAVED
        // group. The cursor is closed once the loop ends.
        List<Story> stories = new ArrayList<>();
        String query = "SELECT Id FROM " + Cache.getTableInfo(Story.class).getTableName() + " ORDER BY orderIndex";
        Cursor c = ActiveAndroid.getDatabase().rawQuery(query, null);
        while (c.moveToNext()) {
            stories.add(Model.load(Story.class, c.getLong(0)));
        }
        c.close();
        return stories;
    }

    /**
     * Level 2 ties this list to CategoryAdapter holders in the download callbacks.
     */
    public void showEffects() {
        menuLevel = 2;

        mRlSubNav.setBackgroundColor(getResources().getColor(R.color.effects));
        mRcvSubCategory.setVisibility(View.GONE);
        mRcvCategory.setVisibility(View.VISIBLE);

        EffectGroup[] effects = new EffectGroup[EditActivity.EFFECTS.length];
        System.arraycopy(EditActivity.EFFECTS, 0, effects, 0, EditActivity.EFFECTS.length);
        effects = sortedCopy(effects);
        effectAdapter = new CategoryAdapter(this, effects);
        mRcvCategory.setAdapter(effectAdapter);
    }

    /**
     * The comparator ranks each group by its indexOf in the input list, so the result keeps the
     * input order: for [A, B, C] the indexes 0, 1, 2 sort back to A, B, C. A group listed twice
     * takes its first index both times.
     */
    private EffectGroup[] sortedCopy(EffectGroup[] items) {
        EffectGroup[] ordered = new EffectGroup[items.length];
        System.arraycopy(items, 0, ordered, 0, items.length);
        Arrays.sort(ordered, new EditActivity.ItemOrderComparator(Arrays.asList(items)));
        return ordered;
    }

    public void showTools() {
        menuLevel = 3;

        mRlSubNav.setBackgroundColor(getResources().getColor(R.color.tool));

        // The static tool array is used as is, so setHost points every tool at this activity,
        // replacing any earlier host. Tools are listed in mRcvSubCategory while mRcvCategory is
        // hidden.
        Effect[] toolList = AdjustToolList.tools;
        for (int i = 0; i < toolList.length; i++) {
            toolList[i].setHost(this);
        }
        ToolAdapter toolAdapter = new ToolAdapter(this, toolList);
        mRcvSubCategory.setAdapter(toolAdapter);
        mRcvCategory.setVisibility(View.GONE);
        mRcvSubCategory.setVisibility(View.VISIBLE);
    }

    public void showCrop() {
        menuLevel = 4;

        mRlSubNav.setBackgroundColor(getResources().getColor(R.color.crop));

        // Same steps as showTools, applied to the crop tool array.
        Effect[] toolList = CropToolList.cropToolsAlt;
        for (int i = 0; i < toolList.length; i++) {
            toolList[i].setHost(this);
        }
        ToolAdapter toolAdapter = new ToolAdapter(this, toolList);
        mRcvSubCategory.setAdapter(toolAdapter);
        mRcvCategory.setVisibility(View.GONE);
        mRcvSubCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Passes empty SKU and payload extras, unlike handleItemClick, which passes the group's own.
     * Level 5 gives backToPrevious nothing to do.
     */
    public void openStoreAll() {
        menuLevel = 5;
        Intent storeIntent = new Intent(getBaseContext(), StoreActivity.class);

        storeIntent.putExtra(StoreActivity.SKU_EXTRA, "");
        storeIntent.putExtra(StoreActivity.PAYLOAD_EXTRA, "");
        startActivity(storeIntent);
    }

    /**
     * Built when the class first loads; every getSecret call needs MainActivity.getInstance() to
     * return an instance by then. Rows in the filter list follow this order.
     */
    public static final EffectGroup[] FILTERS = {
            new EffectGroup("WARM", "///android_asset/package/ic_warm.jpg", PresetCatalog.warmPresets, false, "", "", ""),
            new EffectGroup("PRIME", "///android_asset/package/ic_prime.jpg", PresetCatalog.primePresets, false, "", "", MainActivity.getInstance().getSecret0()),
            new EffectGroup("FASHION", "///android_asset/package/ic_fashion.jpg", PresetCatalog.fashionPresets, true, "sku_active_filter_xx1", "payload_active_filter_xx1", MainActivity.getInstance().getSecret1()),
            new EffectGroup("DANCE", "///android_asset/package/ic_dance.jpg", PresetCatalog.dancePresets, true, "sku_active_filter_xx2", "payload_active_filter_xx2", MainActivity.getInstance().getSecret2()),
            new EffectGroup("MELODY", "///android_asset/package/ic_melody.jpg", PresetCatalog.melodyPresets, true, "sku_active_filter_xx3", "payload_active_filter_xx3", MainActivity.getInstance().getSecret3()),
            new EffectGroup("FLYING", "///android_asset/package/ic_flying.jpg", PresetCatalog.flyingPresets, true, "sku_active_filter_xx4", "payload_active_filter_xx4", MainActivity.getInstance().getSecret4()),
            new EffectGroup("BANDW", "///android_asset/package/ic_bandw.jpg", PresetCatalog.bandwPresets, true, "sku_active_filter_xx5", "payload_active_filter_xx5", MainActivity.getInstance().getSecret5()),
            new EffectGroup("MUSIC", "///android_asset/package/ic_music.jpg", PresetCatalog.musicPresets, true, "sku_active_filter_xx6", "payload_active_filter_xx6", MainActivity.getInstance().getSecret6()),
            new EffectGroup("FRESH", "///android_asset/package/ic_fresh.jpg", PresetCatalog.freshPresets, true, "sku_active_filter_xx7", "payload_active_filter_xx7", MainActivity.getInstance().getSecret7()),
            new EffectGroup("STREET", "///android_asset/package/ic_street.jpg", PresetCatalog.streetPresets, true, "sku_active_filter_xx8", "payload_active_filter_xx8", MainActivity.getInstance().getSecret8()),
            new EffectGroup("VINTAGE", "///android_asset/package/ic_vintage.jpg", PresetCatalog.vintagePresets, true, "sku_active_filter_xx9", "payload_active_filter_xx9", MainActivity.getInstance().getSecret9()),
            new EffectGroup("FRUIT", "///android_asset/package/ic_fruit.jpg", PresetCatalog.fruitPresets, true, "sku_active_filter_xx10", "payload_active_filter_xx10", MainActivity.getInstance().getSecret10()),
            new EffectGroup("PALMY", "///android_asset/package/ic_palmy.jpg", PresetCatalog.palmyPresets, true, "sku_active_filter_xx11", "payload_active_filter_xx11", MainActivity.getInstance().getSecret11()),
            new EffectGroup("SUNSET", "///android_asset/package/ic_sunset.jpg", PresetCatalog.sunsetPresets, true, "sku_active_filter_xx12", "payload_active_filter_xx12", MainActivity.getInstance().getSecret12()),
    };

    /**
     * Built at class load like FILTERS, with the same need for a MainActivity instance; rows in
     * the effect list follow this order.
     */
    public static final EffectGroup[] EFFECTS = {
            new EffectGroup("BEGINNER", "///android_asset/package/ic_beginner.jpg", EffectPacks.BEGINNER_PACKS, false, "", "", ""),
            new EffectGroup("FLARE", "///android_asset/package/ic_flare.jpg", EffectPacks.FLARE_PACKS, true, "sku_active_effect_yy1", "payload_active_effect_yy1", MainActivity.getInstance().getSecret13()),
            new EffectGroup("LIGHTLEAK", "///android_asset/package/ic_lightleak.jpg", EffectPacks.LIGHT_LEAK_PACKS, true, "sku_active_effect_yy2", "payload_active_effect_yy2", MainActivity.getInstance().getSecret14()),
            new EffectGroup("HAZE", "///android_asset/package/ic_haze.jpg", EffectPacks.HAZE_PACKS, true, "sku_active_effect_yy3", "payload_active_effect_yy3", MainActivity.getInstance().getSecret15()),
            new EffectGroup("CITY", "///android_asset/package/ic_city.jpg", EffectPacks.CITY_PACKS, true, "sku_active_effect_yy4", "payload_active_effect_yy4", MainActivity.getInstance().getSecret16()),
    };

    /**
     * From a top list (levels 1 to 4) this returns to the root menu. From a pack list (11 or 21)
     * it drops the selected filter and rebuilds the group list, which sets menuLevel back to 1 or
     * 2. Any other level, such as 5, does nothing.
     */
    public void backToPrevious(View view) {
        if (menuLevel == 1 || menuLevel == 2 || menuLevel == 3 || menuLevel == 4) {
            backToRootMenu(null);
        } else if (menuLevel == 11) {
            deselectFilter(null);
            showFilters();
        } else if (menuLevel == 21) {
            deselectFilter(null);
            showEffects();
        }
    }

    /**
     * Deselects first so no filter stays selected; menuLevel is left as it was.
     */
    public void backToRootMenu(View view) {
        deselectFilter(null);
        mRlSubMenu1.setVisibility(View.INVISIBLE);
        mRlRootMenu.setVisibility(View.VISIBLE);
    }

    /**
     * A group downloads when its enabled flag is false or the SKU named by iconName is owned.
     * Otherwise the store opens with iconName as the SKU and thumbnailName as the payload. The
     * download is keyed by description, which is also its URI, and saved as the name plus ".zip"
     * in the files directory, for example FASHION.zip.
     */
    public void handleItemClick(EffectGroup item, int position) {
        if (!item.enabled || purchaseManager.isSkuActive(item.iconName)) {
            if (!downloaderConfigured) {
                initDownloader();
            }
            DownloadRequest downloadRequest =
                    new DownloadRequest.Builder()
                            .setName(item.name + ".zip")
                            .setUri(item.description)
                            .setFolder(new File(getFilesDir().getAbsolutePath()))
                            .build();

            // A second tap while the same key is still running starts nothing, so each download
            // has one callback.
            if (!DownloadManager.getInstance().isRunning(item.description)) {
                DownloadManager.getInstance().download(downloadRequest, item.description, new EditActivity.DownloadCallback(item, position));
            }
        } else {
            Intent storeIntent = new Intent(getBaseContext(), StoreActivity.class);

            storeIntent.putExtra(StoreActivity.SKU_EXTRA, item.iconName);
            storeIntent.putExtra(StoreActivity.PAYLOAD_EXTRA, item.thumbnailName);
            startActivity(storeIntent);
        }
    }

    public void openStore(String sku, String payload) {
        Intent storeIntent = new Intent(getBaseContext(), StoreActivity.class);

        storeIntent.putExtra(StoreActivity.SKU_EXTRA, sku);
        storeIntent.putExtra(StoreActivity.PAYLOAD_EXTRA, payload);
        startActivity(storeIntent);
    }

    /**
     * Divides by 1048576 and prints both parts with two decimals: 1572864 of 5242880 bytes gives
     * "1.50M/5.00M".
     */
    private String formatSize(long downloadedBytes, long fullBytes) {
        float megabyte = 1024.0f * 1024.0f;
        return EditActivity.DECIMAL_FORMAT.format(downloadedBytes / megabyte) + "M/" + EditActivity.DECIMAL_FORMAT.format(fullBytes / megabyte) + "M";
    }

    /**
     * A group counts as downloaded when the folder named by its lower-cased name exists in the
     * files directory and holds at least one entry; FASHION checks a folder called fashion. A
     * group whose description is null is always reported as downloaded.
     */
    public boolean isDownloaded(EffectGroup item) {
        boolean flag = true;
        if (item.description != null) {
            String path = getFilesDir().getAbsolutePath() + File.separator + item.name.toLowerCase();
            File directory = new File(path);
            File[] files = directory.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Runs once a download completes. It unzips name.zip into the files directory, deletes the
     * archive, asks for a media scan of that path and refreshes both group lists. An IOException
     * is only printed, and the archive is still deleted.
     */
    public void extractItem(EffectGroup item) {
        String filename = item.name + ".zip";
        String zipFile = getFilesDir().getAbsolutePath() + File.separator + filename;
        String outFolder = getFilesDir().getAbsolutePath();

        final ZipExtractor extractor = new ZipExtractor();
        try {
            extractor.extract(zipFile, outFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File f = new File(zipFile);
        f.delete();
        MainActivity.scanFile(f, MainActivity.getInstance());
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
        if (effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One instance per started download. It writes progress into the group itself and touches a
     * row only through its position in mRcvCategory.
     */
    class DownloadCallback implements CallBack {

        private EffectGroup item;
        private int position;
        // The list the download was started from; its rows are updated only while it is shown.
        private int level = menuLevel;

        public DownloadCallback(EffectGroup item, int position) {
            this.item = item;
            this.position = position;
        }


        @Override
        public void onStarted() {

        }

        @Override
        public void onConnecting() {
            // The group's sort order becomes 1 while connecting and 3 once connected or in
            // progress.
            item.setSortOrder(1);
            // position indexes mRcvCategory, so a row is touched only while the list the download
            // started from is shown and that position lies in the visible range. Otherwise only
            // the item's own fields change.
            if (isPositionVisible(position) && menuLevel == level) {
                RecyclerView.ViewHolder holder = findCategoryViewHolder(position);
                // Level 1 means showFilters installed a CategoryItemAdapter and level 2 means
                // showEffects installed a CategoryAdapter, so each cast matches the adapter on
                // screen.
                if (menuLevel == 1) {
                    ((CategoryItemAdapter.CategoryItemHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                    ((CategoryItemAdapter.CategoryItemHolder) holder).progressBar.setVisibility(View.GONE);
                    ((CategoryItemAdapter.CategoryItemHolder) holder).downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_clock));
                } else if (menuLevel == 2) {
                    ((CategoryAdapter.CategoryHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                    ((CategoryAdapter.CategoryHolder) holder).progressBar.setVisibility(View.GONE);
                    ((CategoryAdapter.CategoryHolder) holder).downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_clock));
                }
            }
        }

        @Override
        public void onCompleted() {
            // Extraction runs inside this callback.
            extractItem(item);
        }

        @Override
        public void onProgress(final long curr, final long max, final int progress) {
            String status = formatSize(curr, max);

            // Progress is kept as the selected index and the size text as the tagline, so a row
            // bound later can show the same state.
            item.setSelectedIndex(progress);
            item.setTagline(status);
            item.setSortOrder(3);

            if (isPositionVisible(position) && menuLevel == level) {
                RecyclerView.ViewHolder holder = findCategoryViewHolder(position);
                if (menuLevel == 1) {
                    ((CategoryItemAdapter.CategoryItemHolder) holder).downloadIcon.setVisibility(View.GONE);
                    ((CategoryItemAdapter.CategoryItemHolder) holder).progressBar.setProgress(progress);
                } else if (menuLevel == 2) {
                    ((CategoryAdapter.CategoryHolder) holder).downloadIcon.setVisibility(View.GONE);
                    ((CategoryAdapter.CategoryHolder) holder).progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public void onFailed(final DownloadException ex) {
            // Removes a partial archive and scans its path, so a later tap starts from nothing;
            // the group keeps the last progress values set on it.
            ex.printStackTrace();
            String filename = item.name + ".zip";
            String file = getFilesDir().getAbsolutePath() + File.separator + filename;

            File f = new File(file);
            if (f.exists()) {
                f.delete();
                MainActivity.scanFile(f, MainActivity.getInstance());
            }
        }

        @Override
        public void onConnected(final long total, final boolean isResumable) {
            // Switches the row from the waiting clock icon to the progress bar.
            item.setSortOrder(3);
            if (isPositionVisible(position) && menuLevel == level) {
                RecyclerView.ViewHolder holder = findCategoryViewHolder(position);
                if (menuLevel == 1) {
                    ((CategoryItemAdapter.CategoryItemHolder) holder).downloadIcon.setVisibility(View.GONE);
                    ((CategoryItemAdapter.CategoryItemHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((CategoryItemAdapter.CategoryItemHolder) holder).downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                } else if (menuLevel == 2) {
                    ((CategoryAdapter.CategoryHolder) holder).downloadIcon.setVisibility(View.GONE);
                    ((CategoryAdapter.CategoryHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((CategoryAdapter.CategoryHolder) holder).downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                }
            }
        }

        @Override
        public void onDownloadPaused() {

        }

        @Override
        public void onDownloadCanceled() {

        }
    }

    /**
     * A raw Comparator that ranks groups by their position in the given list. indexOf gives -1 for
     * a group not in the list, so such a group sorts before every listed one.
     */
    class ItemOrderComparator implements Comparator {
        final List list;

        ItemOrderComparator(List list) {
            this.list = list;
        }

        public int compareItems(EffectGroup m1, EffectGroup m2) {
            int p1 = this.list.indexOf(m1);
            int p2 = this.list.indexOf(m2);
            // Returns 1 when m1 comes later, 0 for the same index and -1 when it comes earlier;
            // indexes 3 and 1 give 1.
            return (p1 > p2) ? 1 : ((p1 >= p2) ? 0 : -1);
        }


        @Override
        public int compare(Object m1, Object m2) {
            return this.compareItems((EffectGroup) m1, (EffectGroup) m2);
        }
    }

    /**
     * Looks up the holder bound at an adapter position in the group list.
     */
    private RecyclerView.ViewHolder findCategoryViewHolder(int pos) {
        return mRcvCategory.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Checks mRcvCategory, bounds included: with rows 2 to 5 on screen, positions 2 and 5 count
     * and 6 does not.
     */
    private boolean isPositionVisible(int pos) {
        LinearLayoutManager llm = (LinearLayoutManager) mRcvCategory.getLayoutManager();
        int firstItem = llm.findFirstVisibleItemPosition();
        int lastItem = llm.findLastVisibleItemPosition();
        return firstItem <= pos && pos <= lastItem;
    }

    /**
     * Starts with 3 threads and allows up to 10. The shared DownloadManager is initialised with
     * the application context rather than this activity.
     */
    private void initDownloader() {
        DownloadConfiguration configuration =
                new DownloadConfiguration();

        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);

        DownloadManager.getInstance().init(getApplicationContext(), configuration);
        downloaderConfigured = true;
    }

    /**
     * Back and the home button both ask for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public void onBtnHome(View view) {
        confirmExit();
    }

    /**
     * Cancel only closes the dialog; OK closes it and goes to the main screen.
     */
    private void confirmExit() {
        final ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setTitle("CLOSE EDITOR?");
        dlg.setMessage("The photo is being edited now.\nAre you sure you want to cancel?");
        dlg.setNegativeButton("CANCEL", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int id, View ab) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("OK", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int id, View ab) {
                dialog.dismiss();
                goToMain();
            }
        });
        dlg.show();
    }

    /**
     * CLEAR_TOP brings an existing MainActivity on the task stack forward and finishes the
     * activities above it, this one included.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The blocking dialog stays open until saveResult ends, either through onImageExported or
     * directly when loading failed.
     */
    public void onBtnDone(View view) {
        showProgress("Saving... Please wait!");
        new EditActivity.ExportTask(this).execute();
    }

    /**
     * Closes the saving dialog, scans the saved file and opens the share screen with its path and
     * a parent marker of "0".
     */
    public void onImageExported(File file) {
        dismissProgress();
        MainActivity.scanFile(file, MainActivity.getInstance());
        Intent shareIntent = new Intent(MainActivity.getInstance(), ShareActivity.class);
        shareIntent.putExtra("img_path", file.getPath());
        shareIntent.putExtra("parent_activity", "0");
        startActivity(shareIntent);
    }

    /**
     * Not cancelable, so the dialog cannot be dismissed while saving.
     */
    private void showProgress(String msg) {
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Must follow showProgress, because it clears the field it dismisses.
     */
    private void dismissProgress() {
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * History opens only when no filter with its own renderer is current, the same test that greys
     * the buttons in onFilterApplied. Request code 1 is matched in onActivityResult.
     */
    public void onBtnHistory(View view) {
        boolean disabled = currentFilter != null && currentFilter.hasOwnRenderer();
        if (!disabled) {
            Intent i = new Intent(this, HistoryActivity.class);
            i.setData(editorSession.getSourceUri());
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The history screen answers RESULT_OK when entries were removed. The session is then
        // rendered again, as undo does.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onFilterApplied();
            Bitmap bitmap = FilterChainBuilder.forSession(editorSession).renderBitmap();
            progressImageView.setImageBitmap(bitmap);
            editorSession.setResultBitmap(bitmap);
        }
    }

    /**
     * The saved bitmap becomes both preview and result, and the session takes the output URI and
     * rotation, so a later export reloads the saved file. The GPU output is then sized to that
     * bitmap, for example 1200 by 900.
     */
    @Override
    public void onImageSaved(Uri reference, Bitmap bitmap, Uri outputUri, int rotation) {
        gpuView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // Sets the GPU clear colour to a darker grey than the near-white set in onCreate.
        gpuView.setRgb(0.286F, 0.286F, 0.29F);
        gpuView.scaleListener = this;

        editorSession.setPreviewBitmap(bitmap);
        editorSession.setResultBitmap(bitmap);
        progressImageView.setImageBitmap(bitmap);
        gpuView.setVisibility(View.INVISIBLE);

        editorSession.setSourceUri(outputUri);
        editorSession.setOrientation(rotation);

        bitmap = editorSession.getPreviewBitmap();
        if (bitmap != null) {
            gpuView.setOutputSize(bitmap.getWidth(), bitmap.getHeight());
            progressImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void refreshPreview() {
        gpuView.requestRender();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes any group list already built, so its rows are bound again after another screen
     * such as the store was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
        if (effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redo lights up when history can redo, and undo and history share one state taken from
     * canUndo. All three stay grey while the current filter has its own renderer.
     */
    @Override
    protected void onFilterApplied() {
        super.onFilterApplied();
        boolean disabled = currentFilter != null && currentFilter.hasOwnRenderer();
        if (editorSession.getHistory().canRedo() && !disabled) {
            mImgvRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo_active));
            mTvRedo.setTextColor(getResources().getColor(R.color.white));
        } else {
            mImgvRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo));
            mTvRedo.setTextColor(getResources().getColor(R.color.deactive));
        }
        if (editorSession.getHistory().canUndo() && !disabled) {
            mImgvUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_active));
            mImgvHistory.setImageDrawable(getResources().getDrawable(R.drawable.ic_history_active));
            mTvUndo.setTextColor(getResources().getColor(R.color.white));
            mTvHistory.setTextColor(getResources().getColor(R.color.white));
        } else {
            mImgvUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo));
            mImgvHistory.setImageDrawable(getResources().getDrawable(R.drawable.ic_history));
            mTvUndo.setTextColor(getResources().getColor(R.color.deactive));
            mTvHistory.setTextColor(getResources().getColor(R.color.deactive));
        }
    }

    /**
     * Runs only when no filter is current or the current one has no own renderer; otherwise the
     * tap is ignored.
     */
    public void onBtnUndo(View view) {
        boolean disabled = currentFilter == null || !currentFilter.hasOwnRenderer();
        if (disabled) {
            editorSession.getHistory().undo();
            onFilterApplied();
            // After the step, the whole session is rendered again, and the result replaces both
            // the shown image and the stored result.
            Bitmap bitmap = FilterChainBuilder.forSession(editorSession).renderBitmap();
            progressImageView.setImageBitmap(bitmap);
            editorSession.setResultBitmap(bitmap);
        }
    }

    /**
     * Mirrors onBtnUndo but steps forward in history.
     */
    public void onBtnRedo(View view) {
        boolean disabled = currentFilter == null || !currentFilter.hasOwnRenderer();
        if (disabled) {
            editorSession.getHistory().redo();
            onFilterApplied();
            Bitmap bitmap = FilterChainBuilder.forSession(editorSession).renderBitmap();
            progressImageView.setImageBitmap(bitmap);
            editorSession.setResultBitmap(bitmap);
        }
    }

    /**
     * Shows the nav bar again, which selectFilter hides.
     */
    @Override
    public void deselectFilter(View view) {
        mRlNav.setVisibility(View.VISIBLE);
        super.deselectFilter(view);
    }

    @Override
    public void onRotate(float angle) {
        // Turn input reaches the filter only when the filter has its own renderer.
        if (currentFilter != null && currentFilter.hasOwnRenderer()) {
            currentFilter.accumulateDelta(angle);
            updateImage();
        }
    }

    /**
     * For a crop, after the drag the session recomputes the crop's full-image centre from its
     * cropped centre, so both agree before the redraw.
     */
    @Override
    public void onPan(float x, float y) {
        if (currentFilter != null && currentFilter.hasOwnRenderer()) {
            currentFilter.onDrag(x, y);
            final CropEffect cropFilter = currentFilter instanceof CropEffect
                    ? (CropEffect) currentFilter : null;

            if (cropFilter != null) {
                cropFilter.setFullCenter(
                        editorSession.transformPoint(
                                cropFilter.getCroppedCenter()));
            }
            updateImage();
        }
    }

    @Override
    public void updateImage() {
        // currentFilter must be non-null here, which onRotate and onPan check before calling. Only
        // a crop with its own renderer is updated.
        if (currentFilter.hasOwnRenderer() &&
                currentFilter instanceof CropEffect) {
            CropEffect crop = (CropEffect) currentFilter;
            Bitmap original = editorSession.getPreviewBitmap();
            // Passes the longest preview side, for example 4000 for a 4000 by 3000 preview, and
            // whether history holds an image effect.
            crop.updateFilter(Math.max(original.getWidth(), original.getHeight()),
                    editorSession.getHistory().findImageEffect() != null);
            refreshPreview();
        }
    }

    /**
     * Passes the flip box state to setDragging and runs selectFilter again with the same filter;
     * with no current filter nothing happens.
     */
    public void onFlipClicked(View v) {
        if (currentFilter != null) {
            currentFilter.setDragging(flipCheckbox.isChecked());
            selectFilter(currentFilter);
        }
    }

    /**
     * Passes the mirror box state to setActive and runs selectFilter again, as onFlipClicked does.
     */
    public void onMirrorClicked(View v) {
        if (currentFilter != null) {
            currentFilter.setActive(mirrorCheckbox.isChecked());
            selectFilter(currentFilter);
        }
    }

    /**
     * After the base selection, a filter with its own view shows the bottom_bar_sep separator
     * found in it and the inline controls. The nav bar is hidden in every case.
     */
    @Override
    public void selectFilter(Effect filter) {
        super.selectFilter(filter);
        if (filter.view != null) {
            FrameLayout sep = (FrameLayout) filter.view.findViewById(R.id.bottom_bar_sep);
            sep.setVisibility(View.VISIBLE);
            inlineControlsLayout.setVisibility(View.VISIBLE);
        }
        mRlNav.setVisibility(View.GONE);
    }


    /**
     * Swaps the group list for the pack list before filling it.
     */
    public void openSubCategory(EffectGroup item) {
        mRcvCategory.setVisibility(View.GONE);
        mRcvSubCategory.setVisibility(View.VISIBLE);
        showSubCategory(item);
    }

    /**
     * Level 1 becomes 11 and level 2 becomes 21, so backToPrevious returns to the matching group
     * list; any other level is kept. Every pack in the group gets this activity as host before the
     * adapter is built.
     */
    public void showSubCategory(EffectGroup item) {

        if (menuLevel == 1) {
            menuLevel = 11;
        } else if (menuLevel == 2) {
            menuLevel = 21;
        }
        mRcvSubCategory.setVisibility(View.VISIBLE);
        mRcvCategory.setVisibility(View.GONE);
        selectedCategory = item;
        Effect[] packs = item.getEffects();

        for (int i = 0; i < packs.length; i++) {
            packs[i].setHost(this);
        }

        subCategoryAdapter = new SubCategoryAdapter(this, packs);
        mRcvSubCategory.setAdapter(subCategoryAdapter);
    }

    /**
     * Returns -1 when no filter is current.
     */
    public int getEffectId() {
        return currentFilter != null ? currentFilter.effectId : -1;
    }

    /**
     * Each "_p" button leads to the same screen as its plain counterpart. The store button only
     * starts StoreActivity and leaves the root menu shown, and unknown ids do nothing.
     */
    public void onRootMenuItem(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showFilters();
                break;
            case R.id.ll_effect:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showEffects();
                break;
            case R.id.ll_tool:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showTools();
                break;
            case R.id.ll_crop:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showCrop();
                break;
            case R.id.ll_store:
                openStoreAll();
                break;
            case R.id.ll_filter_p:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showFilters();
                break;
            case R.id.ll_effect_p:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showEffects();
                break;
            case R.id.ll_tool_p:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showTools();
                break;
            case R.id.ll_crop_p:
                mRlSubMenu1.setVisibility(View.VISIBLE);
                mRlRootMenu.setVisibility(View.INVISIBLE);
                showCrop();
                break;
            default:
                break;
        }
    }

    /**
     * onPreExecute reads the texture limit on the UI thread, the background step loads the scaled
     * source into the bitmap field, and onPostExecute renders and saves that bitmap on the UI
     * thread.
     */
    private class ExportTask extends AsyncTask<Void, Integer, Uri> {

        private Bitmap bitmap;
        private int size;
        private Activity activity;

        public ExportTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Side of the square box that the source is scaled to fit.
            size = FilterChainBuilder.getMaxTextureSize();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return processImage(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Uri result) {
            saveResult(result);
        }

        /**
         * Loads the source URI through Picasso so it fits inside size by size, never enlarging it,
         * and rotates it when the stored orientation is not 0. With size 4096, a 6000 by 4000
         * source comes out near 4096 by 2731, while a 2000 by 1500 source keeps its size.
         * saveResult reads the bitmap field, not the returned value, which is null.
         */
        protected Uri processImage(Void... params) {
            // Requests a collection before a large bitmap is decoded.
            System.gc();

            try {
                int rotation = EditActivity.editorSession.getOrientation();
                if (rotation != 0) {
                    bitmap = Picasso.with(activity)
                            .load(EditActivity.editorSession.getSourceUri())
                            .resize(size, size)
                            .centerInside()
                            .onlyScaleDown()
                            .rotate(rotation)
                            .get();
                } else {
                    bitmap = Picasso.with(activity)
                            .load(EditActivity.editorSession.getSourceUri())
                            .resize(size, size)
                            .centerInside()
                            .onlyScaleDown()
                            .get();
                }
            } catch (IOException e) {
                // The bitmap stays null after a failure, which saveResult checks.
                e.printStackTrace();
            }

            return null;
        }

        protected void updateProgress(Integer... values) {
        }

        protected void saveResult(Uri uri) {
            // When the picture could not be loaded, the saving dialog closes and the editor stays.
            if (bitmap == null) {
                dismissProgress();
                return;
            }
            // The chain is sized to the loaded bitmap's longest side, so rendering matches the
            // export size rather than the preview.
            final FilterChainBuilder chainBuilder = FilterChainBuilder
                    .forSessionWithSize(editorSession, Math.max(
                            bitmap.getWidth(), bitmap.getHeight()));
            Bitmap finalBitmap = chainBuilder.processBitmap(bitmap, true);
            // The task drops its own reference to the source once rendering has produced the final
            // bitmap.
            bitmap = null;

            // Written into the "Warmlight" album; the returned file goes to onImageExported.
            File file = AssetImageLoader.saveToAlbum(
                    MainActivity.getInstance(), "Warmlight", finalBitmap);

            // The rendered bitmap is recycled once saved and must not be used after this line.
            finalBitmap.recycle();
            ((EditActivity) activity).onImageExported(file);
        }
    }
}
