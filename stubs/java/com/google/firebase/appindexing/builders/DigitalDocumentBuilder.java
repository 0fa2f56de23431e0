// Stand-in for Firebase App Indexing's document builder (see ../FirebaseAppIndex.java).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DigitalDocumentBuilder {
    private final Map<String, String> properties = new LinkedHashMap<>();

    private DigitalDocumentBuilder put(String name, String value) {
        properties.put(name, value);
        return this;
    }

    public DigitalDocumentBuilder setName(String name) {
        return put("name", name);
    }

    public DigitalDocumentBuilder setText(String text) {
        return put("text", text);
    }

    public DigitalDocumentBuilder setDescription(String description) {
        return put("description", description);
    }

    public DigitalDocumentBuilder setUrl(String url) {
        return put("url", url);
    }

    public Indexable build() {
        final String text = "DigitalDocument" + properties;
        return new Indexable() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
