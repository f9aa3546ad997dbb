// Stand-in for Facebook Login, a sign-in service that is not rebuilt. A login starts Facebook's login
// screen for a result (action LOGIN_ACTION, the permissions in the extra "permissions"); the screen
// answers RESULT_OK with the extra "access_token" on success, RESULT_CANCELED when the user backs out,
// and anything else on an error, with its text in the extra "error".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                // In this stub a successful login only reaches the callback, unlike Facebook's,
                // which also makes the token the current access token.
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            } else {
                callback.onError(new FacebookException(data == null ? "Login failed" : data.getStringExtra("error")));
            }
        });
    }
}
