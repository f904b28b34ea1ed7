/*
 * Handles a doctor-list response for an Appointment activity, which must be assigned to the
 * activity field before the callback runs. It parses the same doctor shape as the activity's own
 * request, adds each entry to the activity's list and sets a new adapter. An empty list triggers a
 * country-wide request instead.
 */
package galrorio.com.gateofdoctors.appointment;

import com.android.volley.Response;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GpsResponseListener implements Response.Listener<String> {
    Appointment activity;
    @Override
    public void onResponse(String response) {
        // Set first, so the loader stops at its next repeat even while the country-wide fallback
        // request is still pending.
        activity.responseReceived = true;
        new Echo(activity,"reponse gps= "+response);
        try {
            JSONObject reader = new JSONObject(response);
            JSONArray doctors_json=reader.getJSONArray("doctor");
            // An empty array sends the country-wide request. The adapter below is still set now
            // with the current list, and set again when that response arrives.
            if (doctors_json.length()<1)//if no doctor in the radius then load all over the country
                activity.loadDoctors(activity.countryId,activity.departmentId);
                else {
                for (int i=0;i<doctors_json.length();i++)
                {
                    JSONObject data= doctors_json.getJSONObject(i);
                    String name_en=data.getString("name_en");
                    String name_ar=data.getString("name_ar");
                    String name_fr=data.getString("name_fr");
                    String phone=data.getString("telephonenumber");
                    String category_ar=data.getString("categoryname_ar");
                    String category_en=data.getString("categoryname_en");
                    String category_fr=data.getString("categoryname_fr");
                    String id=data.getString("id");
                    String degree_ar=data.getString("degree_ar");
                    String degree_en=data.getString("degree_en");
                    String degree_fr=data.getString("degree_fr");
                    String rate=data.getString("rate");
                    // The image file name is appended to the base URL, as in the activity's own
                    // parser.
                    String image=activity.getResources().getString(R.string.the_url)+
                            "/doctor/"+data.getString("image");
                    activity.doctors.add(new Appoint_dataModel(
                            id,name_en,name_ar,name_fr,category_en,category_ar,category_fr,phone,degree_ar,degree_en,degree_fr,image,rate));
                }

            }


        } catch (JSONException e) {
            new Echo(activity,"jsonexception = "+e.getMessage());
            e.printStackTrace();
        }

        AppointCustomAdapter adapter=new AppointCustomAdapter(activity,activity.doctors);
        activity.doctorList.setAdapter(adapter);
    }
}
