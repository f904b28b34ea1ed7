// Stand-in for play-services-maps' CameraPosition (not served): the point the camera looks at.
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
