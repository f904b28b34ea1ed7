/*
 * Collects a doctor's photo as the final step of registration, then posts it with the earlier form
 * fields to the server. The text fields arrive as intent extras in onCreate; the picker result
 * flows through onActivityResult into showImage, which shows a round preview and stores a Base64
 * JPEG in encodedImage. The register button only sends once encodedImage holds a real encoding.
 * sendToServer swaps the form for a spinning loader, and the response either opens HomeActivity or
 * shows a tappable error box that retries through the register button.
 */
package galrorio.com.gateofdoctors.doctor_register.register_image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.basics.HomeActivity;

public class PickImage extends AppCompatActivity {

    /**
     * Sent with the picker intent and matched again in onActivityResult to tell this picker's
     * result apart from others.
     */
    private static final int READ_REQUEST_CODE = 42;
    ImageView pickedImageView;
    ImageView loadingImageView;
    LinearLayout oopsContainer;
    TextView oopsMessageView;
    Button pickButton, registerButton;

    /**
     * Only encodedImage has a start value, "0". The other fields are set in onCreate and stay null
     * for any extra the caller did not put.
     */
    String name, degree, address, time, fee, phone, specification, moreInfo, departmentId, latitude, longitude, encodedImage = "0";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);

        pickedImageView = findViewById(R.id.pick_image_iv_picker);
        loadingImageView=findViewById(R.id.pi_iv_load);
        oopsContainer=findViewById(R.id.pi_ll_oops_container);
        oopsMessageView=findViewById(R.id.pi_tv_oops_message);
        pickButton = findViewById(R.id.pick_image_picker);
        registerButton = findViewById(R.id.pick_image_register);


        oopsContainer.setVisibility(View.INVISIBLE);
        oopsMessageView.setVisibility(View.INVISIBLE);

        // PickLocation.pick_here puts these same keys, with latitude and longitude already turned
        // into strings.
        Intent intent =getIntent();
        name =intent.getStringExtra("name");
        degree =intent.getStringExtra("degree");
        address =intent.getStringExtra("address");
        time =intent.getStringExtra("time");
        fee =intent.getStringExtra("fee");
        phone =intent.getStringExtra("phone");
        specification =intent.getStringExtra("specification");
        moreInfo =intent.getStringExtra("moreInfo");
        departmentId =intent.getStringExtra("departmentId");
        latitude =intent.getStringExtra("latitude");
        longitude =intent.getStringExtra("longitude");

        // Add a listener to the button used to open the document picker.
        pickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pick_image_now();
            }
        });


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the "image picked" check: the start value "0" (length 1) and the "" set
                // after a failed read both fall short, so only a real encoding is sent.
                if(encodedImage.length()>20){
                    sendToServer(encodedImage);
                }else{
                    Toast.makeText(PickImage.this,getResources()
                            .getString(R.string.please_pick_image),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Fires an intent to spin up the "file chooser" UI and select an image.
     */
    public void pick_image_now() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Reads the text content of the specified Uri.
     *
     * @param uri The uri to read.
     */

    private String readTextFromUri(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String nextLine;
        while ((nextLine = reader.readLine()) != null) {
            stringBuilder.append(nextLine);
        }

        reader.close();
        inputStream.close();

        return stringBuilder.toString();
    }

    /**
     * The preview and the upload come from two separate reads of the same uri: Picasso loads and
     * crops the preview on its own, while MediaStore decodes the full bitmap here for encoding.
     */
    private void showImage(Uri uri){
        Picasso.with(PickImage.this).load(uri).transform(new CircleTransform()).into(pickedImageView);
        Bitmap thePic;
        try {
            thePic =MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            thePic=null;
        }
        // A failed decode leaves "", which keeps the register check blocked even if the preview
        // loaded.
        encodedImage=thePic==null ? "" : getStringImage(thePic);
    }

    private void sendToServer(final String image){

        // Hides both buttons and the preview. After a response they stay hidden, so a retry has to
        // go through the error box that showError wires up.
        showLoading();

        String url=getResources().getString(R.string.the_url)+"/registerdoctor";
        RequestQueue queue=AppRequestQueue.get(PickImage.this);
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                startAnimation(false);
                // Matches by substring, so any reply body that contains "success" counts.
                if (response.contains("success")) {
                    Toast.makeText(PickImage.this, getResources()
                            .getString(R.string.register_will_be_published), Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(PickImage.this,HomeActivity.class);
                    // CLEAR_TOP with NEW_TASK, together with finish(), drops the registration
                    // screens from the back stack, so back from HomeActivity does not return to
                    // this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else if(response.contains("PickImage <HTML></HTML>")) {
                    Toast.makeText(PickImage.this, getResources()
                            .getString(R.string.register_will_be_published), Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(PickImage.this,HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    showError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Echo(PickImage.this,error.getMessage());
                showError();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> theMap=new HashMap<>();
                theMap.put("name", name);
                theMap.put("categories_id", departmentId);
                theMap.put("description", moreInfo);
                // degree goes out under two keys, experienceyear and degree, and address below is
                // likewise sent as both addresswork and address.
                theMap.put("experienceyear", degree);
                theMap.put("timeavailable", time);
                theMap.put("price", fee);
                theMap.put("addresswork", address);
                theMap.put("telephonenumber", phone);
                theMap.put("address", address);
                theMap.put("lat", latitude);
                theMap.put("lang", longitude);
                theMap.put("degree", degree);
                // The three social fields are always sent as empty strings.
                theMap.put("facebook", "");
                theMap.put("twitter", "");
                theMap.put("instgram", "");
                theMap.put("image", image);

                new Echo(PickImage.this,"name = "+name);
                new Echo(PickImage.this,"categories_id = "+departmentId);
                new Echo(PickImage.this,"description = "+moreInfo);
                new Echo(PickImage.this,"experienceyear = "+degree);
                new Echo(PickImage.this,"timeavailable = "+time);
                new Echo(PickImage.this,"addresswork = "+address);
                new Echo(PickImage.this,"telephonenumber = "+phone);
                new Echo(PickImage.this,"address = "+address);
                new Echo(PickImage.this,"lat = "+latitude);
                new Echo(PickImage.this,"lang = "+longitude);
                new Echo(PickImage.this,"degree = "+degree);
                new Echo(PickImage.this,"image = "+image);

                return theMap;
            }
        };

        queue.add(request);
    }

    /**
     * true starts a 1-second, endlessly repeating, linear 0-to-360 spin about the view's center;
     * false stops it and hides the view.
     */
    private void startAnimation(boolean shouldAnimate) {
        if (shouldAnimate) {
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setFillAfter(true);
            anim.setInterpolator(PickImage.this, android.R.anim.linear_interpolator);
            loadingImageView.setAnimation(anim);
        } else {
            loadingImageView.clearAnimation();
            loadingImageView.setVisibility(View.INVISIBLE);
        }
    }

    void showLoading(){
        loadingImageView.setVisibility(View.VISIBLE);
        // The error box is hidden here, so a retry from it clears the earlier error while the
        // request runs.
        oopsContainer.setVisibility(View.INVISIBLE);
        pickedImageView.setVisibility(View.INVISIBLE);
        registerButton.setVisibility(View.INVISIBLE);
        pickButton.setVisibility(View.INVISIBLE);
        startAnimation(true);
    }

    void showError(){
        oopsContainer.setVisibility(View.VISIBLE);
        oopsMessageView.setVisibility(View.VISIBLE);
        oopsMessageView.setText(getResources()
                .getString(R.string.oops_network_click));
        // The listener is set again on every error, replacing the previous one instead of
        // stacking.
        oopsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oopsContainer.getVisibility()==View.VISIBLE){
                    // performClick runs the register listener even while the button is hidden, so
                    // a retry repeats the same length check and send.
                    registerButton.performClick();
                }
            }
        });
    }


    public String getStringImage(Bitmap bitmap){
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        // Quality 10 of 100 keeps the upload small at a heavy cost in detail. Base64.DEFAULT
        // breaks the output into lines, and those newline characters count toward the length
        // check.
        bitmap.compress(Bitmap.CompressFormat.JPEG,10,stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        Uri uri;
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A cancelled or empty result leaves encodedImage as it was, so an earlier pick stays
            // valid.
            if (resultData == null) {
                return;
            }
            uri = resultData.getData();
            if(uri==null) {
                // An empty uri clears any earlier pick, so registering is blocked until a new
                // image is chosen.
                encodedImage="";
                return;
            }
            Log.i("loge", "Uri: " + uri.toString());
            showImage(uri);
        }else if(requestCode==682 && resultCode==Activity.RESULT_OK){
            if (resultData == null) {
                return;
            }
            uri= resultData.getData();
            if(uri==null) {
                encodedImage="";
                return;
            }
            Log.i("loge", "Uri: " + uri.toString());
            showImage(uri);
        }
    }

}
