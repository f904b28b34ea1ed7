/*
 * Robolectric tests of the favourites list and the saved-profile screen. openFromTheDrawer reaches
 * FavoriteDoctorsList through the home drawer's favourite item, and card finds a grid cell by its
 * name text. The main test starts from an empty list, adds one doctor and one lab from their
 * profile screens, and reopens the list. It then follows each card's visit button to the matching
 * profile and checks that a recycled cell shows address and fee again. The other tests cover how
 * often DoctorProfileFavorite calls the server when it has no doctors, and that its heart leaves a
 * lab with the same id stored.
 */
package galrorio.com.gateofdoctors.favorites;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.lab_new.LabProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDoctorsListTest {
    @Rule
    public final TestRule server = Host.freshServer();

    private static FavoriteDoctorsList openFromTheDrawer() {
        HomeActivity home = Host.launch(HomeActivity.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The menu action is performed directly, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        FavoriteDoctorsList favorites = Host.reach(FavoriteDoctorsList.class, 5000);
        assertNotNull(favorites);
        return favorites;
    }

    private static View card(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes every cell holds this name view; a cell without it would fail with a null
            // pointer here rather than the AssertionError below.
            TextView nameView = grid.getChildAt(i).findViewById(R.id.appoin_actv_name_ver2_rl);
            if (name.contentEquals(nameView.getText())) return grid.getChildAt(i);
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void emptyThenListsTheFavouredDoctorAndLabAndVisitOpensEachProfile() {
        Host.registeredUser();
        FavoriteDoctorsList empty = openFromTheDrawer();
        assertTrue(Host.visibleTexts(empty.getWindow().getDecorView()).contains("No favorites yet"));

        DoctorProfile doctor = Host.launch(DoctorProfile.class, new Intent().putExtra("id", "1"));
        TextView doctorName = doctor.findViewById(R.id.docpro_actv_name);
        // Waiting for the loaded name keeps the heart tap after the profile's server reply.
        assertTrue(Host.until(() -> "Dr. Ahmed Samir".contentEquals(doctorName.getText()), 10000));
        doctor.findViewById(R.id.add_favorite).performClick();
        LabProfile lab = Host.launch(LabProfile.class, new Intent().putExtra("id", "2"));
        TextView labName = lab.findViewById(R.id.labpro_actv_name);
        assertTrue(Host.until(() -> "Precision Labs".contentEquals(labName.getText()), 10000));
        Host.tap(lab.findViewById(R.id.add_favorite_lab));

        // A second launch from the drawer, so the list is read again after both favourites were
        // added.
        FavoriteDoctorsList favorites = openFromTheDrawer();
        List<String> texts = Host.visibleTexts(favorites.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Dr. Ahmed Samir") && texts.contains("Precision Labs"));
        assertFalse(texts.contains("No favorites yet"));
        GridView grid = favorites.findViewById(R.id.doctor_favo_lv);

        // Each visit button opens the profile type matching its row, with the row's id as a string
        // extra.
        card(grid, "Precision Labs").findViewById(R.id.appoin_acbtn_visit_ver2_rl).performClick();
        LabProfile labAgain = Host.reach(LabProfile.class, 5000);
        assertNotNull(labAgain);
        assertEquals("2", labAgain.getIntent().getStringExtra("id"));
        labAgain.onBackPressed();

        card(grid, "Dr. Ahmed Samir").findViewById(R.id.appoin_acbtn_visit_ver2_rl).performClick();
        DoctorProfile doctorAgain = Host.reach(DoctorProfile.class, 5000);
        assertNotNull(doctorAgain);
        assertEquals("1", doctorAgain.getIntent().getStringExtra("id"));

        // The lab's row, recycled for the doctor, shows the doctor's address and fee again.
        View recycled = grid.getAdapter().getView(grid.getPositionForView(card(grid, "Dr. Ahmed Samir")), card(grid, "Precision Labs"), grid);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.appoin_actv_address_ver2_rl).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.appoin_actv_cost_ver2_rl).getVisibility());
    }

    @Test
    public void theSavedProfileTriesTwiceMoreWhenTheServerFailsThenCloses() {
        // With the doctors data removed, the server has no doctor to return for /doctorbyid.
        Host.server.data().remove("doctors");
        DoctorProfileFavorite profile = Host.launch(DoctorProfileFavorite.class, new Intent().putExtra("id", "1"));
        assertTrue(Host.until(profile::isFinishing, 10000));
        // Running 300 more after the screen finishes gives any late retry time to be recorded; the
        // count must be the first call plus two retries, three in all.
        Host.run(300);
        assertEquals(3, Host.server.received("/doctorbyid").size());
    }

    @Test
    public void theSavedProfilesHeartRemovesNoLabOfTheSameId() {
        LabProfile lab = Host.launch(LabProfile.class, new Intent().putExtra("id", "1"));
        // A lab with id 1 is favoured first, the same id as the saved doctor profile opened next.
        assertTrue(Host.until(() -> "Modern Lab".contentEquals(((TextView) lab.findViewById(R.id.labpro_actv_name)).getText()), 10000));
        Host.tap(lab.findViewById(R.id.add_favorite_lab));
        DoctorProfileFavorite doctor = Host.launch(DoctorProfileFavorite.class, new Intent().putExtra("id", "1"));
        View contents = doctor.findViewById(R.id.doctor_profile_ll_contents);
        assertTrue(Host.until(() -> contents.getVisibility() == View.VISIBLE, 10000));
        doctor.findViewById(R.id.add_favorite).performClick();
        // The stored favourites read back as id 1 of type lab, so the heart on the saved doctor
        // profile left the lab row in place.
        assertEquals(List.of("1", "lab"), Host.favorites("doc_id", "who"));
    }
}
