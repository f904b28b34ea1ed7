// Stand-in for the app's server (R.string.the_url), which can't be had: answers the paths the app calls from stubs/server/data.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's requests from the data file: lists, filters and searches it, keeps what is
 * posted (every form under its path, customers per user id, rates, registered doctors) and serves
 * one placeholder file for every image and video URL the app builds.
 */
public class AppServer {
    private static final String OK = "Data Inserted Succesfuly";
    private static final int NEAREST = 10;
    private static final String[] FILE_DIRS = {"/category/", "/categoryvideo/", "/doctor/",
            "/hospital/", "/clinic/", "/pharmacies/", "/lab/", "/videolab/"};
    private static final String[] LANGS = {"en", "fr", "ar"};
    // e.g. /getclinic_governate_country, /getclinic_governate, /getclinic_clinicname
    private static final Pattern PLACES =
            Pattern.compile("/get(hospital|clinic|pharmacy|lab)_(governate_country|governate|\\1name)");
    private static final Pattern NEAR = Pattern.compile("/latlang(hospital|clinic|pharmacy)");
    private static final Pattern CATEGORY_DOCTOR = Pattern.compile("/categorydoctor/(\\w+)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final byte[] placeholder;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    public AppServer(int port) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8));
            placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live data; a change (e.g. a raised version) shows in the next answers. */
    public JSONObject data() {
        return data;
    }

    /** The forms posted to path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> forms = received.get(path);
        return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(forms);
    }

    /** The decoded photo of a doctor registered through /registerdoctor. */
    public synchronized byte[] photo(String doctorId) {
        return photos.get(doctorId);
    }

    public static void main(String[] args) {
        new AppServer(8089).start();
        System.out.println("AppServer on http://127.0.0.1:8089");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            for (String dir : FILE_DIRS) {
                if (path.startsWith(dir)) {
                    send(exchange, 200, "image/png", placeholder);
                    return;
                }
            }
            Map<String, String> form =
                    parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer;
            synchronized (this) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                }
                answer = answer(path, form);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The answer to path, a JSONObject or a text, or null for an unknown path. */
    private Object answer(String path, Map<String, String> f) throws JSONException {
        switch (path) {
            case "/categories":
                return new JSONObject().put("category", data.getJSONArray("categories"));
            case "/countries":
                return new JSONObject().put("country", data.getJSONArray("countries"));
            case "/governaties":
                return new JSONObject().put("governate", data.getJSONArray("governates"));
            case "/cities":
                return new JSONObject().put("city", data.getJSONArray("cities"));
            case "/dataversion":
                return new JSONObject().put("version", new JSONArray().put(data.getJSONObject("version")));
            case "/about":
                return new JSONObject().put("about", new JSONArray().put(data.getJSONObject("about")));
            case "/errorname":
                System.out.println("errorname [" + f.get("name") + "] " + f.get("error"));
                return "ok";
            case "/customerstore":
            case "/customeradd":
            case "/customerupdate": {
                String user = f.containsKey("userid") ? f.get("userid") : f.get("user_id");
                data.getJSONObject("customers").put(String.valueOf(user), new JSONObject(f));
                return OK;
            }
            case "/sendmessage":
                return OK;
            case "/contactphone": {
                JSONArray phones = new JSONArray();
                for (JSONObject p : select("phones", p -> p.getString("country").equals(f.get("country")))) {
                    phones.put(new JSONObject().put("phonenumber", p.getString("phonenumber")));
                }
                return new JSONObject().put("phone", phones);
            }
            case "/categoryname":
                return new JSONObject().put("category",
                        new JSONArray(select("categories", c -> matchLang(c, "name", f.get("categoryname")) != null)));
            case "/getdoctor_lang_category_country":
                return doctors(f.get("lang"), f, d -> is(d, "category", f.get("category")) && is(d, "country", f.get("country")));
            case "/getdoctor_lang_category_doctorname":
                return doctors(f.get("lang"), f, d -> is(d, "category", f.get("category")) && matchLang(d, "name", f.get("name")) != null);
            case "/getdoctor_lang_category_governate":
                return doctors(f.get("lang"), f, d -> is(d, "category", f.get("category")) && is(d, "governate", f.get("governate")));
            case "/getdoctor_lang_lat_lang_category":
                return doctors(f.get("languser"), f, d -> is(d, "category", f.get("category_id")));
            case "/doctorbyid":
                return fullDoctors(d -> d.getString("id").equals(f.get("id")));
            case "/doctorbycountryorvalues":
                return fullDoctors(d -> is(d, "country", f.get("country")) && is(d, "governate", f.get("governate"))
                        && is(d, "city", f.get("city")) && is(d, "category", f.get("department"))
                        && matchLang(d, "name", f.get("name")) != null);
            case "/ratedoctor":
                for (JSONObject d : select("doctors", d -> d.getBoolean("published") && d.getString("id").equals(f.get("doctor")))) {
                    try {
                        d.getJSONArray("rates").put(Double.parseDouble(f.get("rate")));
                    } catch (NumberFormatException | NullPointerException e) {
                        System.out.println("ratedoctor: no rate in " + f);
                    }
                }
                return OK;
            case "/registerdoctor":
                return register(f);
            case "/labbyid":
                return labs("lab", select("lab", l -> l.getString("id").equals(f.get("id"))), false);
            case "/labs":
                return labs("lab", select("lab", l -> true), true);
            case "/latlanglab":
                return labs("labs", nearest(select("lab", l -> true), f), false);
            case "/labbycity":
                return labsByCity(f.get("cityname"));
            case "/labbyname":
                return labsByName(f.get("name"));
        }
        Matcher m = CATEGORY_DOCTOR.matcher(path);
        if (m.matches()) {
            String category = m.group(1);
            return fullDoctors(d -> is(d, "category", category) && is(d, "country", f.get("country")));
        }
        m = PLACES.matcher(path);
        if (m.matches()) {
            return places(type(m.group(1)), f, m.group(2).equals("governate_country"));
        }
        m = NEAR.matcher(path);
        if (m.matches()) {
            return places(type(m.group(1)), f, false);
        }
        return null;
    }

    /** The list key and data key of a path's place name: only "pharmacy" differs. */
    private static String type(String pathName) {
        return pathName.equals("pharmacy") ? "pharmacies" : pathName;
    }

    /**
     * The places of type filtered by whichever of country_id, governate_id and name were posted,
     * nearest first when lat and lang (the longitude) were posted; the language comes as
     * "language", or as "languser" where "lang" is the longitude.
     */
    private JSONObject places(String type, Map<String, String> f, boolean withVideo) throws JSONException {
        String lang = f.containsKey("languser") ? f.get("languser") : f.get("language");
        JSONArray list = new JSONArray();
        for (JSONObject p : nearest(select(type, p -> is(p, "country", f.get("country_id"))
                && is(p, "governate", f.get("governate_id")) && matchLang(p, "name", f.get("name")) != null), f)) {
            JSONObject item = copy(p, new JSONObject(), "id", "telephonenumber", "image", "timeavailable",
                    "lat", "lang", "country", "governate");
            list.put(item.put("name", loc(p, "name", lang)).put("address", loc(p, "address", lang))
                    .put("description", loc(p, "description", lang)));
        }
        JSONObject answer = new JSONObject().put(type, list);
        if (withVideo) {
            answer.put("video", video(type));
        }
        return answer;
    }

    /** Doctors as the search cards read them, name and department in lang. */
    private JSONObject doctors(String lang, Map<String, String> f, Test filter) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : nearest(select("doctors", d -> d.getBoolean("published") && filter.test(d)), f)) {
            JSONObject category = find("categories", d.getString("category"));
            list.put(copy(d, new JSONObject(), "id", "telephonenumber", "price", "image")
                    .put("name", loc(d, "name", lang)).put("categoryname", loc(category, "name", lang))
                    .put("addresswork", loc(d, "addresswork", lang)).put("rate", rate(d)));
        }
        return new JSONObject().put("doctor", list);
    }

    /** Doctors with every field in every language, as the profile and the older lists read them. */
    private JSONObject fullDoctors(Test filter) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : select("doctors", d -> d.getBoolean("published") && filter.test(d))) {
            JSONObject item = copy(d, new JSONObject(), "id", "timeavailable", "telephonenumber", "price", "lat", "lang",
                    "facebook", "twitter", "instgram", "image", "offer1", "offer2");
            JSONObject category = find("categories", d.getString("category"));
            for (String l : LANGS) {
                copy(d, item, "name_" + l, "degree_" + l, "addresswork_" + l, "description_" + l);
                item.put("categoryname_" + l, category.optString("name_" + l));
            }
            list.put(item.put("address", d.getString("addresswork_en")).put("rate", rate(d)));
        }
        return new JSONObject().put("doctor", list);
    }

    /** The mean of the doctor's rates to one decimal, or "" when it has none. */
    private static String rate(JSONObject doctor) throws JSONException {
        JSONArray rates = doctor.getJSONArray("rates");
        if (rates.length() == 0) return "";
        double sum = 0;
        for (int i = 0; i < rates.length(); i++) sum += rates.getDouble(i);
        return String.valueOf(Math.round(sum / rates.length() * 10) / 10.0);
    }

    /** Keeps the posted doctor unpublished, with its photo decoded. */
    private String register(Map<String, String> f) throws JSONException {
        JSONArray doctors = data.getJSONArray("doctors");
        int id = 0;
        for (int i = 0; i < doctors.length(); i++) {
            id = Math.max(id, Integer.parseInt(doctors.getJSONObject(i).getString("id")));
        }
        String newId = String.valueOf(id + 1);
        JSONObject doctor = new JSONObject(f).put("id", newId).put("published", false).put("rates", new JSONArray());
        doctor.remove("image");
        photos.put(newId, Base64.getMimeDecoder().decode(f.getOrDefault("image", "")));
        doctors.put(doctor);
        return "success";
    }

    /** Labs with every field in every language, under key, with "labvideo" when asked or not empty. */
    private JSONObject labs(String key, List<JSONObject> labs, boolean withVideo) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : labs) {
            JSONObject item = copy(l, new JSONObject(), "id", "name_en", "name_ar", "name_fr", "description_ar",
                    "description_en", "description_fr", "timeavailable", "telephonenumber", "lat", "lang");
            copy(find("countries", l.getString("country")), item, "country_ar", "country_en", "country_fr");
            copy(find("governates", l.getString("governate")), item, "governate", "governate_en", "governate_fr");
            copy(find("cities", l.getString("city")), item, "city_ar", "city_en", "city_fr");
            list.put(item.put("address", l.getString("address_en")));
        }
        JSONObject answer = new JSONObject().put(key, list);
        if (withVideo || list.length() > 0) {
            answer.put("labvideo", video("lab"));
        }
        return answer;
    }

    /** The labs of the area named cityname (in any language), in that language. */
    private JSONObject labsByCity(String cityName) throws JSONException {
        List<JSONObject> labs = new ArrayList<>();
        String lang = null;
        for (JSONObject c : select("cities", c -> true)) {
            for (String l : LANGS) {
                if (cityName != null && c.getString("city_" + l).equalsIgnoreCase(cityName.trim())) {
                    lang = l;
                    labs.addAll(select("lab", lab -> lab.getString("city").equals(c.getString("id"))));
                    break;
                }
            }
        }
        return oneLanguageLabs(labs, lang, null);
    }

    /** The labs whose name contains name in some language, each in the language it matched. */
    private JSONObject labsByName(String name) throws JSONException {
        return oneLanguageLabs(select("lab", l -> matchLang(l, "name", name) != null), null, name);
    }

    private JSONObject oneLanguageLabs(List<JSONObject> labs, String lang, String name) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : labs) {
            String language = lang != null ? lang : matchLang(l, "name", name);
            list.put(copy(l, new JSONObject(), "id", "telephonenumber").put("name", loc(l, "name", language))
                    .put("country", loc(find("countries", l.getString("country")), "country", language))
                    .put("governate", loc(find("governates", l.getString("governate")), "governate", language))
                    .put("city", loc(find("cities", l.getString("city")), "city", language)));
        }
        JSONObject answer = new JSONObject().put("lab", list);
        // An empty answer stays short: LabList takes a body under 30 characters as "no result".
        return list.length() == 0 ? answer : answer.put("labvideo", video("lab"));
    }

    private JSONArray video(String type) throws JSONException {
        return new JSONArray().put(new JSONObject().put("video", data.getJSONObject("videos").getString(type)));
    }

    /**
     * The rows nearest the posted lat and lang (the longitude), at most NEAREST of them; the rows
     * unchanged when no position was posted, none when it is not a number.
     */
    private static List<JSONObject> nearest(List<JSONObject> rows, Map<String, String> f) {
        if (!f.containsKey("lat")) return rows;
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(f.get("lat"));
            lng = Double.parseDouble(f.get("lang"));
        } catch (NumberFormatException | NullPointerException e) {
            return new ArrayList<>();
        }
        double cos = Math.cos(Math.toRadians(lat));
        rows.sort(Comparator.comparingDouble(r -> {
            double dy = Double.parseDouble(r.optString("lat")) - lat;
            double dx = (Double.parseDouble(r.optString("lang")) - lng) * cos;
            return dx * dx + dy * dy;
        }));
        return new ArrayList<>(rows.subList(0, Math.min(NEAREST, rows.size())));
    }

    private interface Test {
        boolean test(JSONObject row) throws JSONException;
    }

    /** The rows of the data list named list that pass the test. */
    private List<JSONObject> select(String list, Test test) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (test.test(rows.getJSONObject(i))) out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String list, String id) throws JSONException {
        List<JSONObject> rows = select(list, r -> r.getString("id").equals(id));
        return rows.isEmpty() ? new JSONObject() : rows.get(0);
    }

    /** True when value is absent, "" or "0" (no filter), or equals row's key. */
    private static boolean is(JSONObject row, String key, String value) {
        return value == null || value.isEmpty() || value.equals("0") || row.optString(key).equals(value);
    }

    /**
     * The first language (en, fr, ar) whose base_xx field contains text, ignoring case; "en" when
     * text is absent; null when none does.
     */
    private static String matchLang(JSONObject row, String base, String text) {
        if (text == null) return "en";
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String l : LANGS) {
            if (row.optString(base + "_" + l).toLowerCase(Locale.ROOT).contains(t)) return l;
        }
        return null;
    }

    /** base_en or base_fr, else the Arabic field: base_ar, or base itself where Arabic has no suffix. */
    private static String loc(JSONObject row, String base, String lang) {
        String l = "en".equals(lang) || "fr".equals(lang) ? lang : "ar";
        return row.has(base + "_" + l) ? row.optString(base + "_" + l) : row.optString(base);
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            to.put(key, from.optString(key));
        }
        return to;
    }
}
