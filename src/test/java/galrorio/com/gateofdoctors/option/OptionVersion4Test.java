/*
 * Walks the first-run options wizard that the splash screen opens for a new user. The wizard
 * reuses one list and one apply button for each step: language, then country, then city, then
 * phone and email. Each apply moves to the next step. The list shows names in the chosen language,
 * so picking French gives French country and city names. The first test checks that the choices
 * are stored in the shared preferences and that a second splash launch goes straight home. The
 * second test checks that a city tapped but never applied makes the wizard show again on the next
 * launch.
 */
package galrorio.com.gateofdoctors.option;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;
import galrorio.com.gateofdoctors.splash.SpNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionVersion4Test {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * The rows come from the adapter's items as text, not from child views, so rows scrolled out
     * of sight are included.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /**
     * Pending work runs first so the list holds the current step's rows. A row that is missing
     * gives indexOf -1.
     */
    static void pick(ListView list, String row) {
        Host.run(100);
        shadowOf(list).performItemClick(rows(list).indexOf(row));
    }

    @Test
    public void firstRunStoresTheChoicesAndOpensHome() {
        Host.launch(SpNew.class);
        OptionVersion4 wizard = Host.reach(OptionVersion4.class, 20000);
        assertNotNull(wizard);
        ListView list = wizard.findViewById(R.id.opver4_edit_lv_list);
        View apply = wizard.findViewById(R.id.opver4_edit_btn_applay);

        pick(list, "French");
        apply.performClick();
        pick(list, "Égypte");
        apply.performClick();
        assertEquals(Arrays.asList("Le Caire", "Gizeh", "Alexandrie"), rows(list));
        // Applying with no city chosen must not advance: it shows a toast and keeps the list on
        // screen.
        apply.performClick();
        assertEquals(wizard.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
        pick(list, "Gizeh");
        apply.performClick();
        ((EditText) wizard.findViewById(R.id.opver4_input_phone)).setText("0123456789");
        ((EditText) wizard.findViewById(R.id.opver4_input_email)).setText("a@b.eg");
        apply.performClick();
        // The last apply must open home and leave the wizard finishing.
        assertNotNull(Host.reach(HomeActivity.class, 5000));
        assertTrue(wizard.isFinishing());

        SharedPreference_DataModel preferences = new SharedPreference_DataModel(wizard);
        // The stored values in order are the language code, the country id and name, the city id
        // and name, the phone and the email. The names stay in the chosen language, "Égypte" and
        // "Gizeh".
        assertEquals(Arrays.asList("fr", "1", "Égypte", "2", "Gizeh", "0123456789", "a@b.eg"),
                Arrays.asList(preferences.getmLanguage(), preferences.getmCountryId(), preferences.getmCountry(),
                        preferences.getmCityId(), preferences.getmCity(), preferences.getMphone(), preferences.getmEmail()));

        Host.launch(SpNew.class);
        assertNotNull(Host.reach(HomeActivity.class, 20000));
    }

    @Test
    public void aCityTappedButNotConfirmedLeavesTheWizardForTheNextLaunch() {
        Host.launch(SpNew.class);
        OptionVersion4 wizard = Host.reach(OptionVersion4.class, 20000);
        ListView list = wizard.findViewById(R.id.opver4_edit_lv_list);
        View apply = wizard.findViewById(R.id.opver4_edit_btn_applay);
        pick(list, "English");
        apply.performClick();
        pick(list, "Egypt");
        apply.performClick();
        pick(list, "Giza");

        Host.launch(SpNew.class);
        assertNotNull(Host.reach(OptionVersion4.class, 20000));
    }
}
