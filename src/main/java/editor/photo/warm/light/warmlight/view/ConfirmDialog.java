/*
 * Builds a two-button question dialog from a layout, with the window title removed and a clear
 * window background. setTitle is redirected to the layout's own title view. Each button setter
 * fills a button, makes it visible and forwards clicks to a DialogButtonListener, together with
 * the dialog and the standard button id.
 */
package editor.photo.warm.light.warmlight.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.view.dialog.DialogButtonListener;

/**
 * Question dialog with a title, a message and two buttons. A button without a listener is hidden;
 * pressing one leaves dismissing to its listener.
 */
public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_confirm_dialog);
        // A clear window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        negativeButton = (TextView) findViewById(R.id.confirm_negative);
        positiveButton = (TextView) findViewById(R.id.confirm_positive);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's view, since the window title was removed in the constructor.
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setNegativeButton(CharSequence text, DialogButtonListener listener) {
        setButton(negativeButton, DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButton(CharSequence text, DialogButtonListener listener) {
        setButton(positiveButton, DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    private void setButton(TextView button, final int id, CharSequence text, final DialogButtonListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve both
                // buttons and tell them apart.
                listener.onClick(ConfirmDialog.this, id, v);
            }
        });
    }
}
