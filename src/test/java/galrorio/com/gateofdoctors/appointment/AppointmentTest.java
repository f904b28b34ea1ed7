package galrorio.com.gateofdoctors.appointment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    @Rule
    public final TestRule server = Host.freshServer();

    @Test
    public void theOlderFormListsTheDepartmentsDoctorsInTheStoredCountry() {
        Host.registeredUser();
        Appointment cardiology = Host.launch(Appointment.class, new Intent().putExtra("id", "1").putExtra("video_url", "none")
                .putExtra("department_en", "Cardiology").putExtra("department_ar", "القلب"));
        GridView grid = cardiology.findViewById(R.id.appointment_lv);
        assertTrue(Host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null, 5000));
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.appoint_actv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Dr. Ahmed Samir", "Dr. Mona El Sherif", "Dr. Khaled Abdel Rahman", "Dr. Adel Fahmy"), names);
        assertEquals("1", Host.server.received("/categorydoctor/1").get(0).get("country"));
    }
}
