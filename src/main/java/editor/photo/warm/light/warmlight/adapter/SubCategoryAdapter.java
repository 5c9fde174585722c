/*
 * Shows one RecyclerView row per Effect, highlighting the row whose effectId equals
 * EditActivity.getEffectId(). bindItem sets the highlight, title and image and attaches a click
 * listener. A tap runs the effect's onClick and then rebinds every row, so the highlight moves to
 * whatever effect is current afterwards. The host must be an EditActivity, and resources and fonts
 * come from MainActivity.getInstance().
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

import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.EditActivity;
import editor.photo.warm.light.warmlight.activity.MainActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;

public class SubCategoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Rows are taken from this array by position, and its length gives the row count.
     */
    Effect[] items;

    public SubCategoryAdapter(Activity activity, Effect[] items) {
        this.activity = activity;
        this.items = items;
    }

    // Bundled assets are decoded directly, anything else is loaded as a local file
    private void loadImage(Context context, String source, ImageView imageView) {
        // A source that starts with the asset marker is decoded synchronously; any other string is
        // treated as a file path.
        if (source.indexOf("///android_asset/") == 0) {
            imageView.setImageBitmap(AssetImageLoader.loadBitmap(context, source));
            return;
        }
        // Asynchronous load with ic_timer shown when the file fails to load.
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
        bindItem((SubCategoryHolder) viewHolder, position);
    }

    /**
     * The cast to EditActivity throws if the host is another Activity type.
     */
    public void bindItem(final SubCategoryHolder holder, final int i) {
        final Effect effect = items[i];
        // Only the matching effect is activated with a white title. Each other row is deactivated
        // and grey, which also resets recycled views.
        if(effect.effectId == ((EditActivity) activity).getEffectId()){
            holder.background.setActivated(true);
            holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.white));
        }else {
            holder.background.setActivated(false);
            holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.gray));
        }
        // The lock is hidden on every bind.
        holder.lockIcon.setVisibility(View.GONE);
        holder.title.setText(effect.title);
        // iconPath is the image source, so it must be an asset path or a local file path.
        loadImage(MainActivity.getInstance(), effect.iconPath, holder.background);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The effect receives a null view. notifyDataSetChanged then rebinds all rows so
                // the activated row follows the new current effect.
                effect.onClick(null);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * viewType is not used, and sub_category_item_view is inflated unattached for RecyclerView to
     * add.
     */
    public SubCategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_category_item_view, parent, false);
        return new SubCategoryHolder(view);
    }

    public class SubCategoryHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView background;
        public ImageView lockIcon;

        public SubCategoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            // Each created holder loads the font from assets once.
            Typeface myTypeface = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Medium.otf");
            title.setTypeface(myTypeface);
            background = (ImageView) itemView.findViewById(R.id.imgv_background);
            lockIcon = (ImageView) itemView.findViewById(R.id.imgv_lock);
        }
    }
}
