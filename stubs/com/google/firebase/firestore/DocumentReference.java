// Stand-in for Cloud Firestore: a document. set replaces it, update merges fields into an existing one.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents.get(path);
            source.setResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
        return source.getTask();
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (firestore) {
            // Nested maps and lists stay shared with the caller, unlike Firestore, which
            // serializes them.
            firestore.documents.put(path, new HashMap<>(data));
        }
        return done(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> document = firestore.documents.get(path);
            if (document == null) {
                return done(new IllegalStateException("NOT_FOUND: No document to update: " + path));
            }
            // Keys go in as written, unlike Firestore, where a dotted key updates a nested field.
            document.putAll(data);
        }
        return done(null);
    }

    private static Task<Void> done(Exception failure) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (failure == null) {
            source.setResult(null);
        } else {
            source.setException(failure);
        }
        return source.getTask();
    }
}
