/*
 * Login screen offering Facebook and Google. Facebook login starts inside this activity through
 * the inherited startFacebookLogin, while Google login opens GoogleLoginActivity in its login
 * mode. Leaving with back reports a cancelled login to the SDK listener. Destroying the screen
 * clears the SDK's login state however the screen ends.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.view.View;

import com.zenvono.pay.ZenvoNoPaySDK;

/**
 * The login screen ZenvoNoSDK.goClickLogin opens: log in with Facebook or with Google. Back cancels
 * the login.
 */
public class LoginActivity extends BaseFacebookLoginActivity {
    private View facebookButton;
    private View googleButton;

    @Override
    public String getAnfanTitle() {
        return getString("core_login_title");
    }

    @Override
    public View onCreateView() {
        return inflateViewByXML("activity_login");
    }

    @Override
    protected void bindListener() {
        // Keeps whatever the parent class binds, then adds the two buttons.
        super.bindListener();
        facebookButton = findViewByName("bt_facebook_login");
        googleButton = findViewByName("bt_google_login");
        bindViewListener(facebookButton, googleButton);
    }

    @Override
    public void onClick(View v) {
        // Branches in onClick itself, after the parent's handling, rather than in onMyClick.
        super.onClick(v);
        if (v == facebookButton) {
            startFacebookLogin();
        } else if (v == googleButton) {
            startActivity(new Intent(this, GoogleLoginActivity.class)
                    .putExtra("curType", GoogleLoginActivity.GOOGLE_LOGIN));
        }
    }

    @Override
    public void onBackPressed() {
        getSdkListener().onLoginCancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenvoNoPaySDK.getInstance().clearLoginState();
    }
}
