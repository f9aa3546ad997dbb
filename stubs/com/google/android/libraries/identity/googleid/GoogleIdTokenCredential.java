// Stand-in for Google ID (Sign in with Google for Credential Manager): the Google ID token a sign-in
// gives. The token is an unsigned JWT whose claims name the account: "sub" (the same for the same
// account) and "email".
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIdTokenCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String idToken;

    private GoogleIdTokenCredential(String idToken) {
        this.idToken = idToken;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // A bundle without the token gives a null token in this stub, unlike Google ID, which
        // throws a parsing exception.
        return new GoogleIdTokenCredential(data.getString(BUNDLE_KEY_ID_TOKEN));
    }

    /** The credential's data for the Google account with this e-mail. */
    public static Bundle issue(String email) {
        try {
            String sub = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
            // Unlike Google's ID tokens, these carry no aud or exp claim.
            String claims = new JSONObject().put("iss", "https://accounts.google.com").put("sub", sub).put("email", email).toString();
            String header = "{\"alg\":\"none\"}";
            Bundle data = new Bundle();
            data.putString(BUNDLE_KEY_ID_TOKEN, encode(header) + "." + encode(claims) + ".");
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public String getIdToken() {
        return idToken;
    }
}
