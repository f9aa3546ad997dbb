// Stand-in for Firebase Analytics, whose service can't be had here: logs each event with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        // In this stub a null Bundle throws, unlike Firebase, which treats null as no parameters.
        for (String key : params.keySet()) line.append(' ').append(key).append('=').append(params.get(key));
        Log.i("FirebaseAnalytics", line.toString());
    }
}
