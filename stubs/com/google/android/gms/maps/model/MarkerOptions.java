// Stand-in for play-services-maps' MarkerOptions (not served): title, icon and position of one marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private String title;
    private BitmapDescriptor icon;
    private LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
