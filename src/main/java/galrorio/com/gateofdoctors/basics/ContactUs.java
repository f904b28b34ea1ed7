/*
 * Offers two ways to reach the service: a call path and a message path. The call path fetches
 * phone numbers for the stored country and opens the dialer on the one picked; the message path
 * validates a form and posts it. The screen's state lives in the visibility of the choice buttons,
 * the form scroll view and the spinner layout. startAnimation swaps between these around each
 * request, and the back key and toolbar home button read them to decide whether to close or return
 * to the choices. Both requests go through the shared request queue, and failures seen while
 * connected are reported through ErrorSender.
 */
package galrorio.com.gateofdoctors.basics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends AppCompatActivity {
    SharedPreference_DataModel preferences ;
    AppCompatEditText nameEdit;
    AppCompatEditText emailEdit ;
    AppCompatEditText topicEdit ;
    AppCompatButton sendButton ;
    LinearLayout animationLayout;
    ScrollView    contentsScroll ;
    AppCompatImageView loadingImage ;
    Button callUsButton ;
    Button sendMessageButton ;
    /**
     * Filled by fetchPhoneNumbers and shown by showCallDialog; the call button clears it before
     * each fetch.
     */
    List<String > phoneNumbers ;

    /**
     * True only when an active network exists and is connected; used both to gate requests and to
     * decide whether a failure gets reported.
     */
    private  boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ContactUs.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * While active, only the spinner shows and mode is ignored. When stopping, 1 brings back
     * the choice buttons for the phone flow, and any other value brings back the form for the
     * message flow.
     */
    private void startAnimation(boolean active ,int mode){
        // Hiding every content view while active is what lets onBackPressed treat a visible
        // spinner layout as a request in flight.
        if (active){
            RotateAnimation mAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mAnimation.setDuration(1000);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setFillAfter(true);
            mAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
            loadingImage.setAnimation(mAnimation);
            animationLayout.setVisibility(View.VISIBLE);
            contentsScroll.setVisibility(View.GONE);
            callUsButton.setVisibility(View.GONE);
            sendMessageButton.setVisibility(View.GONE);

        }else {
            // The active branch hid both the form and the buttons, so mode 1 leaves the form
            // hidden and mode 2 leaves the buttons hidden; each flow returns to the screen it
            // started from.
            if (mode == 1 ) {
                loadingImage.clearAnimation();
                animationLayout.setVisibility(View.GONE);
                callUsButton.setVisibility(View.VISIBLE);
                sendMessageButton.setVisibility(View.VISIBLE);
            }else{
                loadingImage.clearAnimation();
                animationLayout.setVisibility(View.GONE);
                contentsScroll.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Posts the form with the topic text under the message key and a fixed phone value. The caller
     * must start the spinner first, since both callbacks stop it with mode 2.
     */
    void sendMessage(final String name ,final String email ,final String msg){
        String urlString = this.getResources().getString(R.string.the_url) + "/sendmessage";
        RequestQueue queue = AppRequestQueue.get(this);
        // Request a string response from the provided URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(ContactUs.this , "response = " + response);
                // Success is recognized only by this marker text in the body, which shows a thanks
                // toast and finishes the activity. Any other body still counts as done: the fields
                // are cleared below and the empty form reappears.
                if (response.contains("Data Inserted Succesfuly")) {
                    Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.thanks_for_contact), Toast.LENGTH_LONG).show();
                    ContactUs.this.finish();
                }
                emailEdit.setText("");
                nameEdit.setText("");
                topicEdit.setText("");

                startAnimation(false ,2);
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is reported only while connected, but the toast shows either way; the
                // fields are not cleared, so the user's text is still there when the form returns.
                if (isNetworkAvailable())
                    new ErrorSender(ContactUs.this ,  "error " + "1548963 message =" + error.getMessage() + "full error" + error.getMessage());
                Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.slowinternet) , Toast.LENGTH_SHORT).show();
                startAnimation(false ,2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("name",name );
                params.put("message", msg);
                params.put("phone", "00");
                return params;
            }
        };
        queue.add(postRequest);//calling the request to start

    }

    /**
     * The parameter shadows the field of the same name, and the click handler reads the parameter;
     * because the adapter is backed by that same list, the tapped position indexes straight into
     * it.
     */
    void  showCallDialog(List<String > phoneNumbers){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(this.getResources().getString(R.string.select_number_call));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_simple_text_view, phoneNumbers);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String phoneNumber = phoneNumbers.get(which);
                // Surrounding spaces are trimmed before the tel: scheme is prefixed, so " 0123 "
                // becomes "tel:0123".
                String uri = "tel:" + phoneNumber.trim();
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                ContactUs.this.startActivity(intent);
            }
        });
        AlertDialog dialog = builderSingle.create();
        dialog.show();
    }
    /**
     * Expects the caller to have cleared phoneNumbers, since parsed numbers are appended to it.
     */
    void fetchPhoneNumbers(){
        // Hides the choice buttons and shows the spinner; every callback path below stops it with
        // mode 1 so the buttons come back.
        startAnimation(true , 1);
        String urlString = this.getResources().getString(R.string.the_url) + "/contactphone";
        RequestQueue queue = AppRequestQueue.get(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    new Echo(ContactUs.this , response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The body must hold a "phone" array whose entries each carry a "phonenumber"
                    // string; an empty array still opens the dialog, with no rows.
                    JSONArray jsonArray = jsonObject.getJSONArray("phone");
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        String phoneNumber = childObject.getString("phonenumber");

                        // Numbers are appended as they are parsed, so a failure partway through
                        // leaves the earlier ones in the list but shows no dialog.
                        phoneNumbers.add(phoneNumber);
                        i++;
                    }
                    // The choice buttons are restored before the dialog opens, so dismissing it
                    // lands on the top-level screen.
                    startAnimation(false , 1);
                    showCallDialog(phoneNumbers);
                }  catch (JSONException exception) {
                    new Echo(ContactUs.this , "Exception= " + exception.getMessage());
                    new ErrorSender(ContactUs.this ,  "Exception= get numbers " + exception.getMessage());
                    startAnimation(false , 1);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNetworkAvailable())
                    new ErrorSender(ContactUs.this ,  "error " + "1548963 message =" + error.getMessage() + "full error" + error.getMessage());
                Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.slowinternet) ,Toast.LENGTH_SHORT).show();
                startAnimation(false , 1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only parameter sent is the country id stored in shared preferences.
                params.put("country", preferences.getmCountryId());
                return params;
            }

        };
        queue.add(postRequest);
    }
    @Override
    public void onBackPressed() {
         // Visible choice buttons mean the top-level screen, so back closes the activity.
         // Otherwise the form is open, and back returns to the choices instead of closing. While
         // the spinner shows, back does nothing; the request's end brings back the screen it left.
         if ( callUsButton.getVisibility() == View.VISIBLE)
             super.onBackPressed();
         else if (animationLayout.getVisibility() != View.VISIBLE) {
             callUsButton.setVisibility(View.VISIBLE);
             sendMessageButton.setVisibility(View.VISIBLE);
             contentsScroll.setVisibility(View.GONE);
         }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        preferences = new SharedPreference_DataModel(this) ;
        emailEdit = (AppCompatEditText) findViewById(R.id.cu_acedt_email) ;
        nameEdit = (AppCompatEditText)findViewById(R.id.cu_acedt_name) ;
        topicEdit = (AppCompatEditText)findViewById(R.id.cu_acedt_tobic);
        sendButton   =(AppCompatButton)findViewById(R.id.cu_apbtn_send);
        animationLayout = (LinearLayout)findViewById(R.id.contact_lv_animation) ;
        contentsScroll = (ScrollView)findViewById(R.id.contact_lv_contents) ;
        loadingImage = (AppCompatImageView)findViewById(R.id.contact_aciv_loading);
        sendMessageButton =(Button)findViewById(R.id.btn_send_message) ;
        callUsButton = (Button)findViewById(R.id.btn_call_us);
        // Created before any click handler can reach fetchPhoneNumbers, which appends to it.
        phoneNumbers  = new ArrayList<>();
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(ContactUs.this.getResources().getString(R.string.contact_us));
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before the fields, so while offline the slow-connection
                // toast shows even if the form is empty.
                if (isNetworkAvailable()) {
                    String name = nameEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    String topic = topicEdit.getText().toString();

                    //check if the name and the topic are not empty
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(topic)) {
                        if ((email.length() >  7) && (email.contains("@") && email.contains("."))){
                            // The spinner starts before the request, so the form stays hidden
                            // until a callback runs startAnimation(false, 2).
                            ContactUs.this.startAnimation(true ,2);
                            ContactUs.this.sendMessage(name  , email  , topic);
                        }
                        else
                            Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.fields_required), Toast.LENGTH_SHORT).show();
                    }
                }else
                    Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.slowinternet), Toast.LENGTH_SHORT).show();
            }
        });
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    contentsScroll.setVisibility(View.VISIBLE);
                    callUsButton.setVisibility(View.GONE);
                    sendMessageButton.setVisibility(View.GONE);
                    contentsScroll.invalidate();
                }else
                    Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();

            }
        });
        callUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Clearing first keeps numbers from an earlier fetch from appearing twice in
                    // the dialog.
                    phoneNumbers.clear();
                    fetchPhoneNumbers();
                }else
                    Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int  id = item.getItemId();

        // The toolbar up arrow follows the same rules as onBackPressed: it closes from the
        // choices, returns to them from the form, and is ignored while the spinner shows.
        if (id == android.R.id.home){
            if ( callUsButton.getVisibility() == View.VISIBLE)
                this.finish();
            else if (animationLayout.getVisibility() != View.VISIBLE) {
                callUsButton.setVisibility(View.VISIBLE);
                sendMessageButton.setVisibility(View.VISIBLE);
                contentsScroll.setVisibility(View.GONE);
            }

        }
        // The superclass result is returned even when the home tap was handled above.
        return super.onOptionsItemSelected(item);
    }

}
