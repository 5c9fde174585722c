/*
 * Checks the editor's Done and Start over actions under Robolectric. Done saves the picture into a
 * Warmlight folder under public Pictures and opens ShareActivity on it; a source that cannot be
 * loaded closes the saving dialog and leaves the editor open; leaving the editor asks for
 * confirmation first. The share test also walks the rating prompt that shows once three share
 * screens have opened, and the SHARE row's chooser with its content uri. Each test starts from
 * TestDevice.openEditor, and the After method clears the static session that call fills.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void forgetSession() {
        // The session lives in a static field, so without this it would leak into the next test.
        BaseActivity.editorSession = null;
    }

    @Test
    public void doneSavesToTheAlbumAndSharesIt() throws Exception {
        // On a phone the public picture folders lie in external storage, which the share's
        // FileProvider root names; Robolectric keeps them apart unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        EditActivity editor = TestDevice.openEditor();
        editor.findViewById(R.id.tv_done).performClick();
        // The export loads the picture off the main thread and saves it on the main thread.
        Intent shown = null;
        // Up to 500 tries of 20 ms; each idle() runs what the background load has posted, and the
        // loop ends as soon as an activity start is recorded.
        for (int i = 0; i < 500 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), shown.getComponent().getClassName());
        // img_path carries the saved file's path; its parent must be the Warmlight folder under
        // public Pictures.
        File picture = new File(shown.getStringExtra("img_path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Warmlight"), picture.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the file's header, so the size check needs no full decode; the saved file
        // must be 240 by 160 pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), bounds);
        assertEquals(240, bounds.outWidth);
        assertEquals(160, bounds.outHeight);

        // The third export offers the rating prompt.
        ShareActivity share = null;
        for (int i = 0; i < 3; i++) {
            // Each pass builds a new ShareActivity on the same intent, so three share screens have
            // opened; share keeps the last of them.
            share = Robolectric.buildActivity(ShareActivity.class, shown).setup().get();
        }
        ImageView view = (ImageView) share.findViewById(R.id.imgv_picture);
        // The picture view is filled in later, so the main looper is run until a drawable appears
        // or 100 tries pass.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        // Moves the paused looper's clock on by 400 ms so work posted with a delay up to that
        // runs, which must include showing the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // OK leaves the prompt on for the next export; DON'T SHOW AGAIN turns it off.
        rating.findViewById(R.id.tvOK).performClick();
        // A fourth share screen after OK must still offer the prompt.
        Robolectric.buildActivity(ShareActivity.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.tvDontShow).performClick();
        assertFalse(rating.isShowing());
        // The test expects DON'T SHOW AGAIN to write both rating_pref in the default preferences
        // and disable in the package-named ones.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(share).getInt("rating_pref", -1));
        assertTrue(share.getSharedPreferences(share.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("disable", false));
        Robolectric.buildActivity(ShareActivity.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // No new dialog was made: the latest is still the dismissed one, so the prompt stayed off
        // on the next screen.
        assertSame(rating, ShadowDialog.getLatestDialog());

        // SHARE is the screen's last row.
        ViewGroup screen = (ViewGroup) view.getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        // The row starts a chooser that wraps an ACTION_SEND whose stream is a content uri under
        // the app's provider authority, ending in the saved file's name.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("editor.photo.warm.light.warmlight.provider", stream.getAuthority());
        assertEquals(picture.getName(), stream.getLastPathSegment());
    }

    @Test
    public void doneWithAPictureThatCannotBeLoadedClosesTheDialogAndStays() throws Exception {
        EditActivity editor = TestDevice.openEditor();
        // Deleting the source file once the session is open makes the export's load fail.
        new File(BaseActivity.editorSession.getSourceUri().getPath()).delete();
        editor.findViewById(R.id.tv_done).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        // Waits until the failure closes the saving dialog; afterwards no activity has started and
        // the editor is not finishing.
        for (int i = 0; i < 500 && saving.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(saving.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void closeEditorAsksFirst() throws Exception {
        EditActivity editor = TestDevice.openEditor();
        // Start over and Back both raise the confirm dialog: the negative button only dismisses
        // it, the positive one starts MainActivity.
        editor.findViewById(R.id.tv_start_over).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_negative).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        assertFalse(confirm.isShowing());
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is tested as one bit, since other flags may be set on the intent too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
