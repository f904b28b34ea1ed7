/*
 * Builds and shows a doctor rating dialog as soon as the object is constructed, so constructing it
 * is the only call needed. A rating bar listener keeps the latest star value in a field, and the
 * positive button reads that field and posts it, with the doctor and user strings, to the
 * ratedoctor path as a Volley form request. Connectivity is checked before sending and again when
 * the request fails. Failures reported while still online go to ErrorSender, and cancelling the
 * dialog only passes a message to Echo.
 */
package galrorio.com.gateofdoctors;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomAlertDialog {
    /**
     * Starts at zero, so pressing the button without touching the bar submits 0.0.
     */
    private float rate_value = 0;

    public CustomAlertDialog(final Context context, final String doctor, final String user) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.customdialogstyle);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // A null parent is passed because setView attaches the view to the dialog. The lint
        // warning for that is suppressed.
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.customalertdialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Echo(context, "Dialog cancelled");
            }
        });

        /////////## make rating work
        RatingBar rate_acrb_cad;
        rate_acrb_cad = (RatingBar) dialogView.findViewById(R.id.rate_acrb_cad);
        rate_acrb_cad.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is ignored, so changes made in code are stored as well as taps.
                rate_value = rating;
            }
        });

        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.ratez), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // send RATE
                new Echo(context, "SUBMIT" + rate_value);
                // The thanks toast appears when the request is sent; offline, the network error
                // shows instead.
                Toast.makeText(context, context.getResources().getString(isNetworkAvailable(context) ? R.string.thx_rate : R.string.errornet), Toast.LENGTH_SHORT).show();
                SubmitRate(rate_value, context, doctor, user);
            }
        });
        // Creates and displays the dialog at once, and no reference to it is kept.
        dialogBuilder.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void SubmitRate(final float rate, final Context context, final String doctor, final String user) {
        // With no connection the rating is dropped, with only the button's network error toast,
        // and no retry is made.
        if (isNetworkAvailable(context)) {
            // The endpoint is the configured base string with /ratedoctor appended.
            final String the_url = context.getResources().getString(R.string.the_url) + "/ratedoctor";
            RequestQueue queue = AppRequestQueue.get(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, the_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are forwarded only while a connection exists, so failures after the
                    // device goes offline are not reported.
                    if (isNetworkAvailable(context)) {
                        // use ErrorSender to send us the error msg
                        new ErrorSender(context, "rate error" + error.getMessage());
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // String.valueOf turns four stars into "4.0". Doctor and user are sent exactly
                    // as passed to the constructor.
                    params.put("rate", String.valueOf(rate));
                    params.put("doctor", doctor);
                    params.put("user", user);
                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private boolean isNetworkAvailable(Context context) {
        // see if there is network connection
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network at all, or one that exists but is not connected, both count as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }

}
