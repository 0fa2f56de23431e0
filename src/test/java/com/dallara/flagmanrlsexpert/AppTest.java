package com.dallara.flagmanrlsexpert;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.fragment.MedicamentHostFragment;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.model.Tradename;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import drugsapi.DrugsApiServer;
import io.realm.Realm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the API server stand-in on loopback, with the app's alarm manager bound to
 * the test's own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String SERVER_VERSION = "2026.12";
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // baseUrl is static, so the server starts once per JVM and later test classes reuse it.
        if (baseUrl == null) baseUrl = new DrugsApiServer().start();
        System.setProperty("drugs.api.url", baseUrl);
    }

    /** Tests that take the server away point the app back at it afterwards. */
    @After
    public void restoreServer() {
        System.setProperty("drugs.api.url", baseUrl);
    }

    /** Points the app at a closed port: no server. */
    public static void noServer() {
        System.setProperty("drugs.api.url", "http://127.0.0.1:1/api/v3/");
        // init runs again so that the changed address takes effect.
        RetrofitService.Instance.init();
    }

    /**
     * The local index starts current, so a start downloads nothing unless a test asks for it (a
     * download left running would land in the next test's database).
     */
    @Before
    public void setUp() {
        DatabaseService.Instance.setVersion(SERVER_VERSION);
        // Cleared first so that createInstance builds a fresh manager for this test's application,
        // not the previous test's.
        ApplicationAlarmManager.Instance = null;
        ApplicationAlarmManager.createInstance(RuntimeEnvironment.getApplication());
    }

    public static MainActivity startMain() {
        // setup() runs create, start and resume. idle() then runs the main-looper work they
        // posted, such as fragment commits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The fragment the activity shows. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a trade name's description and analogues, as a row tap does. */
    public static Fragment openMedicament(MainActivity activity, Tradename tradename) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradename", tradename);
        // Added to the back stack, as a row tap does.
        activity.nextFragment(new MedicamentHostFragment(), bundle, true);
        idle();
        return shown(activity);
    }

    /** A page of a pager host, by class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments())
            if (type.isInstance(fragment)) return (T) fragment;
        // The AssertionError fails the calling test, naming the missing page.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    public static Tradename tradename(int id, String name, int materialId, String materialName, int minPrice, int maxPrice, boolean hasDescription) {
        Tradename tradename = new Tradename();
        tradename.id = id;
        tradename.name = name;
        tradename.materialId = materialId;
        tradename.materialName = materialName;
        tradename.minPrice = minPrice;
        tradename.maxPrice = maxPrice;
        tradename.hasDescription = hasDescription;
        tradename.searchName = name.toLowerCase();
        return tradename;
    }

    public static Tradename panadol() {
        // Id 101 matches the medicamentId that storeIntake uses.
        return tradename(101, "Панадол", 1, "Парацетамол", 50, 150, true);
    }

    /** Stores an active intake of Панадол with events at 08:00 and 20:00, as the intake screen's save does. */
    public static Intake storeIntake(int duration, Date start) {
        Intake intake = new Intake();
        intake.realmSet$id(Intake.getNextKey());
        intake.realmSet$medicamentId(101);
        intake.realmSet$medicamentName("Панадол");
        intake.realmSet$intakeDoze("1x");
        intake.realmSet$drugForm("таблетки");
        intake.realmSet$intakesRules(0);
        intake.realmSet$skipDays(0);
        intake.realmSet$duration(duration);
        intake.realmSet$startDatetime(start);
        intake.realmSet$active(true);
        DBTools.createNewAlarmEvents(intake, Arrays.asList(new NotificationDate(start, 8, 0), new NotificationDate(start, 20, 0)));
        DBTools.storeIntake(intake);
        return intake;
    }

    /** The time of the first stored event still to come. */
    public static long nextEvent() {
        // Only events later than now count. get(0) throws when no such event is stored.
        return Realm.getDefaultInstance().where(AlarmEvent.class).greaterThan("datetimeExact", new Date())
                .findAllSorted("datetimeExact").get(0).getDatetimeExact().getTime();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the main looper until the condition holds: network and Rx answers arrive on it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds, about 5 seconds of sleeping plus looper time.
        for (int i = 0; i < 500; i++) {
            // The main looper is idled on every round, so answers posted to it are run before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
