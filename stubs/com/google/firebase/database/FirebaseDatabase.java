// Stand-in for Firebase Realtime Database, whose server can't be had: one tree of values in memory
// for the process, each node a map of its children by key.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The tree already outlives every reference to it in this process; there is no disk to keep. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node instanceof Map && ((Map<?, ?>) node).isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            Object child = node.get(path[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(path[i], child);
            }
            node = (Map<String, Object>) child;
        }
        // At the root the value is ignored and the tree only cleared, unlike Firebase, which would
        // store it.
        if (path.length == 0) {
            root.clear();
        } else if (value == null) {
            // Emptied parent maps stay, though Firebase keeps no empty nodes.
            node.remove(path[path.length - 1]);
        } else {
            node.put(path[path.length - 1], value);
        }
    }
}
