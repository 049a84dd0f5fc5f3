/*
 * Changes the account password. The three fields are looked up after the content is installed. The
 * submit button sends the old and new passwords through ScreenRequestCallback and closes the
 * screen on success.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvono.commonapi.ApiClient;

/** Changes the password: old and new go to the server once the new one is filled in and matches the confirmation. */
public class RevisePasswordActivity extends BaseActivity {
    private EditText oldInput;
    private EditText newInput;
    private EditText confirmInput;
    private View submitButton;

    @Override
    public String getAnfanTitle() {
        return getString("revise_password");
    }

    @Override
    public View onCreateView() {
        return inflateViewByXML("activity_revise_password");
    }

    @Override
    protected void bindListener() {
        oldInput = (EditText) findViewByName("et_old_pwd");
        newInput = (EditText) findViewByName("et_new_pwd");
        confirmInput = (EditText) findViewByName("et_confirm_pwd");
        submitButton = findViewByName("bt_submit");
        bindViewListener(submitButton);
    }

    @Override
    protected void onMyClick(View v) {
        if (v != submitButton) {
            return;
        }
        String newPwd = newInput.getText().toString();
        // The new password must be non-empty and equal to the confirmation. The old one is sent as
        // typed, even when empty, and is not checked here.
        if (TextUtils.isEmpty(newPwd) || !newPwd.equals(confirmInput.getText().toString())) {
            showShortToast(getString("pwd_not_match"));
            return;
        }
        ApiClient.getAccountApi().revisePassword(this, oldInput.getText().toString(), newPwd,
                new ScreenRequestCallback(this) {
                    @Override
                    void onOk(String data) {
                        // The screen closes only after the server returns code 1; on any error it
                        // stays open with the input intact so the user can retry.
                        showShortToast(getString("revise_password_succ"));
                        finish();
                    }
                });
    }
}
