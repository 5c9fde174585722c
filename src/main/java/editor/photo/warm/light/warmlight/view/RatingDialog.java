/*
 * Shows a non-cancelable rating prompt once a launch counter reaches a threshold, and records the
 * user's choice. checkLaunchCount raises a count in package-named preferences, and past the
 * threshold showDialog shows the dialog after a delay. Each of the three listeners dismisses the
 * dialog and writes rating_pref to the default preferences. All but OK also set the disable flag
 * in the package-named preferences.
 */
package editor.photo.warm.light.warmlight.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.MainActivity;

public class RatingDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;


    public RatingDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.dialog_rating, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Handler binds to the Looper of the thread that runs the constructor, so the delayed
        // show in showDialog runs there; construct this on the main thread.
        handler = new Handler();
        ((TextView) dialoglayout.findViewById(R.id.tvOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes rating_pref 0 and leaves disable unset, so the count keeps rising past
                // the threshold and later checkLaunchCount calls show the prompt again.
                dismissDialog();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("rating_pref", 0);
                edit.commit();
            }
        });
        ((TextView) dialoglayout.findViewById(R.id.tvDontShow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablePrompt();
                dismissDialog();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("rating_pref", 1);
                edit.commit();
            }
        });
        ((RatingBar) dialoglayout.findViewById(R.id.ratingBar))
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Ratings below 4 get only a toast, while 4 and above open the store
                        // listing: 3.5 toasts and 4.0 opens the store. Either way the prompt is
                        // disabled and rating_pref becomes 1.
                        if (rating < 4.0f) {
                            Toast.makeText(context, "Thank you for your rating!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            openStore();
                        }
                        disablePrompt();
                        dismissDialog();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("rating_pref", 1);
                        edit.commit();
                    }
                });
    }

    private void disablePrompt() {
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("disable", true);
        editor.apply();
    }

    private void openStore() {
        final String appPackageName = context.getPackageName();
        // Tries the market: scheme first; if no activity handles it, falls back to the web store
        // page for the same package name.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void showDialog() {

        // The show runs 400 ms later on the handler's thread, and a dismissDialog call made before
        // then does not cancel the pending show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();

            }
        }, 400);
    }

    public void checkLaunchCount(int numLaunches) {

        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The count starts at 1 and is read before count+1 is stored. With numLaunches 3 the calls
        // see 1, 2, then 3, so the third call shows the dialog and every later call does too. The
        // disable flag is not read here.
        int launchCount = prefs.getInt("count", 1);
        editor.putInt("count", launchCount + 1);
        editor.apply();
        if (launchCount >= numLaunches) {
            showDialog();

        }

    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
