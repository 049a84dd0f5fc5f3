// Stand-in for the Facebook Login SDK's LoginManager: starts the sign-in screen stand-in
// (com.facebook.FacebookActivity) for a result that CallbackManager reads.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Request code of the sign-in screen. */
    public static final int REQUEST_CODE = 64206;
    /** Extras of the sign-in result (RESULT_OK): the user id (required) and the email. */
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";
    /** Extra of the sign-in intent: the requested permissions (ArrayList&lt;String&gt;). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared here; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
