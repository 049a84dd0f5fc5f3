/*
 * Stores UserInfo objects as JSON strings in a private preferences file. One key holds the current
 * user; another holds a JSON array of user strings. addUser checks that list by uid before
 * appending, and getUsers parses each entry, dropping any that UserInfo.parse returns null for.
 * Every write goes through apply, so it is queued and not awaited.
 */
package com.zenvono.pay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvono.pay.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps users in SharedPreferences as JSON: the current user (for auto-login) and the list of known
 * users (added by the statistics code, e.g. once a user has paid).
 */
public class UserInfoStore {
    private static final String PREFS = "zenvono_users";
    private static final String CURRENT = "current_user";
    private static final String USERS = "users";

    private final SharedPreferences prefs;

    private UserInfoStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserInfoStore getInstance(Context context) {
        // Each call builds a new store, and all of them read and write the same preferences file,
        // so they see each other's data.
        return new UserInfoStore(context);
    }

    /** Saves the user as the current user. */
    public void saveUserInfo(UserInfo user) {
        prefs.edit().putString(CURRENT, user.toJson()).apply();
    }

    /** The saved current user, or null. */
    public UserInfo getCurrentUser() {
        String json = prefs.getString(CURRENT, null);
        // A stored string that UserInfo.parse cannot read comes back as whatever parse returns for
        // it. The null check here only covers a missing key.
        return json == null ? null : UserInfo.parse(json);
    }

    public void clearCurrentUser() {
        prefs.edit().remove(CURRENT).apply();
    }

    /** Adds the user to the known users unless a user with the same uid is there. */
    public void addUser(UserInfo user) {
        if (containsUser(user)) {
            return;
        }
        // Appending rewrites the whole array under the users key. A stored array that is not valid
        // JSON is read as empty, so it is replaced by an array holding just this user.
        JSONArray users = readUsers();
        users.put(user.toJson());
        prefs.edit().putString(USERS, users.toString()).apply();
    }

    public boolean containsUser(UserInfo user) {
        for (UserInfo known : getUsers()) {
            // Matching is by uid only, so a user already in the list is not updated even when its
            // other fields have changed.
            if (known.getUid().equals(user.getUid())) {
                return true;
            }
        }
        return false;
    }

    public List<UserInfo> getUsers() {
        JSONArray users = readUsers();
        List<UserInfo> list = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            // Entries are read as strings because addUser stores each user as a toJson string
            // inside the array.
            UserInfo user = UserInfo.parse(users.optString(i));
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }

    private JSONArray readUsers() {
        try {
            return new JSONArray(prefs.getString(USERS, "[]"));
        } catch (JSONException e) {
            // Bad JSON in the users key behaves like an empty list instead of throwing, for both
            // readers and addUser.
            return new JSONArray();
        }
    }
}
