// Stand-in for Firebase Auth: a credential from a Google ID token, a JWT whose claims name the account.
package com.google.firebase.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        try {
            // Signature and expiry go unchecked, unlike Firebase, which verifies them at sign-in.
            String claims = new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(claims);
            return new AuthCredential("google.com", json.getString("sub"), json.optString("email", null));
        } catch (Exception e) {
            return new AuthCredential("google.com", null, null);
        }
    }
}
