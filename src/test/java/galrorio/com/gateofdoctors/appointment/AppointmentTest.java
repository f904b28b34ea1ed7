/*
 * Checks the older Appointment department screen against the test server, with the stored country
 * and city set by registeredUser. Online, it lists the department's doctors. Offline, it shows a
 * retry dialog whose positive button loads the same list once the network is back. Both tests
 * assert that the request carried the stored country id.
 */
package galrorio.com.gateofdoctors.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    @Rule
    public final TestRule server = Host.freshServer();

    @Test
    public void theOlderFormListsTheDepartmentsDoctorsInTheStoredCountry() {
        Host.registeredUser();
        // The same extras Appointment_ver2Test passes, with none as the video_url for a department
        // without a video.
        Appointment cardiology = Host.launch(Appointment.class, new Intent().putExtra("id", "1").putExtra("video_url", "none")
                .putExtra("department_en", "Cardiology").putExtra("department_ar", "القلب"));
        GridView grid = cardiology.findViewById(R.id.appointment_lv);
        // Visible with an adapter means the server's answer has been applied.
        assertTrue(Host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null, 5000));
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView builds each row fresh, so names are read for every item, not only for the
            // rows the grid has laid out.
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.appoint_actv_name)).getText().toString());
        }
        // The list must match the adapter positions one by one, so order matters.
        assertEquals(Arrays.asList("Dr. Ahmed Samir", "Dr. Mona El Sherif", "Dr. Khaled Abdel Rahman", "Dr. Adel Fahmy"), names);
        // The department id 1 is in the path, and the form's country field is the stored id 1.
        assertEquals("1", Host.server.received("/categorydoctor/1").get(0).get("country"));
    }

    @Test
    public void offlineShowsTheRetryDialogWhoseRetryListsTheDoctorsInTheStoredCountry() {
        Host.registeredUser();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Appointment cardiology = Host.launch(Appointment.class, new Intent().putExtra("id", "1").putExtra("video_url", "none")
                .putExtra("department_en", "Cardiology").putExtra("department_ar", "القلب"));
        // The retry dialog is the support-library AlertDialog; the test waits up to two seconds
        // for it.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));

        // The network is restored before the click, so the retry's request can go out.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = cardiology.findViewById(R.id.appointment_lv);
        // Four items, the same list as in the online test.
        assertTrue(Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 5000));
        assertEquals("1", Host.server.received("/categorydoctor/1").get(0).get("country"));
    }
}
