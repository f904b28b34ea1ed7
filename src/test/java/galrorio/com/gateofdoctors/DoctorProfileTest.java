/*
 * Drives the doctor profile screen against the local test server. Each test opens the profile by
 * doctor id or through a department card and waits until the contents view turns visible. It then
 * checks the shown texts, the intents the buttons send, the favorite table, the rating dialog and
 * the form it posts, and the offline and server-down paths. Host keeps the started activities and
 * the implicit intents, and the rule gives each test a server made for it, so the requests a test
 * reads are its own.
 */
package galrorio.com.gateofdoctors;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import galrorio.com.gateofdoctors.appointment.Appointment_ver2Test;
import galrorio.com.gateofdoctors.basics.ContactUs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {
    /**
     * A new server is started before each test and stopped after it. When a test stops the server
     * itself, stopServer finds null and only clears the field.
     */
    @Rule
    public final TestRule server = Host.freshServer();

    // The profile as a card's visit button or a favorite opens it (extra "id"), once the server's answer shows.
    private static DoctorProfile open(String id) {
        // Host.launch clears the activity stack and the recorded intents first, so each call
        // starts a fresh profile that fetches the doctor again.
        DoctorProfile profile = Host.launch(DoctorProfile.class, new Intent().putExtra("id", id));
        // The contents view turning VISIBLE is the sign that the server's answer has been applied;
        // the test fails if that takes more than five seconds.
        assertTrue(Host.until(() -> profile.findViewById(R.id.doctor_profile_ll_contents).getVisibility() == View.VISIBLE, 5000));
        return profile;
    }

    private static Intent lastOtherIntent(View button) {
        // The size before the click marks where this button's intent will land, so the method
        // returns that one intent even when earlier clicks already added others.
        int before = Host.otherIntents.size();
        button.performClick();
        assertTrue(Host.until(() -> Host.otherIntents.size() > before, 2000));
        return Host.otherIntents.get(before);
    }

    @Test
    public void aCardsVisitShowsThatDoctorsProfile() {
        // getChildAt(0) is the first laid-out card, which openCardiology has already waited for.
        View card = ((GridView) Appointment_ver2Test.openCardiology().findViewById(R.id.appointment_lv)).getChildAt(0);
        card.findViewById(R.id.appoin_acbtn_visit_ver2_rl).performClick();
        // The visit button starts the profile through an explicit intent, which Host.step builds
        // and pushes to the front.
        DoctorProfile profile = Host.reach(DoctorProfile.class, 3000);
        assertNotNull(profile);
        View contents = profile.findViewById(R.id.doctor_profile_ll_contents);
        assertTrue(Host.until(() -> contents.getVisibility() == View.VISIBLE, 5000));
        assertTrue(Host.visibleTexts(contents).containsAll(Arrays.asList("Dr. Ahmed Samir", "Consultant Cardiologist",
                "Dr. Ahmed Samir Clinic, Nasr City, Cairo", "Time: Sun - Thu 10 am - 2 pm", "Fee: 300",
                "Consultant Cardiologist with 9 years of experience. Visits by appointment.")));
        assertEquals(4.7f, ((RatingBar) profile.findViewById(R.id.docpro_acrb_rate)).getRating(), 0.01f);
        // The profile's request to /doctorbyid carries the clicked card's doctor id as the form
        // field id.
        assertEquals("1", Host.server.received("/doctorbyid").get(0).get("id"));
    }

    @Test
    public void callDirectionsAndTheDoctorsOwnSocialLinkOpenTheirIntentsAndNoOfferShows() {
        DoctorProfile profile = open("3");
        // Each click goes through lastOtherIntent, so the three intents are read in click order:
        // call, directions, Facebook.
        assertEquals("tel:+20100203651", lastOtherIntent(profile.findViewById(R.id.docpro_acib_call)).getDataString());
        Intent directions = lastOtherIntent(profile.findViewById(R.id.docpro_acib_direction));
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent is an ACTION_VIEW whose data is a maps URL with the destination
        // given as daddr.
        assertEquals("http://maps.google.com/maps?daddr=31.2245,+29.9460", directions.getDataString());
        assertEquals("fb://profile/dr.khaled.abdel.rahman",
                lastOtherIntent(profile.findViewById(R.id.doctor_profile_aciv_facebook)).getDataString());
        // Doctor 3 has only a Facebook link and no offer, so the Twitter and Instagram icons and
        // both offer buttons must be GONE.
        for (int id : new int[]{R.id.doctor_profile_aciv_twitter, R.id.doctor_profile_aciv_insta, R.id.btn_free_ride, R.id.btn_free_anali}) {
            assertEquals(View.GONE, profile.findViewById(id).getVisibility());
        }
    }

    @Test
    public void offeredButtonsShowAndOpenContactUs() {
        // Doctor 1 has offers, so the offer buttons show, and the free ride button opens ContactUs
        // as an explicit activity.
        DoctorProfile profile = open("1");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_free_anali).getVisibility());
        profile.findViewById(R.id.btn_free_ride).performClick();
        assertNotNull(Host.reach(ContactUs.class, 3000));
    }

    @Test
    public void theHeartAddsTheDoctorToTheFavoritesAndASecondTapRemovesIt() {
        ImageView heart = open("1").findViewById(R.id.add_favorite);
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Host.favorites flattens the single saved row into the listed columns in order. The
        // stored image_url equals the the_url resource followed by /doctor/doctor1.png.
        assertEquals(Arrays.asList("1", "Dr. Ahmed Samir", "Cardiology", "Dr. Ahmed Samir Clinic, Nasr City, Cairo", "300", "doctor",
                RuntimeEnvironment.getApplication().getString(R.string.the_url) + "/doctor/doctor1.png"), Host.favorites("doc_id", "name", "cate", "address", "fee", "who", "image_url"));

        heart.performClick();
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // An empty list means the second tap deleted the row, rather than leaving it or adding a
        // second one.
        assertEquals(new ArrayList<String>(), Host.favorites("doc_id", "name", "cate", "address", "fee", "who", "image_url"));
    }

    @Test
    public void touchingTheRatingOpensOneDialogWhoseFourStarsChangeTheDoctorsRate() {
        // A registered user is needed because the posted rating form carries the stored user id
        // 1700000000000, which registeredUser writes.
        Host.registeredUser();
        DoctorProfile profile = open("1");
        RatingBar rating = profile.findViewById(R.id.docpro_acrb_rate);
        int[] at = new int[2];
        rating.getLocationInWindow(at);
        float x = at[0] + rating.getWidth() / 2f;
        float y = at[1] + rating.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Raw down, move and up events go through the activity's window at the bar's centre, so
        // the bar's touch handling runs; a click call would bypass it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            profile.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // Two hundred milliseconds of looper time let the dialog appear before the shown dialogs
        // are counted.
        Host.run(200);
        List<Dialog> dialogs = new ArrayList<>();
        // Only AlertDialogs are counted; exactly one proves that the three events opened a single
        // dialog rather than one per event.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof android.app.AlertDialog) dialogs.add(d);
        assertEquals(1, dialogs.size());

        android.app.AlertDialog dialog = (android.app.AlertDialog) dialogs.get(0);
        ((RatingBar) dialog.findViewById(R.id.rate_acrb_cad)).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> !Host.server.received("/ratedoctor").isEmpty(), 5000));
        Map<String, String> form = Host.server.received("/ratedoctor").get(0);
        // Four stars are sent as the string 4.0, together with the doctor id and the stored user
        // id.
        assertEquals(Arrays.asList("4.0", "1", "1700000000000"), Arrays.asList(form.get("rate"), form.get("doctor"), form.get("user")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.thx_rate), ShadowToast.getTextOfLatestToast());
        // 5, 4 and 5 before, 4 now.
        assertEquals(4.5f, ((RatingBar) open("1").findViewById(R.id.docpro_acrb_rate)).getRating(), 0.01f);
    }

    @Test
    public void aProfileTheServerKeepsFailingClosesWithTheNetworkError() {
        // Stopping the server before launch makes the profile's request fail. The test then waits
        // for the activity to finish itself and show errornet.
        Host.stopServer();
        DoctorProfile profile = Host.launch(DoctorProfile.class, new Intent().putExtra("id", "1"));
        assertTrue(Host.until(profile::isFinishing, 5000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errornet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRatingSubmittedOfflineShowsTheNetworkErrorAndNoThanks() {
        DoctorProfile profile = open("1");
        // With no active network from here on, the app sees no connection; the profile was already
        // loaded while online.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The dialog is built directly with the doctor id and the user id. The next line reads it
        // as the latest dialog, so the constructor must show it.
        new CustomAlertDialog(profile, "1", "1700000000000");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(200);
        // The latest toast must be errornet, which means no thanks toast followed the failed
        // submit.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errornet), ShadowToast.getTextOfLatestToast());
    }
}
