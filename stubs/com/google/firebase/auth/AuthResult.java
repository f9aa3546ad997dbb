// Stand-in for Firebase Auth: what a sign-in gives.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
