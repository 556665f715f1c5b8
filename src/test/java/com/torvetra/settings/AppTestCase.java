/*
 * Base class for the Robolectric tests. Before each test it clears the default crash handler,
 * drops the DatabaseHelper singleton, installs Host and grants a permission. start and comeBackTo
 * drive activities through ActivityController, and settle lets pending work finish.
 */
package com.torvetra.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torvetra.settings.db.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the app as the start runs it: the application from the manifest, with the
 * host stand-ins in place. The app's crash handler ends the process on any uncaught exception;
 * here such an exception is only printed, so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Host host;

    @Before
    public void installHost() throws Exception {
        // Clearing the default handler removes whatever an earlier application set.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Each test has a new application; the store must not keep the last one's database open.
        Field store = DatabaseHelper.class.getDeclaredField("sSingleton");
        // The field is private and static, so reflection opens it and set takes null as the target
        // object.
        store.setAccessible(true);
        store.set(null, null);
        // Kept in the host field so subclasses can reach it.
        host = Host.install();
        // The user's answer to the permission the launcher asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Maps each started activity to its controller, which comeBackTo needs in order to drive the
     * lifecycle.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** Starts the screen with the intent, as the app or another app starts it. */
    public <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass points the intent at the requested screen whatever it held before, and setup
        // runs create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The user comes back to the screen from the one it opened. */
    public void comeBackTo(Activity screen) throws InterruptedException {
        // Pausing and then resuming fires onResume again, which is where the list screens reload.
        screens.get(screen).pause().resume();
        settle();
    }

    /** Lets the app's worker threads finish and their results reach the main thread. */
    public static void settle() throws InterruptedException {
        // The loop runs 20 rounds of 50 ms, about one second in all. Idling after each sleep runs
        // whatever the worker threads posted meanwhile, including tasks that earlier tasks posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
