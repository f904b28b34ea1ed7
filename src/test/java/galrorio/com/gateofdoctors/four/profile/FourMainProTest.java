/*
 * Robolectric test of the place profile screen that a list card's visit button opens. It starts
 * FourMainPro with the card's extras, checks the shown texts and the dial and map intents from the
 * call and direction buttons. It then checks that tapping the heart twice first adds and then
 * removes a favourites row. favorites counts the rows in the local favourites table matching id 1,
 * the given who and the place name.
 */
package galrorio.com.gateofdoctors.four.profile;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FourMainProTest {
    @Rule
    public final TestRule server = Host.freshServer();

    private static int favorites(FourMainPro profile, String who) {
        // A new DoctorsFavoriteDB on the activity's context reads the table the screen writes to;
        // the cursor is closed once counted.
        Cursor rows = new DoctorsFavoriteDB(profile).getReadableDatabase()
                .query(DoctorsFavoriteDB.favorite, null, "doc_id=? AND who=? AND name=?", new String[]{"1", who, "Al Shifa Pharmacy"}, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    @Test
    public void showsThePlaceCallsGuidesAndTheHeartStoresThenRemovesIt() {
        // The extras the card's visit button passes for the first pharmacy.
        Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Al Shifa Pharmacy")
                .putExtra("moreInfo", "Pharmacy with home delivery.").putExtra("address", "27 El Tahrir St., Nasr City, Cairo")
                .putExtra("time", "Daily 9 am - 2 am").putExtra("lat", "30.0581").putExtra("lang", "31.3281")
                .putExtra("phone", "+20223302523").putExtra("image", "pharmacy1.png").putExtra("type", "pharmacies");
        FourMainPro profile = Host.launch(FourMainPro.class, intent);
        assertTrue(Host.visibleTexts(profile.findViewById(R.id.afp_profile_ll_contents)).containsAll(Arrays.asList(
                "Al Shifa Pharmacy", "27 El Tahrir St., Nasr City, Cairo", "Daily 9 am - 2 am", "Pharmacy with home delivery.")));

        profile.findViewById(R.id.afp_acib_call).performClick();
        // Host.otherIntents records the two intents in click order, so index 0 is the call and
        // index 1 the directions.
        assertTrue(Host.until(() -> Host.otherIntents.size() == 1, 2000));
        profile.findViewById(R.id.afp_acib_direction).performClick();
        assertTrue(Host.until(() -> Host.otherIntents.size() == 2, 2000));
        assertEquals("tel:+20223302523", Host.otherIntents.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, Host.otherIntents.get(1).getAction());
        // The lat and lang extras go into daddr in that order, joined by a comma and a '+'.
        assertEquals("http://maps.google.com/maps?daddr=30.0581,+31.3281", Host.otherIntents.get(1).getDataString());

        Host.tap(profile.favoriteButton);
        // The type extra is stored as who, so the row is matched with pharmacies.
        assertEquals(1, favorites(profile, "pharmacies"));
        Host.tap(profile.favoriteButton);
        // A second tap on the same button removes the row instead of adding a duplicate.
        assertEquals(0, favorites(profile, "pharmacies"));
    }
}
