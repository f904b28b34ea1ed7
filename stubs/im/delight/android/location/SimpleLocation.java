// Stand-in for the SimpleLocation library (not served): the last known position from Android's LocationManager.
package im.delight.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class SimpleLocation {

    private Location position;

    public SimpleLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The newest fix of the enabled providers; a provider this app may not read is skipped.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (position == null || location.getTime() > position.getTime())) {
                    position = location;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
    }

    /** 0 when there is no known position. */
    public double getLatitude() {
        return position == null ? 0 : position.getLatitude();
    }

    /** 0 when there is no known position. */
    public double getLongitude() {
        return position == null ? 0 : position.getLongitude();
    }
}
