package eltavel.com.smkstudio.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;
import eltavel.com.smkstudio.core.screens.activity.SplashScreenActivity;
import stubserver.StubServer;

/**
 * Runs the app as a user does, for the start and the tests: the stand-in servers, the splash, the
 * interstitial closed with its Close button, the main screen; and the looper and view helpers
 * around it.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Brings up the stand-in servers (once per JVM); the app's hosts are routed to them. */
    public static void startServers() {
        StubServer.start();
    }

    /**
     * The rule every test class of the app declares: after each test, even a failed one, the work
     * it started is let finish inside it (see {@link #settle()}), so that nothing reaches the next.
     */
    public static TestRule settlesAfterEachTest() {
        return new ExternalResource() {
            @Override
            protected void after() {
                settle();
            }
        };
    }

    /**
     * Lets the work the app started finish while the test's app is still up: requests in the
     * AsyncTask pool and on background loopers (the search suggestions' filter) end, and what they
     * post to the main looper runs, until the main looper is idle with nothing more coming. Then the
     * image loader is shut down with its threads and loads in flight; the next test makes its own.
     * The main looper's clock stays where it is: what falls due later is dropped with the test.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 20000;
        while (workingInBackground() || !shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the work the test started did not end");
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso picasso = (Picasso) singleton.get(null);
            singleton.set(null, null);
            if (picasso != null) picasso.shutdown();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a request runs in the AsyncTask pool, or a background looper has work due or in hand. */
    private static boolean workingInBackground() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Looper looper = thread instanceof HandlerThread ? ((HandlerThread) thread).getLooper() : null;
            if (looper == null || looper == Looper.getMainLooper()) continue;
            // Idle first, then polling: a looper waiting with nothing due has finished its work
            if (!(looper.getQueue().isIdle() && looper.getQueue().isPolling())) return true;
        }
        return false;
    }

    /**
     * The remote UI settings as UIConfig holds them, for a test to change; UIConfig loads them at
     * its first use, so the servers come first.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> remoteSettings() {
        try {
            Field settings = UIConfig.class.getDeclaredField("mUIConfigObject");
            settings.setAccessible(true);
            return (Map<String, Object>) settings.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper's clock run on by the given time, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background requests post their results to it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idleFor(20);
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the splash screen and lets its delay pass, so the interstitial is requested. */
    public static SplashScreenActivity startSplash() {
        startServers();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(1100);
        return splash;
    }

    /** Closes the interstitial that the app started, with its Close button. */
    public static void closeInterstitial(Intent adIntent) {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        click(findByText(ad.getWindow().getDecorView(), "Close"));
        idleFor(20);
    }

    /** The whole start: splash, interstitial closed, then the main screen it opens. */
    public static MainActivity launch() {
        startSplash();
        closeInterstitial(nextStartedActivity());
        Intent main = nextStartedActivity();
        if (main == null) throw new AssertionError("the splash did not open the main screen");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idleFor(100);
        return activity;
    }

    public static void click(View view) {
        if (view == null) throw new AssertionError("no view to click");
        view.performClick();
        idleFor(20);
    }

    /** The first shown view under root whose text is the given one, or null. */
    public static View findByText(View root, String text) {
        for (View view : shownViews(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        }
        return null;
    }

    /** The texts of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return views;
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) views.addAll(shownViews(group.getChildAt(i)));
        }
        return views;
    }
}
