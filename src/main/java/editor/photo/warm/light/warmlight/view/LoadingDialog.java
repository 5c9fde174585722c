/*
 * A full-width dialog that plays a frame animation while it is shown and displays a message in a
 * font loaded from assets. Every setContentView overload re-runs initViews, so the view fields
 * point at the latest layout. The constructor installs the progress layout, show starts the
 * animation, and dismiss or hide stop it.
 */
package editor.photo.warm.light.warmlight.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.MainActivity;

public class LoadingDialog extends Dialog {

    private AnimationDrawable animation;

    private ImageView progressImage;

    private TextView messageView;

    public LoadingDialog(Context context) {
        // The dialog_progress layout must hold an ImageView with id progress whose background is
        // an AnimationDrawable, or the cast in initViews throws.
        super(context, R.style.BaseDialog);

        setContentView(R.layout.dialog_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initViews() {
        // Only the width is changed, to match the screen; the height keeps the window's existing
        // value.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        progressImage = (ImageView) findViewById(R.id.progress);

        messageView = (TextView) findViewById(R.id.message);

        animation = (AnimationDrawable) progressImage.getBackground();

        // The font comes from the assets of the MainActivity instance, not this dialog's context,
        // so that instance must exist whenever a content view is set.
        Typeface tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FunctionPro-Medium.otf");

        messageView.setTypeface(tf);
    }

    public void setMessage(String message) {
        // The null check covers a layout with no message view.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public void show() {
        if (animation != null) {
            animation.start();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        super.dismiss();
    }

    @Override
    public void hide() {
        if (animation != null) {
            animation.stop();
        }
        super.hide();
    }
}
