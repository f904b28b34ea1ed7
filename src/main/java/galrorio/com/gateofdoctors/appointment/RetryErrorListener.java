/*
 * On any request error, resends the country-wide doctor request with the activity's stored ids;
 * the activity field must be set first.
 */
package galrorio.com.gateofdoctors.appointment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RetryErrorListener implements Response.ErrorListener {
    Appointment activity;
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadDoctors(activity.countryId,activity.departmentId);
    }
}
