package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

/**
 * Stand-in for the Facebook sign-in service, which is not rebuilt here. A login request is only
 * logged; no Facebook account is ever signed in, so logOut has nothing to clear.
 */
public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "Facebook sign-in is not available here: " + permissions);
    }
}
