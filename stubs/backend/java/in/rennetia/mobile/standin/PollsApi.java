package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polls and surveys of the back-end stand-in (data/polls.json): the poll list and single polls,
 * their questions, the user's earlier votes, voting, and the survey access check with the survey
 * form it leads to. The quiz and pledge summaries come in through the statistics answer
 * (the file's "statistics" part).
 */
final class PollsApi implements BackEnd.Api {

    private final BackEnd backEnd;
    /** Survey form links handed out: token to survey id. */
    private final Map<String, String> surveyTokens = new ConcurrentHashMap<>();

    PollsApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.is("GET", "/poll/")) {
            polls(call);
        } else if (call.is("GET", "/poll-question/")) {
            questions(call);
        } else if (call.is("GET", "/poll-exist/")) {
            voted(call);
        } else if (call.is("POST", "/poll-submission/")) {
            vote(call);
        } else if (call.is("POST", "/survey/")) {
            surveyAccess(call);
        } else if (call.is("GET", "/survey-form/")) {
            surveyForm(call);
        } else {
            return false;
        }
        return true;
    }

    private JSONObject data() {
        return backEnd.data("polls");
    }

    /**
     * Polls and surveys, filtered by parameters[nid|title|current_status|og_group_ref|field_sectors],
     * sorted by created or comment_count, paged by page/pagesize (20). An empty page is a 404 whose
     * body says "No entities found", as the site's services answer.
     */
    private void polls(BackEnd.Call call) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray polls = data().getJSONArray("polls");
        String title = call.param("parameters[title]");
        for (int i = 0; i < polls.length(); i++) {
            JSONObject p = polls.getJSONObject(i);
            if (matches(call.param("parameters[nid]"), p.getString("nid"))
                    && matches(call.param("parameters[current_status]"), p.getString("current_status"))
                    && matches(call.param("parameters[og_group_ref]"), ref(p, "og_group_ref", "target_id"))
                    && matches(call.param("parameters[field_sectors]"), ref(p, "field_sectors", "tid"))
                    && (title == null || titleOf(p).toLowerCase().contains(title.toLowerCase()))) {
                found.add(p);
            }
        }
        String sort = call.param("sort");
        Comparator<JSONObject> order = "comment_count".equals(sort)
                ? Comparator.comparingLong((JSONObject p) -> Long.parseLong(p.optString("comment_count", "0"))).reversed()
                : Comparator.comparingLong((JSONObject p) -> Long.parseLong(p.optString("created", "0")));
        if (!"comment_count".equals(sort) && !"ASC".equalsIgnoreCase(call.param("direction"))) {
            order = order.reversed();
        }
        found.sort(order);
        int size = intParam(call, "pagesize", 20);
        int from = intParam(call, "page", 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.put(found.get(i));
        }
        if (page.length() == 0) {
            call.send(404, "[\"No entities found.\"]");
        } else {
            call.send(200, page);
        }
    }

    /** The questions whose nids are listed as parameters[nid][], with their choices and votes. */
    private void questions(BackEnd.Call call) throws Exception {
        List<String> nids = repeated(call, "parameters[nid][]");
        JSONArray all = data().getJSONArray("questions");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (nids.contains(all.getJSONObject(i).getString("nid"))) {
                out.put(all.getJSONObject(i));
            }
        }
        if (out.length() == 0) {
            call.send(404, "[\"No entities found.\"]");
        } else {
            call.send(200, out);
        }
    }

    /** The signed-in user's status for each question of poll_id: "1" voted, "0" not yet. */
    private void voted(BackEnd.Call call) throws Exception {
        String uid = user(call);
        if (uid == null) {
            call.send(401, "[\"Access denied for user anonymous\"]");
            return;
        }
        JSONObject status = new JSONObject();
        for (String q : call.param("poll_id") == null ? new String[0] : call.param("poll_id").split(",")) {
            if (!q.trim().isEmpty()) {
                status.put(q.trim(), voteOf(uid, q.trim()) != null ? "1" : "0");
            }
        }
        call.send(200, new JSONArray().put(status));
    }

    /** A vote {nid, choice}: counted once per user and question. */
    private void vote(BackEnd.Call call) throws Exception {
        String uid = user(call);
        if (uid == null) {
            call.send(401, "[\"Access denied for user anonymous\"]");
            return;
        }
        String nid = call.param("nid");
        String chid = call.param("choice");
        JSONObject choice = null;
        JSONArray all = data().getJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (q.getString("nid").equals(nid)) {
                for (Iterator<String> k = q.getJSONObject("choice").keys(); k.hasNext(); ) {
                    JSONObject c = q.getJSONObject("choice").getJSONObject(k.next());
                    if (c.getString("chid").equals(chid)) {
                        choice = c;
                    }
                }
            }
        }
        if (choice == null) {
            call.send(406, "[\"Not a choice of this question\"]");
            return;
        }
        synchronized (this) {
            if (voteOf(uid, nid) != null) {
                call.send(406, "[\"Already voted\"]");
                return;
            }
            choice.put("chvotes", String.valueOf(Integer.parseInt(choice.getString("chvotes")) + 1));
            data().getJSONArray("votes").put(new JSONObject().put("uid", uid).put("question", nid).put("choice", chid));
        }
        call.send(200, new JSONObject().put("nid", nid).put("choice", chid).put("chvotes", choice.getString("chvotes")));
    }

    /**
     * The survey access check (form survey_id, title, language): an open survey gives access, a
     * link to its form with a one-time token, and the number of accesses given so far; a closed
     * one gives none. An unknown survey is a 404.
     */
    private void surveyAccess(BackEnd.Call call) throws Exception {
        JSONObject survey = survey(call.param("survey_id"));
        JSONObject poll = null;
        JSONArray polls = data().getJSONArray("polls");
        for (int i = 0; i < polls.length(); i++) {
            if (survey != null && survey.getString("survey_id").equals(ref(polls.getJSONObject(i), "field_survey_id", "value"))) {
                poll = polls.getJSONObject(i);
            }
        }
        if (poll == null) {
            call.send(404, "{\"error\":\"no such survey\"}");
            return;
        }
        JSONObject out = new JSONObject();
        if ("close".equals(poll.getString("current_status"))) {
            out.put("status", "no_access");
        } else {
            int count;
            synchronized (this) {
                count = survey.optInt("given", 0) + 1;
                survey.put("given", count);
            }
            String token = backEnd.newToken(survey.getString("survey_id"));
            backEnd.tokens.remove(token);
            surveyTokens.put(token, survey.getString("survey_id"));
            String lang = call.param("language") == null || call.param("language").isEmpty() ? "en" : call.param("language");
            out.put("status", "has_access").put("total_survey_count", String.valueOf(count)).put("token", token)
                    .put("survey_url", survey.getString("form") + "?lang=" + lang + "&token=" + token);
        }
        call.send(200, out);
    }

    /** The survey form page a token from the access check opens. */
    private void surveyForm(BackEnd.Call call) throws Exception {
        String id = call.path.replaceAll("^/survey-form/([^/]+)/?$", "$1");
        String owner = call.param("token") == null ? null : surveyTokens.get(call.param("token"));
        if (survey(id) == null || !id.equals(owner)) {
            call.send(403, "{\"error\":\"invalid survey link\"}");
            return;
        }
        call.send(200, "<html><body><h1>" + id + "</h1><form method=\"post\"></form></body></html>");
    }

    private JSONObject survey(String id) throws Exception {
        JSONArray surveys = data().getJSONArray("surveys");
        for (int i = 0; i < surveys.length(); i++) {
            if (surveys.getJSONObject(i).getString("survey_id").equals(id)) {
                return surveys.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject voteOf(String uid, String question) throws Exception {
        JSONArray votes = data().getJSONArray("votes");
        for (int i = 0; i < votes.length(); i++) {
            JSONObject v = votes.getJSONObject(i);
            if (v.getString("uid").equals(uid) && v.getString("question").equals(question)) {
                return v;
            }
        }
        return null;
    }

    /** The user of the "Authorization: OAuth2 <token>" header, or null. */
    private String user(BackEnd.Call call) {
        String auth = call.header("Authorization");
        return auth == null || !auth.startsWith("OAuth2 ") ? null : backEnd.tokens.get(auth.substring(7).trim());
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    /** The first und value of a Drupal field, or "". */
    private static String ref(JSONObject item, String field, String key) {
        JSONObject f = item.optJSONObject(field);
        JSONArray und = f == null ? null : f.optJSONArray("und");
        return und == null || und.optJSONObject(0) == null ? "" : und.optJSONObject(0).optString(key);
    }

    private static String titleOf(JSONObject item) throws Exception {
        StringBuilder sb = new StringBuilder();
        JSONObject t = item.getJSONObject("title_field");
        for (Iterator<String> lang = t.keys(); lang.hasNext(); ) {
            sb.append(t.getJSONArray(lang.next()).getJSONObject(0).optString("value")).append('\n');
        }
        return sb.toString();
    }

    private static int intParam(BackEnd.Call call, String name, int dflt) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (Exception e) {
            return dflt;
        }
    }

    /**
     * Every value of a query parameter that is repeated (parameters[nid][]=a&parameters[nid][]=b);
     * Call.query keeps only the first, so the raw query is read.
     */
    private static List<String> repeated(BackEnd.Call call, String name) throws Exception {
        String raw = call.rawQuery();
        List<String> out = new ArrayList<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                out.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
