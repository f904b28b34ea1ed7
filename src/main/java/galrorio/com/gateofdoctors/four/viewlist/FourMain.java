/*
 * Lists facilities of one type in a grid below an optional intro video, and opens the search
 * screen for that type from the menu. onCreate binds the widgets and their listeners, titles the
 * bar from the "type" extra, then has FourPressenter fetch the list. The presenter calls back
 * through FourView to toggle progress, fill the grid and show or hide the video. The video
 * controls share state through the load image's visibility: GONE means the video is prepared, and
 * playVideo and videoPlayerTouch branch on that.
 */
package galrorio.com.gateofdoctors.four.viewlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;
import galrorio.com.gateofdoctors.four.search.SearchActivityFour;

public class FourMain extends AppCompatActivity implements View.OnClickListener, FourView{

    FourPressenter presenter;
    RelativeLayout videoContainer;
    VideoView videoPlayer;
    ImageView playButton;
    ImageView pauseButton;
    ImageView videoLoadImage;
    ImageView itemsLoadImage;
    GridView itemsGrid;
    /**
     * Kept so that the menu's search action can pass the same type on to SearchActivityFour.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview_video);
        // Widgets and player listeners must exist before the presenter starts a fetch that calls
        // showProgress.
        init();

        type = getIntent().getStringExtra("type");

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Only the four known types set a title; any other value leaves the bar's default
            // title.
            switch (type){
                case "hospital":
                    getSupportActionBar().setTitle(getResources().getString(R.string.hospital));
                    break;
                case "pharmacies":
                    getSupportActionBar().setTitle(getResources().getString(R.string.pharmacy));
                    break;
                case "clinic":
                    getSupportActionBar().setTitle(getResources().getString(R.string.clinic));
                    break;
                case "lab":
                    getSupportActionBar().setTitle(getResources().getString(R.string.lab));
                    break;
            }
        }

        presenter = new FourPressenter(this, FourMain.this);
        // Starts the fetch, which first hides every video control and the grid behind the progress
        // image.
        presenter.getItemNetwork(type);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(){
        videoContainer = findViewById(R.id.agv_rl_video_container);
        videoPlayer = findViewById(R.id.agv_vv_video_player);
        playButton = findViewById(R.id.agv_iv_play_video);
        pauseButton = findViewById(R.id.agv_iv_pause_video);
        videoLoadImage = findViewById(R.id.agv_iv_load_video);
        itemsLoadImage = findViewById(R.id.agv_iv_load_items);
        itemsGrid = findViewById(R.id.agv_gv_items);

        //init video view listener (set listener for all user action and activites)
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
               // Removing the load image marks the video as prepared; playVideo and
               // videoPlayerTouch check for GONE to know this.
               videoLoadImage.clearAnimation();
               videoLoadImage.setVisibility(View.GONE);
            }
        });

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The play button is shown afterwards, so the user can restart the video once it
                // ends.
                pauseVideo();
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoPlayerTouch();
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoPlayerError();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });

        //init buttons to pause and play video
        pauseButton.setOnClickListener(this);
        // Both buttons route to onClick, which tells them apart by view id.
        playButton.setOnClickListener(this);
    }

    //play video
    @Override
    public void playVideo() {
        videoPlayer.start();
        // Before preparation finishes the load image is INVISIBLE or VISIBLE, not GONE, so the
        // first press shows the spinner through loadVideo until onPrepared removes it.
        if (videoLoadImage.getVisibility() == View.GONE){ //return when visibility tag of load video is gone
            pauseButton.setVisibility(View.INVISIBLE);
            videoLoadImage.setVisibility(View.GONE);
            playButton.setVisibility(View.INVISIBLE);
        }else{
            loadVideo();
        }
    }

    //pause video
    @Override
    public void pauseVideo(){
        // Does nothing unless the video is playing, so a second press on a paused video changes no
        // controls.
        if (videoPlayer.isPlaying()){
            //pause video from current position
            videoPlayer.pause();
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            videoLoadImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList(FourCustomAdapter fourCustomAdapter){
        itemsGrid.setAdapter(fourCustomAdapter);

        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        itemsGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(){
        // INVISIBLE rather than GONE leaves the load image's state at "not prepared", which
        // playVideo relies on.
        videoContainer.setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        videoLoadImage.setVisibility(View.INVISIBLE);
        itemsLoadImage.setVisibility(View.VISIBLE);
        itemsGrid.setVisibility(View.INVISIBLE);
        // The grid's progress image and the video's load image use the same rotation animation but
        // are separate views.
        Animation loadingAnimation = AnimationUtils.loadAnimation(FourMain.this, R.anim.rotat);
        itemsLoadImage.startAnimation(loadingAnimation);
    }

    @Override
    public void hideProgress(){
        itemsLoadImage.clearAnimation();
        itemsLoadImage.setVisibility(View.GONE);
    }

    @Override
    public void loadVideo(){
        //load processing animation if video play and press pause (video buffering to resume from the same video position when user press play) will void when video uffering end
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotat);
        // Hides both buttons so that no play or pause press can arrive while the video is still
        // loading.
        videoLoadImage.setVisibility(View.VISIBLE);
        videoLoadImage.setAnimation(loadingAnimation);
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agv_iv_play_video:
                playVideo();
                break;
            case R.id.agv_iv_pause_video:
                pauseVideo();
                break;
        }
    }

    @Override
    public void videoPlayerError(){
        // INVISIBLE, not GONE, so after an error a later play press goes back through loadVideo.
        videoLoadImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void videoPlayerTouch(){
        // Touches are ignored while the load image is visible, so buttons do not appear during
        // loading.
        if (videoLoadImage.getVisibility() != View.VISIBLE){ //return when visibility tag of load video is visibale
            if (!videoPlayer.isPlaying()){
                // While paused, each touch toggles the play button: a first tap hides it and the
                // next one shows it again.
                if (playButton.getVisibility() == View.VISIBLE){
                    playButton.setVisibility(View.INVISIBLE);
                }else{
                    playButton.setVisibility(View.VISIBLE);
                }
            }else{
                if (videoLoadImage.getVisibility() == View.VISIBLE){ //return when visibility tag of load video is visibale
                    return;
                }
                // While playing, each touch toggles the pause button instead.
                if (pauseButton.getVisibility() == View.VISIBLE){
                    pauseButton.setVisibility(View.INVISIBLE);
                }else{
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showVideo(String videoUrl) {
        // Reverses the INVISIBLE state that showProgress set on the container, the player and the
        // play button.
        videoPlayer.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);

        // Setting the URI starts preparation; onPrepared later removes the load image.
        videoPlayer.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void hideVideoPlayer() {
        // Hiding the container removes the player and its buttons together, and GONE frees the
        // space for the grid.
        videoContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the appoint_search item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.appointment_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }else if (item.getItemId() == R.id.appoint_search){
            // The search screen receives the same type, so it searches the same kind of facility.
            startActivity(new Intent(FourMain.this, SearchActivityFour.class).putExtra("type", type));
        }

        return super.onOptionsItemSelected(item);
    }
}
