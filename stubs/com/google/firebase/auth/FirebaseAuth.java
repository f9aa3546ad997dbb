// Stand-in for Firebase Auth, a sign-in service that is not rebuilt: a valid credential signs in the
// user of its provider's account, with the same uid each time, and makes that user current.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (credential.subject == null) {
            source.setException(new IllegalArgumentException("The supplied " + credential.provider + " credential is malformed"));
        } else {
            String account = credential.provider + ":" + credential.subject;
            // The uid is a hash of provider and account, unlike Firebase, which assigns a random
            // one at first sign-in.
            String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            FirebaseUser user = new FirebaseUser(uid, credential.email);
            currentUser = user;
            source.setResult(() -> user);
        }
        return source.getTask();
    }
}
