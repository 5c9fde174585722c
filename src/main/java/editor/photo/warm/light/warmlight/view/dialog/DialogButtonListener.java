/*
 * One callback serves both buttons, so an implementation tells them apart by id.
 */
package editor.photo.warm.light.warmlight.view.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a ConfirmDialog button. id is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * view the button that was pressed.
 */
public interface DialogButtonListener {
    void onClick(Dialog dialog, int id, View view);
}
