package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Media, podcasts and the video feed: the media list (paged, newest first), the podcast overview
 * (latest episodes, categories with their episodes, authors) and the episode list filtered by
 * author, category or nid, and the channel's videos as the YouTube search answers them
 * (maxResults a page, pageToken to go on).
 */
final class MediaWebApi implements BackEnd.Api {

    private static final int LATEST = 5;

    private final BackEnd backEnd;

    MediaWebApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    private JSONObject data() throws Exception {
        return backEnd.data("media-web");
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/podcast-details/")) {
            call.send(200, podcastDetails());
        } else if (call.is("GET", "/podcast/")) {
            call.send(200, podcasts(call));
        } else if (call.is("GET", "/media/")) {
            JSONArray page = page(newestFirst(data().getJSONArray("media")), call);
            if (page.length() == 0) {
                call.send(404, "[\"No entities found.\"]");
            } else {
                call.send(200, page);
            }
        } else if (call.host.equals("www.googleapis.com") && call.is("GET", "/youtube/v3/search")) {
            call.send(200, videos(call));
        } else {
            return false;
        }
        return true;
    }

    private static List<JSONObject> newestFirst(JSONArray items) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("created")).reversed());
        return list;
    }

    /** The page the call asks for (page from 0, pagesize, default 20). */
    private static JSONArray page(List<JSONObject> items, BackEnd.Call call) {
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("pagesize") == null ? 20 : Integer.parseInt(call.param("pagesize"));
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private JSONObject podcastDetails() throws Exception {
        List<JSONObject> episodes = newestFirst(data().getJSONArray("podcasts"));
        JSONArray latest = new JSONArray();
        for (int i = 0; i < Math.min(LATEST, episodes.size()); i++) {
            latest.put(episodes.get(i));
        }
        JSONArray categories = new JSONArray();
        JSONArray cats = data().getJSONArray("podcast_categories");
        for (int c = 0; c < cats.length(); c++) {
            JSONObject cat = cats.getJSONObject(c);
            JSONArray list = new JSONArray();
            for (JSONObject e : episodes) {
                if (e.getString("field_podcast_category").equals(cat.getString("category_id"))) {
                    list.put(e);
                }
            }
            categories.put(new JSONObject().put("category_id", cat.getString("category_id"))
                    .put("category_title", cat.getString("category_title")).put("podcast_list", list));
        }
        return new JSONObject().put("podcast", latest).put("category_list", categories)
                .put("users", data().getJSONArray("podcast_authors"));
    }

    /** Episodes, newest first, that match every parameters[...] filter given. */
    private JSONArray podcasts(BackEnd.Call call) throws Exception {
        String[][] filters = {{"parameters[nid]", "nid"}, {"parameters[field_author_name]", "field_author_name"},
                {"parameters[field_podcast_category]", "field_podcast_category"}};
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject e : newestFirst(data().getJSONArray("podcasts"))) {
            boolean ok = true;
            for (String[] f : filters) {
                String want = call.param(f[0]);
                if (want != null && !want.equals(e.getString(f[1]))) {
                    ok = false;
                }
            }
            if (ok) {
                kept.add(e);
            }
        }
        return call.param("pagesize") == null ? new JSONArray(kept) : page(kept, call);
    }

    /**
     * A search page of the channel's videos, newest first, at most 50 a page (as the video site),
     * the next page named by a token; another channel has none.
     */
    private JSONObject videos(BackEnd.Call call) throws Exception {
        // The key and part parameters are never read here, while the YouTube search requires part
        // and an API key or OAuth token.
        JSONObject channel = data().getJSONObject("youtube");
        List<JSONObject> all = new ArrayList<>();
        JSONArray videos = channel.getJSONArray("videos");
        for (int i = 0; i < videos.length() && channel.getString("channel").equals(call.param("channelId")); i++) {
            all.add(videos.getJSONObject(i));
        }
        // Videos are always sorted newest first, whatever order parameter is given, while the
        // YouTube search orders by relevance unless order=date is asked for.
        all.sort(Comparator.comparing((JSONObject o) -> o.optString("publishedAt")).reversed());
        int size = Math.min(50, call.param("maxResults") == null ? 5 : Integer.parseInt(call.param("maxResults")));
        String token = call.param("pageToken");
        // Page tokens here are "P" plus the start offset (P5 after a first page of 5), and an
        // opaque token from the real service would not parse here.
        int from = token == null ? 0 : Integer.parseInt(token.substring(1));
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JSONObject v = all.get(i);
            items.put(new JSONObject()
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("videoId")))
                    .put("snippet", new JSONObject().put("title", v.getString("title")).put("publishedAt", v.getString("publishedAt"))));
        }
        // The answer has only items and nextPageToken, with snippets of title and publishedAt
        // alone, while YouTube's search response also carries kind, etag and pageInfo, and its
        // snippets carry channel, description and thumbnails.
        JSONObject out = new JSONObject().put("items", items);
        if (from + size < all.size()) {
            out.put("nextPageToken", "P" + (from + size));
        }
        return out;
    }
}
