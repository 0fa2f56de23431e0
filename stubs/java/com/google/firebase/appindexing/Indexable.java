// Stand-in for Firebase App Indexing's indexable item (see FirebaseAppIndex.java).
package com.google.firebase.appindexing;

public interface Indexable {
}
