/*
 * Screen actions the list presenter calls for progress, list display and the video player, plus
 * the player controls the activity uses itself.
 */
package galrorio.com.gateofdoctors.four.viewlist;

import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;

public interface FourView {
    void showProgress();
    void hideProgress();
    void showList(FourCustomAdapter adapter);
    void playVideo();
    void pauseVideo();
    void videoPlayerError();
    void loadVideo();
    void videoPlayerTouch();
    void showVideo(String videoUrl);
    void hideVideoPlayer();
}
