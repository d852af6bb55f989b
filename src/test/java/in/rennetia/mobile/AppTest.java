/*
 * Shared base for the app's Robolectric tests. One BackEnd is started before a subclass's first
 * test and closed after its last. Before each test its request log `seen` is cleared, an
 * ANDROID_ID is set and Picasso's content provider is created; after each test the default crash
 * handler is put back. The static helpers drive the main looper and background work, so tests can
 * wait on screens that load asynchronously.
 */
package in.rennetia.mobile;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.standin.BackEnd;
import in.rennetia.mobile.standin.Screens;
import in.rennetia.mobile.webapi.TinyDB;

/** Base of the app's tests: the back-end stand-in runs for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one BackEnd serves every test of a subclass. Tests that change its data undo the
     * change in finally blocks, because the next test reads the same data.
     */
    protected static BackEnd backEnd;
    private Thread.UncaughtExceptionHandler handler;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = BackEnd.start();
    }

    @AfterClass
    public static void stopBackEnd() {
        backEnd.close();
    }

    @Before
    public void keepHandler() {
        // Read before the test runs, so restoreHandler can put back the runner's handler even if a
        // screen replaced it during the test.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared here so that assertions on seen cover only the requests made by the current
        // test.
        backEnd.seen.clear();
        // a device has an ANDROID_ID; Robolectric's starts empty
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a11");
        // Android creates the manifest's content providers (Picasso's among them) when the app starts
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** Several screens install their own crash handler; the test runner's comes back after each test. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    protected static Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Lets the main thread and the app's background work run until the condition holds (15 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // Idling runs the callbacks posted to the main thread, including results that
            // background threads post back. Without it, a condition that is set on the main thread
            // would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (java.util.ConcurrentModificationException stillFilling) {
                // the app's background thread is still filling the list that the condition reads
            }
            // Checked after the condition, so a condition that already holds passes even at the
            // deadline. Wall-clock time is used because the app's background threads run in real
            // time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the background work the action starts; its results wait for the main thread's next turn. */
    protected static void runBackgroundWork(Runnable action) {
        // The paused executor queues the tasks AsyncTask would start instead of running them.
        // runAll then runs them on this thread, and reset puts AsyncTask's usual executor back for
        // later code.
        org.robolectric.android.util.concurrent.PausedExecutorService background = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
        action.run();
        background.runAll();
        org.robolectric.shadows.ShadowPausedAsyncTask.reset();
    }

    protected static TinyDB tdb() {
        return ApplicationCalss.getInstance().tdb;
    }

    /** Clicks a view and lets the main thread handle what the click posts. */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts within the given app time, or null. */
    protected static Intent next(int seconds) {
        return Screens.next(Duration.ofSeconds(seconds));
    }
}
