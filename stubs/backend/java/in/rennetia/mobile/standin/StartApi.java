package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Start-up endpoints of the back-end stand-in: the site statistics the splash screen fetches, and
 * the check and refresh of a stored login token.
 */
final class StartApi implements BackEnd.Api {

    private final BackEnd backEnd;

    StartApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/rennetia-statistics/")) {
            call.send(200, statistics());
        } else if (call.is("GET", "/mobileauthlogin/check_validity/")) {
            JSONObject user = userOf(call.param("token"));
            if (user == null) {
                call.send(401, "{\"error\":\"invalid token\"}");
            } else {
                call.send(200, login(user, call.param("token")));
            }
        } else if (call.is("GET", "/mobileauthlogin/refresh_token/")) {
            JSONObject user = userOf(call.param("token"));
            if (user == null) {
                call.send(401, "{\"error\":\"invalid token\"}");
            } else {
                backEnd.tokens.remove(call.param("token"));
                call.send(200, login(user, backEnd.newToken(user.getString("uid"))));
            }
        } else {
            return false;
        }
        return true;
    }

    /** The user a token was handed to, or null. */
    JSONObject userOf(String token) throws Exception {
        String uid = token == null ? null : backEnd.tokens.get(token);
        return uid == null ? null : user("uid", uid);
    }

    /** The seeded or registered user whose field has that value, or null. */
    JSONObject user(String field, String value) throws Exception {
        JSONArray users = backEnd.data("users").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (value != null && value.equalsIgnoreCase(u.optString(field))) {
                return u;
            }
        }
        return null;
    }

    /** The login details the app stores: the user's fields and the token. */
    static JSONObject login(JSONObject user, String token) throws Exception {
        JSONObject out = new JSONObject(user.toString());
        out.put("token", token);
        return out;
    }

    /**
     * Counts of each kind of content and of users, the deep-link table (alias, type and nid of
     * every item of the data folder that has an alias), and the "statistics" parts of the data
     * files (summaries other areas add).
     */
    private JSONObject statistics() throws Exception {
        JSONObject out = new JSONObject();
        String[][] counters = {{"group", "group"}, {"dotask", "task"}, {"discuss", "group_issue"},
                {"poll", "advance_poll"}, {"blog", "blog"}, {"talk", "talk"}};
        JSONArray links = new JSONArray();
        int[] counts = new int[counters.length];
        File[] files = new File(BackEnd.dir(), "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            JSONObject data = backEnd.data(f.getName().replace(".json", ""));
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = data.get(key);
                if (key.equals("statistics")) {
                    JSONObject part = (JSONObject) value;
                    for (Iterator<String> k = part.keys(); k.hasNext(); ) {
                        String name = k.next();
                        out.put(name, part.get(name));
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray items = (JSONArray) value;
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item == null || !item.has("nid") || !item.has("type")) {
                            continue;
                        }
                        for (int c = 0; c < counters.length; c++) {
                            if (counters[c][1].equals(item.getString("type"))) {
                                counts[c]++;
                            }
                        }
                        if (item.has("alias")) {
                            links.put(new JSONObject().put("alias", item.getString("alias"))
                                    .put("type", item.getString("type")).put("nid", item.getString("nid")));
                        }
                    }
                }
            }
        }
        for (int c = 0; c < counters.length; c++) {
            out.put(counters[c][0], String.valueOf(counts[c]));
        }
        out.put("total_user", String.valueOf(backEnd.data("users").getJSONArray("users").length()));
        out.put("deeplink", new JSONArray().put(links));
        return out;
    }
}
