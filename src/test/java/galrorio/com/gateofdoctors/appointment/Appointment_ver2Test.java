/*
 * Exercises the newer department screen through Host. open and openCardiology launch it with the
 * extras a department tap passes and wait until cards are laid out. The tests then use the first
 * card's call and heart buttons, the department video, the search menu item, and the retry dialog
 * after an offline start or a stopped server. openCardiology is public and static so that other
 * tests, such as the profile test, can start from a loaded card grid.
 */
package galrorio.com.gateofdoctors.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.four.search.SearchActivityFour;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Appointment_ver2Test {
    @Rule
    public final TestRule server = Host.freshServer();

    // A tap on a department, with the extras DepartmentsActivity passes, until its cards show.
    static Appointment_ver2 open(String id, String video, String nameEn, String nameAr) {
        // Video addresses are built from the the_url resource, the same base the assertions
        // compare the video and image URLs against.
        String url = RuntimeEnvironment.getApplication().getString(R.string.the_url);
        // An empty video name becomes the literal none; for example, cardiology.mp4 becomes
        // the_url followed by /categoryvideo/cardiology.mp4.
        Appointment_ver2 department = Host.launch(Appointment_ver2.class, new Intent()
                .putExtra("id", id)
                .putExtra("video_url", video.isEmpty() ? "none" : url + "/categoryvideo/" + video)
                .putExtra("department_en", nameEn)
                .putExtra("department_ar", nameAr));
        GridView grid = department.findViewById(R.id.appointment_lv);
        // The wait is for laid-out children, not only an adapter, because firstCard reads
        // getChildAt(0), which is null before layout.
        assertTrue(Host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0, 5000));
        return department;
    }

    public static Appointment_ver2 openCardiology() {
        // The stored country and user must exist before the department loads.
        Host.registeredUser();
        return open("1", "cardiology.mp4", "Cardiology", "القلب");
    }

    private static View firstCard(Appointment_ver2 department) {
        return ((GridView) department.findViewById(R.id.appointment_lv)).getChildAt(0);
    }

    @Test
    public void theCallButtonDialsTheDoctor() {
        // The call button sends an ACTION_DIAL with the first doctor's number, an implicit intent
        // that Host records instead of starting.
        firstCard(openCardiology()).findViewById(R.id.appoin_acbtn_call_ver2_rl).performClick();
        assertTrue(Host.until(() -> !Host.otherIntents.isEmpty(), 2000));
        assertEquals(Intent.ACTION_DIAL, Host.otherIntents.get(0).getAction());
        assertEquals("tel:+20100201417", Host.otherIntents.get(0).getDataString());
    }

    @Test
    public void theHeartAddsTheDoctorToTheFavoritesAndASecondTapRemovesIt() {
        ImageView heart = firstCard(openCardiology()).findViewById(R.id.appoin_doctor_add_favorite_ver2_rl);
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Here the saved row is also checked for the phone column, which the profile test's
        // favorite check leaves out.
        assertEquals(Arrays.asList("1", "Dr. Ahmed Samir", "Cardiology", "Dr. Ahmed Samir Clinic, Nasr City, Cairo", "+20100201417", "300",
                "doctor", RuntimeEnvironment.getApplication().getString(R.string.the_url) + "/doctor/doctor1.png"), Host.favorites("doc_id", "name", "cate", "address", "phone", "fee", "who", "image_url"));

        heart.performClick();
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The second tap must delete the row, leaving the table empty.
        assertEquals(new ArrayList<String>(), Host.favorites("doc_id", "name", "cate", "address", "phone", "fee", "who", "image_url"));
    }

    @Test
    public void theDepartmentsVideoPlaysAndPausesAndADepartmentWithoutOneShowsNoPlayer() {
        Appointment_ver2 cardiology = openCardiology();
        View player = cardiology.findViewById(R.id.vido_container_appoin);
        // The player container is waited for, since it shows for a department that has a video.
        assertTrue(Host.until(() -> player.getVisibility() == View.VISIBLE, 3000));
        VideoView video = cardiology.findViewById(R.id.appointement_video_player);
        ShadowVideoView shadow = shadowOf(video);
        View play = cardiology.findViewById(R.id.appoin_iv_play);
        View pause = cardiology.findViewById(R.id.appoing_iv_pause);

        // The first play click sets the video's URI from the video_url extra and starts playback.
        play.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.the_url) + "/categoryvideo/cardiology.mp4",
                shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The shadow does not prepare media, so the prepared listener is called by hand before the
        // touch.
        shadow.getOnPreparedListener().onPrepared(null);
        long now = SystemClock.uptimeMillis();
        // A touch on the playing video brings up the pause button.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        // Pause and play swap visibility: after pausing, play shows again, and clicking it returns
        // the state to START.
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // An empty video name launches with none. launch drops the cardiology screen, and this
        // department shows no player.
        Appointment_ver2 ophthalmology = open("4", "", "Ophthalmology", "العيون");
        assertEquals(View.GONE, ophthalmology.findViewById(R.id.vido_container_appoin).getVisibility());
    }

    @Test
    public void theSearchItemOpensTheDoctorSearchInThisDepartment() {
        // The menu item is clicked through the shadow, with no toolbar tap involved.
        shadowOf(openCardiology()).clickMenuItem(R.id.appoint_search);
        SearchActivityFour search = Host.reach(SearchActivityFour.class, 3000);
        assertNotNull(search);
        assertEquals("doctor", search.getIntent().getStringExtra("type"));
        // The department id reaches the search through the stored category id, not through an
        // extra; only the type travels on the intent.
        assertEquals("1", new SharedPreference_DataModel(search).getmCategoryId());
    }

    @Test
    public void offlineShowsTheRetryDialogWhoseRetryListsTheDoctors() {
        Host.registeredUser();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Appointment_ver2 cardiology = Host.launch(Appointment_ver2.class, new Intent().putExtra("id", "1")
                .putExtra("video_url", "none").putExtra("department_en", "Cardiology").putExtra("department_ar", "القلب"));
        // With no network at launch, the retry dialog must appear within two seconds.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = cardiology.findViewById(R.id.appointment_lv);
        // The retry loads the four cardiology doctors once the network is back.
        assertTrue(Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 5000));
    }

    @Test
    public void aFailedRequestShowsTheRetryDialogWhoseRetryListsTheDoctors() {
        Host.registeredUser();
        // The server is stopped only after registeredUser returns, so the first run has finished,
        // and it is the department's request that fails and brings up the retry dialog.
        Host.stopServer();
        Appointment_ver2 cardiology = Host.launch(Appointment_ver2.class, new Intent().putExtra("id", "1")
                .putExtra("video_url", "none").putExtra("department_en", "Cardiology").putExtra("department_ar", "القلب"));
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));

        // A new server on the same port, with nothing received yet, answers the retry.
        Host.startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = cardiology.findViewById(R.id.appointment_lv);
        // Visible with four items proves that the retry both reloaded the list and showed the
        // grid.
        assertTrue(Host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 5000));
    }
}
