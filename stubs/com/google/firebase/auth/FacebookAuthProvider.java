// Stand-in for Firebase Auth: a credential from a Facebook access token, which names the account.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        // Here the token itself names the account, unlike Firebase, which asks Facebook whose it
        // is.
        return new AuthCredential("facebook.com", accessToken == null || accessToken.isEmpty() ? null : accessToken, null);
    }
}
