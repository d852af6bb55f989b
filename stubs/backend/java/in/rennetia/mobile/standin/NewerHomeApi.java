package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Newer home endpoints of the back-end stand-in: the home's sections (home-sections) and their
 * cards (home-data: the newest nodes of each section's kinds from every data file, the
 * innovation challenges and the promoted page), the innovation challenges (innovate) and the
 * notifications sent to the app (app-notifications), from data/newer-home.json.
 */
final class NewerHomeApi implements BackEnd.Api {

    private final BackEnd backEnd;

    NewerHomeApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    private JSONObject data() {
        return backEnd.data("newer-home");
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/home-sections/")) {
            JSONArray out = new JSONArray();
            JSONArray sections = data().getJSONArray("home_sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = new JSONObject(sections.getJSONObject(i).toString());
                s.remove("node_types");
                s.remove("limit");
                out.put(s);
            }
            call.send(200, out);
        } else if (call.is("GET", "/home-data/")) {
            call.send(200, new JSONObject().put("status", "success").put("sections", sections()));
        } else if (call.is("GET", "/innovate/")) {
            JSONArray all = data().getJSONArray("innovations");
            call.send(all.length() == 0 ? 404 : 200, all.length() == 0 ? "[\"No entities found.\"]" : all.toString());
        } else if (call.is("GET", "/app-notifications/")) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = data().getJSONObject("inbox").getJSONArray("notifications");
            for (int i = 0; i < all.length(); i++) {
                list.add(all.getJSONObject(i));
            }
            list.sort((a, b) -> Long.compare(b.optLong("sent"), a.optLong("sent")));
            call.send(list.isEmpty() ? 404 : 200, list.isEmpty() ? "[\"No entities found.\"]" : new JSONArray(list).toString());
        } else {
            return false;
        }
        return true;
    }

    /** Each section's cards, by section type: node kinds from the data files, innovations (15), the promoted page (18). */
    private JSONObject sections() throws Exception {
        JSONObject out = new JSONObject();
        JSONArray sections = data().getJSONArray("home_sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            int type = s.getInt("type");
            if (type == 18) {
                out.put("18", data().getJSONObject("promoted"));
            } else if (type == 15) {
                out.put("15", data().getJSONArray("innovations"));
            } else {
                out.put(String.valueOf(type), nodes(s.optJSONArray("node_types"), s.optInt("limit", 5)));
            }
        }
        return out;
    }

    /** The newest nodes (nid, type, created) of the given kinds in every data file, as cards. */
    private JSONArray nodes(JSONArray kinds, int limit) throws Exception {
        List<String> wanted = new ArrayList<>();
        for (int i = 0; kinds != null && i < kinds.length(); i++) {
            wanted.add(kinds.getString(i));
        }
        List<JSONObject> found = new ArrayList<>();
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
                    if (item != null && item.has("nid") && item.has("created") && wanted.contains(item.optString("type"))) {
                        found.add(item);
                    }
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        JSONArray out = new JSONArray();
        for (JSONObject node : found.subList(0, Math.min(limit, found.size()))) {
            out.put(new JSONObject().put("nid", node.getString("nid")).put("type", node.getString("type"))
                    .put("title", text(node.opt("title_field"), "en")).put("title_hi", text(node.opt("title_field"), "hi"))
                    .put("image", image(node)).put("url", "https://www.rennetia.in/" + node.optString("alias")));
        }
        return out;
    }

    /** field[lang][0].value of a Drupal field (the field may come as JSON text); "" when absent. */
    private static String text(Object field, String lang) throws Exception {
        JSONObject f = field instanceof String ? new JSONObject((String) field) : (JSONObject) field;
        JSONArray values = f == null ? null : f.optJSONArray(lang);
        return values == null || values.length() == 0 ? "" : values.getJSONObject(0).optString("value");
    }

    /** The first image field's full_url (und or en), "" when the node has none. */
    private static String image(JSONObject node) throws Exception {
        for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject f = key.startsWith("field_") && key.contains("image") ? node.optJSONObject(key) : null;
            JSONArray values = f == null ? null : f.has("und") ? f.optJSONArray("und") : f.optJSONArray("en");
            if (values != null && values.length() > 0) {
                return values.getJSONObject(0).optString("full_url");
            }
        }
        return "";
    }
}
