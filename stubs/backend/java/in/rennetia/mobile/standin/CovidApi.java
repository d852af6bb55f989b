/*
 * Serves the COVID feeds, each as a fixed object or array from data/covid.json. A file path
 * matches with or without a trailing "/", and advisories() filters the advisory list by state and
 * category before returning it as a JSON string under "notification_data".
 */
package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The COVID dashboards' feeds: state counts, national and state timelines, vaccination timeline,
 * samples tested, FAQs / myths / fact checks, podcasts and blogs, testing labs, hotspot zones,
 * and the advisories with their categories (filtered by state and category as the services do).
 * The files answer on any of the hosts that serve them, also with the "/?<time>" the app appends.
 */
final class CovidApi implements BackEnd.Api {

    private static final String FILES = "/sites/default/files/covid/";

    private final BackEnd backEnd;

    CovidApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    private JSONObject data() {
        return backEnd.data("covid");
    }

    /** A file path, with or without the "/" before the cache-busting query. */
    private static boolean file(BackEnd.Call call, String path) {
        return call.method.equals("GET") && (call.path.equals(path) || call.path.equals(path + "/"));
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (file(call, FILES + "covid_state_counts_ver1.json")) {
            call.send(200, data().getJSONObject("states"));
        } else if (file(call, FILES + "covid_timeline.json")) {
            call.send(200, data().getJSONObject("timeline"));
        } else if (file(call, FILES + "vaccine/covid_vaccine_timeline.json")) {
            call.send(200, data().getJSONObject("vaccine"));
        } else if (file(call, FILES + "covid_samples_tested.json")) {
            call.send(200, data().getJSONObject("samples"));
        } else if (file(call, FILES + "covid_data_testing_hotspot_faqs.json")) {
            call.send(200, data().getJSONObject("hotspot_faqs"));
        } else if (file(call, FILES + "covid_testing_labs_icmr.json")) {
            // the labs come as a JSON text inside "response", whose "data_result" is the list
            JSONObject inner = new JSONObject().put("data_result", data().getJSONArray("labs"));
            call.send(200, new JSONObject().put("response", inner.toString()));
        } else if (file(call, FILES + "hotspot_content.json")) {
            call.send(200, data().getJSONObject("hotspots"));
        } else if (file(call, "/sites/default/files/podcast_blog_data.json")) {
            call.send(200, data().getJSONObject("podcast_blog"));
        } else if (call.method.equals("GET") && call.path.replaceAll("/+", "/").equals("/covid-advisory/")) {
            call.send(200, advisories(call.param("state_id"), call.param("category_id")));
        } else if (call.is("GET", "/api/1.0/covid_api/")) {
            call.send(200, advisories(null, null));
        } else if (call.is("GET", "/taxonomy-detail/") && "191".equals(call.param("parameters[vid]"))) {
            call.send(200, data().getJSONArray("advisory_categories"));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The advisories, newest first, of a state (with the national ones, code "0") and of a
     * category id; null or "" leaves that filter out.
     */
    private JSONObject advisories(String stateId, String categoryId) throws Exception {
        JSONArray all = data().getJSONArray("advisories");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            boolean state = stateId == null || stateId.isEmpty() || stateId.equals("0")
                    || stateId.equals(a.getString("state_code")) || a.getString("state_code").equals("0");
            boolean category = categoryId == null || categoryId.isEmpty() || categoryId.equals(a.getString("category_id"));
            if (state && category) {
                out.put(a);
            }
        }
        return new JSONObject().put("notification_data", out.toString());
    }
}
