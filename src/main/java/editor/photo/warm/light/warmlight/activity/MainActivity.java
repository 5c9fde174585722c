/*
 * Home screen that offers album, camera, collage and store entries, and sends a picked or captured
 * photo to TransformationsActivity. On each resume it shows random filter and effect preview
 * images, and it shows a banner ad unless a purchase is active. onCreate publishes the static
 * instance, binds the views and calls setup, which builds the decryption key from native strings,
 * creates tempPhotoFile and picks one of two menu layouts. A camera result is copied from
 * captureFile into tempPhotoFile before the editor opens, while an album pick passes its returned
 * Uri straight on. The getSecret methods decrypt native strings with the key from setup, so they
 * depend on setup having run.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.config.SkuPreferences;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.util.DisplayUtil;
import editor.photo.warm.light.warmlight.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MainActivity extends Activity {

    /**
     * Set in onCreate and read through getInstance(), including by other screens as a context for
     * ads and Picasso. It is null until the first onCreate.
     */
    private static MainActivity instance;
    /**
     * App-private file the editor opens after a camera capture. Created in setup.
     */
    public File tempPhotoFile;
    /**
     * File in the album directory that the camera app writes to. After a successful capture it is
     * copied into tempPhotoFile and deleted.
     */
    public File captureFile;
    PermissionHelper permissions = new PermissionHelper(this);
    @BindView(R.id.ll_store)
    LinearLayout mLlStore;
    @BindView(R.id.ll_album)
    LinearLayout mLlAlbum;
    @BindView(R.id.ll_camera)
    LinearLayout mLlCamera;
    @BindView(R.id.ll_collage)
    LinearLayout mLlCollage;
    @BindView(R.id.ll_menu_container)
    LinearLayout mLlMenuContainer;
    @BindView(R.id.tv_album)
    TextView mTvAlbum;
    @BindView(R.id.tv_camera)
    TextView mTvCamera;
    @BindView(R.id.tv_collage)
    TextView mTvCollage;
    @BindView(R.id.tv_store)
    TextView mTvStore;

    @BindView(R.id.ll_album_p)
    LinearLayout mLlAlbumP;
    @BindView(R.id.ll_camera_p)
    LinearLayout mLlCameraP;
    @BindView(R.id.ll_collage_p)
    LinearLayout mLlCollageP;
    @BindView(R.id.ll_menu_container_p)
    LinearLayout mLlMenuContainerP;
    @BindView(R.id.tv_album_p)
    TextView mTvAlbumP;
    @BindView(R.id.tv_camera_p)
    TextView mTvCameraP;
    /**
     * True for one second after the first back press. A second press within that time exits.
     */
    private boolean exitPending = false;

    private int counter = 0;

    /**
     * Pixel size of the ad container, read once on its first layout.
     */
    private RelativeLayout adsContainer;
    private int adWidth;
    private int adHeight;
    private SkuPreferences purchases;
    private String pendingPath = null;
    @BindView(R.id.tv_collage_p)
    TextView mTvCollageP;

    /**
     * Built in setup by getMatL and used as the DES key by every getSecret method.
     */
    private String decryptKey;
    /**
     * Read from default shared preferences in setup, with 0 when the key is absent.
     */
    private int startCount;

    @BindView(R.id.imgv_splash)
    ImageView mImgvSplash;
    @BindView(R.id.imgv_collage)
    ImageView mImgvCollage;
    @BindView(R.id.imgv_background)
    ImageView mImgvBackground;
    @BindView(R.id.imgv_overlay)
    ImageView mImgvOverlay;

    /**
     * Each of these is implemented in native-lib. The XX and YY strings are decrypted by the
     * getSecret methods, and the Mat strings are the eight inputs to getMatL.
     */
    public static native String getXX0();

    public static native String getXX1();

    public static native String getXX2();

    public static native String getXX3();

    public static native String getXX4();

    public static native String getXX5();

    public static native String getXX6();

    public static native String getXX7();

    public static native String getXX8();

    public static native String getXX9();

    public static native String getXX10();

    public static native String getXX11();

    public static native String getXX12();

    public static native String getYY1();

    public static native String getYY2();

    public static native String getYY3();

    public static native String getYY4();

    public static native String getMatM();

    public static native String getMatH();

    public static native String getMat1();

    public static native String getMatA();

    public static native String getMatE();

    public static native String getMatAI();

    public static native String getMatAB();

    public static native String getMatEN();

    public static native String getMatL(String M, String H, String a1, String A, String E, String a2, String B, String N);

    static {
        // Runs when the class initialises, so the library is loaded before any native method above
        // is called.
        System.loadLibrary("native-lib");
    }

    /**
     * Both bounds are inclusive: randomInt(0, 1) computes nextInt(2) + 0 and gives 0 or 1. max
     * must be at least min; otherwise the bound passed to nextInt is 0 or negative and nextInt
     * throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Base64-decodes str, then DES-decrypts it with a key made from the UTF-8 bytes of key.
     * DESKeySpec takes the first 8 bytes and throws InvalidKeyException if there are fewer. For
     * each caught exception the stack trace is printed and str is returned unchanged, so a caller
     * gets the encoded input back instead of an exception. The plaintext is decoded with the
     * platform default charset.
     */
    public static String decrypt(String str, String key) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey keyVal = keyFactory.generateSecret(keySpec);
            byte[] encrypted = Base64.decode(str, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keyVal);
            byte[] decrypted = cipher.doFinal(encrypted);
            String decryptedStr = new String(decrypted);
            return decryptedStr;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Assets are decoded at once on this thread. Other paths load asynchronously through Picasso,
     * which shows ic_timer if loading fails.
     */
    private void loadImage(Context ctx, String path, ImageView catView) {
        // Paths beginning with "///android_asset/" are read from bundled assets. Any other path is
        // prefixed with "file:" and loaded through Picasso.
        if (path.indexOf("///android_asset/") == 0) {
            catView.setImageBitmap(AssetImageLoader.loadBitmap(ctx, path));
        } else {
            Picasso.with(getInstance())
                    .load("file:" + path)
                    .error(R.drawable.ic_timer)
                    .into(catView);

        }
    }

    /**
     * Broadcasts a media scan of tempPhotoFile on every call, including album picks whose Uri
     * points elsewhere, then opens TransformationsActivity with the Uri as its data.
     */
    private void openEditor(Uri uri) {
        MainActivity.scanFile(tempPhotoFile, MainActivity.getInstance());
        Intent intent = new Intent(this, TransformationsActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Asks the media scanner to index the file. It is also called after deletions so that the
     * media index can update for the removed file.
     */
    public static void scanFile(File file, Context ctx) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; callers
     * close them.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Without camera permission this only requests it, and onRequestPermissionsResult calls back
     * here once it is granted. The old tempPhotoFile is deleted and rescanned before a capture.
     * Request code 2 is the one onActivityResult handles for the camera.
     */
    private void launchCamera() {
        if (!permissions.hasCameraPermission()) {
            permissions.requestCameraPermission();
        } else {
            if (tempPhotoFile.exists()) {
                tempPhotoFile.delete();
                MainActivity.scanFile(tempPhotoFile, MainActivity.getInstance());
            }
            captureFile = new File(getAlbumDir(), "captureImage.png");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Uri photoURI;
            if (Build.VERSION.SDK_INT >= 24) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "editor.photo.warm.light.warmlight.provider",
                        captureFile);
            } else {
                photoURI = Uri.fromFile(captureFile);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            // If no activity can take the capture intent, or starting it fails for another reason,
            // the exception is ignored and nothing happens.
            try {
                startActivityForResult(cameraIntent, 2);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Request code 1 is the one onActivityResult handles for album picks.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Uses a "Warmlight" folder on external storage when it is mounted, and the app cache
     * directory otherwise. The folder is created if it does not exist.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = new File(Environment.getExternalStorageDirectory(), "Warmlight");
        } else {
            storageDir = getCacheDir();
        }

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return storageDir;
    }


    /**
     * Same as the history screen's banner: replaces existing views, sizes the ad in dp from the
     * container's pixel size, and only logs failures.
     */
    private void loadBannerAd() {
        adsContainer.removeAllViews();
        AdView ad = new AdView(MainActivity.getInstance());
        int w = DisplayUtil.pixelsToDp(adWidth, MainActivity.getInstance());
        int h = DisplayUtil.pixelsToDp(adHeight, MainActivity.getInstance());
        ad.setAdSize(new AdSize(w, h));
        ad.setAdUnitId("YOUR_MAIN_AD_UNIT_ID");
        adsContainer.addView(ad, adWidth, adHeight);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        ad.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("assss", "Error :" + errorCode);
                switch (errorCode) {
                    default:
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Must run after ButterKnife.bind and after instance is set, because it uses bound views and
     * reads preferences through instance. Gallery permission is requested up front, and the grant
     * is not acted on later. The "sku_active_everything" purchase shows the second menu, whose
     * items skip some permission checks in onMenuItem.
     */
    public void setup() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Medium.otf");
        mTvAlbum.setTypeface(typeFace);
        mTvCamera.setTypeface(typeFace);
        mTvCollage.setTypeface(typeFace);
        mTvStore.setTypeface(typeFace);

        mTvAlbumP.setTypeface(typeFace);
        mTvCameraP.setTypeface(typeFace);
        mTvCollageP.setTypeface(typeFace);

        // The key must exist before any getSecret call. getMatL builds it natively from the eight
        // Mat strings.
        decryptKey = getMatL(getMatM(), getMatH(), getMat1(), getMatA(), getMatE(), getMatAI(), getMatAB(), getMatEN());
        // Read the start count from shared preferences
        startCount = PreferenceManager.getDefaultSharedPreferences(instance).getInt("count_start_pref", 0);


        if (!permissions.hasGalleryPermission()) {
            permissions.requestGalleryPermission();
        }

        tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");

        purchases = SkuPreferences.getInstance();

        if (purchases.isSkuActive("sku_active_everything")) {
            mLlMenuContainerP.setVisibility(View.VISIBLE);
            mLlMenuContainer.setVisibility(View.GONE);
        } else {
            mLlMenuContainerP.setVisibility(View.GONE);
            mLlMenuContainer.setVisibility(View.VISIBLE);
        }

        adsContainer = (RelativeLayout) findViewById(R.id.rl_ads);
        // One-shot listener: the container size is only known after layout, and the banner is
        // loaded then unless a purchase is active.
        adsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adWidth = adsContainer.getWidth();
                adHeight = adsContainer.getHeight();

                if (!purchases.hasAnyActive()) {
                    loadBannerAd();
                }
            }
        });
    }

    /**
     * Each getSecret method returns its native string decrypted, or the native string itself if
     * decryption fails.
     */
    public String getSecret0() {
        return decrypt(getXX0(), decryptKey);
    }

    public String getSecret1() {
        return decrypt(getXX1(), decryptKey);
    }

    public String getSecret2() {
        return decrypt(getXX2(), decryptKey);
    }

    public String getSecret3() {
        return decrypt(getXX3(), decryptKey);
    }

    public String getSecret4() {
        return decrypt(getXX4(), decryptKey);
    }

    public String getSecret5() {
        return decrypt(getXX5(), decryptKey);
    }

    public String getSecret6() {
        return decrypt(getXX6(), decryptKey);
    }

    public String getSecret7() {
        return decrypt(getXX7(), decryptKey);
    }

    public String getSecret8() {
        return decrypt(getXX8(), decryptKey);
    }

    public String getSecret9() {
        return decrypt(getXX9(), decryptKey);
    }

    public String getSecret10() {
        return decrypt(getXX10(), decryptKey);
    }

    public String getSecret11() {
        return decrypt(getXX11(), decryptKey);
    }

    public String getSecret12() {
        return decrypt(getXX12(), decryptKey);
    }

    /**
     * Code 1 (album) opens the editor whenever data is present, whatever resultCode is. Code 2
     * (camera) acts only on RESULT_OK: it copies captureFile into tempPhotoFile, deletes the
     * capture and opens the editor on the copy. Any exception along the way is logged and the
     * editor does not open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri imageUri = data.getData();
                    openEditor(imageUri);
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        if (tempPhotoFile.exists()) {
                            tempPhotoFile.delete();
                            MainActivity.scanFile(tempPhotoFile, MainActivity.getInstance());
                        }
                        // The try-with-resources closes both streams before captureFile is
                        // deleted.
                        try (InputStream in = new FileInputStream(captureFile);
                             FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
                            MainActivity.copyStream(in, out);
                        }
                        captureFile.delete();
                        Uri photoURI = Uri.fromFile(tempPhotoFile);
                        openEditor(photoURI);
                    } catch (Exception e) {
                        Log.e("test", "Error while creating temp file", e);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            // A Handler created on the main thread clears the flag 1000 ms later, closing the
            // window for a second press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setup, which reads preferences through instance, and before any loadImage or
        // ad code calls getInstance().
        instance = MainActivity.this;

        setContentView(R.layout.activity_main);
        // Must bind before setup uses the view fields.
        ButterKnife.bind(this);

        setup();
    }

    /**
     * The standard menu's album and camera items check permission first. The premium album item
     * calls pickImage directly, and the premium camera item relies on launchCamera's own check.
     * Both collage items open GalleryActivity, and the store opens with empty SKU and payload
     * extras.
     */
    public void onMenuItem(View view) {
        switch (view.getId()) {
            case R.id.ll_album:
                if (!permissions.hasGalleryPermission()) {
                    permissions.requestGalleryPermission();
                } else {
                    pickImage();
                }
                break;
            case R.id.ll_album_p:
                pickImage();
                break;

            case R.id.ll_camera:
                if (!permissions.hasCameraPermission()) {
                    permissions.requestCameraPermission();
                } else {
                    launchCamera();
                }
                break;
            case R.id.ll_camera_p:
                launchCamera();
                break;
            case R.id.ll_collage_p:
            case R.id.ll_collage:
                Intent collageIntent = new Intent(getBaseContext(), GalleryActivity.class);
                startActivity(collageIntent);
                break;
            case R.id.ll_store:
                collageIntent = new Intent(getBaseContext(), StoreActivity.class);
                collageIntent.putExtra(StoreActivity.SKU_EXTRA, "");
                collageIntent.putExtra(StoreActivity.PAYLOAD_EXTRA, "");
                startActivity(collageIntent);
                break;
        }
    }

    /**
     * A camera grant starts the camera at once. A gallery grant does nothing further, so the user
     * has to tap the album item again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionHelper.REQUEST_CAMERA: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }

                return;
            }
            case PermissionHelper.REQUEST_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

                return;
            }
        }
    }

    /**
     * Only toggles the ad container's visibility; the banner itself is loaded by the layout
     * listener in setup. A coin flip chooses whether the splash view shows a filter and the
     * background an effect, or the other way round. Both FILTERS and EFFECTS must be non-empty,
     * since randomInt(0, -1) throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (purchases.hasAnyActive()) {
            adsContainer.setVisibility(View.GONE);
        } else {
            adsContainer.setVisibility(View.VISIBLE);
        }

        if (randomInt(0, 1) == 0) {
            loadImage(this, EditActivity.FILTERS[randomInt(0, EditActivity.FILTERS.length - 1)].key, mImgvSplash);
            loadImage(this, EditActivity.EFFECTS[randomInt(0, EditActivity.EFFECTS.length - 1)].key, mImgvBackground);
        } else {
            loadImage(this, EditActivity.EFFECTS[randomInt(0, EditActivity.EFFECTS.length - 1)].key, mImgvSplash);
            loadImage(this, EditActivity.FILTERS[randomInt(0, EditActivity.FILTERS.length - 1)].key, mImgvBackground);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * getSecret13 to getSecret16 decrypt getYY1 to getYY4 in order, with the same key and the same
     * fallback to the native string on failure.
     */
    public String getSecret13() {
        return decrypt(getYY1(), decryptKey);
    }

    public String getSecret14() {
        return decrypt(getYY2(), decryptKey);
    }

    public String getSecret15() {
        return decrypt(getYY3(), decryptKey);
    }

    public String getSecret16() {
        return decrypt(getYY4(), decryptKey);
    }
}
