/*
 * Robolectric tests for the contact screen, each starting with a registered user and a freshly
 * launched ContactUs. The first checks that the call-us dialog lists the phone numbers for the
 * stored country the same way on two taps, then dials the number picked. The second drives the
 * message form past an empty name and a malformed email before a valid send closes the screen. The
 * third walks back and up from the form to the choice buttons and then out. The send and shown
 * helpers fill the three fields and read visibility.
 */
package galrorio.com.gateofdoctors.basics;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    @Rule
    public final TestRule server = Host.freshServer();

    private ContactUs contact;

    @Before
    public void setUp() {
        Host.registeredUser();
        contact = Host.launch(ContactUs.class);
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(int id) {
        return contact.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets all three fields before clicking send, so each call replaces the previous attempt's
     * values. The topic field's text is what the server receives as "message".
     */
    private void send(String name, String email, String topic) {
        ((EditText) contact.findViewById(R.id.cu_acedt_name)).setText(name);
        ((EditText) contact.findViewById(R.id.cu_acedt_email)).setText(email);
        ((EditText) contact.findViewById(R.id.cu_acedt_tobic)).setText(topic);
        contact.findViewById(R.id.cu_apbtn_send).performClick();
    }

    @Test
    public void callUsListsTheStoredCountrysNumbersOnceAndDialsThePickedOne() {
        List<String> egypt = Arrays.asList("+20 2 2415 6600", "+20 100 555 1234");
        // Two passes: the second tap must list the same two numbers again, not a doubled list, and
        // only on that pass is an entry clicked.
        for (int tap = 0; tap < 2; tap++) {
            // Clearing the recorded dialogs makes the wait below match only the dialog this tap
            // opens.
            ShadowDialog.reset();
            contact.findViewById(R.id.btn_call_us).performClick();
            assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(egypt.size(), list.getAdapter().getCount());
            for (int i = 0; i < egypt.size(); i++) assertEquals(egypt.get(i), list.getAdapter().getItem(i));
            assertTrue(shown(R.id.btn_call_us));
            // Position 1 is the second number, which the dial intent checked below must carry.
            if (tap == 1) list.performItemClick(null, 1, 1);
        }
        // The first phone request sends the country as "1".
        assertEquals("1", Host.server.received("/contactphone").get(0).get("country"));
        assertTrue(Host.until(() -> !Host.otherIntents.isEmpty(), 2000));
        assertEquals(Intent.ACTION_DIAL, Host.otherIntents.get(0).getAction());
        // The number follows "tel:" unchanged, spaces included.
        assertEquals("tel:+20 100 555 1234", Host.otherIntents.get(0).getDataString());
    }

    @Test
    public void theFormRefusesAnEmptyNameAndAMalformedEmailThenSendsThanksAndCloses() {
        // Opening the form hides both choice buttons and shows the form container.
        contact.findViewById(R.id.btn_send_message).performClick();
        assertTrue(shown(R.id.contact_lv_contents));
        assertFalse(shown(R.id.btn_call_us) || shown(R.id.btn_send_message));

        send("", "sara@example.com", "Opening hours");
        assertEquals(contact.getString(R.string.fields_required), ShadowToast.getTextOfLatestToast());
        send("Sara", "sara@example", "Opening hours");
        assertEquals(contact.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
        // After both refusals, 500 ms of running confirms that no message reached the server.
        Host.run(500);
        assertTrue(Host.server.received("/sendmessage").isEmpty());

        send("Sara", "sara@example.com", "Opening hours");
        // A valid send finishes the screen. The thanks toast and the three posted fields are
        // checked only after that.
        assertTrue(Host.until(contact::isFinishing, 5000));
        assertEquals(contact.getString(R.string.thanks_for_contact), ShadowToast.getTextOfLatestToast());
        Map<String, String> message = Host.server.received("/sendmessage").get(0);
        assertEquals("Sara", message.get("name"));
        assertEquals("sara@example.com", message.get("email"));
        assertEquals("Opening hours", message.get("message"));
    }

    @Test
    public void backAndUpGoFromTheFormToTheChoicesThenClose() {
        contact.findViewById(R.id.btn_send_message).performClick();
        // From the form, back returns to the choice buttons instead of closing the screen.
        contact.onBackPressed();
        assertTrue(shown(R.id.btn_call_us) && shown(R.id.btn_send_message));
        assertFalse(shown(R.id.contact_lv_contents) || contact.isFinishing());

        contact.findViewById(R.id.btn_send_message).performClick();
        shadowOf(contact).clickMenuItem(android.R.id.home);
        assertTrue(shown(R.id.btn_call_us) && shown(R.id.btn_send_message));
        assertFalse(shown(R.id.contact_lv_contents) || contact.isFinishing());

        // With the choices showing, up closes the screen, and a fresh launch checks that back does
        // the same.
        shadowOf(contact).clickMenuItem(android.R.id.home);
        assertTrue(contact.isFinishing());
        contact = Host.launch(ContactUs.class);
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
    }
}
