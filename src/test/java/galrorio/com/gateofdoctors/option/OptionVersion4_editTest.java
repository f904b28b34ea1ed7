/*
 * Tests the settings form of the options wizard, opened from the home screen's navigation drawer
 * for a user who is already registered. Each step starts with the stored choice checked, and the
 * phone field is filled from the stored phone. Changing the governorate to Giza must store the new
 * city and its id. The home screen that opens afterwards must then send the country and
 * governorate to the server's /customerupdate route. The second test shows that choosing another
 * country asks for one of its governorates before going on.
 */
package galrorio.com.gateofdoctors.option;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import static galrorio.com.gateofdoctors.option.OptionVersion4Test.pick;
import static galrorio.com.gateofdoctors.option.OptionVersion4Test.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionVersion4_editTest {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * getCheckedItemPosition is -1 when no row is checked, so get throws and the test fails.
     */
    private static String checked(ListView list) {
        return rows(list).get(list.getCheckedItemPosition());
    }

    @Test
    public void settingsFromTheDrawerShowTheStoredChoicesAndStoreAndSendAChangedGovernorate() {
        // registeredUser hands back the preferences it set, so the phone set here is what the
        // screens launched later read.
        SharedPreference_DataModel preferences = Host.registeredUser();
        preferences.setMphone("0123456789");
        HomeActivity home = Host.launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        OptionVersion4_edit settings = Host.reach(OptionVersion4_edit.class, 5000);
        assertNotNull(settings);
        ListView list = settings.findViewById(R.id.opver4_edit_lv_list);
        View next = settings.findViewById(R.id.opver4_edit_btn_applay);

        assertEquals("English", checked(list));
        next.performClick();
        assertEquals("Egypt", checked(list));
        next.performClick();
        assertEquals("Cairo", checked(list));
        pick(list, "Giza");
        next.performClick();
        assertEquals("0123456789", ((EditText) settings.findViewById(R.id.opver4_input_phone)).getText().toString());
        next.performClick();
        assertNotNull(Host.reach(HomeActivity.class, 5000));
        // The country id stays 1, while the city id becomes 2 and the city Giza.
        assertEquals(Arrays.asList("1", "2", "Giza"),
                Arrays.asList(preferences.getmCountryId(), preferences.getmCityId(), preferences.getmCity()));
        // The Home that the save opens sends the new options to the server.
        assertTrue(Host.until(() -> !Host.server.received("/customerupdate").isEmpty(), 5000));
        Map<String, String> update = Host.server.received("/customerupdate").get(0);
        assertEquals(Arrays.asList("Egypt", "Giza"), Arrays.asList(update.get("country"), update.get("governate")));
    }

    @Test
    public void anotherCountryAsksForOneOfItsGovernorates() {
        Host.registeredUser();
        OptionVersion4_edit settings = Host.launch(OptionVersion4_edit.class);
        ListView list = settings.findViewById(R.id.opver4_edit_lv_list);
        View next = settings.findViewById(R.id.opver4_edit_btn_applay);
        // The language step is passed with its stored choice, so the list now holds the countries.
        next.performClick();
        pick(list, "Jordan");
        next.performClick();
        assertEquals(Arrays.asList("Amman", "Irbid"), rows(list));
        // No governorate of Jordan has been picked, so apply shows a toast and keeps the list.
        next.performClick();
        assertEquals(settings.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
