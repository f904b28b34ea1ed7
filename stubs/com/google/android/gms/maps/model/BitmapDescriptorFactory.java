// Stand-in for play-services-maps' BitmapDescriptorFactory (not served): makes marker images from resources.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
