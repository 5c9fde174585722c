/*
 * Supplies GridView cells through the BaseAdapter contract. Each cell is inflated once and then
 * reused through a GalleryHolder stored in the view's tag. getView loads the picture with Glide
 * and then sets the check mark and overlay from selectionMode and the item's enabled flag.
 */
package editor.photo.warm.light.warmlight.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.model2.GalleryItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of GalleryItem entries whose label is a file path. In selection mode each cell marks whether
 * its option is enabled.
 */
public class GalleryAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every instance and replaced each time an adapter is constructed.
     */
    private static LayoutInflater inflater = null;
    private boolean selectionMode = false;
    private Activity activity;
    private Context context;
    private ArrayList<GalleryItem> items;


    /**
     * items is a raw list. Every element must be a GalleryItem, or getView throws
     * ClassCastException.
     */
    public GalleryAdapter(Activity activity, ArrayList items, Context context) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        // Taken from the activity, while Glide below uses the separate context argument.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Changes only the flag; cells already on screen keep their old look until getView runs for
     * them again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItem item = items.get(position);
        GalleryHolder holder;
        // Inflates only when no recycled view is offered, and stores the holder in the tag so the
        // reuse branch can read it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, null);
            holder = new GalleryHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (GalleryHolder) convertView.getTag();
        // The label is turned into a file Uri. thumbnail(1.0f) requests a thumbnail at the full
        // size of the target view.
        Glide.with(context).load(Uri.fromFile(new File(item.getLabel()))).centerCrop().thumbnail(1.0f).into(holder.image);
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (item.isEnabled()) {
                holder.checkBox.setImageResource(R.drawable.ic_check);
                holder.overlay.setVisibility(View.GONE);
            } else {
                // Resource 0 clears the check image, and the overlay marks the cell as not
                // enabled.
                holder.checkBox.setImageResource(0);
                holder.overlay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the three child views of gridview_item.
     */
    static class GalleryHolder {
        ImageView image;
        ImageView checkBox;
        View overlay;

        public GalleryHolder(View rowView) {
            image = (ImageView) rowView.findViewById(R.id.image_in);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox = (ImageView) rowView.findViewById(R.id.cb);
            overlay = rowView.findViewById(R.id.overlay);

        }
    }
}
