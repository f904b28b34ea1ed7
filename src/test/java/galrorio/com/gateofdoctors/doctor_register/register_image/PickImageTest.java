/*
 * Robolectric tests for the photo step of doctor registration. The open helper launches PickImage
 * with the extras listed in PASSED, and openAndPickAPhoto then answers the document picker with a
 * generated PNG served through the shadow content resolver. The tests check the square preview,
 * the server record and photo a registration leaves, and the refusal when no photo is picked. The
 * last test checks that the error box shows while the server is down and that a tap on it
 * registers once the server is back.
 */
package galrorio.com.gateofdoctors.doctor_register.register_image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {
    @Rule
    public final TestRule server = Host.freshServer();

    // What PickLocation passes on; each value is the posted field it should reach.
    private static final String[][] PASSED = {{"name", "Dr. Salma Nabil", "name"}, {"degree", "Consultant Dermatologist", "degree"},
            {"address", "12 Tahrir St, Cairo", "address"}, {"time", "Sun - Thu 5 pm - 9 pm", "timeavailable"},
            {"fee", "250", "price"}, {"phone", "+20100111222", "telephonenumber"}, {"specification", "Skin allergies", null},
            {"moreInfo", "15 years of experience", "description"}, {"departmentId", "2", "categories_id"},
            {"latitude", "31.2245", "lat"}, {"longitude", "29.946", "lang"}};

    private static PickImage open() {
        Intent place = new Intent();
        for (String[] extra : PASSED) {
            place.putExtra(extra[0], extra[1]);
        }
        return Host.launch(PickImage.class, place);
    }

    // Picks a 40x30 PNG through the document picker, as the picker answers.
    private static PickImage openAndPickAPhoto() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 RGB image written out as PNG bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        PickImage screen = open();
        // Registered before the pick, so the Uri in the picker's answer resolves to these bytes.
        // Each open gets a fresh stream over them.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        screen.findViewById(R.id.pick_image_picker).performClick();
        // The picker is started for a result, and the test answers it with RESULT_OK and the photo
        // Uri as data.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        return screen;
    }

    @Test
    public void aPickedPhotoShowsRoundAndRegisterLeavesTheDoctorWithTheServerAndGoesHome() throws IOException, JSONException {
        PickImage screen = openAndPickAPhoto();
        ImageView preview = screen.findViewById(R.id.pick_image_iv_picker);
        // Width and height must both be 30, a square cut from the 40x30 source.
        assertTrue(Host.until(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 30, 5000));
        assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());

        // Register posts the doctor, shows the register_will_be_published toast and returns to
        // home. The newest entry in the server's doctors list is the one just added, stored as not
        // published.
        screen.findViewById(R.id.pick_image_register).performClick();
        assertNotNull(Host.reach(HomeActivity.class, 10000));
        assertEquals(screen.getString(R.string.register_will_be_published), ShadowToast.getTextOfLatestToast());
        JSONArray doctors = Host.server.data().getJSONArray("doctors");
        JSONObject doctor = doctors.getJSONObject(doctors.length() - 1);
        assertFalse(doctor.getBoolean("published"));
        // Each passed value must reach its server field, and rows with a null field are skipped.
        for (String[] extra : PASSED) {
            if (extra[2] != null) assertEquals(extra[1], doctor.getString(extra[2]));
        }
        // The address also fills addresswork, and the degree also fills experienceyear.
        assertEquals("12 Tahrir St, Cairo", doctor.getString("addresswork"));
        assertEquals("Consultant Dermatologist", doctor.getString("experienceyear"));
        // The stored photo starts with 0xFF 0xD8, the JPEG start marker, so the picked PNG is sent
        // as JPEG.
        byte[] jpeg = Host.server.photo(doctor.getString("id"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Robolectric's MediaStore hands the code a blank bitmap for any Uri, so only the form of the photo is checked.
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    public void registerWithoutAPhotoAsksForOneAndSendsNothing() {
        PickImage screen = open();
        screen.findViewById(R.id.pick_image_register).performClick();
        // Without a picked photo the click only shows the please_pick_image toast, and 500 ms
        // later no registerdoctor request has arrived.
        assertEquals(screen.getString(R.string.please_pick_image), ShadowToast.getTextOfLatestToast());
        Host.run(500);
        assertTrue(Host.server.received("/registerdoctor").isEmpty());
    }

    @Test
    public void withTheServerDownTheErrorBoxShowsAndATapOnceItIsBackRegisters() throws IOException {
        PickImage screen = openAndPickAPhoto();
        // Stopping the server after the pick makes the register request fail.
        Host.stopServer();
        screen.findViewById(R.id.pick_image_register).performClick();
        View box = screen.findViewById(R.id.pi_ll_oops_container);
        assertTrue(Host.until(() -> box.getVisibility() == View.VISIBLE, 10000));
        // The error box must hold only the oops_network_click text.
        assertEquals(Collections.singletonList(screen.getString(R.string.oops_network_click)), Host.visibleTexts(box));

        // After the restart a click on the box retries, and exactly one registerdoctor request
        // reaches the server before home is shown.
        Host.startServer();
        box.performClick();
        assertNotNull(Host.reach(HomeActivity.class, 10000));
        assertEquals(1, Host.server.received("/registerdoctor").size());
    }
}
