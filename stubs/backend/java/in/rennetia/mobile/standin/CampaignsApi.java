/*
 * Answers campaign, card, dashboard, social-hub, channel-statistics and page requests from
 * data/campaigns.json, with list endpoints sorted newest first on "created" and cut into pages by
 * page() from "page" and "pagesize". generateCard appends to the in-memory card_timeline array,
 * which the timeline endpoint and cardImage then read. The channel endpoint counts its videos from
 * the media-web seed data.
 */
package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Campaign and community endpoints of the back-end stand-in: the campaign list and pages, the
 * award cards and the wish cards users generate (with their timeline and card images), the
 * performance dashboard, the social hub, the video channel's statistics (in place of the video
 * site's API; its videos are media-web's) and the work-with-us page. Seed data: data/campaigns.json.
 */
final class CampaignsApi implements BackEnd.Api {

    private final BackEnd backEnd;

    CampaignsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    private JSONObject data() {
        return backEnd.data("campaigns");
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/campaigns-list/")) {
            call.send(200, page(newestFirst(data().getJSONArray("campaigns")), call, 20));
        } else if (call.method.equals("GET") && call.host.equals("www.rennetia.in") && call.path.startsWith("/campaigns/")) {
            campaignPage(call);
        } else if (call.is("GET", "/all-cards/")) {
            call.send(200, page(cards(call), call, 20));
        } else if (call.is("POST", "/card-generation/")) {
            generateCard(call);
        } else if (call.is("GET", "/card-timeline/")) {
            call.send(200, page(newestFirst(data().getJSONArray("card_timeline")), call, 20));
        } else if (call.method.equals("GET") && call.host.equals("static.rennetia.in") && call.path.matches("/cards/\\d+\\.png")) {
            cardImage(call);
        } else if (call.is("GET", "/wp-content/uploads/dashboard.json")) {
            call.send(200, data().getJSONArray("dashboard"));
        } else if (call.is("GET", "/sites/default/files/social_hub.json")) {
            call.send(200, new JSONObject().put("social_hub_data", data().getJSONArray("social_hub").toString()));
        } else if (call.is("GET", "/youtube/v3/channels")) {
            channel(call);
        } else if (call.method.equals("GET") && call.host.equals("www.portal.example") && data().getJSONObject("pages").has(call.path)) {
            call.send(200, data().getJSONObject("pages").getString(call.path));
        } else {
            return false;
        }
        return true;
    }

    /** The items of one page ("page" from 0, "pagesize" or the default size). */
    private static JSONArray page(List<JSONObject> items, BackEnd.Call call, int defaultSize) {
        int page = intParam(call, "page", 0);
        int size = intParam(call, "pagesize", defaultSize);
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static int intParam(BackEnd.Call call, String name, int dflt) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (Exception e) {
            return dflt;
        }
    }

    private static List<JSONObject> newestFirst(JSONArray items) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.optJSONObject(i));
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.optString("created")), Long.parseLong(a.optString("created"))));
        return list;
    }

    /** The first value of a Drupal field ({"und":[{"value":…}]}), or "". */
    private static String field(JSONObject item, String name) throws Exception {
        JSONObject f = item.optJSONObject(name);
        return f == null ? "" : f.getJSONArray("und").getJSONObject(0).optString("value");
    }

    /** The award cards matching every parameters[field] filter, newest first, with only the asked fields. */
    private List<JSONObject> cards(BackEnd.Call call) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        String fields = call.param("fields");
        for (JSONObject card : newestFirst(data().getJSONArray("cards"))) {
            boolean match = true;
            for (String key : call.query.keySet()) {
                if (key.startsWith("parameters[") && !field(card, key.substring(11, key.length() - 1)).equals(call.query.get(key))) {
                    match = false;
                }
            }
            if (!match) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (Iterator<String> k = card.keys(); k.hasNext(); ) {
                String name = k.next();
                if (fields == null || ("," + fields + ",").contains("," + name + ",")) {
                    item.put(name, card.get(name));
                }
            }
            out.add(item);
        }
        return out;
    }

    /** A wish card from a user (uuid) for an awardee (nid) with wish number "choice"; it joins the timeline. */
    private void generateCard(BackEnd.Call call) throws Exception {
        JSONObject user = null;
        JSONArray users = backEnd.data("users").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("uuid").equals(call.param("uuid"))) {
                user = users.getJSONObject(i);
            }
        }
        JSONObject card = null;
        JSONArray cards = data().getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("nid").equals(call.param("nid"))) {
                card = cards.getJSONObject(i);
            }
        }
        JSONArray wishes = data().getJSONArray("wishes");
        int choice = intParam(call, "choice", 0);
        if (user == null || card == null || choice < 1 || choice > wishes.length()) {
            call.send(200, new JSONObject().put("status", "failed").put("message", "unknown user, card or choice"));
            return;
        }
        JSONArray timeline = data().getJSONArray("card_timeline");
        synchronized (timeline) {
            String id = String.valueOf(timeline.length() + 1);
            String url = "https://static.rennetia.in/cards/" + id + ".png";
            String awardee = card.getJSONObject("title_field").getJSONArray("en").getJSONObject(0).getString("value");
            timeline.put(new JSONObject().put("id", id).put("nid", card.getString("nid"))
                    .put("field_full_name_value", user.getString("Full_Name")).put("ch_id", id)
                    .put("uuid", user.getString("uuid")).put("card_url", url)
                    .put("created", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("text", user.getString("Full_Name") + " wished " + awardee + ": " + wishes.getString(choice - 1)));
            call.send(200, new JSONObject().put("status", "success").put("card_url", url));
        }
    }

    /** The card image of a timeline entry: a plain card (PNG) with a border, drawn with the JDK's imaging. */
    private void cardImage(BackEnd.Call call) throws Exception {
        String id = call.path.replaceAll("\\D", "");
        JSONArray timeline = data().getJSONArray("card_timeline");
        for (int i = 0; i < timeline.length(); i++) {
            if (timeline.getJSONObject(i).getString("ch_id").equals(id)) {
                java.awt.image.BufferedImage card = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = card.createGraphics();
                g.setColor(new java.awt.Color(0x1A3D7C));
                g.fillRect(0, 0, 600, 400);
                g.setColor(new java.awt.Color(0xFFF3D6));
                g.fillRect(16, 16, 568, 368);
                g.dispose();
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(card, "png", png);
                call.send(200, png.toByteArray(), "image/png");
                return;
            }
        }
        call.send(404, "{\"error\":\"no such card\"}");
    }

    /** A campaign's page: its title and the links it carries. */
    private void campaignPage(BackEnd.Call call) throws Exception {
        JSONArray campaigns = data().getJSONArray("campaigns");
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject c = campaigns.getJSONObject(i);
            if (call.path.startsWith("/" + c.getString("alias") + "/")) {
                StringBuilder html = new StringBuilder("<html><body><div class='section-top-wrapper'></div><div class='section-header-wrapper'></div><h1>")
                        .append(c.getJSONObject("title_field").getJSONArray("en").getJSONObject(0).getString("value")).append("</h1>");
                JSONArray links = c.optJSONArray("links");
                for (int l = 0; links != null && l < links.length(); l++) {
                    html.append("<p><a href='").append(links.getString(l).replace("&", "&amp;")).append("'>").append(links.getString(l)).append("</a></p>");
                }
                call.send(200, html.append("<div class='footer-wrapper'></div></body></html>").toString());
                return;
            }
        }
        call.send(404, "<html><body>Not found</body></html>");
    }

    /** The channel's statistics; the video count is that of the videos its search answers (media-web data). */
    private void channel(BackEnd.Call call) throws Exception {
        // The real YouTube Data API channels.list requires a part parameter and an API key, and it
        // rejects requests that lack them. This handler reads only id, ignores both of the others
        // and always answers with the statistics block.
        JSONObject yt = data().getJSONObject("youtube");
        if (!yt.getString("channel").equals(call.param("id"))) {
            call.send(200, new JSONObject().put("items", new JSONArray()));
            return;
        }
        JSONObject stats = new JSONObject().put("viewCount", yt.getString("viewCount"))
                .put("subscriberCount", yt.getString("subscriberCount"))
                .put("videoCount", String.valueOf(backEnd.data("media-web").getJSONObject("youtube").getJSONArray("videos").length()));
        call.send(200, new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", yt.getString("channel")).put("statistics", stats))));
    }
}
