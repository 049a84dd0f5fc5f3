/*
 * A two-button confirmation built on AlertDialog that passes each button press to a
 * ConfirmListener, which can be set after construction.
 */
package com.zenvono.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvono.pay.inter.ConfirmListener;

/** A message with a cancel and a confirm button, reported to the ConfirmListener. */
public class ConfirmDialog extends AlertDialog {
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String cancelText, String confirmText) {
        super(context);
        // A null title leaves the dialog with no title.
        if (title != null) {
            setTitle(title);
        }
        // Both handlers read the listener field at click time, so setConfirmListener may be called
        // before or after show(). With no listener set, a press only closes the dialog, since
        // AlertDialog buttons dismiss it by default.
        setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setButton(BUTTON_POSITIVE, confirmText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onAffirm();
                }
            }
        });
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
