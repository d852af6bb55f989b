/*
 * Serves warrior stories, infographics, winners and winner pages from the warriors data, paging
 * every list by the 1-based page and pagesize parameters, which fall back to defaults when missing
 * or not numeric. Stories and infographics are sorted by a date-like text field and then cut by
 * page. Winners are paged directly in data order, and their image and page links are built from a
 * slug of the name, the same slug that winnerPage matches against the request path.
 */
package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Warriors endpoints of the back-end stand-in: the COVID warrior stories (paged, newest first),
 * the infographics of one type (paged, newest first), the contest winners (paged, with the
 * last-page flag) and each winner's web page. Everything comes from data/warriors.json.
 */
final class WarriorsApi implements BackEnd.Api {

    private static final String SITE = "https://merisarkarmeredwar.in";

    private final BackEnd backEnd;

    WarriorsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    private JSONObject data() {
        return backEnd.data("warriors");
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/s4s-covid-warriors/")) {
            stories(call);
        } else if (call.method.equals("GET") && call.path.replaceAll("/+", "/").equals("/api/covid/covid_api/")) {
            infographics(call);
        } else if (call.is("GET", "/winners-list/")) {
            winners(call);
        } else if (call.host.equals("merisarkarmeredwar.in") && call.is("GET", "/winners/")) {
            winnerPage(call);
        } else {
            return false;
        }
        return true;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** The items of a 1-based page. */
    private static JSONArray page(List<JSONObject> items, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++) {
            out.put(items.get(i));
        }
        return out;
    }

    /** The items of a data list, sorted by a text field (dates sort as text), descending unless asked otherwise. */
    private List<JSONObject> sorted(String list, String field, boolean descending) throws Exception {
        JSONArray all = data().getJSONArray(list);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            items.add(all.getJSONObject(i));
        }
        items.sort((a, b) -> descending ? b.optString(field).compareTo(a.optString(field)) : a.optString(field).compareTo(b.optString(field)));
        return items;
    }

    /** {total_result, posts}: one page of stories, by date ("created"), DESC unless orderby=ASC. */
    private void stories(BackEnd.Call call) throws Exception {
        List<JSONObject> items = sorted("warriors", "date", !"ASC".equalsIgnoreCase(call.param("orderby")));
        JSONArray posts = page(items, number(call.param("page"), 1), number(call.param("pagesize"), 40));
        call.send(200, new JSONObject().put("total_result", String.valueOf(items.size())).put("posts", posts));
    }

    /** An array of the infographics of ?type=, newest first, one page of them ([] past the end). */
    private void infographics(BackEnd.Call call) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : sorted("infographics", "published", true)) {
            if (item.getString("type").equals(call.param("type"))) {
                items.add(item);
            }
        }
        call.send(200, page(items, number(call.param("page"), 1), number(call.param("pagesize"), 20)));
    }

    private static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** {last_page, result}: one page of winners, the result as JSON text of {name, title, state, image, url}. */
    private void winners(BackEnd.Call call) throws Exception {
        JSONArray all = data().getJSONArray("winners");
        int page = number(call.param("page"), 1);
        int size = number(call.param("pagesize"), 20);
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.length(), page * size); i++) {
            JSONObject w = all.getJSONObject(i);
            String slug = slug(w.getString("name"));
            result.put(new JSONObject().put("name", w.getString("name")).put("title", w.getString("title"))
                    .put("state", w.getString("state"))
                    .put("image", "https://static.portal.example/winners/" + slug + ".jpg")
                    .put("url", SITE + "/winners/" + slug + "/"));
        }
        call.send(200, new JSONObject().put("last_page", page * size >= all.length()).put("result", result.toString()));
    }

    /** The web page of one winner, with the site's header, footer, comments and share button. */
    private void winnerPage(BackEnd.Call call) throws Exception {
        JSONArray all = data().getJSONArray("winners");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (call.path.equals("/winners/" + slug(w.getString("name")) + "/")) {
                String html = "<html><body><div class=\"top_wrapper\"><a href=\"" + SITE + "/\">Home</a></div>"
                        + "<h1>" + w.getString("name") + "</h1><p>Winner of " + w.getString("title") + ", "
                        + w.getString("state") + ".</p>"
                        + "<a class=\"share_btn\" href=\"whatsapp://send?text=" + java.net.URLEncoder.encode(w.getString("name")
                        + " won " + w.getString("title") + " " + SITE + call.path, "UTF-8") + "\">Share</a>"
                        + "<div class=\"comments-area\"></div><div class=\"footer_container\"></div></body></html>";
                call.send(200, html);
                return;
            }
        }
        call.send(404, "<html><body>Not found</body></html>");
    }
}
