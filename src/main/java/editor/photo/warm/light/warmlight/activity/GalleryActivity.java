/*
 * Reads every picture path from the device's media store into a list of GalleryItem objects and
 * shows them in a grid through GalleryAdapter in selection mode. Each tap flips that item's
 * enabled flag. The list field is shared by the adapter and the click listener, so a tap changes
 * the same object the adapter draws, and notifyDataSetChanged makes the grid redraw it. The
 * selection lives only in this list and is not saved anywhere.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.adapter.GalleryAdapter;
import editor.photo.warm.light.warmlight.model2.GalleryItem;

import java.util.ArrayList;

/**
 * The collage picker: the album's pictures in a grid, in selection mode. A tap selects or
 * deselects a picture.
 */
public class GalleryActivity extends Activity {

    /**
     * Filled once in onCreate before the adapter is built. Grid positions index into it directly.
     */
    private ArrayList<GalleryItem> pictures = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Each picture is a GalleryItem labelled with its file path, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a media provider the query answers null, and the grid stays empty.
        if (cursor != null) {
            // Column 0 is DATA, the only column requested in the projection.
            while (cursor.moveToNext()) {
                GalleryItem picture = new GalleryItem();
                picture.setLabel(cursor.getString(0));
                pictures.add(picture);
            }
            cursor.close();
        }

        adapter = new GalleryAdapter(this, pictures, this);
        adapter.setSelectionMode(true);
        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given this same list, so the grid position is the list index.
                GalleryItem picture = pictures.get(position);
                // A second tap on the same picture clears it again, because the flag is only
                // toggled.
                picture.setEnabled(!picture.isEnabled());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
