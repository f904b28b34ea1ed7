/*
 * Robolectric tests of the doctor search filter. pick opens a button's list dialog and clicks the
 * row carrying a given label, so the main test chooses country, city, area and department and then
 * submits. It follows DoctorsList to DoctorProfile, checking the exact form sent to
 * /doctorbycountryorvalues, the listed texts and the id extra. The splash screen is run first so
 * that the local tables the dialogs read are filled. A second test checks the two input refusals
 * and that neither starts an activity.
 */
package galrorio.com.gateofdoctors.doctors;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.option.OptionVersion3;
import galrorio.com.gateofdoctors.splash.SpNew_ver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorSearchFilterTest {
    @Rule
    public final TestRule server = Host.freshServer();

    // Opens a button's dialog and picks the row with that label.
    private static void pick(DoctorSearchFilter filter, int button, String label) {
        filter.findViewById(button).performClick();
        // Reads the most recently shown dialog, so the button click above must open its dialog
        // before this line or an older dialog would be searched.
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                // The position is passed as both position and id, with no row view.
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row's item equals the label, for example when the local table was
        // never filled.
        throw new AssertionError(label + " is not offered");
    }

    @Test
    public void picksFromTheLocalTablesFindsTheDoctorAndOpensTheProfile() {
        // SpNew_ver2's first run is what stores the areas (the server's cities) in the local table.
        Host.launch(SpNew_ver2.class);
        // The splash first run is taken as finished once OptionVersion3 is reached, allowing up to
        // 20000.
        assertNotNull(Host.reach(OptionVersion3.class, 20000));
        DoctorSearchFilter filter = Host.launch(DoctorSearchFilter.class);
        pick(filter, R.id.search_doctor_btn_country, "Egypt");
        pick(filter, R.id.search_doctor_btn_city, "Cairo");
        pick(filter, R.id.search_doctor_btn_area, "Maadi");
        pick(filter, R.id.search_doctor_btn_departement, "Dermatology");
        filter.findViewById(R.id.search_doctor_fab_search).performClick();

        DoctorsList list = Host.reach(DoctorsList.class, 5000);
        assertNotNull(list);
        ListView rows = list.findViewById(R.id.doclist_lv_list);
        assertTrue(Host.until(() -> rows.getChildCount() > 0, 10000));
        // Only the first recorded request is compared; the picked labels are sent as ids, and the
        // untouched name field is sent as an empty string.
        assertEquals(Map.of("name", "", "country", "1", "governate", "1", "city", "2", "department", "2"),
                Host.server.received("/doctorbycountryorvalues").get(0));
        assertEquals("[Dr. Amr Hosny, Dermatology]", Host.visibleTexts(rows).toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DoctorProfile profile = Host.reach(DoctorProfile.class, 5000);
        assertNotNull(profile);
        // The id extra is a string taken from the clicked row.
        assertEquals("5", profile.getIntent().getStringExtra("id"));
    }

    @Test
    public void refusesANameWithHashAndASearchWithoutCountry() {
        DoctorSearchFilter filter = Host.launch(DoctorSearchFilter.class);
        EditText name = filter.findViewById(R.id.search_doctor_edt_search);
        name.setText("Samir");
        filter.findViewById(R.id.search_doctor_fab_search).performClick();
        // With the name valid but no country picked, the search is refused with the country
        // message.
        assertEquals("Please select a country", ShadowToast.getTextOfLatestToast());
        name.setText("Samir #1");
        filter.findViewById(R.id.search_doctor_fab_search).performClick();
        // The country is still unpicked here, yet the '#' message is shown, so the name check
        // takes precedence over the country check.
        assertEquals("Special characters are not allowed", ShadowToast.getTextOfLatestToast());
        // Neither refused click may have started an activity.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }
}
