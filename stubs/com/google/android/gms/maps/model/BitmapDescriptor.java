// Stand-in for play-services-maps' BitmapDescriptor (not served): names the image resource of a marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
