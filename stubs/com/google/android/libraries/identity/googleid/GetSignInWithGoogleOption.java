// Stand-in for Google ID (Sign in with Google for Credential Manager): asks for a Google ID token.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {

    private GetSignInWithGoogleOption() {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL);
    }

    public static class Builder {

        /**
         * This stub ignores the server client ID, unlike Google ID, which issues the token with it
         * as the audience.
         */
        public Builder(String serverClientId) {
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption();
        }
    }
}
