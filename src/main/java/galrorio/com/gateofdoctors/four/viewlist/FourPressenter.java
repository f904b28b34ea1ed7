/*
 * Turns interactor callbacks into FourView calls. The parsed list becomes a FourCustomAdapter,
 * both failure kinds show the same network-error toast, and the video file name is turned into a
 * full address for the player.
 */
package galrorio.com.gateofdoctors.four.viewlist;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;

/**
 * Joins FourMain and FourInteractor. Progress shows before the fetch and is hidden once items
 * arrive or the fetch fails.
 */
public class FourPressenter implements FourInteractor.onGettingList{

    private FourInteractor interactor;
    private Context mContext;
    /**
     * The view that receives every callback; the presenter has no state of its own beyond this
     * field, the context and the interactor.
     */
    private FourView mFourView;

    FourPressenter(Context context, FourView fourView) {
        this.mContext = context;
        this.mFourView = fourView;
        interactor = new FourInteractor();
    }

    @Override
    public void getItemNetwork(String type) {
        // Progress is shown before the request is queued, so every later callback can hide it.
        mFourView.showProgress();
        interactor.fetchItems(mContext, type, FourPressenter.this);
    }

    @Override
    public void onShowItems(ArrayList<FourDataModel> list) {
        // The adapter is built before progress is hidden, so the grid is filled right as the
        // spinner goes away.
        FourCustomAdapter adapter = new FourCustomAdapter(mContext, list);
        mFourView.hideProgress();
        mFourView.showList(adapter);
    }

    @Override
    public void listenerJsonException() {
        mFourView.hideProgress();
        // Parse failures use the same network-error message as Volley failures.
        Toast.makeText(mContext, mContext.getString(R.string.errornet), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void listenerVolleyException() {
        mFourView.hideProgress();
        Toast.makeText(mContext, mContext.getString(R.string.errornet), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void listenerShowVideo(String videoUrl) {
        // The response carries only a file name; a fixed base address is put in front of it.
        String url = "http://media.example/app/videolab/"+videoUrl;
        mFourView.showVideo(url);
    }

    @Override
    public void listenerHideVideo() {
        mFourView.hideVideoPlayer();
    }
}
