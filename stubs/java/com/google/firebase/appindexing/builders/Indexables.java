// Stand-in for Firebase App Indexing's builders (see ../FirebaseAppIndex.java).
package com.google.firebase.appindexing.builders;

public final class Indexables {
    public static DigitalDocumentBuilder digitalDocumentBuilder() {
        return new DigitalDocumentBuilder();
    }
}
