/*
 * Builds Firebase App Indexing documents for one medicament and submits them in a single update
 * call. init must store a Context first, because addToIndex passes it to Tools.sectionDescription
 * to turn each section string into text. Each section yields one document that shares the
 * medicament's name and id-based URL and differs only in text and description.
 */
package com.dallara.flagmanrlsexpert.util;

import android.content.Context;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.Section;

import java.util.ArrayList;

public enum AppIndexTool {
    Instance;

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void addToIndex(Medicament medicament) {
        ArrayList<Indexable> indexableMedicaments = new ArrayList<>();
        // A null medicament or a null section list indexes nothing.
        if (medicament != null && medicament.realmGet$sections() != null) {
            for (Section section : medicament.realmGet$sections()) {
                Indexable article = Indexables.digitalDocumentBuilder()
                        .setName(medicament.realmGet$name())
                        .setText(Tools.sectionDescription(context, section.realmGet$section()))
                        .setDescription(section.realmGet$description())
                        .setUrl("http://app.example/medicament/" + medicament.realmGet$id())
                        .build();
                indexableMedicaments.add(article);
            }
            // The update call is skipped when Tools.isEmpty reports no documents, e.g. for an
            // empty section list.
            if (!Tools.isEmpty(indexableMedicaments)) {
                // The array is sized to the list, so toArray fills it rather than allocating
                // another.
                Indexable[] indexables = new Indexable[indexableMedicaments.size()];
                indexables = indexableMedicaments.toArray(indexables);
                FirebaseAppIndex.getInstance().update(indexables);
            }
        }
    }
}
