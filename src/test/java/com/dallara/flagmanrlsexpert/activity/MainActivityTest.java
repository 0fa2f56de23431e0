/*
 * Drives MainActivity under Robolectric to check three things: tab navigation with back handling,
 * the move of old medication reminders into intakes with an alarm, and the startup check of the
 * local index version against the server's. Each test starts the activity, lets queued main-thread
 * work run with idle(), then reads the shown fragment, the database services or the shadow alarm
 * manager. The download test builds ReportingActivity instead, so every progress value passed to
 * reportDownloadProgress is kept for checking.
 */
package com.dallara.flagmanrlsexpert.activity;

import android.view.View;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.fragment.CatalogFragment;
import com.dallara.flagmanrlsexpert.fragment.FavoritesListFragment;
import com.dallara.flagmanrlsexpert.fragment.IntakesHostFragment;
import com.dallara.flagmanrlsexpert.fragment.SettingsFragment;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.MedicationModel;
import com.dallara.flagmanrlsexpert.model.MedicationModelDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnCatalogSwitchesTabsAndGoesBack() {
        MainActivity activity = startMain();
        assertTrue(shown(activity) instanceof CatalogFragment);

        activity.findViewById(R.id.intakes).performClick();
        // Queued main-thread work must run before shown() is read, or the previous tab's fragment
        // may still be the visible one.
        idle();
        assertTrue(shown(activity) instanceof IntakesHostFragment);
        assertTrue(activity.findViewById(R.id.intakes).isSelected());
        activity.findViewById(R.id.favorites).performClick();
        idle();
        assertTrue(shown(activity) instanceof FavoritesListFragment);
        activity.findViewById(R.id.settings).performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);

        // With true, Favorites is pushed over Settings as one back-stack entry, so the back action
        // must pop exactly that entry: Settings returns and the stack count ends at zero.
        activity.nextFragment(new FavoritesListFragment(), null, true);
        idle();
        activity.findViewById(R.id.actionBack).performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void legacyRemindersBecomeIntakesWithTheirAlarm() {
        // The old reminder points at tradename id 101, the id panadol() is stored under.
        DatabaseService.Instance.saveNewTradenames(Collections.singletonList(panadol()));
        MedicationModel old = new MedicationModel();
        old.setmTradeNameID(101);
        old.setmTradeName("Панадол");
        old.setCount(2);
        new MedicationModelDB().SaveToDb(old);

        // Starting the activity migrates the reminder. Count 2 becomes the dose "2 шт.", the
        // course lasts 7 days with three daily times, the old medication store is left empty, and
        // the next alarm fires at nextEvent().
        startMain();
        List<Intake> intakes = DBTools.getAllIntakes();
        assertEquals(1, intakes.size());
        assertEquals("2 шт.", intakes.get(0).getIntakeDoze());
        assertEquals(7, intakes.get(0).getDuration().intValue());
        assertEquals(3, DBTools.getDatetimes(intakes.get(0).getId()).size());
        assertEquals(0, DatabaseService.Instance.getMedication().getCount());
        assertEquals(nextEvent(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    /** Keeps what the download reports, which a fast loopback may finish within setup(). */
    public static class ReportingActivity extends MainActivity {
        /**
         * The list can be written during setup() by the download while the test thread reads it
         * later, so it is a copy-on-write list.
         */
        final List<Integer> reported = new CopyOnWriteArrayList<>();

        @Override
        public void reportDownloadProgress(int percents) {
            reported.add(percents);
            super.reportDownloadProgress(percents);
        }
    }

    @Test
    public void aNewServerVersionDownloadsTheIndexWithItsProgress() throws Exception {
        // An empty local version never equals SERVER_VERSION, so the start must download the
        // index.
        DatabaseService.Instance.setVersion("");
        ReportingActivity activity = Robolectric.buildActivity(ReportingActivity.class).setup().get();
        // The local version changes to the server's only after the download is stored, so this
        // poll waits for the whole import.
        waitFor(() -> SERVER_VERSION.equals(DatabaseService.Instance.getLocalVersion()));
        // The last value reported for a finished download must be 100.
        assertEquals(100, activity.reported.get(activity.reported.size() - 1).intValue());
        // A reply with no announced length reports no progress.
        RetrofitService.Instance.setProgressListener(activity);
        RetrofitService.Instance.apiService.getVersion().toBlocking().first();
        // Every value collected so far must be non-negative, including those from both the index
        // download and the version request.
        for (int percents : activity.reported) assertTrue(percents >= 0);
        // RetrofitService.Instance is shared, so the listener is cleared to stop later requests
        // reporting to this activity.
        RetrofitService.Instance.setProgressListener(null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // After import, the index finds exactly one row for this name, and an update date has been
        // recorded.
        assertEquals(1, DatabaseService.Instance.searchDB("нурофен", 20, 0).size());
        assertNotNull(DatabaseService.Instance.getDateUpdate().date);
    }

    @Test
    public void anEqualVersionOrNoServerKeepsTheLocalIndex() throws Exception {
        // The first start sees an equal version and the second finds no server. Neither may
        // download, so after the pause the index search stays empty.
        startMain();
        noServer();
        startMain();
        Thread.sleep(300);
        idle();
        assertEquals(0, DatabaseService.Instance.searchDB("нурофен", 20, 0).size());
    }
}
