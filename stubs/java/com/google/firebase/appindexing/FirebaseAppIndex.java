// Stand-in for Firebase App Indexing, which no registry here serves: each indexable handed to update is
// written to the log (tag FirebaseAppIndex) instead of the device's index.
package com.google.firebase.appindexing;

import android.util.Log;

public final class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public void update(Indexable... indexables) {
        for (Indexable indexable : indexables) Log.i("FirebaseAppIndex", "update " + indexable);
    }
}
