/*
 * Takes a file path from the "img_path" extra, loads it with Picasso into the preview and may show
 * a rating dialog. The same File is kept in a field so the share button can turn it into a content
 * URI and offer it to other apps with temporary read permission. The home button returns to
 * MainActivity and ends this screen.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.view.RatingDialog;

import java.io.File;

/**
 * Shows the exported picture (extra "img_path"), shares it through the app's FileProvider and goes
 * back home. This is where the rating prompt is offered.
 */
public class ShareActivity extends Activity {

    /**
     * Set in onCreate. onBtnShare reads it to build the content URI.
     */
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        picture = new File(getIntent().getStringExtra("img_path"));
        // The export can be as large as the texture limit, so it is scaled to the view.
        Picasso.with(this)
                .load(picture)
                .fit()
                .centerInside()
                .into((ImageView) findViewById(R.id.imgv_picture));

        // The prompt shows from the third exported picture on, until it is disabled (DON'T SHOW
        // AGAIN or a rating).
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("disable", false)) {
            new RatingDialog(this).checkLaunchCount(3);
        }
    }

    public void onBtnShare(View view) {
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path that provider shares. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "editor.photo.warm.light.warmlight.provider", picture);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the app picker every time, titled with share_via.
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    public void onBtnHome(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // Closes the editor screens above the existing home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
