/*
 * Robolectric tests for the about screen, each against a fresh test server. The first gives the
 * registered user the language "fr". It then checks that the title, subtitle and description equal
 * the French fields of the server's about record, that the image is GONE, and that the back
 * control finishes the activity. The second removes the about record and counts the error reports
 * that name AboutActivity.
 */
package galrorio.com.gateofdoctors.basics;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public final TestRule server = Host.freshServer();

    @Test
    public void showsTheServersTextInTheChosenLanguageAndBackCloses() throws Exception {
        Host.registeredUser().setmLanguage("fr");
        AboutActivity about = Host.launch(AboutActivity.class);
        TextView title = about.findViewById(R.id.about_title_tv);
        // The texts arrive after launch, so the title is waited on for up to 5000 ms before any
        // comparison, and the server data is read only after that.
        assertTrue(Host.until(() -> title.length() > 0, 5000));
        JSONObject text = Host.server.data().getJSONObject("about");
        assertEquals(text.getString("title_fr"), title.getText().toString());
        assertEquals(text.getString("smalldescription_fr"), ((TextView) about.findViewById(R.id.about_subtitle_tv)).getText().toString());
        assertEquals(text.getString("description_fr"), ((TextView) about.findViewById(R.id.about_desc_tv)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.about_img).getVisibility());

        about.findViewById(R.id.about_aciv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aServerThatKeepsFailingIsAskedAgainTwiceOnly() {
        Host.registeredUser();
        // With the about record gone every request fails. The expected 3 reports are the first
        // attempt plus two repeats, and the 2000 ms run gives all of them time to arrive before
        // they are counted.
        Host.server.data().remove("about");
        Host.launch(AboutActivity.class);
        Host.run(2000);
        assertEquals(3, Host.server.received("/errorname").stream().filter(r -> "AboutActivity".equals(r.get("name"))).count());
    }
}
