package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

/**
 * Stand-in for the Facebook sign-in service, which is not rebuilt here. It keeps whether a login
 * was asked for; logOut clears it. No Facebook account is ever signed in.
 */
public class LoginManager {

    private static LoginManager instance;
    private boolean loginRequested;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        loginRequested = false;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        loginRequested = true;
        Log.i("LoginManager", "Facebook sign-in is not available here: " + permissions);
    }

    public boolean isLoginRequested() {
        return loginRequested;
    }
}
