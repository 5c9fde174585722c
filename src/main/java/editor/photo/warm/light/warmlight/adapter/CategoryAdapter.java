/*
 * Shows one RecyclerView row per EffectGroup, with a title, a background image and a lock,
 * download or progress indicator. The indicator depends on the group's enabled flag, its
 * description, its sortOrder, whether EditActivity reports it downloaded and whether
 * SkuPreferences reports its iconName active. onCreateViewHolder inflates a CategoryHolder and
 * onBindViewHolder hands it to bindItem. bindItem sets the indicators, loads the image through
 * loadImage and installs a click listener that routes a tap to EditActivity using the same flags.
 * The host must be an EditActivity, and MainActivity.getInstance() supplies the resources, assets
 * and Picasso context.
 */
package editor.photo.warm.light.warmlight.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anthonycr.progress.AnimatedProgressBar;
import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.EditActivity;
import editor.photo.warm.light.warmlight.activity.MainActivity;
import editor.photo.warm.light.warmlight.config.SkuPreferences;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Host activity. Every bind and every click casts it to EditActivity, so any other Activity
     * throws ClassCastException on the first bind.
     */
    private Activity activity;
    /**
     * Shared SkuPreferences instance fetched once in the constructor and queried on each bind with
     * the group's iconName.
     */
    private SkuPreferences purchaseManager;
    /**
     * Backing array indexed by adapter position. Its length is the row count. The array is stored
     * by reference, so changes to it appear only after the adapter is notified.
     */
    EffectGroup[] items;

    public CategoryAdapter(Activity activity, EffectGroup[] items) {
        this.activity = activity;
        this.purchaseManager = SkuPreferences.getInstance();
        this.items = items;
    }

    // Bundled assets are decoded directly, anything else is loaded as a local file
    private void loadImage(Context context, String source, ImageView imageView) {
        // A result of 0 from indexOf means the source starts with the asset marker. For example,
        // "///android_asset/a.png" is decoded synchronously, while "/sdcard/a.jpg" becomes
        // "file:/sdcard/a.jpg" for Picasso.
        if (source.indexOf("///android_asset/") == 0) {
            imageView.setImageBitmap(AssetImageLoader.loadBitmap(context, source));
            return;
        }
        // Picasso loads asynchronously and shows ic_timer if the file cannot be loaded.
        Picasso.with(MainActivity.getInstance()).load("file:" + source).error(R.drawable.ic_timer).into(imageView);
    }


    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CategoryHolder) viewHolder, position);
    }

    /**
     * Picks one visual state per bind. With enabled false, the lock and progress are hidden, and
     * an empty description or a downloaded group gets a white title; anything else gets a grey
     * title and a sortOrder indicator. With enabled true, a downloaded group hides everything and
     * shows a white title. An undownloaded active group shows the sortOrder indicator, and an
     * inactive one shows only the lock.
     */
    public void bindItem(final CategoryHolder holder, final int position) {
        final EffectGroup item = items[position];
        // Captured at bind time and reused by the click listener, so a download that finishes
        // later counts only after this row is rebound.
        final boolean downloaded = ((EditActivity) activity).isDownloaded(item);
        final boolean active = purchaseManager.isSkuActive(item.iconName);
        if (!item.enabled) {
            holder.lockIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            if (item.description.equals("")) {
                holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.white));
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                if (downloaded) {
                    holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.white));
                    holder.downloadIcon.setVisibility(View.GONE);
                }else{
                    holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.lighterGrey));
                    // sortOrder selects the indicator: 0 shows the download icon, 1 shows the
                    // clock icon, and 3 hides the icon and shows the progress bar.
                    if (item.sortOrder == 0) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                    } else if (item.sortOrder == 1) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_clock));
                    } else if (item.sortOrder == 3) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                    }
                }
            }
        } else {
            if (downloaded) {
                holder.lockIcon.setVisibility(View.GONE);
                holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.white));
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.lighterGrey));
                // Without an active SKU the lock replaces every download indicator.
                if (active) {
                    holder.lockIcon.setVisibility(View.GONE);
                    if (item.sortOrder == 0) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                    } else if (item.sortOrder == 1) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_clock));
                    } else if (item.sortOrder == 3) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.ic_download_1));
                    }
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }

        }
        // Title and image are set after the indicator branches, whatever the state; item.key is
        // the image source given to loadImage.
        holder.title.setText(item.name);
        loadImage(MainActivity.getInstance(), item.key, holder.background);
        // setOnClickListener replaces any earlier listener, so a recycled holder drops the
        // previous item's handler.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the binding. With enabled false, an empty description or a downloaded
                // group opens the subcategory, and anything else goes to handleItemClick with the
                // position captured at bind time.
                if (!item.enabled) {
                    if (item.description.equals("")) {
                        ((EditActivity) activity).openSubCategory(item);
                    } else if (downloaded) {
                        ((EditActivity) activity).openSubCategory(item);
                    } else {
                        ((EditActivity) activity).handleItemClick(item, position);
                    }
                } else {
                    // With enabled true, a downloaded group opens the subcategory. Otherwise the
                    // title is greyed, and an active SKU goes to handleItemClick while an inactive
                    // one opens the store with iconName and thumbnailName.
                    if (downloaded) {
                        ((EditActivity) activity).openSubCategory(item);
                    } else {
                        holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.lighterGrey));
                        if (active) {
                            ((EditActivity) activity).handleItemClick(item, position);
                        } else {
                            ((EditActivity) activity).openStore(item.iconName, item.thumbnailName);
                        }
                    }
                }

            }
        });
    }

    /**
     * viewType is not used, so every row inflates category_item_view. attachToRoot is false
     * because RecyclerView adds the view itself.
     */
    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_view, parent, false);
        return new CategoryHolder(view);
    }

    /**
     * Holds the row's views so each bind reuses them without another findViewById.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView background;
        public ImageView lockIcon;
        public ImageView downloadIcon;
        public AnimatedProgressBar progressBar;

        public CategoryHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_title);
            // The font is read from assets once for each holder created, not once per adapter.
            Typeface myTypeface = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Medium.otf");
            title.setTypeface(myTypeface);

            background = (ImageView) itemView.findViewById(R.id.imgv_background);
            lockIcon = (ImageView) itemView.findViewById(R.id.imgv_lock);
            downloadIcon = (ImageView) itemView.findViewById(R.id.imgv_download);
            progressBar = (AnimatedProgressBar) itemView.findViewById(R.id.progress_view);
            // Starts hidden; only the sortOrder 3 branches make it visible.
            progressBar.setVisibility(View.GONE);
        }
    }
}
