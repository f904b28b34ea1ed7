/*
 * Robolectric tests of the place and doctor search screen and of its interactor. open starts
 * SearchActivityFour with a type extra. searchName, searchGovernorate and standAt drive the three
 * ways of searching: by name, by picked governorate and by position. results waits until
 * SearchResultFour shows either its grid or its oops view, returns the names or the message, and
 * then finishes that screen. Each test checks what the fake server received as well as what was
 * shown. The tests cover refusals, the permission flow, a missing position, a non-JSON reply and
 * the interactor's doctor callback.
 */
package galrorio.com.gateofdoctors.four.search;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.appointment.Appoint_dataModel_ver2;
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityFourTest {
    @Rule
    public final TestRule server = Host.freshServer();

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Before
    public void setUp() {
        // Every test starts with a registered user set up.
        Host.registeredUser();
    }

    // The search screen as FourMain (a place type) or Appointment_ver2 ("doctor") opens it.
    private static SearchActivityFour open(String type) {
        return Host.launch(SearchActivityFour.class, new Intent().putExtra("type", type));
    }

    // The names the result screen lists once its search has ended; the screen is then closed.
    private static List<String> results(int nameId) {
        SearchResultFour result = Host.reach(SearchResultFour.class, 5000);
        assertNotNull(result);
        // Either view showing ends the wait: the grid holds results, and the oops view holds the
        // no-result or error message.
        assertTrue(Host.until(() -> result.gridView.getVisibility() == View.VISIBLE
                || result.oopsContainer.getVisibility() == View.VISIBLE, 10000));
        List<String> names = new ArrayList<>();
        // When the oops view shows, its message is the only element returned, so a no-result
        // search compares against a one-item list.
        if (result.oopsContainer.getVisibility() == View.VISIBLE) names.add(result.oopsMessage.getText().toString());
        else for (int i = 0; i < result.gridView.getAdapter().getCount(); i++) {
            // Cells are built from the adapter with no convertView, so every item is read and not
            // only those on screen.
            View card = result.gridView.getAdapter().getView(i, null, result.gridView);
            names.add(((TextView) card.findViewById(nameId)).getText().toString());
        }
        // Closed after reading, before the next search in the same test opens another result
        // screen.
        result.finish();
        return names;
    }

    private static void searchName(SearchActivityFour search, String name) {
        search.nameInput.setText(name);
        search.findViewById(R.id.new_search_iv_name).performClick();
    }

    private static void searchGovernorate(SearchActivityFour search, String governorate) {
        search.cityButton.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int at = 0;
        while (!governorate.equals(list.getAdapter().getItem(at))) at++;
        // A real row view is passed, so a listener that reads the clicked view gets one.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        search.cityFab.performClick();
    }

    private static void standAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // simulateLocation pushes the position into the shadow location manager, where the later
        // position searches read it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void anEmptyNameIsRefusedAPharmacyIsFoundByPartOfItsNameAndUpCloses() {
        SearchActivityFour search = open("pharmacies");
        // A name of only spaces counts as empty: the field gets the name_empty error and no
        // activity starts.
        searchName(search, "   ");
        assertEquals(search.getString(R.string.name_empty), String.valueOf(search.nameInput.getError()));
        assertNull(shadowOf(search).peekNextStartedActivity());

        searchName(search, "shifa");
        assertEquals(Arrays.asList("Al Shifa Pharmacy"), results(R.id.appoint_actv_name));
        // The name is sent as typed, in lower case, with language en, and it matched as part of a
        // longer name.
        Map<String, String> sent = Host.server.received("/getpharmacy_pharmacyname").get(0);
        assertEquals("shifa", sent.get("name"));
        assertEquals("en", sent.get("language"));

        searchName(search, "nowhere");
        assertEquals(Arrays.asList(search.getString(R.string.noresult)), results(R.id.appoint_actv_name));

        // The toolbar's home item finishes the search screen.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void noPickedGovernorateIsRefusedAndThePickedOneListsItsPlaces() {
        SearchActivityFour search = open("hospital");
        // Tapping the fab before any governorate is picked shows please_select_city and starts
        // nothing.
        search.cityFab.performClick();
        assertEquals(search.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());

        searchGovernorate(search, "Giza");
        assertEquals("Giza", search.cityButton.getText().toString());
        assertEquals(Arrays.asList("Nile International Hospital", "Zayed Specialized Hospital"), results(R.id.appoint_actv_name));
        // The governorate is sent as its id, not its label.
        assertEquals("2", Host.server.received("/gethospital_governate").get(0).get("governate_id"));
    }

    @Test
    public void thePositionSearchAsksForThePermissionThenListsTheNearestPlacesFirst() {
        standAt(30.0460, 31.2030);
        SearchActivityFour search = open("clinic");
        // Without the permission, the first tap on gpsText requests fine location only.
        search.gpsText.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        assertArrayEquals(new String[]{FINE}, asked.requestedPermissions);

        // Refused once: the next tap explains why first, and asks again on OK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        search.gpsIcon.performClick();
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(why.getWindow().getDecorView()).contains(search.getString(R.string.give_permission_message)));
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different request object proves a second request was made after OK.
        assertTrue(Host.until(() -> shadowOf(search).getLastRequestedPermission() != asked, 2000));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Robolectric does not deliver the permission result itself, so it is fed in by hand with
        // request code 1 after granting.
        search.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // peek leaves the started activity queued for results to reach.
        assertEquals("gps", shadowOf(search).peekNextStartedActivity().getStringExtra("searchby"));
        List<String> nearest = results(R.id.appoint_actv_name);
        // Only the first three are compared, ordered nearest to the standing point first.
        assertEquals(Arrays.asList("Dokki Medical Clinics", "Al Amal Medical Center", "Al Hayah Clinics"), nearest.subList(0, 3));
        Map<String, String> sent = Host.server.received("/latlangclinic").get(0);
        // The position is sent with trailing zeros dropped: 30.0460 becomes 30.046 and 31.2030
        // becomes 31.203.
        assertEquals("30.046", sent.get("lat"));
        assertEquals("31.203", sent.get("lang"));
    }

    @Test
    public void aDepartmentsDoctorsAreFoundByNameGovernorateAndPosition() {
        // Appointment_ver2 stores its department before it opens the search.
        new SharedPreference_DataModel(RuntimeEnvironment.getApplication()).setmCategoryId("1");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        standAt(31.2245, 29.9460);
        SearchActivityFour search = open("doctor");

        searchName(search, "mona");
        assertEquals(Arrays.asList("Dr. Mona El Sherif"), results(R.id.appoin_actv_name_ver2_rl));
        assertEquals("1", Host.server.received("/getdoctor_lang_category_doctorname").get(0).get("category"));

        searchGovernorate(search, "Alexandria");
        assertEquals(Arrays.asList("Dr. Khaled Abdel Rahman"), results(R.id.appoin_actv_name_ver2_rl));

        search.gpsIcon.performClick();
        // The doctor position search returns five doctors, ordered nearest to the set position
        // first.
        assertEquals(Arrays.asList("Dr. Khaled Abdel Rahman", "Dr. Mona El Sherif", "Dr. Ahmed Samir", "Dr. Adel Fahmy",
                "Dr. Fahd Al Otaibi"), results(R.id.appoin_actv_name_ver2_rl));
    }

    @Test
    public void withNoKnownPositionThePositionSearchSendsNothingAndKeepsItsScreen() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Permission is granted but no location was simulated, so the result screen has no
        // position to send.
        open("clinic").gpsIcon.performClick();
        SearchResultFour result = Host.reach(SearchResultFour.class, 5000);
        // The extra time lets any late request or finish happen before the checks.
        Host.run(500);
        assertFalse(result.isFinishing());
        assertTrue(Host.server.received("/latlangclinic").isEmpty());
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheLoadingWithTheNetworkError() throws IOException {
        SearchActivityFour search = open("pharmacies");
        // The fake server is stopped, and a plain HTTP server on loopback port 8089 answers every
        // path with 200 and an HTML body.
        Host.stopServer();
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Server error</html>".getBytes());
            exchange.close();
        });
        page.start();
        try {
            searchName(search, "shifa");
            SearchResultFour result = Host.reach(SearchResultFour.class, 5000);
            assertTrue(Host.until(() -> result.oopsContainer.getVisibility() == View.VISIBLE, 10000));
            assertEquals(search.getString(R.string.errornet), result.oopsMessage.getText().toString());
            // The loading image is hidden once the error shows.
            assertEquals(View.GONE, result.loadImage.getVisibility());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            page.stop(0);
        }
    }

    @Test
    public void theInteractorsPositionSearchForDoctorsSendsOnlyTheDoctorsRequest() {
        // Category and position are stored in preferences first, since searchGPS receives only a
        // context and a type.
        SharedPreference_DataModel preferences = new SharedPreference_DataModel(RuntimeEnvironment.getApplication());
        preferences.setmCategoryId("1");
        preferences.setGpsLat("31.2245");
        preferences.setGpsLong("29.9460");
        List<String> calls = new ArrayList<>();
        new SearchInteractorFour().searchGPS(RuntimeEnvironment.getApplication(), "doctor", new SearchInteractorFour.listenerSearch() {
            public void onShowItems(ArrayList<FourDataModel> model) { calls.add("items"); }
            public void onShowItemsDoctor(ArrayList<Appoint_dataModel_ver2> model) { calls.add("doctors " + model.size()); }
            public void onShowNetworkError() { calls.add("network error"); }
            public void onShowEmptyResult() { calls.add("empty"); }
            public void onShowLoading() { }
            public void onShowJsonException() { calls.add("json error"); }
        });
        // Running 2000 lets the reply arrive, and lets any second callback be recorded too.
        Host.run(2000);
        // Exactly one call is expected: the doctor callback with five doctors, and none of the
        // place, error, empty or JSON callbacks.
        assertEquals(Arrays.asList("doctors 5"), calls);
    }
}
