package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tasks and the submissions under any node: the task nodes, accepting a task, a user's post and
 * reply counts, submission lists (all / my / featured, hashtag, sort, paging, the literal null
 * when a page is empty), posting, replies, deleting, the user's like/dislike/spam marks and
 * votes, and file uploads. Submissions are the "submissions" arrays of the data files, kept in
 * memory with what the app posts.
 */
final class TasksApi implements BackEnd.Api {

    private final BackEnd backEnd;
    private List<JSONObject> submissions;
    /** cid -> uid -> "like" or "dislike". */
    private final Map<String, Map<String, String>> votes = new HashMap<>();
    /** cid -> uids that marked it as spam. */
    private final Map<String, Set<String>> spam = new HashMap<>();
    private final Map<String, JSONObject> files = new HashMap<>();
    private int nextFid = 8001;

    TasksApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public synchronized boolean handle(BackEnd.Call call) throws Exception {
        String[] p = call.path.split("/");
        if (call.is("GET", "/task/")) {
            tasks(call);
        } else if (call.is("PUT", "/accept-task/") && p.length > 2) {
            accept(call, p[2]);
        } else if (call.is("GET", "/rennetia-user-submission-count/") && p.length > 3) {
            int posts = 0, replies = 0;
            for (JSONObject s : submissions()) {
                if (s.getString("nid").equals(p[3]) && p[2].equals(uuidOf(s.getString("uid")))) {
                    if (s.getString("pid").equals("0")) {
                        posts++;
                    } else {
                        replies++;
                    }
                }
            }
            call.send(200, new JSONObject().put("post_count", String.valueOf(posts)).put("reply_count", String.valueOf(replies)));
        } else if (call.is("GET", "/submission/")) {
            list(call);
        } else if (call.is("POST", "/submission/")) {
            post(call);
        } else if (call.is("DELETE", "/submission/") && p.length > 2) {
            delete(call, p[2]);
        } else if (call.is("POST", "/user-comment-utility/")) {
            marks(call);
        } else if (call.is("POST", "/submission-utility/")) {
            vote(call);
        } else if (call.is("POST", "/submission-file/")) {
            upload(call);
        } else if (call.is("GET", "/file-info/") && p.length > 2) {
            JSONObject f = files.get(p[2]);
            if (f == null) {
                call.send(404, "[\"No entities found.\"]");
            } else {
                call.send(200, f);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Task nodes by parameters[nid] / parameters[title] / parameters[og_group_ref], a page of them, with their submission counts. */
    private void tasks(BackEnd.Call call) throws Exception {
        JSONArray all = backEnd.data("tasks").getJSONArray("tasks");
        String nid = call.param("parameters[nid]");
        String title = call.param("parameters[title]");
        String group = call.param("parameters[og_group_ref]");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            JSONObject ref = t.optJSONObject("og_group_ref");
            JSONArray und = ref == null ? null : ref.optJSONArray("und");
            String groupOfTask = und == null || und.length() == 0 ? null : und.getJSONObject(0).optString("target_id");
            if ((nid == null || nid.equals(t.getString("nid"))) && (title == null
                    || t.toString().toLowerCase().contains(title.toLowerCase())) && (group == null || group.equals(groupOfTask))) {
                found.add(t);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject t : page(call, found, 20)) {
            out.put(withState(t));
        }
        if (out.length() == 0) {
            call.send(404, "[\"No entities found.\"]");
        } else {
            call.send(200, out);
        }
    }

    /** A copy of the node with its submission_state: its top-level submissions, all and approved. */
    synchronized JSONObject withState(JSONObject node) throws Exception {
        int total = 0, approved = 0;
        for (JSONObject s : submissions()) {
            if (s.getString("nid").equals(node.getString("nid")) && s.getString("pid").equals("0")) {
                total++;
                approved += s.getString("status").equals("1") ? 1 : 0;
            }
        }
        return new JSONObject(node.toString()).put("submission_state", new JSONObject().put("total", String.valueOf(total))
                .put("approved", String.valueOf(approved)).put("under_review", String.valueOf(total - approved)));
    }

    /** {"action":"status"} tells whether the user took the task ("do" 1) or not (0); {"action":"do"} takes it. */
    private void accept(BackEnd.Call call, String nid) throws Exception {
        String uid = uid(call);
        if (uid == null) {
            call.send(401, "[\"401 Unauthorized: access denied for user anonymous\"]");
            return;
        }
        JSONObject accepted = backEnd.data("tasks").getJSONObject("accepted");
        if (!accepted.has(nid)) {
            accepted.put(nid, new JSONArray());
        }
        JSONArray takers = accepted.getJSONArray(nid);
        boolean took = false;
        for (int i = 0; i < takers.length(); i++) {
            took |= takers.getString(i).equals(uid);
        }
        if ("do".equals(call.param("action"))) {
            if (took) {
                call.send(406, "[\"406 Not Acceptable: you have already accepted this task\"]");
                return;
            }
            takers.put(uid);
            took = true;
        }
        call.send(200, new JSONObject().put("do", took ? 1 : 0));
    }

    private void list(BackEnd.Call call) throws Exception {
        String nid = call.param("parameters[nid]");
        String pid = call.param("parameters[pid]") == null ? "0" : call.param("parameters[pid]");
        String stype = call.param("stype");
        String tag = call.param("hashtag");
        String uid = uid(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : submissions()) {
            if (!s.getString("nid").equals(nid) || !s.getString("pid").equals(pid)) {
                continue;
            }
            if ("my_submission".equals(stype) ? !s.getString("uid").equals(uid) : !s.getString("status").equals("1")) {
                continue;
            }
            if ("featured".equals(stype) && !s.optBoolean("featured")) {
                continue;
            }
            if (tag != null && !tag.isEmpty() && !s.getString("comment").toLowerCase().contains("#" + tag.toLowerCase())) {
                continue;
            }
            found.add(s);
        }
        boolean ascending = "asc".equalsIgnoreCase(call.param("direction"));
        found.sort((a, b) -> Long.compare(a.optLong("created"), b.optLong("created")) * (ascending ? 1 : -1));
        JSONArray out = new JSONArray();
        for (JSONObject s : page(call, found, 20)) {
            out.put(node(s));
        }
        call.send(200, out.length() == 0 ? "null" : out.toString());
    }

    /** A submission as the app reads it (Drupal comment fields). */
    private JSONObject node(JSONObject s) throws Exception {
        JSONObject user = user(s.getString("uid"));
        int replies = 0;
        for (JSONObject r : submissions()) {
            replies += r.getString("pid").equals(s.getString("cid")) ? 1 : 0;
        }
        JSONObject n = new JSONObject().put("cid", s.getString("cid")).put("pid", s.getString("pid")).put("nid", s.getString("nid"))
                .put("uid", s.getString("uid")).put("uuid", user.getString("uuid")).put("name", user.getString("name"))
                .put("full_name", user.getString("Full_Name")).put("subject", s.getString("subject"))
                .put("created", s.getString("created")).put("changed", s.getString("created")).put("status", s.getString("status"))
                .put("uri", "https://api.rennetia.in/submission/" + s.getString("cid")).put("like", s.getString("like"))
                .put("dislike", s.getString("dislike")).put("reply_count", String.valueOf(replies))
                .put("comment_body", new JSONObject().put("und", new JSONArray().put(new JSONObject().put("value", s.getString("comment")))));
        if (s.has("files")) {
            n.put("field_comment_file", new JSONObject().put("und", s.getJSONArray("files")));
        }
        if (s.has("video")) {
            n.put("field_video", new JSONObject().put("und", new JSONArray().put(new JSONObject().put("value", s.getString("video")))));
        }
        return n;
    }

    private void post(BackEnd.Call call) throws Exception {
        String uid = uid(call);
        JSONObject in = call.json();
        if (uid == null || in == null) {
            call.send(uid == null ? 401 : 406, "[\"Not Acceptable\"]");
            return;
        }
        int cid = 9000;
        for (JSONObject s : submissions()) {
            cid = Math.max(cid, Integer.parseInt(s.getString("cid")));
        }
        JSONObject s = new JSONObject().put("cid", String.valueOf(cid + 1)).put("pid", in.optString("pid", "0"))
                .put("nid", in.getString("nid")).put("uid", uid).put("status", in.optString("status", "1"))
                .put("created", String.valueOf(System.currentTimeMillis() / 1000)).put("subject", in.optString("subject"))
                .put("comment", in.getString("comment_body")).put("like", "0").put("dislike", "0");
        JSONObject field = in.optJSONObject("field_comment_file") != null ? in.optJSONObject("field_comment_file") : in.optJSONObject("field_gi_comment_file");
        if (field != null) {
            JSONArray list = new JSONArray();
            JSONArray fids = field.getJSONArray("und");
            for (int i = 0; i < fids.length(); i++) {
                JSONObject f = files.get(fids.getJSONObject(i).getString("value"));
                if (f != null) {
                    list.put(f);
                }
            }
            s.put("files", list);
        }
        if (in.optJSONObject("field_video") != null) {
            s.put("video", in.getJSONObject("field_video").getJSONArray("und").getJSONObject(0).getString("value"));
        }
        submissions().add(s);
        call.send(200, new JSONObject().put("cid", s.getString("cid")).put("uri", "https://api.rennetia.in/submission/" + s.getString("cid")));
    }

    /** The author deletes a submission (with its replies). */
    private void delete(BackEnd.Call call, String cid) throws Exception {
        JSONObject s = byCid(cid);
        String uid = uid(call);
        if (s == null) {
            call.send(404, "[\"No entities found.\"]");
        } else if (uid == null || !uid.equals(s.getString("uid"))) {
            call.send(403, "[\"Access denied\"]");
        } else {
            submissions().removeIf(x -> x.optString("cid").equals(cid) || x.optString("pid").equals(cid));
            call.send(200, "[true]");
        }
    }

    /** The user's like / dislike / spam mark on each cid of {"comment":[{"cid":..}]}. */
    private void marks(BackEnd.Call call) throws Exception {
        String uid = uid(call);
        if (uid == null || call.json() == null) {
            call.send(401, "[\"401 Unauthorized\"]");
            return;
        }
        JSONArray in = call.json().getJSONArray("comment");
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            String cid = in.getJSONObject(i).getString("cid");
            String vote = votes.getOrDefault(cid, new HashMap<>()).get(uid);
            out.put(new JSONObject().put("cid", cid).put("like", String.valueOf("like".equals(vote)))
                    .put("dislike", String.valueOf("dislike".equals(vote)))
                    .put("spam", String.valueOf(spam.getOrDefault(cid, new HashSet<>()).contains(uid))));
        }
        call.send(200, out);
    }

    /** {"action":"like"|"dislike","cid"} moves the user's vote; {"action":"spam"} toggles the spam mark. */
    private void vote(BackEnd.Call call) throws Exception {
        String uid = uid(call);
        JSONObject in = call.json();
        JSONObject s = in == null ? null : byCid(in.optString("cid"));
        String action = in == null ? "" : in.optString("action");
        if (uid == null || s == null) {
            call.send(uid == null ? 401 : 404, "[\"" + (uid == null ? "401 Unauthorized" : "No entities found.") + "\"]");
        } else if (action.equals("spam")) {
            Set<String> marked = spam.computeIfAbsent(s.getString("cid"), k -> new HashSet<>());
            if (!marked.remove(uid)) {
                marked.add(uid);
            }
            call.send(200, new JSONObject().put("spam", "success"));
        } else if (action.equals("like") || action.equals("dislike")) {
            Map<String, String> byUser = votes.computeIfAbsent(s.getString("cid"), k -> new HashMap<>());
            String before = byUser.put(uid, action);
            if (!action.equals(before)) {
                s.put(action, String.valueOf(s.getInt(action) + 1));
                if (before != null) {
                    s.put(before, String.valueOf(Math.max(0, s.getInt(before) - 1)));
                }
            }
            call.send(200, new JSONObject().put(action, "success"));
        } else {
            call.send(406, "[\"Not Acceptable\"]");
        }
    }

    /** Keeps an uploaded file {filesize, filename, file (Base64)} and answers its fid. */
    private void upload(BackEnd.Call call) throws Exception {
        String uid = uid(call);
        JSONObject in = call.json();
        if (uid == null || in == null) {
            call.send(401, "[\"401 Unauthorized\"]");
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(in.optString("file"));
        if (bytes.length == 0) {
            call.send(406, "[\"Not Acceptable: empty file\"]");
            return;
        }
        String fid = String.valueOf(nextFid++);
        String name = in.getString("filename");
        files.put(fid, new JSONObject().put("fid", fid).put("uid", uid).put("filename", name)
                .put("filesize", String.valueOf(bytes.length)).put("status", "1")
                .put("full_url", "https://static.rennetia.in/rest/s3fs-public/" + name));
        call.send(200, new JSONObject().put("fid", fid));
    }

    private static List<JSONObject> page(BackEnd.Call call, List<JSONObject> items, int defaultSize) {
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("pagesize") == null ? defaultSize : Integer.parseInt(call.param("pagesize"));
        return items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size));
    }

    /** The submissions of every data file, gathered once and then kept with what the app posts. */
    private List<JSONObject> submissions() throws Exception {
        if (submissions == null) {
            submissions = new ArrayList<>();
            File[] names = new File(BackEnd.dir(), "data").listFiles((d, n) -> n.endsWith(".json"));
            for (File f : names == null ? new File[0] : names) {
                JSONArray list = backEnd.data(f.getName().replace(".json", "")).optJSONArray("submissions");
                for (int i = 0; list != null && i < list.length(); i++) {
                    submissions.add(list.getJSONObject(i));
                }
            }
        }
        return submissions;
    }

    private JSONObject byCid(String cid) throws Exception {
        for (JSONObject s : submissions()) {
            if (s.getString("cid").equals(cid)) {
                return s;
            }
        }
        return null;
    }

    /** The user whose token the request carries ("Authorization: OAuth2 TOKEN"), or null. */
    private String uid(BackEnd.Call call) {
        String auth = call.header("Authorization");
        return auth == null || !auth.startsWith("OAuth2 ") ? null : backEnd.tokens.get(auth.substring(7).trim());
    }

    private JSONObject user(String uid) throws Exception {
        JSONArray users = backEnd.data("users").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("uid").equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return new JSONObject().put("uuid", "").put("name", "user" + uid).put("Full_Name", "User " + uid);
    }

    private String uuidOf(String uid) throws Exception {
        return user(uid).getString("uuid");
    }
}
