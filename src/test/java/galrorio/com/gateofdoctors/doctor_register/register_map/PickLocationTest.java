/*
 * Robolectric tests of the map screen used while registering a doctor. pickHereAt optionally seeds
 * the shadow location manager with a last known GPS location, then starts PickLocation with nine
 * form extras. It waits for the centre pointer to turn invisible and clicks the button whose text
 * is the pick_here string. The tests then check that PickImage receives every form extra
 * unchanged, plus latitude and longitude as strings. Those coordinates come from the seeded
 * location, or from a default position when none was seeded. Location permissions are granted
 * before each test, and a fresh server rule wraps each one.
 */
package galrorio.com.gateofdoctors.doctor_register.register_map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.doctor_register.register_image.PickImage;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickLocationTest {
    @Rule
    public final TestRule server = Host.freshServer();

    /**
     * KEYS and VALUES are parallel arrays: index i of each forms one extra, so both must keep the
     * same length and order, and the first test checks each pair arrives unchanged.
     */
    private static final String[] KEYS = {"name", "degree", "address", "phone", "time", "fee", "specification", "moreInfo", "departmentId"};
    private static final String[] VALUES = {"Dr. Salma Nabil", "Consultant Dermatologist", "12 Tahrir St, Cairo",
            "+20100111222", "Sun - Thu 5 pm - 9 pm", "250", "Skin allergies", "15 years of experience", "2"};

    @Before
    public void setUp() {
        // Granted before any activity launches, so PickLocation may read the location manager from
        // the moment it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    // Opens the map as RegisterDoctor does, with the device's last fix (none when null), and taps "pick here" once the camera has settled.
    private static PickLocation pickHereAt(Location fix) {
        // A null argument leaves the shadow manager with no last known location, which is how the
        // default-position case is reached.
        if (fix != null) {
            LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        Intent form = new Intent();
        for (int i = 0; i < KEYS.length; i++) {
            form.putExtra(KEYS[i], VALUES[i]);
        }
        PickLocation map = Host.launch(PickLocation.class, form);
        View pointer = map.findViewById(R.id.iv_blackpoint_rider);
        // The test fails here if the pointer is still visible when the 5000 given to Host.until
        // runs out.
        assertTrue(Host.until(() -> pointer.getVisibility() == View.INVISIBLE, 5000));
        // The content frame's first child is the inflated layout root; only its direct children
        // are scanned, so the button must sit at that level.
        ViewGroup screen = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            // The button is matched by its visible text against the localized pick_here string
            // rather than by id, and every matching button is clicked.
            if (screen.getChildAt(i) instanceof Button
                    && ((Button) screen.getChildAt(i)).getText().toString().equals(map.getString(R.string.pick_here))) {
                screen.getChildAt(i).performClick();
            }
        }
        return map;
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void theMapCentresOnTheDeviceAndPickHereCarriesTheValuesAndThePositionOn() {
        pickHereAt(fix(31.2245, 29.946));
        PickImage photo = Host.reach(PickImage.class, 5000);
        assertNotNull(photo);
        Intent passed = photo.getIntent();
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], passed.getStringExtra(KEYS[i]));
        }
        // Coordinates arrive as strings in their shortest decimal form, so 31.2245 and 29.946 must
        // come back without padding or rounding.
        assertEquals("31.2245", passed.getStringExtra("latitude"));
        assertEquals("29.946", passed.getStringExtra("longitude"));
    }

    @Test
    public void withoutAFixTheDefaultIsTakenAndAPositionWestAndSouthIsTakenToo() {
        pickHereAt(null);
        PickImage photo = Host.reach(PickImage.class, 5000);
        assertNotNull(photo);
        // With no last known location, the extras carry a fixed default position.
        assertEquals("30.044413", photo.getIntent().getStringExtra("latitude"));
        assertEquals("31.236023", photo.getIntent().getStringExtra("longitude"));

        // Negative values check that a south latitude and a west longitude keep their sign; this
        // second launch runs in the same test after the default case.
        pickHereAt(fix(-22.9068, -43.1729));
        photo = Host.reach(PickImage.class, 5000);
        assertNotNull(photo);
        assertEquals("-22.9068", photo.getIntent().getStringExtra("latitude"));
        assertEquals("-43.1729", photo.getIntent().getStringExtra("longitude"));
    }
}
