// Stand-in for Google Sign-In's GoogleSignIn: the account comes from the sign-in result's extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Extras of the sign-in result: the account id (required), display name and email. */
    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    public static final String EXTRA_EMAIL = "googleSignIn.email";
    /** Extra of the sign-in intent: whether the options asked for the email (boolean). */
    public static final String EXTRA_REQUEST_EMAIL = "googleSignIn.requestEmail";
    /** Status code of a sign-in that was cancelled or gave no account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        // Any result without an account id, null data included, fails as cancelled here; the SDK
        // reports other failures, such as network errors, with their own status codes.
        if (id == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL)));
    }
}
