/*
 * A Volley string request whose form parameters lat, lang and category_id come from three
 * package-private fields, which must be set before the queue asks for the body.
 */
package galrorio.com.gateofdoctors.appointment;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class GpsCategoryRequest extends StringRequest {
    String latitude;
    String language;
    String categoryId;
    protected GpsCategoryRequest()
    {
        super(null,null,null);
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lat", latitude);
        params.put("lang", language);
        params.put("category_id", categoryId);
        return params;
    }
}
