package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Home endpoints of the back-end stand-in: the newest content of every kind (content-node, read by
 * the home screen and the widget, each node with what its own answer carries; the home's banners
 * and states are nodes of data/home.json) and the
 * device registration of push messages (device-info).
 */
final class HomeApi implements BackEnd.Api {

    private final BackEnd backEnd;

    HomeApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("POST", "/device-info/")) {
            boolean complete = call.form.containsKey("device_id") && call.form.containsKey("gcm_id");
            call.send(complete ? 200 : 400, new JSONObject().put("status", complete ? "success" : "fail"));
        } else if (call.is("GET", "/content-node/")) {
            call.send(200, contentNodes(call));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Every item of the data folder that is a node (nid, type, created), of the types asked for in
     * parameters[type][...], newest first, one page of `pagesize` items.
     */
    private JSONArray contentNodes(BackEnd.Call call) throws Exception {
        Set<String> types = new HashSet<>();
        String raw = call.rawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String p = URLDecoder.decode(pair, StandardCharsets.UTF_8);
            if (p.startsWith("parameters[type]") && p.contains("=")) {
                types.add(p.substring(p.indexOf('=') + 1));
            }
        }
        List<JSONObject> nodes = new ArrayList<>();
        File[] files = new File(BackEnd.dir(), "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            JSONObject data = backEnd.data(f.getName().replace(".json", ""));
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                Object value = data.get(keys.next());
                if (!(value instanceof JSONArray)) {
                    continue;
                }
                JSONArray items = (JSONArray) value;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null && item.has("nid") && item.has("created")
                            && (types.isEmpty() || types.contains(item.optString("type")))) {
                        nodes.add(item);
                    }
                }
            }
        }
        nodes.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        int page = parseInt(call.param("page"), 0);
        int size = parseInt(call.param("pagesize"), 20);
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(nodes.size(), (page + 1) * size); i++) {
            out.put(titled(detailed(nodes.get(i))));
        }
        return out;
    }

    /** A task, talk or group with what its own answer computes (submission counts, a group's counters). */
    private JSONObject detailed(JSONObject node) throws Exception {
        switch (node.optString("type")) {
            case "task":
                return backEnd.api(TasksApi.class).withState(node);
            case "talk":
                return backEnd.api(TalksBlogsApi.class).withCounts(node);
            case "group":
                return backEnd.api(DiscussionsApi.class).withStatistics(node);
            default:
                return node;
        }
    }

    /** A copy of a node with its plain `title` (the English, else the only, title_field value), as a node listing has it. */
    private static JSONObject titled(JSONObject node) throws Exception {
        JSONObject out = new JSONObject(node.toString());
        JSONObject field = node.optJSONObject("title_field");
        if (!out.has("title") && field != null && field.length() > 0) {
            JSONArray values = field.has("en") ? field.getJSONArray("en") : field.getJSONArray(field.keys().next());
            JSONObject first = values.getJSONObject(0);
            out.put("title", first.optString("value", first.optString("safe_value")));
        }
        return out;
    }

    static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
