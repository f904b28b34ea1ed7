/*
 * Robolectric tests for the home screen. The registered user's preferences object is kept so the
 * tests can wait on the flags and versions the screen writes. They cover: the three main buttons
 * and their choosers, online and offline; the customer add on the first start and a later pending
 * update; a table refresh after the server raises a version; each drawer entry; and back, which
 * closes the drawer or exits on a second press. The slide helper draws frames so the drawer can
 * move, and drawer tests open it with the menu button and wait before acting.
 */
package galrorio.com.gateofdoctors.basics;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.departments.DepartmentsActivity;
import galrorio.com.gateofdoctors.doctor_register.register_data.RegisterDoctor;
import galrorio.com.gateofdoctors.favorites.FavoriteDoctorsList;
import galrorio.com.gateofdoctors.four.viewlist.FourMain;
import galrorio.com.gateofdoctors.option.OptionVersion4_edit;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * Returned by Host.registeredUser. Tests wait on its saved, updated and version values, and
     * one test clears the updated flag to force an update.
     */
    private SharedPreference_DataModel preferences;

    @Before
    public void setUp() {
        preferences = Host.registeredUser();
    }

    // The host draws no frames by itself, and the drawer slides only while frames are drawn.
    private static boolean slide(HomeActivity home, boolean open) {
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Each check draws one frame first, which lets the drawer move step by step. The result is
        // false if the drawer is not in the wanted state within 3000 ms.
        return Host.until(() -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        }, 3000);
    }

    @Test
    public void showsTheThreeButtonsAddsTheOptionsOnceAndSendsAPendingUpdateOnce() throws Exception {
        HomeActivity home = Host.launch(HomeActivity.class);
        for (int id : new int[]{R.id.home_sbdn_imagebtn, R.id.home_sbd_imagebtn, R.id.home_aar_imagebtn}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The first button's image must be built from R.drawable.sbdne.
        assertEquals(R.drawable.sbdne, shadowOf(((ImageView) home.findViewById(R.id.home_sbdn_imagebtn)).getDrawable()).getCreatedFromResId());
        // The first start adds the customer. Once the saved flag turns true, the server's customer
        // record holds the stored country and governate names.
        assertTrue(Host.until(preferences::getOptionsSaved, 5000));
        JSONObject customer = Host.server.data().getJSONObject("customers").getJSONObject("1700000000000");
        assertEquals("Egypt", customer.getString("country"));
        assertEquals("Cairo", customer.getString("governate"));
        // The first start sends an add, not an update.
        assertTrue(Host.server.received("/customerupdate").isEmpty());

        // A false updated flag marks an update as pending, so the next start must send one
        // customerupdate and set the flag back to true.
        preferences.setOptionsUpdated(false);
        Host.launch(HomeActivity.class);
        assertTrue(Host.until(preferences::getOptionsUpdated, 5000));
        // A third start with nothing pending must send neither request, and the counts of exactly
        // one each rule out repeats.
        Host.launch(HomeActivity.class);
        Host.run(1000);
        assertEquals(1, Host.server.received("/customeradd").size());
        assertEquals(1, Host.server.received("/customerupdate").size());
        // Every request so far, the first run's included, went through the app's one queue and its four dispatchers.
        assertTrue(Host.until(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4, 3000));
    }

    @Test
    public void aRaisedVersionRefreshesThatTableOnTheNextStart() throws Exception {
        Host.launch(HomeActivity.class);
        // Waits until the first start has stored country version "1" before the server's data is
        // changed.
        assertTrue(Host.until(() -> preferences.getCountry_version().equals("1"), 5000));
        // Only governate_version is raised. The added row has no governate_en field yet, and the
        // error report below comes from the next start's refresh.
        Host.server.data().getJSONObject("version").put("governate_version", "2");
        JSONObject aswan = new JSONObject().put("id", "12").put("governate", "أسوان").put("governate_fr", "Assouan").put("countries_id", "1");
        Host.server.data().getJSONArray("governates").put(aswan);
        // A list that breaks at its last row keeps the old version, so the next start asks again.
        Host.launch(HomeActivity.class);
        assertTrue(Host.until(() -> Host.server.received("/errorname").stream().anyMatch(r -> "HomeActivity".equals(r.get("name"))), 5000));
        // The city version is still "1" after the failed refresh.
        assertEquals("1", preferences.getCity_version());
        // Adding the missing field lets the third start store the list and raise the city version
        // to "2".
        aswan.put("governate_en", "Aswan");
        Host.launch(HomeActivity.class);
        assertTrue(Host.until(() -> preferences.getCity_version().equals("2"), 5000));
        // The rows are read straight from CountryDB: after the refresh there are 12 rows with
        // data_type "city", the added row among them.
        SQLiteDatabase places = new CountryDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = places.query(CountryDB.countryDB, null, "data_type=?", new String[]{"city"}, null, null, null);
        assertEquals(12, cursor.getCount());
        cursor.close();
    }

    @Test
    public void theButtonsOpenTheirScreensAndChoosersOnlyOnline() {
        HomeActivity home = Host.launch(HomeActivity.class);
        home.findViewById(R.id.home_sbdn_imagebtn).performClick();
        // The first button opens a chooser dialog, and its second button leads to FourMain with
        // type "clinic".
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_hpa_2).performClick();
        FourMain four = Host.reach(FourMain.class, 5000);
        assertEquals("clinic", four.getIntent().getStringExtra("type"));
        four.finish();

        home.findViewById(R.id.home_aar_imagebtn).performClick();
        chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third button's chooser labels its first button with the pharmacy string. Its second
        // button leads to FourMain with type "lab".
        assertEquals(home.getString(R.string.pharmacy), ((Button) chooser.findViewById(R.id.btn_hpa_1)).getText().toString());
        chooser.findViewById(R.id.btn_hpa_2).performClick();
        four = Host.reach(FourMain.class, 5000);
        assertEquals("lab", four.getIntent().getStringExtra("type"));
        four.finish();

        home.findViewById(R.id.home_sbd_imagebtn).performClick();
        // The middle button opens DepartmentsActivity directly, with no chooser.
        Host.reach(DepartmentsActivity.class, 5000).finish();

        // With a null active network the app is offline. Each button then only shows the
        // nointernet toast, with no dialog and no activity started.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.home_sbdn_imagebtn, R.id.home_sbd_imagebtn, R.id.home_aar_imagebtn}) {
            // Resetting before each button keeps the previous button's dialog from counting for
            // this one.
            ShadowDialog.reset();
            home.findViewById(id).performClick();
            assertEquals(home.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreenOrIntent() {
        HomeActivity home = Host.launch(HomeActivity.class);
        home.findViewById(R.id.home_aciv_menu).performClick();
        assertTrue(slide(home, true));
        NavigationView navigation = home.findViewById(R.id.nav_view);

        // Share closes the drawer, and its intent is the first one in Host.otherIntents:
        // ACTION_SEND with text containing the app's id.
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertTrue(slide(home, false));
        assertEquals(Intent.ACTION_SEND, Host.otherIntents.get(0).getAction());
        assertTrue(Host.otherIntents.get(0).getStringExtra(Intent.EXTRA_TEXT).contains("id=galrorio.com.gateofdoctors"));
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // The rate intent is checked after 100 ms of running, and it lands second in
        // Host.otherIntents as a market details link.
        Host.run(100);
        assertEquals("market://details?id=galrorio.com.gateofdoctors", Host.otherIntents.get(1).getDataString());

        // The arrays are parallel: item i must bring screens[i] to the front. Each screen is
        // finished so that home is in front again before the next item.
        int[] items = {R.id.nav_contact, R.id.nav_about, R.id.nav_setting, R.id.nav_favorite, R.id.nav_register_doctor};
        Class<?>[] screens = {ContactUs.class, AboutActivity.class, OptionVersion4_edit.class,
                FavoriteDoctorsList.class, RegisterDoctor.class};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            // Waits until something other than home is in front.
            assertTrue(Host.until(() -> Host.front() != home, 5000));
            assertEquals(screens[i], Host.front().getClass());
            Host.front().finish();
        }
    }

    @Test
    public void backClosesAnOpenDrawerElseExitsOnASecondPressWithinThreeSeconds() {
        HomeActivity home = Host.launch(HomeActivity.class);
        home.findViewById(R.id.home_aciv_menu).performClick();
        assertTrue(slide(home, true));
        // With the drawer open, back only closes it and shows no toast.
        home.onBackPressed();
        assertTrue(slide(home, false));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first back with the drawer closed warns with click_again. After 3100 ms that warning
        // has lapsed, so the next press only warns again, and only the press right after it
        // finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.click_again), ShadowToast.getTextOfLatestToast());
        Host.run(3100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
