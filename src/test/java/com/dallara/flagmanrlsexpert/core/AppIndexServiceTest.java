/*
 * Checks that starting MainActivity starts AppIndexService, and that the service logs one
 * FirebaseAppIndex entry per stored medicament. One medicament carries two sections, and the other
 * has none.
 */
package com.dallara.flagmanrlsexpert.core;

import android.content.Intent;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.Section;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppIndexServiceTest extends AppTest {

    @Test
    public void theStartIndexesEveryStoredMedicamentWithSections() {
        startMain();
        // The started intent is kept so it can be replayed into a built service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppIndexService.class.getName(), started.getComponent().getClassName());

        Medicament medicament = DBTools.getOrCreateMedicament(panadol());
        // Ids 1 and 2 keep the two sections distinct; copyToRealmOrUpdate then stores them with
        // the medicament.
        for (int id = 1; id <= 2; id++) {
            Section section = new Section();
            section.realmSet$id(id);
            section.realmSet$section("INDICATIONS");
            section.realmSet$description("<p>Боль</p>");
            medicament.realmGet$sections().add(section);
        }
        Realm.getDefaultInstance().copyToRealmOrUpdate(medicament);
        DBTools.getOrCreateMedicament(tradename(201, "Нурофен", 2, "Ибупрофен", 90, 260, true));

        // Calling onHandleIntent directly runs the indexing on the test thread, so the log is
        // complete when checked.
        Robolectric.buildService(AppIndexService.class, started).create().get().onHandleIntent(started);
        // Two medicaments give two entries, and the first names the one with sections.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAppIndex").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAppIndex").get(0).msg.contains("name=Панадол"));
    }
}
