/*
 * Connects the search screen to SearchInteractorFour. Each search method shows a loading indicator
 * on SearchViewFour, routes the "doctor" type to the doctor queries and passes this presenter as
 * the listener. When a reply arrives, the callbacks wrap the results in FourCustomAdapter or
 * AppointCustomAdapterVer2 for the view, or show an error or an empty state. Every callback except
 * onShowLoading hides both indicators.
 */
package galrorio.com.gateofdoctors.four.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.appointment.AppointCustomAdapterVer2;
import galrorio.com.gateofdoctors.appointment.Appoint_dataModel_ver2;
import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;

public class SearchPresenterFour implements SearchInteractorFour.listenerSearch
{

    private SearchViewFour mSearchViewFour;
    private Context mContext;
    private SearchInteractorFour searchInteractorFour;

    /**
     * One interactor is created per presenter and reused for every search.
     */
    SearchPresenterFour(Context context,SearchViewFour view)
    {
        mSearchViewFour=view;
        mContext=context;
        searchInteractorFour=new SearchInteractorFour();
    }


    @Override
    public void onShowItems(ArrayList<FourDataModel> model)
    {
       FourCustomAdapter adapter=new FourCustomAdapter(mContext,model);
       mSearchViewFour.showItems(adapter);
        mSearchViewFour.hideLoading();
        mSearchViewFour.hideGpsLoading();
    }

    @Override
    public void onShowItemsDoctor(ArrayList<Appoint_dataModel_ver2> model)
    {
    AppointCustomAdapterVer2 adapter=
            new AppointCustomAdapterVer2(mContext,model);
    mSearchViewFour.showItemsDoctor(adapter);

        mSearchViewFour.hideLoading();
        mSearchViewFour.hideGpsLoading();
    }

    @Override
    public void onShowNetworkError()
    {
        // Both indicators are hidden because the callback cannot tell whether a name, governate or
        // GPS search started the request.
        mSearchViewFour.hideLoading();
        mSearchViewFour.hideGpsLoading();
       mSearchViewFour.showNetworkError();
    }

    @Override
    public void onShowEmptyResult()
    {
        mSearchViewFour.hideLoading();
        mSearchViewFour.hideGpsLoading();
       mSearchViewFour.showNoResult();
    }
    @Override
    public void onShowLoading()
    {
      mSearchViewFour.showLoading();
    }

    @Override
    public void onShowJsonException()
    {
        // A malformed reply is shown to the user the same way as a network failure.
        mSearchViewFour.hideLoading();
        mSearchViewFour.hideGpsLoading();
       mSearchViewFour.showNetworkError();
    }
    public void searchName(String type,String name)
    {
        mSearchViewFour.showLoading();
        // The interactor's searchName and searchCity do not route "doctor", so that routing has to
        // happen here before the call.
        if (TextUtils.equals(type, "doctor"))
        {
            searchInteractorFour.searchNameDoctor(mContext, name, this);
            return;
        }
        searchInteractorFour.searchName(mContext, type,name, this);

    }


    public void searchCity(String type,String  governate)
    {
        mSearchViewFour.showLoading();
        if (TextUtils.equals(type, "doctor"))
        {
            searchInteractorFour.searchCityDoctor(mContext, governate, this);
            return;
        }
        searchInteractorFour.searchCity(mContext, type, governate, this);

    }

    public void searchGPS(String type)
    {
        // GPS searches use a separate indicator. A "doctor" type goes straight to searchGPSDoctor,
        // even though the interactor's searchGPS would also route it.
        mSearchViewFour.showGpsLoading();
        if (TextUtils.equals(type, "doctor"))
        {
            new Echo(mContext, "searchGPS from Presenter");
            searchInteractorFour.searchGPSDoctor(mContext, this);
            return;
        }
        searchInteractorFour.searchGPS(mContext, type, this);

    }



}
