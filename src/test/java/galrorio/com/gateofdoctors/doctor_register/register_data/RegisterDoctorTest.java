/*
 * Robolectric tests for the doctor registration form. LAYOUTS, INPUTS, KEYS and VALUES are
 * parallel arrays: position i pairs a field's TextInputLayout, its EditText, the extra name the
 * next screen receives and the value typed. The tests check the required errors and department
 * toast on an empty form. They check that a full form moves to PickLocation with nine extras only
 * once a department is picked, and that the spinner still offers a single remaining department.
 */
package galrorio.com.gateofdoctors.doctor_register.register_data;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.doctor_register.register_map.PickLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RegisterDoctorTest {
    @Rule
    public final TestRule server = Host.freshServer();

    private static final int[] LAYOUTS = {R.id.register_layout_name, R.id.register_layout_degree,
            R.id.register_layout_address, R.id.register_layout_phone, R.id.register_layout_time,
            R.id.register_layout_fee, R.id.register_layout_specialisation, R.id.register_layout_moreinfo};
    private static final int[] INPUTS = {R.id.register_input_name, R.id.register_input_degree,
            R.id.register_input_address, R.id.register_input_phone, R.id.register_input_time,
            R.id.register_input_fee, R.id.register_input_specialisation, R.id.register_input_moreinfo};
    /**
     * The specialisation field travels under the key "specification", and moreinfo under
     * "moreInfo".
     */
    private static final String[] KEYS = {"name", "degree", "address", "phone", "time", "fee", "specification", "moreInfo"};
    private static final String[] VALUES = {"Dr. Salma Nabil", "Consultant Dermatologist", "12 Tahrir St, Cairo",
            "+20100111222", "Sun - Thu 5 pm - 9 pm", "250", "Skin allergies", "15 years of experience"};

    /**
     * Reaches the form through home's drawer entry rather than launching it directly.
     */
    private static RegisterDoctor openFromHome() {
        Host.registeredUser();
        HomeActivity home = Host.launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_register_doctor, 0);
        RegisterDoctor form = Host.reach(RegisterDoctor.class, 5000);
        assertNotNull(form);
        return form;
    }

    @Test
    public void anEmptyFormMarksEveryFieldRequiredAndAsksForADepartment() {
        RegisterDoctor form = openFromHome();
        form.findViewById(R.id.register_doctor_btn).performClick();
        for (int layout : LAYOUTS) {
            // String.valueOf turns a missing error into the text "null", which fails the
            // comparison. Each of the eight layouts must show the required string.
            assertEquals(form.getString(R.string.required), String.valueOf(((TextInputLayout) form.findViewById(layout)).getError()));
        }
        // The field errors and the department toast come from the same click.
        assertEquals(form.getString(R.string.select_your_department), ShadowToast.getTextOfLatestToast());
        // After 300 ms the form must still be in front, so no screen was started.
        Host.run(300);
        assertSame(form, Host.front());
    }

    @Test
    public void aFullFormOpensTheMapWithTheNineValuesOnceADepartmentIsPicked() {
        RegisterDoctor form = openFromHome();
        for (int i = 0; i < INPUTS.length; i++) {
            ((EditText) form.findViewById(INPUTS[i])).setText(VALUES[i]);
        }
        form.findViewById(R.id.register_doctor_btn).performClick();
        // Filled fields alone are not enough: without a department the form shows the toast and
        // stays.
        assertEquals(form.getString(R.string.select_your_department), ShadowToast.getTextOfLatestToast());
        Host.run(300);
        assertSame(form, Host.front());

        Spinner departments = form.findViewById(R.id.register_spinner_department);
        // Position 2 holds Dermatology here, and its id "2" becomes the departmentId extra.
        departments.setSelection(2);
        Host.run(300);
        assertEquals("Dermatology", departments.getSelectedItem());
        form.findViewById(R.id.register_doctor_btn).performClick();
        PickLocation map = Host.reach(PickLocation.class, 5000);
        assertNotNull(map);
        Intent passed = map.getIntent();
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], passed.getStringExtra(KEYS[i]));
        }
        assertEquals("2", passed.getStringExtra("departmentId"));
        // Eight field extras plus departmentId make nine, so any further extra fails this count.
        assertEquals(9, passed.getExtras().size());
    }

    @Test
    public void aSingleDepartmentIsOfferedAndCanBePicked() {
        Host.registeredUser();
        // Deletes every department row whose the_id is not "2", leaving Dermatology alone in
        // DepartementsDB before the form loads it.
        new DepartementsDB(RuntimeEnvironment.getApplication()).getWritableDatabase().delete(DepartementsDB.departementDB, "the_id<>?", new String[]{"2"});
        Spinner departments = Host.launch(RegisterDoctor.class).findViewById(R.id.register_spinner_department);
        // The only remaining department sits at position 1, with one spinner entry ahead of it.
        departments.setSelection(1);
        Host.run(300);
        assertEquals("Dermatology", departments.getSelectedItem());
    }
}
