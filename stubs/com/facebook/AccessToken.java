// Stand-in for Facebook Login: the access token a login gives.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // This stub shows the token itself, unlike Facebook's toString, which hides it unless
        // access-token logging is enabled.
        return "{AccessToken token:" + token + "}";
    }
}
