/*
 * Shows one RecyclerView row per Effect as a tool button. bindItem compares each effectId with
 * EditActivity.getEffectId() to choose the title colour and the icon. A tap runs the tool's
 * onClick and rebinds the whole list so the current tool's look moves with it. The host must be an
 * EditActivity, and resources and fonts come from MainActivity.getInstance().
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

public class ToolAdapter extends RecyclerView.Adapter {

    /**
     * Cast to EditActivity when binding, so another Activity type fails with ClassCastException.
     */
    private Activity activity;
    /**
     * Row count and row contents come straight from this array.
     */
    Effect[] items;

    public ToolAdapter(Activity activity, Effect[] items) {
        this.activity = activity;
        this.items = items;
    }

    // Bundled assets are decoded directly, anything else is loaded as a local file
    private void loadImage(Context context, String source, ImageView imageView) {
        // For example, "///android_asset/t.png" is decoded at once, and "/sdcard/t.png" is loaded
        // by Picasso as "file:/sdcard/t.png".
        if (source.indexOf("///android_asset/") == 0) {
            imageView.setImageBitmap(AssetImageLoader.loadBitmap(context, source));
            return;
        }
        // Errors while loading fall back to ic_timer.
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
        bindItem((ToolHolder) viewHolder, position);
    }

    /**
     * Colour and icon are always chosen together, so a recycled row never keeps the previous
     * tool's state.
     */
    public void bindItem(final ToolHolder holder, int position) {
        final Effect item = items[position];
        // The current tool loads activeIconPath as its image and the others load iconPath. Both must
        // be asset paths or local file paths.
        if(item.effectId == ((EditActivity) activity).getEffectId()){
            holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.white));
            loadImage(MainActivity.getInstance(), item.activeIconPath, holder.background);
        }else {
            holder.title.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.gray));
            loadImage(MainActivity.getInstance(), item.iconPath, holder.background);
        }
        // The title is set after the icon branch, whichever tool is current.
        holder.title.setText(item.title);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tool is passed a null view. Rebinding all rows returns the previously
                // current tool to its iconPath image and gray title.
                item.onClick(null);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Every row uses tool_item_view, left unattached for RecyclerView to add.
     */
    public ToolHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tool_item_view, parent, false);
        return new ToolHolder(view);
    }

    /**
     * Holds only the label and the image that serves as the tap target.
     */
    public class ToolHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView background;

        public ToolHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            // The font asset is loaded once per created holder.
            Typeface myTypeface = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Medium.otf");
            title.setTypeface(myTypeface);
            background = (ImageView) itemView.findViewById(R.id.imgv_background);
        }
    }
}
