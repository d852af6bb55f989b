package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Talk and blog endpoints of the back-end stand-in: the talk and blog node lists (paging, title
 * search, nid, status, sector and group filters, newest / oldest / most commented), on every host
 * the app asks them of. A talk carries its submission counts, counted from the submissions the
 * submission endpoints keep (seed and posted). Data: data/talks-blogs.json.
 */
final class TalksBlogsApi implements BackEnd.Api {

    private final BackEnd backEnd;

    TalksBlogsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/talk/")) {
            List<JSONObject> page = page(call, select(call, items("talks")));
            for (int i = 0; i < page.size(); i++) {
                page.set(i, withCounts(page.get(i)));
            }
            send(call, page);
        } else if (call.is("GET", "/blog/")) {
            send(call, page(call, select(call, items("blogs"))));
        } else {
            return false;
        }
        return true;
    }

    private List<JSONObject> items(String kind) {
        JSONArray a = backEnd.data("talks-blogs").optJSONArray(kind);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    private static String first(JSONObject item, String field, String key) {
        JSONObject f = item.optJSONObject(field);
        JSONArray und = f == null ? null : f.optJSONArray("und");
        return und == null || und.length() == 0 ? null : und.optJSONObject(0).optString(key);
    }

    private static String title(JSONObject item, String lang) {
        JSONObject t = item.optJSONObject("title_field");
        JSONArray a = t == null ? null : t.optJSONArray(lang);
        return a == null || a.length() == 0 ? "" : a.optJSONObject(0).optString("value");
    }

    /** The items that pass the call's filters, in the order its sort asks for. */
    private static List<JSONObject> select(BackEnd.Call call, List<JSONObject> all) {
        Map<String, String> q = call.query;
        String words = q.getOrDefault("parameters[title]", "").toLowerCase();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : all) {
            if (q.containsKey("parameters[nid]") && !q.get("parameters[nid]").equals(item.optString("nid"))
                    || q.containsKey("parameters[current_status]") && !q.get("parameters[current_status]").equals(item.optString("current_status"))
                    || q.containsKey("parameters[og_group_ref]") && !q.get("parameters[og_group_ref]").equals(first(item, "og_group_ref", "target_id"))
                    || q.containsKey("parameters[field_sectors]") && !q.get("parameters[field_sectors]").equals(first(item, "field_sectors", "tid"))
                    || !words.isEmpty() && !title(item, "en").toLowerCase().contains(words) && !title(item, "hi").toLowerCase().contains(words)) {
                continue;
            }
            out.add(item);
        }
        Comparator<JSONObject> order;
        if ("comment_count".equals(q.get("sort"))) {
            order = Comparator.comparingInt((JSONObject o) -> o.optInt("comment_count")).reversed();
        } else {
            order = Comparator.comparingLong((JSONObject o) -> o.optLong("created"));
            if (!"ASC".equalsIgnoreCase(q.get("direction"))) {
                order = order.reversed();
            }
        }
        out.sort(order);
        return out;
    }

    /** One page (page, pagesize 20) of the items. */
    private static List<JSONObject> page(BackEnd.Call call, List<JSONObject> items) {
        int size = parseInt(call.query.get("pagesize"), 20);
        int page = parseInt(call.query.get("page"), 0);
        return new ArrayList<>(items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size)));
    }

    /** An empty page is a 404 saying no entities were found, as the site's services answer. */
    private static void send(BackEnd.Call call, List<JSONObject> page) throws Exception {
        if (page.isEmpty()) {
            call.send(404, "[\"No entities found.\"]");
        } else {
            call.send(200, new JSONArray(page));
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The talk with its submission_state: the published top-level submissions under it, as the
     * submission endpoints count them (the seed ones and those the app posted).
     */
    JSONObject withCounts(JSONObject talk) throws Exception {
        String total = backEnd.api(TasksApi.class).withState(talk).getJSONObject("submission_state").getString("approved");
        return new JSONObject(talk.toString()).put("submission_state",
                new JSONObject().put("total", total).put("approved", total).put("under_review", "0"));
    }
}
