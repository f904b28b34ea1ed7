// Stand-in for play-services-location's FusedLocationProviderClient (not served): the last known position from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** A completed task with the newest fix of the enabled providers, or null when there is none. */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return Tasks.forResult(best);
    }
}
