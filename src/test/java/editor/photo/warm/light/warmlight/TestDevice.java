/*
 * Gathers the setup steps the app tests share, built on Robolectric shadows and the app's
 * activities. reportGlEs2 must run before any screen that uses GPUImage. openEditor chains home,
 * transformations and editor the way a user would, waiting for the asynchronous picture load in
 * between. It also clears the started-activity queue so the editor intent is the next one read.
 */
package editor.photo.warm.light.warmlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import editor.photo.warm.light.warmlight.activity.EditActivity;
import editor.photo.warm.light.warmlight.activity.MainActivity;
import editor.photo.warm.light.warmlight.activity.TransformationsActivity;
import editor.photo.warm.light.warmlight.config.SkuPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests need of the phone they run on: a GL ES 2 device and pictures in the app's files.
 */
public final class TestDevice {

    /**
     * Static helpers only; never instantiated.
     */
    private TestDevice() {
    }

    /**
     * A phone reports its GL ES version; Robolectric reports 0, which GPUImage refuses.
     */
    public static void reportGlEs2() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower the minor, so 0x20000 means 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    /**
     * Purchases live in SkuPreferences' single instance, which outlives a test: drop it, so the
     * next test reads its own (empty) preferences.
     */
    public static void forgetPurchases() throws Exception {
        // Reflection reaches the private static field; setting it to null leaves the next getter
        // call to build a new instance.
        java.lang.reflect.Field instance = SkuPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Writes a solid picture of the given size into the app's files; a ".png" name is a PNG,
     * any other a JPEG.
     */
    public static File writePicture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid, opaque colour gives a picture that is not blank, with no need to decode real
        // content.
        bitmap.eraseColor(Color.rgb(200, 120, 60));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 90 affects only JPEG output.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    90, out);
        }
        return file;
    }

    /**
     * The user's way into the editor: the home screen, a picture (written here) opened in the
     * transformations screen, which loads it, and its Next button. Returns the started editor.
     */
    public static EditActivity openEditor() throws Exception {
        // Needed again here, since each test can start from a fresh application.
        reportGlEs2();
        // The home screen is built first so the app's state is that of a real start, including its
        // queued permission request.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TransformationsActivity.class)
                .setData(Uri.fromFile(writePicture("picked.jpg", 240, 160)));
        TransformationsActivity transformations =
                Robolectric.buildActivity(TransformationsActivity.class, open).setup().get();
        // The first layout starts the load; its result is posted back to the main thread.
        for (int i = 0; i < 100 && TransformationsActivity.editorSession.getResultBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Started activities are one queue for the whole app, and the home screen's permission
        // request is in it: empty it, so the next one read is the editor.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The click hands the loaded picture on by starting the editor; the intent is read back
        // from the shadow.
        transformations.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(transformations).getNextStartedActivity();
        // The intent read back builds the editor, taking it through create, start and resume.
        return Robolectric.buildActivity(EditActivity.class, next).setup().get();
    }

    /**
     * Brings the row into view and lays the list out, as a frame would, then taps the row's picture.
     */
    public static void tapRow(RecyclerView list, int position) {
        // The list is scrolled and laid out at 1080 by 300 so the row has a bound view holder;
        // without a layout, findViewHolderForAdapterPosition would find none.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Clicks the row's imgv_background view, as a tap would.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgv_background)
                .performClick();
    }
}
