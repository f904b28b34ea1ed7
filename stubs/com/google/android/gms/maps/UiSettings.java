// Stand-in for play-services-maps' UiSettings (not served): keeps the my-location button setting.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
