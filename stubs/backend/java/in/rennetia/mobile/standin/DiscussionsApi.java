package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Discussion and group endpoints of the back-end stand-in: the discussion and group lists (paging,
 * title search, status, sector and group filters, sort), a group's counters, the sector taxonomy
 * of the filters, and the site search of the search tabs. Data: data/discussions.json.
 */
final class DiscussionsApi implements BackEnd.Api {

    private final BackEnd backEnd;

    DiscussionsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/discuss/")) {
            sendPage(call, select(call, items("discussions")));
        } else if (call.is("GET", "/group/")) {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : items("groups")) {
                groups.add(withStatistics(g));
            }
            sendPage(call, select(call, groups));
        } else if (call.is("GET", "/taxonomy-detail/")) {
            List<JSONObject> terms = new ArrayList<>();
            for (JSONObject t : items("sectors")) {
                if (call.param("parameters[vid]") == null || call.param("parameters[vid]").equals(t.optString("vid"))) {
                    terms.add(t);
                }
            }
            if (terms.isEmpty() && call.param("parameters[vid]") != null) {
                return false; // another area's vocabulary
            }
            sendPage(call, terms);
        } else if (call.is("GET", "/site-search-node/")) {
            sendPage(call, siteSearch(call));
        } else if (call.is("GET", "/user-submission-count/")) {
            userSubmissionCount(call);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A user's posts and replies under a node (discussions ask this path): the submissions kept by
     * the submission endpoints, asked of this same server under their own counting path.
     */
    private void userSubmissionCount(BackEnd.Call call) throws Exception {
        String[] p = call.path.split("/");
        if (p.length < 4) {
            call.send(404, "[\"No entities found.\"]");
            return;
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://" + call.host
                + "/rennetia-user-submission-count/" + p[2] + "/" + p[3] + "/").openConnection();
        int status = c.getResponseCode();
        try (java.io.InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            call.send(status, in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private List<JSONObject> items(String kind) {
        JSONArray a = backEnd.data("discussions").optJSONArray(kind);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** The group with its counters of do/discuss/poll/blog/talk items that name it (all data files). */
    JSONObject withStatistics(JSONObject group) throws Exception {
        String[][] kinds = {{"do", "task"}, {"discuss", "group_issue"}, {"poll", "advance_poll"}, {"blog", "blog"}, {"talk", "talk"}};
        int[] counts = new int[kinds.length];
        File[] files = new File(BackEnd.dir(), "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            JSONObject data = backEnd.data(f.getName().replace(".json", ""));
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                Object v = data.get(k.next());
                if (!(v instanceof JSONArray)) {
                    continue;
                }
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    JSONObject item = a.optJSONObject(i);
                    if (item != null && group.getString("nid").equals(groupOf(item))) {
                        for (int c = 0; c < kinds.length; c++) {
                            if (kinds[c][1].equals(item.optString("type"))) {
                                counts[c]++;
                            }
                        }
                    }
                }
            }
        }
        JSONObject out = new JSONObject(group.toString());
        JSONObject stats = new JSONObject();
        for (int c = 0; c < kinds.length; c++) {
            stats.put(kinds[c][0], String.valueOf(counts[c]));
        }
        out.put("statistics", stats);
        return out;
    }

    private static String groupOf(JSONObject item) {
        JSONObject ref = item.optJSONObject("og_group_ref");
        JSONArray und = ref == null ? null : ref.optJSONArray("und");
        return und == null || und.length() == 0 ? null : und.optJSONObject(0).optString("target_id");
    }

    private static String sectorOf(JSONObject item) {
        JSONObject ref = item.optJSONObject("field_sectors");
        JSONArray und = ref == null ? null : ref.optJSONArray("und");
        return und == null || und.length() == 0 ? null : und.optJSONObject(0).optString("tid");
    }

    static String title(JSONObject item, String lang) {
        JSONObject t = item.optJSONObject("title_field");
        JSONArray a = t == null ? null : t.optJSONArray(lang);
        return a == null || a.length() == 0 ? "" : a.optJSONObject(0).optString("value");
    }

    /** The items that pass the call's filters, in the order its sort asks for. */
    private static List<JSONObject> select(BackEnd.Call call, List<JSONObject> all) {
        Map<String, String> q = call.query;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : all) {
            if (q.containsKey("parameters[nid]") && !q.get("parameters[nid]").equals(item.optString("nid"))) {
                continue;
            }
            if (q.containsKey("parameters[current_status]") && !q.get("parameters[current_status]").equals(item.optString("current_status"))) {
                continue;
            }
            if (q.containsKey("parameters[og_group_ref]") && !q.get("parameters[og_group_ref]").equals(groupOf(item))) {
                continue;
            }
            if (q.containsKey("parameters[field_sectors]") && !q.get("parameters[field_sectors]").equals(sectorOf(item))) {
                continue;
            }
            String words = q.get("parameters[title]");
            if (words != null && !words.isEmpty() && !matches(item, words)) {
                continue;
            }
            out.add(item);
        }
        String sort = q.getOrDefault("sort", "created");
        Comparator<JSONObject> order;
        if (sort.equals("comment_count")) {
            order = Comparator.comparingInt((JSONObject o) -> o.optInt("comment_count")).reversed();
        } else if (sort.equals("title")) {
            order = Comparator.comparing((JSONObject o) -> title(o, "en").toLowerCase());
        } else {
            order = Comparator.comparingLong((JSONObject o) -> o.optLong("created"));
        }
        if (!sort.equals("comment_count") && !"ASC".equalsIgnoreCase(q.get("direction"))) {
            order = order.reversed();
        }
        out.sort(order);
        return out;
    }

    private static boolean matches(JSONObject item, String words) {
        String w = words.toLowerCase();
        return title(item, "en").toLowerCase().contains(w) || title(item, "hi").toLowerCase().contains(w);
    }

    /** One page (page, pagesize 20) of the items; an empty page is a 404 saying no entities were found. */
    private static void sendPage(BackEnd.Call call, List<JSONObject> items) throws Exception {
        int size = parseInt(call.query.get("pagesize"), 20);
        int page = parseInt(call.query.get("page"), 0);
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            out.put(items.get(i));
        }
        if (out.length() == 0) {
            call.send(404, "[\"No entities found.\"]");
        } else {
            call.send(200, out);
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Nodes of the asked types (parameters[type][n]) of every data file whose title has the words. */
    private List<JSONObject> siteSearch(BackEnd.Call call) throws Exception {
        List<String> types = new ArrayList<>();
        for (Map.Entry<String, String> e : call.query.entrySet()) {
            if (e.getKey().startsWith("parameters[type]")) {
                types.add(e.getValue());
            }
        }
        String words = call.query.getOrDefault("parameters[title]", "");
        List<JSONObject> out = new ArrayList<>();
        File[] files = new File(BackEnd.dir(), "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            JSONObject data = backEnd.data(f.getName().replace(".json", ""));
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                Object v = data.get(k.next());
                if (!(v instanceof JSONArray)) {
                    continue;
                }
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    JSONObject item = a.optJSONObject(i);
                    if (item != null && item.has("nid") && types.contains(item.optString("type")) && matches(item, words)) {
                        out.add(item);
                    }
                }
            }
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("created")).reversed());
        return out;
    }
}
