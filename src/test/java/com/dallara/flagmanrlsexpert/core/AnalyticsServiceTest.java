/*
 * Checks that screen views and user actions reach analytics by reading messages logged under the
 * FirebaseAnalytics tag. Opening the catalog and settings screens, saving a favorite and adding an
 * intake must each leave an event.
 */
package com.dallara.flagmanrlsexpert.core;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class AnalyticsServiceTest extends AppTest {

    /**
     * Collects the logged message texts in their logged order.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg);
        return events;
    }

    @Test
    public void screensAndActionsReachAnalytics() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.settings).performClick();
        idle();
        DatabaseService.Instance.saveFavorite(panadol());
        AnalyticsService.Instance.addIntake("Панадол", 101);

        // The joined text is also the failure message, so a failed check prints every logged
        // event.
        String events = events().toString();
        assertTrue(events, events.contains("select_content Bundle[{content_type=Каталог}]"));
        assertTrue(events, events.contains("select_content Bundle[{content_type=Настройки}]"));
        assertTrue(events, events.contains("content_type=Добавлен в избранное"));
        assertTrue(events, events.contains("item_id=101"));
        assertTrue(events, events.contains("content_type=Добавлен прием"));
    }
}
