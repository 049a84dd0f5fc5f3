// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id, and the email the
// sign-in answered with, which the "me" GraphRequest gives back.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final String email;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by a successful login, cleared (null) by LoginManager.logOut. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // Only stores the token, while the Facebook SDK also caches it and broadcasts the change.
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }
}
