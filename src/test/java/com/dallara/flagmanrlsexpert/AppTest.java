package com.dallara.flagmanrlsexpert;

import android.os.Looper;

import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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

    @Before
    public void bindAlarmManager() {
        ApplicationAlarmManager.Instance = null;
        ApplicationAlarmManager.createInstance(RuntimeEnvironment.getApplication());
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
