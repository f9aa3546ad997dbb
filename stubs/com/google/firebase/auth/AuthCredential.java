// Stand-in for Firebase Auth: a provider's credential, naming the provider's account (its subject),
// which is null where the provider's token is not valid.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String subject;
    final String email;

    AuthCredential(String provider, String subject, String email) {
        this.provider = provider;
        this.subject = subject;
        this.email = email;
    }
}
