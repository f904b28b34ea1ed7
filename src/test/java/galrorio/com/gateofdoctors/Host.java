/*
 * Stands in for the device and the backend in Robolectric tests: it owns the test server, a stack
 * of the activities the app has started, and the implicit intents sent outside the app. Tests call
 * launch to begin, then until, run or reach to advance. Each advance idles the main looper and
 * turns every explicit started intent into a built activity on top of the stack, so one flow can
 * cross several screens. front picks the top activity that isn't finishing.
 */
package galrorio.com.gateofdoctors;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;
import galrorio.com.gateofdoctors.option.OptionVersion4;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;
import galrorio.com.gateofdoctors.splash.SpNew;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

// Runs the app as the host would: the server's replacement, the main looper, and each activity the app starts.
public final class Host {
    public static AppServer server;
    /**
     * Newest first: push adds at the head, and front iterates from the head.
     */
    public static final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * Intents without a component, such as dial or map views, for which no activity is built.
     */
    public static final List<Intent> otherIntents = new ArrayList<>();

    public static AppServer startServer() {
        // Any earlier server is stopped first, so a new one never starts on the same port while
        // another is running.
        stopServer();
        server = new AppServer(8089);
        server.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    // A test class's rule: a fresh server before each test, stopped after it.
    public static TestRule freshServer() {
        return new ExternalResource() {
            @Override
            protected void before() {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    // A user past the first run: the launcher has filled the local tables, and Egypt / Cairo are chosen.
    public static SharedPreference_DataModel registeredUser() {
        launch(SpNew.class);
        // Allows up to twenty seconds for the launcher to reach OptionVersion4, the sign that the
        // first run finished; otherwise the test fails here.
        if (reach(OptionVersion4.class, 20000) == null) throw new IllegalStateException("first run did not finish");
        // The preferences are written through the front activity after the first run, so these
        // values replace whatever it stored for the same keys.
        SharedPreference_DataModel preferences = new SharedPreference_DataModel(front());
        preferences.setmCountryId("1");
        preferences.setmCountry("Egypt");
        preferences.setmCityId("1");
        preferences.setmCity("Cairo");
        preferences.setUser_id("1700000000000");
        return preferences;
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // Clearing both collections makes a launch start from one activity with no leftover
        // intents. Earlier activities are dropped, not finished.
        activities.clear();
        otherIntents.clear();
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        activities.push(started);
        return started;
    }

    public static Activity front() {
        // Finishing activities are skipped, so an activity that closed itself exposes the one
        // below. If every activity is finishing, the top one is returned, and null when none was
        // launched.
        for (Activity a : activities) if (!a.isFinishing()) return a;
        return activities.peek();
    }

    // Lets the main looper, the network calls and the started activities run until the condition holds.
    public static boolean until(BooleanSupplier condition, long maxMillis) {
        // The deadline is wall-clock time, while each step advances the looper's own clock by
        // fifty milliseconds, so both network threads and posted UI work get to run.
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            // A step runs before the first check, so the condition is always tested at least once,
            // even with a zero limit.
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    public static void run(long millis) {
        // A condition that never holds makes this advance for the whole period.
        until(() -> false, millis);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T reach(Class<T> activity, long maxMillis) {
        // front is read again after the wait; null means the activity never came to the front in
        // time.
        return until(() -> activity.isInstance(front()), maxMillis) ? (T) front() : null;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        // front is read again on each pass, so intents started by a newly built activity are
        // drained in the same step.
        while (front() != null && (next = shadowOf(front()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // Implicit intents are only recorded.
                otherIntents.add(next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity is built from the same intent, so it sees the extras the app
                // passed, and it becomes the front.
                activities.push(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // A finger's tap: down and up through the window, to whichever view takes them.
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go through the root view at the view's centre, fifty milliseconds apart, so
        // whichever view is on top at that point receives them.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // The local favorite table's rows, the given columns one after another.
    public static List<String> favorites(String... columns) {
        // Each call opens a new database helper on the application context; with no selection,
        // every row comes back.
        Cursor rows = new DoctorsFavoriteDB(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(DoctorsFavoriteDB.favorite, columns, null, null, null, null, null);
        List<String> values = new ArrayList<>();
        while (rows.moveToNext()) {
            // Values are flattened row by row: two rows of three columns give six strings, and an
            // empty table gives an empty list.
            for (int i = 0; i < rows.getColumnCount(); i++) values.add(rows.getString(i));
        }
        rows.close();
        return values;
    }

    // The texts that a person sees on the screen.
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so texts under a GONE or INVISIBLE
        // parent are never collected; empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
