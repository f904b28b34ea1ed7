/*
 * Tests the splash screen's start-up. On a first run it fills the country and department tables
 * and opens the options wizard, while a registered user goes home instead. With the server down it
 * shows an alert with a retry button and an exit button. Retry goes on once the server is back,
 * and exit finishes the splash. Two tests guard against repeats: stopping and restarting the
 * splash during the downloads still opens only one wizard, and back pressed while a retry waits
 * shows no further dialog.
 */
package galrorio.com.gateofdoctors.splash;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.option.OptionVersion4;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpNewTest {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * Counts the rows that match a selection. A null where counts the whole table.
     */
    private static int rows(SQLiteDatabase database, String table, String where, String... args) {
        Cursor cursor = database.query(table, null, where, args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void firstRunFillsTheTablesAndOpensTheWizard() {
        Host.launch(SpNew.class);
        assertNotNull(Host.reach(OptionVersion4.class, 20000));
        SQLiteDatabase places = new CountryDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Countries and cities share one table and are told apart by data_type: five countries and
        // eleven cities.
        assertEquals(5, rows(places, CountryDB.countryDB, "data_type=?", "country"));
        assertEquals(11, rows(places, CountryDB.countryDB, "data_type=?", "city"));
        SQLiteDatabase departments = new DepartementsDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(6, rows(departments, DepartementsDB.departementDB, null));
        // The first run also sends a request to the /errorname route, and only its arrival is
        // checked.
        assertFalse(Host.server.received("/errorname").isEmpty());
    }

    @Test
    public void aReturnWhileTheDownloadsRunOpensTheWizardOnce() {
        SpNew splash = Host.launch(SpNew.class);
        // Stops and restarts the activity, as when leaving and returning, while its downloads are
        // still running.
        getInstrumentation().callActivityOnStop(splash);
        getInstrumentation().callActivityOnRestart(splash);
        getInstrumentation().callActivityOnStart(splash);
        assertNotNull(Host.reach(OptionVersion4.class, 20000));
        Host.run(2000);
        // The count is taken two seconds later so that a late second wizard would also be counted.
        assertEquals(1, Host.activities.stream().filter(a -> a instanceof OptionVersion4).count());
    }

    @Test
    public void backWhileARetryIsPendingShowsNoOtherDialog() {
        Host.stopServer();
        SpNew splash = Host.launch(SpNew.class);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retry is pressed while the server is still stopped, so a new attempt is pending when
        // back is pressed.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        splash.onBackPressed();
        Host.run(3000);
        // The same dialog object still being the latest shows that back opened no new one.
        assertSame(retry, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRegisteredUserGoesHomeAfterTheFade() {
        Host.registeredUser();
        Host.launch(SpNew.class);
        assertNotNull(Host.reach(HomeActivity.class, 20000));
    }

    @Test
    public void serverDownShowsTheRetryDialogWhoseRetryGoesOnOnceItIsBack() {
        Host.stopServer();
        Host.launch(SpNew.class);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        // The server comes back before retry is pressed, so the repeated downloads succeed.
        Host.startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(Host.reach(OptionVersion4.class, 20000));
    }

    @Test
    public void exitClosesTheSplash() {
        Host.stopServer();
        SpNew splash = Host.launch(SpNew.class);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.until(splash::isFinishing, 2000));
    }
}
