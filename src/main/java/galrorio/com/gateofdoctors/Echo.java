package galrorio.com.gateofdoctors;

import android.content.Context;

/**
 * Instances are created and discarded; the constructor keeps no state.
 */
public class Echo {
    /**
     * Debug message hook; currently does nothing.
     *
     * @param activity activity context pass to class
     * @param message  message
     */
    public Echo(Context activity, String message) {
    }
}
