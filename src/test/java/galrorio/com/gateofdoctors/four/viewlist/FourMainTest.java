/*
 * Robolectric tests of the list screen for hospitals, clinics, pharmacies and labs. openFromHome
 * starts HomeActivity, clicks one of its two chooser buttons and then a button in the dialog that
 * opens, and waits until FourMain shows its grid. The first test covers each of the four type
 * buttons. For each, it checks that the grid names equal the server rows in country 1 and
 * governate 1, and that the video area follows the server's video entry for that type. The other
 * tests drive a card's dial and visit buttons, the video controls and the search menu item, and
 * check the message shown when the server is unreachable.
 */
package galrorio.com.gateofdoctors.four.viewlist;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.four.profile.FourMainPro;
import galrorio.com.gateofdoctors.four.search.SearchActivityFour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FourMainTest {
    @Rule
    public final TestRule server = Host.freshServer();

    @Before
    public void setUp() {
        Host.registeredUser();
    }

    // Home's chooser (hospital/clinic or pharmacy/lab), then one of its two buttons; waits for the list.
    private static FourMain openFromHome(int chooser, int button) {
        Host.launch(HomeActivity.class).findViewById(chooser).performClick();
        // The latest dialog is the chooser just opened, and it holds both type buttons.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        FourMain main = Host.reach(FourMain.class, 5000);
        assertNotNull(main);
        assertTrue(Host.until(() -> main.itemsGrid.getVisibility() == View.VISIBLE, 10000));
        return main;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built without a convertView, so all items are read.
            View card = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) card.findViewById(R.id.appoint_actv_name)).getText().toString());
        }
        return names;
    }

    private static List<String> placesInCairo(String type) throws JSONException {
        JSONArray rows = Host.server.data().getJSONArray(type);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // The expected names come from the server data in its own order, filtered to country 1
            // and governate 1 and using name_en; the grid must list the same names in the same
            // order.
            if (row.getString("country").equals("1") && row.getString("governate").equals("1")) names.add(row.getString("name_en"));
        }
        return names;
    }

    @Test
    public void eachChooserButtonListsOnlyItsTypeInTheStoredGovernorateWithItsVideo() throws JSONException {
        // Each row holds the chooser button, the dialog button and the type expected; the same two
        // dialog button ids lead to different types under each chooser.
        Object[][] buttons = {{R.id.home_sbdn_imagebtn, R.id.btn_hpa_1, "hospital"}, {R.id.home_sbdn_imagebtn, R.id.btn_hpa_2, "clinic"},
                {R.id.home_aar_imagebtn, R.id.btn_hpa_1, "pharmacies"}, {R.id.home_aar_imagebtn, R.id.btn_hpa_2, "lab"}};
        for (Object[] b : buttons) {
            // A new HomeActivity is launched for every row.
            FourMain main = openFromHome((Integer) b[0], (Integer) b[1]);
            String type = (String) b[2];
            assertEquals(type, placesInCairo(type), names(main.itemsGrid));
            String video = Host.server.data().getJSONObject("videos").getString(type);
            // An empty video name hides the container; otherwise it shows, and the player's URI
            // ends with '/' followed by that name.
            assertEquals(type, video.isEmpty() ? View.GONE : View.VISIBLE, main.videoContainer.getVisibility());
            if (!video.isEmpty()) assertTrue(shadowOf(main.videoPlayer).getVideoURIString().endsWith("/" + video));
        }
    }

    @Test
    public void aCardDialsAndVisitsTheVideoPlaysAndPausesAndTheMenuSearchesTheType() {
        FourMain main = openFromHome(R.id.home_aar_imagebtn, R.id.btn_hpa_1);
        View card = main.itemsGrid.getAdapter().getView(0, null, main.itemsGrid);

        card.findViewById(R.id.appoint_acbtn_call).performClick();
        assertTrue(Host.until(() -> !Host.otherIntents.isEmpty(), 2000));
        // The call button opens the dialer with ACTION_DIAL instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, Host.otherIntents.get(0).getAction());
        assertEquals("tel:+20223302523", Host.otherIntents.get(0).getDataString());

        main.playButton.performClick();
        assertTrue(main.videoPlayer.isPlaying());
        main.pauseButton.performClick();
        assertFalse(main.videoPlayer.isPlaying());
        // After pausing, the play button is shown again.
        assertEquals(View.VISIBLE, main.playButton.getVisibility());

        card.findViewById(R.id.appoint_acbtn_visit).performClick();
        FourMainPro profile = Host.reach(FourMainPro.class, 2000);
        assertEquals("1", profile.getIntent().getStringExtra("id"));
        assertEquals("pharmacies", profile.getIntent().getStringExtra("type"));
        // Finished so the menu search that follows runs from the list screen.
        profile.finish();

        shadowOf(main).clickMenuItem(R.id.appoint_search);
        SearchActivityFour search = Host.reach(SearchActivityFour.class, 2000);
        // The search screen receives the list's type.
        assertEquals("pharmacies", search.getIntent().getStringExtra("type"));
    }

    @Test
    public void anUnreachableServerEndsTheLoadingWithAMessage() {
        // With the server stopped, FourMain is launched directly with a type extra, without going
        // through home.
        Host.stopServer();
        FourMain main = Host.launch(FourMain.class, new Intent().putExtra("type", "hospital"));
        // Once the request fails, the loading image is hidden and errornet is shown as a toast.
        assertTrue(Host.until(() -> main.itemsLoadImage.getVisibility() == View.GONE, 5000));
        assertEquals(main.getString(R.string.errornet), ShadowToast.getTextOfLatestToast());
    }
}
