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
    private FourView mHostpitalsView;

    FourPressenter(Context context, FourView hostpitalsView) {
        this.mContext = context;
        this.mHostpitalsView = hostpitalsView;
        interactor = new FourInteractor();
    }

    @Override
    public void getItemNetwork(String type) {
        mHostpitalsView.showProgress();
        interactor.fetchItems(mContext, type, FourPressenter.this);
    }

    @Override
    public void onShowItems(ArrayList<FourDataModel> list) {
        FourCustomAdapter adapter = new FourCustomAdapter(mContext, list);
        mHostpitalsView.hideProgress();
        mHostpitalsView.showList(adapter);
    }

    @Override
    public void listenerJsonException() {
        mHostpitalsView.hideProgress();
        Toast.makeText(mContext, mContext.getString(R.string.errornet), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void listenerVolleyException() {
        mHostpitalsView.hideProgress();
        Toast.makeText(mContext, mContext.getString(R.string.errornet), Toast.LENGTH_SHORT).show();
    }

    /**
     * The server sends only a file name. It is appended to the fixed base, e.g. "a.mp4" becomes
     * the base followed by "a.mp4".
     */
    @Override
    public void listenerShowVideo(String videoUrl) {
        String url = "http://media.example/app/videolab/"+videoUrl;
        mHostpitalsView.showVideo(url);
    }

    @Override
    public void listenerHideVideo() {
        mHostpitalsView.hideVideoPlayer();
    }
}
