/*
 * Covers MainActivity's home screen: which menu and ad slot show for the purchase state, the
 * double back to exit, and the album and camera routes that pick or capture a picture and start
 * the next screen with it. Activities are built with Robolectric; started intents are read from
 * the shadow and answered with receiveResult. Purchases are set in SkuPreferences and cleared
 * after each test by TestDevice.forgetPurchases. shows compares a displayed bitmap pixel by pixel
 * with the thumbnails of a list of groups.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import editor.photo.warm.light.warmlight.util.PermissionHelper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.config.SkuPreferences;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @After
    public void forgetPurchases() throws Exception {
        // SkuPreferences is reached through getInstance, so a purchase flag set in one test would
        // otherwise carry into the next.
        TestDevice.forgetPurchases();
    }

    @Test
    public void homeShowsTheMenuArtAndAdSlotForWhatIsBought() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_menu_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu_container_p).getVisibility());
        // Nothing bought: the first layout puts a banner in the ad slot.
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled just above, so the banner placed after the first layout is in the
        // slot before it is read.
        ViewGroup ads = (ViewGroup) home.findViewById(R.id.rl_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        ImageView splash = (ImageView) home.findViewById(R.id.imgv_splash);
        ImageView background = (ImageView) home.findViewById(R.id.imgv_background);
        // The splash and the background must show thumbnails from different lists, FILTERS for one
        // and EFFECTS for the other, in either order.
        assertTrue(shows(splash, EditActivity.FILTERS) && shows(background, EditActivity.EFFECTS)
                || shows(splash, EditActivity.EFFECTS) && shows(background, EditActivity.FILTERS));

        // Bought in the store: the ad slot hides on return, the next home shows the _p menu.
        SkuPreferences.getInstance().setSkuFlag("sku_active_everything", true);
        // Pausing and resuming the same home hides its ad slot, but the menu swap only appears on
        // a newly built home.
        controller.pause().resume();
        assertEquals(View.GONE, ads.getVisibility());
        MainActivity paidHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, paidHome.findViewById(R.id.ll_menu_container).getVisibility());
        assertEquals(View.VISIBLE, paidHome.findViewById(R.id.ll_menu_container_p).getVisibility());
    }

    @Test
    public void backOnceShowsTheToastTwiceExits() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first back only shows the toast and keeps the activity; the second, straight after,
        // finishes it.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void albumAsksPermissionThenPicksAndOpensThePicture() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup asks for permission at once, with PermissionHelper.REQUEST_GALLERY as the request
        // code.
        assertEquals(PermissionHelper.REQUEST_GALLERY, shadowOf(home).getLastRequestedPermission().requestCode);

        // Granted after that request and before the album click, so the click goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.ll_album).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.fromFile(TestDevice.writePicture("picked.jpg", 80, 60));
        // The picked file's uri comes back as the pick result and must reach
        // TransformationsActivity unchanged.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(TransformationsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
    }

    @Test
    public void cameraCapturesToTheProviderFileAndOpensTheCopy() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand with request code 1, as the grant for the
        // camera request just made.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture must write to captureFile through the app's FileProvider authority.
        assertEquals(FileProvider.getUriForFile(home, "editor.photo.warm.light.warmlight.provider", home.captureFile),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera app writes its picture to the file behind that uri.
        assertTrue(TestDevice.writePicture("shot.png", 64, 48).renameTo(home.captureFile));
        // The picture was moved onto captureFile just above, as a camera app would, before the
        // result arrives.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        // The editor gets tempPhotoFile, not captureFile; the width of 64 shows the shot was
        // copied there, and captureFile no longer exists afterwards.
        assertEquals(Uri.fromFile(home.tempPhotoFile), editor.getData());
        assertEquals(64, AssetImageLoader.loadBitmap(home, home.tempPhotoFile.getPath()).getWidth());
        assertFalse(home.captureFile.exists());
    }

    /**
     * True when the view shows the thumbnail of one of the groups.
     */
    private static boolean shows(ImageView view, EffectGroup[] groups) {
        // Compares pixels with sameAs against each group's thumbnail loaded by its key; returns on
        // the first match, and false when none matches or groups is empty.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (EffectGroup group : groups) {
            if (shown.sameAs(AssetImageLoader.loadBitmap(view.getContext(), group.key))) {
                return true;
            }
        }
        return false;
    }
}
