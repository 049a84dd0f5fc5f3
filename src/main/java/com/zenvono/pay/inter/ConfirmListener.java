/*
 * Callbacks for a confirm dialog, one for each of its two buttons.
 */
package com.zenvono.pay.inter;

/**
 * The two buttons of a confirm dialog.
 */
public interface ConfirmListener {
    void onCancel();

    void onAffirm();
}
