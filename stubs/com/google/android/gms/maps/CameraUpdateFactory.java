// Stand-in for play-services-maps' CameraUpdateFactory (not served): builds camera moves to a point.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    /** There is no renderer, so only the target is kept, not the zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
