/*
 * Checks the collage route from the home screen. Two pictures are put into Robolectric's media
 * store, the home's collage entry is clicked, and the GalleryActivity that starts must list
 * exactly those files in its grid. The test then waits for a cell's thumbnail, which loads off the
 * main thread, and taps the first cell to check the selection state, the overlay and the check
 * mark. addToAlbum inserts a media row, reads back the file path the store assigned and writes a
 * real image there.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.model2.GalleryItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void collageShowsTheAlbumAndATapTogglesAPicture() throws Exception {
        // The album: two pictures the test adds to the media store, as a camera app does.
        Set<String> album = new HashSet<>(Arrays.asList(addToAlbum("first.jpg"), addToAlbum("second.png")));

        // A plain home activity is built only to get the intent its collage entry starts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_collage).performClick();
        // The collage intent is replayed into a real GalleryActivity.
        Intent collage = shadowOf(home).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, collage).setup().get();
        // Runs queued main-thread work so the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
        assertEquals(2, grid.getChildCount());
        // Labels are compared as a set, so the test does not depend on the order of the two
        // pictures.
        assertEquals(album, new HashSet<>(Arrays.asList(((GalleryItem) grid.getItemAtPosition(0)).getLabel(),
                ((GalleryItem) grid.getItemAtPosition(1)).getLabel())));
        View first = grid.getChildAt(0);
        // Each cell keeps its set height, and its thumbnail loads off the main thread.
        assertEquals(Math.round(110 * gallery.getResources().getDisplayMetrics().density), first.getHeight());
        ImageView thumbnail = (ImageView) first.findViewById(R.id.image_in);
        // Polls up to 200 times at 20 ms, about 4 seconds, idling the looper each time so the
        // background result can reach the view.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        // Before selection the overlay shows and the check mark has no image.
        assertEquals(View.VISIBLE, first.findViewById(R.id.overlay).getVisibility());
        assertNull(((ImageView) first.findViewById(R.id.cb)).getDrawable());

        shadowOf(grid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((GalleryItem) grid.getItemAtPosition(0)).isEnabled());
        assertFalse(((GalleryItem) grid.getItemAtPosition(1)).isEnabled());
        // The child is fetched again because the click may rebind or replace the cell view.
        first = grid.getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.overlay).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.cb)).getDrawable());
    }

    /**
     * The media store names the file of a new picture; the picture is written there.
     */
    private static String addToAlbum(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column holds the path the store chose for the new row; its directory may not
        // exist yet, hence mkdirs below.
        Cursor row = resolver.query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        // The written picture is moved onto that path, and the returned path is the label the grid
        // is expected to show.
        assertTrue(TestDevice.writePicture(name, 80, 60).renameTo(file));
        return file.getPath();
    }
}
