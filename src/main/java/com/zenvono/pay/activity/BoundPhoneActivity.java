/*
 * Lets the user bind a phone number. The area code starts as the first entry of
 * AreaCodeData.areaCodes and is replaced by the one ChoiceAreaCodeActivity returns. The get-code
 * button asks the server to send a code and starts a countdown on that button, and the bind button
 * submits area, phone and code. Every request goes through ScreenRequestCallback, so loading and
 * error toasts are shared and only success is handled here. The timer is cancelled when the screen
 * is destroyed.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.pay.AreaCodeData;
import com.zenvono.pay.entity.AreaCode;
import com.zenvono.pay.utils.ButtonCountDownTimer;

/**
 * Binds a phone: the area code is picked in ChoiceAreaCodeActivity (result 10010, extra
 * "get_area"), a code is sent to the phone, and phone and code go to the server.
 */
public class BoundPhoneActivity extends BaseActivity {
    private Button areaButton;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private Button bindButton;
    private ButtonCountDownTimer timer;
    private AreaCode areaCode;

    @Override
    public String getAnfanTitle() {
        return getString("bind_phone");
    }

    @Override
    public View onCreateView() {
        return inflateViewByXML("activity_bound_phone");
    }

    @Override
    protected void bindListener() {
        areaButton = (Button) findViewByName("bt_area");
        phoneInput = (EditText) findViewByName("et_phone");
        codeInput = (EditText) findViewByName("et_code");
        getCodeButton = (Button) findViewByName("bt_get_code");
        bindButton = (Button) findViewByName("bt_bind");
        timer = new ButtonCountDownTimer(this, getCodeButton);
        // If the shared list is empty, areaCode stays null and the button keeps its layout text;
        // area() then sends an empty string.
        if (!AreaCodeData.areaCodes.isEmpty()) {
            setAreaCode(AreaCodeData.areaCodes.get(0));
        }
        bindViewListener(areaButton, getCodeButton, bindButton);
    }

    private void setAreaCode(AreaCode code) {
        areaCode = code;
        areaButton.setText("+" + code.getCode());
    }

    private String area() {
        // Example: with an area code of "86" chosen, this returns "86" while the button shows
        // "+86".
        return areaCode == null ? "" : areaCode.getCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any result with resultCode 10010 and data sets the
        // area, and backing out of the picker keeps the previous choice.
        if (resultCode == 10010 && data != null) {
            setAreaCode((AreaCode) data.getSerializableExtra("get_area"));
        }
    }

    @Override
    protected void onMyClick(View v) {
        // The phone is read before branching so the empty-phone check guards both the get-code and
        // bind buttons. The area button is tested first and skips that check.
        String phone = phoneInput.getText().toString();
        if (v == areaButton) {
            startActivityForResult(new Intent(this, ChoiceAreaCodeActivity.class), 10010);
        } else if (TextUtils.isEmpty(phone)) {
            showShortToast(getString("bind_need_phone"));
        } else if (v == getCodeButton) {
            ApiClient.getAccountApi().sendPhoneCode(this, area(), phone, new ScreenRequestCallback(this) {
                @Override
                void onOk(String data) {
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the button usable.
                    timer.start();
                }
            });
        } else if (v == bindButton) {
            String code = codeInput.getText().toString();
            // The code is checked only after the phone check has passed.
            if (TextUtils.isEmpty(code)) {
                showShortToast(getString("bind_need_phone_code"));
                return;
            }
            ApiClient.getAccountApi().bindPhone(this, area(), phone, code, new ScreenRequestCallback(this) {
                @Override
                void onOk(String data) {
                    showShortToast(getString("af_bind_succ"));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
