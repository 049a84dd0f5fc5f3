/*
 * A one-button notice. The affirm button has no handler, so pressing it only closes the dialog.
 */
package com.zenvono.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySDK;

/** Tells the user that coupon and balance cover the whole order. */
public class FreeOrderDialog extends AlertDialog {

    public FreeOrderDialog(Context context) {
        super(context);
        setMessage(ZenvoNoPaySDK.getString("af_free_order"));
        setButton(BUTTON_POSITIVE, ZenvoNoPaySDK.getString("af_affirm"), (OnClickListener) null);
    }
}
