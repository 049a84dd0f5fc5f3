// Stand-in for the Facebook SDK's CallbackManager: turns the sign-in screen's result into the
// login callback registered through LoginManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A concrete class here, while the Facebook SDK's CallbackManager is an interface whose
 * Factory.create returns an internal implementation.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * RESULT_OK with LoginManager.EXTRA_USER_ID (and EXTRA_EMAIL) → a current token and onSuccess;
     * RESULT_CANCELED → onCancel; RESULT_OK without a user id → onError.
     * @return whether the result was the login's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && userId != null) {
            AccessToken token = new AccessToken(userId, data.getStringExtra(LoginManager.EXTRA_EMAIL));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else {
            loginCallback.onError(new FacebookAuthorizationException("no user id in the sign-in result"));
        }
        return true;
    }
}
