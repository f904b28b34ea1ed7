/*
 * Tests the lab profile screen, which is opened with an "id" extra. That id must reach the
 * server's /labbyid route, and the contents view must list the lab's name, address, hours and
 * description in that order. The call and direction buttons must send out tel: and maps intents.
 * The heart button must add and then remove the lab's row in the favourites database. A second
 * test shows that an id the server has no lab for saves nothing when the heart is tapped.
 */
package galrorio.com.gateofdoctors.lab_new;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LabProfileTest {
    @Rule
    public final TestRule server = Host.freshServer();

    // The favourite table's lab rows, as "doc_id name;" each.
    private static String labRows() {
        // A new helper is opened on the application context for each call, so it reads what the
        // activity wrote through its own helper. Rows whose who column is not "lab" are left out.
        Cursor rows = new DoctorsFavoriteDB(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(DoctorsFavoriteDB.favorite, new String[]{"doc_id", "name"}, "who=?", new String[]{"lab"}, null, null, null);
        StringBuilder found = new StringBuilder();
        while (rows.moveToNext()) found.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(';');
        rows.close();
        return found.toString();
    }

    @Test
    public void showsTheServersLabDialsDirectsAndTheHeartTogglesItsRow() {
        LabProfile lab = Host.launch(LabProfile.class, new Intent().putExtra("id", "4"));
        View contents = lab.findViewById(R.id.lab_profile_ll_contents);
        assertTrue(Host.until(() -> contents.getVisibility() == View.VISIBLE, 10000));
        assertEquals("4", Host.server.received("/labbyid").get(0).get("id"));
        assertEquals(List.of("Nile Labs", "Giza Dokki", "Daily 8 am - 11 pm", "Medical laboratory with home sampling."),
                Host.visibleTexts(contents));

        lab.findViewById(R.id.labpro_acib_call).performClick();
        // Pending work runs between the two clicks, so the intents are recorded in button order,
        // which the indices 0 and 1 below rely on.
        Host.run(100);
        lab.findViewById(R.id.labpro_acib_direction).performClick();
        Host.run(100);
        assertEquals("tel:+20223308855", Host.otherIntents.get(0).getDataString());
        // The destination is the lab's latitude and longitude, joined by ",+" after daddr=.
        assertEquals("http://maps.google.com/maps?daddr=30.0460,+31.2030", Host.otherIntents.get(1).getDataString());

        Host.tap(lab.findViewById(R.id.add_favorite_lab));
        assertEquals("4 Nile Labs;", labRows());
        // A second tap on the same heart removes the row the first one added.
        Host.tap(lab.findViewById(R.id.add_favorite_lab));
        assertEquals("", labRows());
    }

    @Test
    public void theHeartOfALabTheServerDoesNotKnowSavesNothing() {
        LabProfile lab = Host.launch(LabProfile.class, new Intent().putExtra("id", "99"));
        View contents = lab.findViewById(R.id.lab_profile_ll_contents);
        assertTrue(Host.until(() -> contents.getVisibility() == View.VISIBLE, 10000));
        Host.tap(lab.findViewById(R.id.add_favorite_lab));
        assertEquals("", labRows());
    }
}
