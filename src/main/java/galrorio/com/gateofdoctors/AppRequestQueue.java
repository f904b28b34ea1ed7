package galrorio.com.gateofdoctors;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue, made on the application context at its first use, so that no screen,
 * call or retry starts dispatcher threads of its own.
 */
public final class AppRequestQueue {
    private static RequestQueue queue;
    private static Context application;

    public static synchronized RequestQueue get(Context context) {
        if (queue == null || application != context.getApplicationContext()) {
            if (queue != null) queue.stop();
            application = context.getApplicationContext();
            queue = Volley.newRequestQueue(application);
        }
        return queue;
    }
}
