// Stand-in for Firebase Realtime Database: a path in the tree. Writes replace what is at the path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Arrays;
import java.util.stream.Stream;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        Stream<String> keys = Arrays.stream(pathString.split("/")).filter(key -> !key.isEmpty());
        return new DatabaseReference(database, Stream.concat(Arrays.stream(path), keys).toArray(String[]::new));
    }

    public Task<Void> setValue(Object value) {
        // The object is kept as given, unlike Firebase, which turns it into maps, lists and
        // primitives.
        database.write(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(database.read(path)));
        return source.getTask();
    }
}
