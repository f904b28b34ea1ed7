/*
 * Robolectric tests for the departments grid and the screens a tap on it opens. Most tests start
 * from home through openFromHome, which waits until the grid shows the six ALL names in order.
 * They cover a search by part of a name, a search with no result, the offline retry dialog on the
 * first load and on a search, and the doctor list that a tap leads to. The names helper reads
 * doctor names by building a view for each adapter position.
 */
package galrorio.com.gateofdoctors.departments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.appointment.Appointment_ver2;
import galrorio.com.gateofdoctors.basics.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepartmentsActivityTest {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * The server's departments in grid order. Every full-list check compares against this list.
     */
    private static final List<String> ALL = Arrays.asList("Cardiology", "Dermatology", "Pediatrics",
            "Ophthalmology", "Orthopedics", "Dentistry");

    // Home's departments button, as a registered user presses it, until the grid shows the server's departments.
    private static GridView openFromHome() {
        Host.registeredUser();
        Host.launch(HomeActivity.class).findViewById(R.id.home_sbd_imagebtn).performClick();
        DepartmentsActivity departments = Host.reach(DepartmentsActivity.class, 5000);
        assertNotNull(departments);
        GridView grid = departments.findViewById(R.id.deparement_grid);
        // The lists are compared for equality, so a wrong order, a missing name or an extra name
        // all keep the wait false.
        assertTrue(Host.until(() -> Host.visibleTexts(grid).equals(ALL), 5000));
        return grid;
    }

    @Test
    public void theSearchActionSaysWhenNoneMatchesAndFindsADepartmentByPartOfItsNameThatOpensWithoutAPlayerWhenItHasNoVideo() {
        GridView grid = openFromHome();
        // Host.front() is the DepartmentsActivity that openFromHome reached.
        EditText search = ((DepartmentsActivity) Host.front()).findViewById(R.id.departements_acet_search);
        search.setText("xyz");
        // The search runs on the keyboard's search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String noResult = RuntimeEnvironment.getApplication().getString(R.string.noresult);
        // A term that matches nothing shows the noresult toast and leaves the grid's adapter
        // empty.
        assertTrue(Host.until(() -> noResult.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, grid.getAdapter().getCount());

        search.setText("ophth");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.until(() -> Host.visibleTexts(grid).equals(Arrays.asList("Ophthalmology")), 5000));
        // Entry 1 is the second categoryname request, the "xyz" search being entry 0. The term is
        // sent exactly as typed.
        assertEquals("ophth", Host.server.received("/categoryname").get(1).get("categoryname"));
        // Tapping the only cell opens Appointment_ver2 for that department, and with no video its
        // video container is GONE.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Appointment_ver2 ophthalmology = Host.reach(Appointment_ver2.class, 5000);
        assertNotNull(ophthalmology);
        assertEquals(View.GONE, ophthalmology.findViewById(R.id.vido_container_appoin).getVisibility());
    }

    @Test
    public void offlineShowsTheRetryDialogWhoseRetryLoadsTheGrid() {
        Host.registeredUser();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved before going offline, so the same network info can be
        // restored before retrying.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DepartmentsActivity departments = Host.launch(DepartmentsActivity.class);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));

        // The network is restored before the dialog's positive button is pressed, so the retry
        // runs online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = departments.findViewById(R.id.deparement_grid);
        assertTrue(Host.until(() -> Host.visibleTexts(grid).equals(ALL), 5000));
    }

    @Test
    public void aRetryAfterAnOfflineSearchListsEachDepartmentOnce() {
        GridView grid = openFromHome();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Going offline after the grid has loaded makes the search, not the first load, raise the
        // retry dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DepartmentsActivity departments = (DepartmentsActivity) Host.front();
        EditText search = departments.findViewById(R.id.departements_acet_search);
        search.setText("ophth");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The spinner being GONE marks the retry's load as done. The count must then equal ALL's
        // six, not twelve, so the retry must not add to the departments already listed.
        View spinner = departments.findViewById(R.id.deparement_acim);
        assertTrue(Host.until(() -> spinner.getVisibility() == View.GONE, 5000));
        assertEquals(ALL.size(), grid.getAdapter().getCount());
    }

    @Test
    public void theGridListsTheServersDepartmentsAndATapShowsOnlyThatDepartmentsDoctorsInTheStoredCountry() {
        GridView grid = openFromHome();
        // The first cell is Cardiology, and its name becomes the action bar title of the next
        // screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Appointment_ver2 cardiology = Host.reach(Appointment_ver2.class, 5000);
        assertNotNull(cardiology);
        assertEquals("Cardiology", cardiology.getSupportActionBar().getTitle());
        GridView doctors = cardiology.findViewById(R.id.appointment_lv);
        // The doctor grid gets its adapter only once the doctor list has loaded.
        assertTrue(Host.until(() -> doctors.getAdapter() != null, 5000));
        // Egypt's cardiologists; Dr. Fahd Al Otaibi practises cardiology in Saudi Arabia.
        assertEquals(Arrays.asList("Dr. Ahmed Samir", "Dr. Mona El Sherif", "Dr. Khaled Abdel Rahman", "Dr. Adel Fahmy"),
                names(doctors));
        // The first doctor request sends category "1", lang "en" and country "1", and the list
        // above must hold only the four expected names, in that order.
        Map<String, String> form = Host.server.received("/getdoctor_lang_category_country").get(0);
        assertEquals(Arrays.asList("1", "en", "1"), Arrays.asList(form.get("category"), form.get("lang"), form.get("country")));
    }

    private static List<String> names(GridView grid) {
        // getView with a null convertView builds a fresh row for each position, so every adapter
        // item is read, not only the children that are laid out.
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.appoin_actv_name_ver2_rl)).getText().toString());
        }
        return names;
    }
}
