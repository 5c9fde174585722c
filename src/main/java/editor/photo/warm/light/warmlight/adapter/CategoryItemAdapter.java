/*
 * Shows one RecyclerView row per EffectGroup and chooses the lock, download icon, clock icon or
 * progress bar from the group's enabled flag, description, sortOrder, downloaded state and SKU
 * state. onCreateViewHolder inflates a CategoryItemHolder and onBindViewHolder passes it to
 * bindItem. bindItem sets the indicators and title, loads the image with loadImage and installs a
 * click listener. The listener sends the tap to EditActivity's openSubCategory, handleItemClick or
 * openStore. The host must be an EditActivity, and resources, fonts and Picasso all come from
 * MainActivity.getInstance().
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

public class CategoryItemAdapter extends RecyclerView.Adapter {

    /**
     * Cast to EditActivity on each bind and click, so a different Activity type throws
     * ClassCastException.
     */
    private Activity activity;
    /**
     * SkuPreferences singleton read once here; isSkuActive is asked per bind with the group's
     * iconName.
     */
    private SkuPreferences purchaseManager;
    /**
     * Rows are read from this array by position, and its length is getItemCount.
     */
    EffectGroup[] items;

    public CategoryItemAdapter(Activity activity, EffectGroup[] items) {
        this.activity = activity;
        this.purchaseManager = SkuPreferences.getInstance();
        this.items = items;
    }

    // Bundled assets are decoded directly, anything else is loaded as a local file
    private void loadImage(Context context, String source, ImageView imageView) {
        // Prefix check: "///android_asset/b.png" gives 0 and is decoded at once by
        // AssetImageLoader, while "/data/b.png" gives -1 and goes to Picasso as
        // "file:/data/b.png".
        if (source.indexOf("///android_asset/") == 0) {
            imageView.setImageBitmap(AssetImageLoader.loadBitmap(context, source));
            return;
        }
        // The load runs asynchronously and falls back to the ic_timer drawable on error.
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
        bindItem((CategoryItemHolder) viewHolder, position);
    }

    /**
     * Resolves downloaded and active once, then sets title colour and indicators. With enabled
     * false the lock and progress are hidden, and a group with an empty description or already
     * downloaded is white. With enabled true, a downloaded group is white with nothing shown, an
     * active one shows its sortOrder indicator, and an inactive one shows the lock alone.
     */
    public void bindItem(final CategoryItemHolder holder, final int position) {
        final EffectGroup item = items[position];
        // The listener below reads this captured value, so the tap behaviour follows the download
        // state as of the last bind.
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
                    // sortOrder 0 gives the download icon, 1 the clock icon, and 3 the progress
                    // bar with the icon hidden.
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
                // active is the SkuPreferences answer for iconName; when false only the lock is
                // visible.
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
        // item.name is the label and item.key the image source, set after the state has been
        // chosen.
        holder.title.setText(item.name);
        loadImage(MainActivity.getInstance(), item.key, holder.background);
        // Replaces the previous listener on this recycled holder, so only the current item's
        // values are used.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With enabled false, an empty description or a downloaded group opens the
                // subcategory; anything else calls handleItemClick with the bound position.
                if (!item.enabled) {
                    if (item.description.equals("")) {
                        ((EditActivity) activity).openSubCategory(item);
                    } else if (downloaded) {
                        ((EditActivity) activity).openSubCategory(item);
                    } else {
                        ((EditActivity) activity).handleItemClick(item, position);
                    }
                } else {
                    // With enabled true, a downloaded group opens the subcategory. Otherwise an
                    // active SKU calls handleItemClick and an inactive one calls openStore with
                    // iconName and thumbnailName.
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
     * Every row inflates category_item_view whatever the viewType, without attaching it to the
     * parent, which RecyclerView does later.
     */
    public CategoryItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_view, parent, false);
        return new CategoryItemHolder(view);
    }

    /**
     * Keeps the row's child views found once at creation so binds can reuse them.
     */
    public class CategoryItemHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView background;
        public ImageView lockIcon;
        public ImageView downloadIcon;
        public AnimatedProgressBar progressBar;
        public boolean selected;

        public CategoryItemHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_title);
            // One Typeface.createFromAsset call per created holder.
            Typeface myTypeface = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Medium.otf");
            title.setTypeface(myTypeface);

            background = (ImageView) itemView.findViewById(R.id.imgv_background);
            lockIcon = (ImageView) itemView.findViewById(R.id.imgv_lock);
            downloadIcon = (ImageView) itemView.findViewById(R.id.imgv_download);
            // The progress bar keeps its layout visibility here and is shown or hidden on bind.
            progressBar = (AnimatedProgressBar) itemView.findViewById(R.id.progress_view);
            selected = false;

        }
    }
}
