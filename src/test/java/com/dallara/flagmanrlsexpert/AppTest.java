package com.dallara.flagmanrlsexpert;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.fragment.MedicamentHostFragment;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.model.Tradename;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import drugsapi.DrugsApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the API server stand-in on loopback, with the app's alarm manager bound to
 * the test's own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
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
        RetrofitService.Instance.init();
    }

    @Before
    public void bindAlarmManager() {
        ApplicationAlarmManager.Instance = null;
        ApplicationAlarmManager.createInstance(RuntimeEnvironment.getApplication());
    }

    public static MainActivity startMain() {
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
        activity.nextFragment(new MedicamentHostFragment(), bundle, true);
        idle();
        return shown(activity);
    }

    /** A page of a pager host, by class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments())
            if (type.isInstance(fragment)) return (T) fragment;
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
        return tradename(101, "Панадол", 1, "Парацетамол", 50, 150, true);
    }

    /** Runs the main looper until the condition holds: network and Rx answers arrive on it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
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
