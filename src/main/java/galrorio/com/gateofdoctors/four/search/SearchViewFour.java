/*
 * Callbacks that a search presenter uses to drive the results screen: loading states, results
 * adapters, error and empty messages, and the location search.
 */
package galrorio.com.gateofdoctors.four.search;

import galrorio.com.gateofdoctors.appointment.AppointCustomAdapterVer2;
import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;

public interface SearchViewFour {

    void showItems(FourCustomAdapter adapter);
    void showNetworkError();
    void showItemsDoctor(AppointCustomAdapterVer2 adapter);
    void showLoading();
    void hideLoading();
    void showNoResult();
    void saveLatLang(String type);
    void showGpsLoading();
    void hideGpsLoading();
}
