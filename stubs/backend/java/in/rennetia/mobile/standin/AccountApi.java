package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Account endpoints of the back-end stand-in: the OTP log-in (OTP, password grant, native login),
 * sign-up with an OTP, the name / e-mail / mobile updates, the profile (address, country / state /
 * city, photo, badge), skills and interests, referral codes, recent activity and the blocked
 * users. Users are the "users" of users.json (sign-ups are added there); the rest is account.json.
 */
final class AccountApi implements BackEnd.Api {

    private static final String NOT_REGISTERED = "User not registered with RenneTia Mobile App";
    private static final String MOBILE_NOT_CONFIRMED = "Your mobile number is not confirmed yet. Please confirm your mobile number in rennetia mobile app.";
    private static final String WRONG_OTP = "Wrong otp supplied!";
    private static final String BAD_NAME = "Please pass valid name. name will be of minimum 3 and 255 characters long and contains only alphabets.";

    private final BackEnd backEnd;

    AccountApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        String p = call.path;
        if (call.is("POST", "/native/login/otp/")) {
            loginOtp(call);
        } else if (call.is("POST", "/oauth2/token/")) {
            token(call);
        } else if (call.is("GET", "/mobileauthlogin/nativelogin")) {
            JSONObject user = userOf(call.param("token"));
            if (user == null) {
                call.send(401, "{\"error\":\"invalid token\"}");
            } else {
                call.send(200, StartApi.login(user, call.param("token")));
            }
        } else if (call.is("POST", "/regapi/register_api_ver1/")) {
            register(call);
        } else if (call.is("POST", "/update_api/")) {
            update(call);
        } else if (call.is("POST", "/authmobileoauth2/user/profile")) {
            JSONObject user = userOf(call.param("access_token"));
            if (user == null) {
                call.send(401, "{\"error\":\"invalid token\"}");
            } else {
                call.send(200, new JSONObject().put("mail", user.optString("email"))
                        .put("field_fullname", new JSONObject().put("und", new JSONArray().put(new JSONObject().put("value", user.optString("Full_Name")))))
                        .put("sms_user", new JSONObject().put("number", user.optString("mobile")).put("status", user.optString("mobile_status"))));
            }
        } else if (call.host.equals("baas.rennetia.in") && call.is("GET", "/user/")) {
            badge(call, segment(p, 1));
        } else if (call.is("GET", "/user_profile_data/")) {
            JSONObject user = find("uuid", segment(p, 1));
            call.send(200, user == null ? new JSONObject().put("status", "fail")
                    : new JSONObject().put("status", "success").put("data", profile(user.getString("uuid"))));
        } else if (call.is("PUT", "/update-user-profile/")) {
            updateProfile(call, segment(p, 1));
        } else if (call.is("POST", "/upload-profile-pic/")) {
            JSONObject user = bearer(call);
            String file = call.json() == null ? "" : call.json().optString("file").replaceAll("\\s", "");
            if (user == null) {
                call.send(401, "{\"error\":\"invalid token\"}");
            } else if (file.isEmpty() || Base64.getDecoder().decode(file).length == 0) {
                call.send(400, new JSONObject().put("status", "fail").put("message", "No picture was sent."));
            } else {
                profile(user.getString("uuid")).put("picture", file);
                call.send(200, new JSONObject().put("status", "success"));
            }
        } else if (call.is("GET", "/taxonomy-child/")) {
            JSONArray out = new JSONArray();
            for (JSONObject t : terms("parent", call.param("weight"))) {
                out.put(new JSONObject().put("taxonomy_term_data_name", t.getString("name")).put("tid", t.getString("tid")));
            }
            call.send(200, out);
        } else if (call.is("GET", "/taxonomy-detail/") && !terms("vid", call.param("parameters[vid]")).isEmpty()) {
            JSONArray out = new JSONArray();
            for (JSONObject t : terms("vid", call.param("parameters[vid]"))) {
                out.put(new JSONObject().put("tid", t.getString("tid")).put("name", t.getString("name"))
                        .put("description", t.optString("description")));
            }
            call.send(200, out);
        } else if (call.is("GET", "/user-recent-activity/")) {
            List<JSONObject> items = list("activity", "uuid", segment(p, 1));
            items.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            call.send(200, new JSONArray(items));
        } else if (call.is("GET", "/get_referal_code/")) {
            JSONObject user = find("uuid", segment(p, 1));
            call.send(200, user == null ? new JSONObject().put("status", "fail")
                    : new JSONObject().put("status", "success").put("code", referralCode(user)));
        } else if (call.is("GET", "/count_referals/")) {
            call.send(200, new JSONObject().put("referals", String.valueOf(all("referred_by", segment(p, 1)).size())));
        } else if (call.is("GET", "/user-block-by-user-list/")) {
            blocked(call);
        } else {
            return false;
        }
        return true;
    }

    private void loginOtp(BackEnd.Call call) throws Exception {
        String who = call.param("username");
        boolean email = who != null && who.contains("@");
        JSONObject user = find(email ? "email" : "mobile", who);
        if (user == null) {
            call.send(200, status("fail", NOT_REGISTERED));
        } else if (!email && !"2".equals(user.optString("mobile_status"))) {
            call.send(200, status("fail", MOBILE_NOT_CONFIRMED));
        } else {
            backEnd.newOtp(who);
            call.send(200, status("success", email ? "OTP has been sent to your registered email id." : "OTP has been sent to your mobile."));
        }
    }

    /** OAuth2 password grant whose password is the one-time code sent to the username. */
    private void token(BackEnd.Call call) throws Exception {
        String who = call.param("username");
        JSONObject user = who == null ? null : find(who.contains("@") ? "email" : "mobile", who);
        String code = who == null ? null : backEnd.sms.get(who);
        if (!"password".equals(call.param("grant_type")) || user == null || code == null || !code.equals(call.param("password"))) {
            call.send(401, new JSONObject().put("error", "invalid_grant").put("error_description", "Invalid username and password combination"));
            return;
        }
        backEnd.sms.remove(who);
        String uid = user.getString("uid");
        call.send(200, new JSONObject().put("access_token", backEnd.newToken(uid)).put("refresh_token", backEnd.newToken(uid))
                .put("token_type", "Bearer").put("expires_in", 3600).put("scope", call.param("scope")));
    }

    /** Sign-up: the details get an OTP (responsecode AUTH002); the details with that OTP add the user. */
    private void register(BackEnd.Call call) throws Exception {
        String name = call.param("name") == null ? "" : call.param("name").trim();
        String email = call.param("email") == null ? "" : call.param("email").trim();
        String mobile = call.param("mobile") == null ? "" : call.param("mobile").trim();
        String referral = call.param("referral_code");
        JSONObject referrer = referral == null ? null : find("code", referral, backEnd.data("account").getJSONArray("referrals"));
        if (!name.matches("[A-Za-z ]{3,255}")) {
            call.send(200, status("fail", BAD_NAME));
        } else if (!mobile.matches("[0-9]{5,15}") || call.param("gateway") == null || call.param("gateway").isEmpty()) {
            call.send(200, status("fail", "Please pass valid mobile and gateway. mobile will be of minimum 5 and 15 characters long and contains numbers from 0-9."));
        } else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+")) {
            call.send(200, status("fail", "Please pass valid email."));
        } else if (find("mobile", mobile) != null) {
            call.send(200, status("fail", "This mobile number is already registered."));
        } else if (!email.isEmpty() && find("email", email) != null) {
            call.send(200, status("fail", "This email id already registered."));
        } else if (referral != null && referrer == null) {
            call.send(200, status("fail", "Please provide correct referral code."));
        } else if (call.param("otp") == null) {
            backEnd.newOtp(mobile);
            call.send(200, status("success", "OTP has been sent to your mobile.").put("responsecode", "AUTH002"));
        } else if (!call.param("otp").equals(backEnd.sms.get(mobile))) {
            call.send(200, status("fail", WRONG_OTP));
        } else {
            backEnd.sms.remove(mobile);
            JSONArray users = users();
            JSONObject user = new JSONObject().put("uid", String.valueOf(1001 + users.length()))
                    .put("uuid", UUID.randomUUID().toString()).put("name", name.toLowerCase(Locale.ROOT).replace(' ', '.'))
                    .put("Full_Name", name).put("email", email).put("mobile", mobile).put("mobile_status", "2")
                    .put("country_code", call.param("gateway")).put("created_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("gender", call.param("gender"));
            if (call.param("dob_year") != null) {
                user.put("dob", call.param("dob_date") + " " + call.param("dob_month") + " " + call.param("dob_year"));
            }
            if (referrer != null) {
                user.put("referred_by", referrer.getString("uuid"));
            }
            synchronized (users) {
                users.put(user);
            }
            call.send(200, status("success", "You are successfully registered on RenneTia!").put("responsecode", "AUTH003"));
        }
    }

    /** Name, e-mail and mobile changes; e-mail and mobile are confirmed with an OTP sent to the new one. */
    private void update(BackEnd.Call call) throws Exception {
        JSONObject user = userOf(call.param("token"));
        if (user == null || !user.getString("uuid").equals(call.param("uuid"))) {
            call.send(401, "{\"error\":\"invalid token\"}");
            return;
        }
        if (call.path.startsWith("/update_api/user_name_update/")) {
            String name = call.param("name") == null ? "" : call.param("name").trim();
            if (!name.matches("[A-Za-z ]{3,255}")) {
                call.send(200, status("fail", BAD_NAME).put("responsecode", "UPD002"));
            } else {
                user.put("Full_Name", name);
                call.send(200, status("success", "Your name has been updated.").put("responsecode", "UPD001"));
            }
            return;
        }
        boolean email = call.path.startsWith("/update_api/user_email_update/");
        String field = email ? "email" : "mobile";
        String value = call.param(email ? "email" : "number");
        JSONObject other = find(field, value);
        if (value == null || other != null && other != user) {
            call.send(200, status("fail", email ? "This email id already registered." : "This mobile number is already registered.").put("responsecode", "UPD002"));
        } else if (call.param("otp") == null) {
            backEnd.newOtp(value);
            call.send(200, status("success", email ? "OTP has been sent to your email id" : "OTP has been sent to your mobile.").put("responsecode", "UPD003"));
        } else if (!call.param("otp").equals(backEnd.sms.get(value))) {
            call.send(200, status("fail", WRONG_OTP).put("responsecode", "UPD002"));
        } else {
            backEnd.sms.remove(value);
            user.put(field, value);
            if (!email) {
                user.put("mobile_status", "2");
            }
            call.send(200, status("success", email ? "Your email id has been updated." : "Your mobile number has been verified.").put("responsecode", "UPD001"));
        }
    }

    /**
     * The sections the profile and skills screens send ({"field_x":{"und":[{"value":v}]}}) are kept
     * in the shape the profile is read in ([{"und":[{"value":v}]}], term references as "tid").
     */
    private void updateProfile(BackEnd.Call call, String uuid) throws Exception {
        JSONObject user = bearer(call);
        JSONObject body = call.json();
        if (user == null || !user.getString("uuid").equals(uuid)) {
            call.send(401, "{\"error\":\"invalid token\"}");
            return;
        }
        if (body == null) {
            call.send(400, status("fail", "Nothing to update."));
            return;
        }
        JSONObject profile = profile(uuid);
        for (String section : new String[]{"profile_main", "profile_skills_interests"}) {
            JSONObject fields = body.optJSONObject(section);
            for (String key : fields == null ? new ArrayList<String>() : names(fields)) {
                boolean term = key.equals("field_slect_states") || key.equals("field_area_of_interest") || key.equals("field_skills");
                JSONArray in = fields.getJSONObject(key).getJSONArray("und");
                JSONArray und = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    und.put(new JSONObject().put(term ? "tid" : "value", in.getJSONObject(i).getString("value")));
                }
                profile.put(key, new JSONArray().put(new JSONObject().put("und", und)));
            }
        }
        call.send(200, new JSONObject().put("status", "success"));
    }

    /** Points and badge; a user with none seeded starts at the first badge and level. */
    private void badge(BackEnd.Call call, String uuid) throws Exception {
        if (find("uuid", uuid) == null) {
            call.send(404, "{\"error\":\"not found\"}");
            return;
        }
        List<JSONObject> seeded = list("badges", "uuid", uuid);
        call.send(200, seeded.isEmpty() ? new JSONObject().put("points", "0").put("icon_path", "/badges/enthusiast.svg")
                .put("badge_name", "Enthusiast").put("badge_level", "Level 1") : seeded.get(0));
    }

    private void blocked(BackEnd.Call call) throws Exception {
        JSONObject user = bearer(call);
        if (user == null) {
            call.send(401, "{\"error\":\"invalid token\"}");
            return;
        }
        JSONArray data = new JSONArray();
        for (JSONObject b : list("blocks", "uuid", user.getString("uuid"))) {
            JSONObject other = find("uuid", b.getString("uuid_blocked_user"));
            if (other != null) {
                data.put(new JSONObject().put("fullname", other.has("Full_Name") ? other.get("Full_Name") : JSONObject.NULL)
                        .put("username", other.getString("name")).put("uuid_blocked_user", other.getString("uuid")));
            }
        }
        call.send(200, data.length() == 0 ? new JSONObject().put("responsecode", "RSU02").put("message", "No records found")
                : new JSONObject().put("status", "success").put("data", data));
    }

    /** The user's referral code, made from the name and uid the first time it is asked for. */
    private synchronized String referralCode(JSONObject user) throws Exception {
        JSONArray referrals = backEnd.data("account").getJSONArray("referrals");
        JSONObject known = find("uuid", user.getString("uuid"), referrals);
        if (known == null) {
            String letters = (user.optString("name").replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase(Locale.ROOT);
            String uid = user.getString("uid");
            known = new JSONObject().put("uuid", user.getString("uuid")).put("code", letters + uid.substring(Math.max(0, uid.length() - 2)));
            referrals.put(known);
        }
        return known.getString("code");
    }

    /** The stored profile fields of a user (kept, and changed, in account.json's "profiles"). */
    private synchronized JSONObject profile(String uuid) throws Exception {
        JSONArray profiles = backEnd.data("account").getJSONArray("profiles");
        JSONObject p = find("uuid", uuid, profiles);
        if (p == null) {
            p = new JSONObject().put("uuid", uuid);
            profiles.put(p);
        }
        return p;
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static String segment(String path, int index) {
        String[] parts = path.replaceAll("^/+", "").split("/");
        return index < parts.length ? parts[index] : "";
    }

    private static List<String> names(JSONObject o) {
        List<String> out = new ArrayList<>();
        o.keys().forEachRemaining(out::add);
        return out;
    }

    private JSONArray users() throws Exception {
        return backEnd.data("users").getJSONArray("users");
    }

    /** The user a token was handed to, or null. */
    private JSONObject userOf(String token) throws Exception {
        String uid = token == null ? null : backEnd.tokens.get(token);
        return uid == null ? null : find("uid", uid);
    }

    /** The user of the "Authorization: OAuth2 <token>" header, or null. */
    private JSONObject bearer(BackEnd.Call call) throws Exception {
        String auth = call.header("Authorization");
        return auth == null ? null : userOf(auth.replaceFirst("^\\S+\\s+", "").trim());
    }

    private JSONObject find(String field, String value) throws Exception {
        return find(field, value, users());
    }

    private static JSONObject find(String field, String value, JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null && value != null && !value.isEmpty() && value.equalsIgnoreCase(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** The users whose field has that value. */
    private List<JSONObject> all(String field, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            if (value.equals(users.getJSONObject(i).optString(field))) {
                out.add(users.getJSONObject(i));
            }
        }
        return out;
    }

    /** The items of account.json's list whose field has that value. */
    private List<JSONObject> list(String name, String field, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray items = backEnd.data("account").getJSONArray(name);
        for (int i = 0; i < items.length(); i++) {
            if (value != null && value.equals(items.getJSONObject(i).optString(field))) {
                out.add(items.getJSONObject(i));
            }
        }
        return out;
    }

    private List<JSONObject> terms(String field, String value) throws Exception {
        return list("taxonomy", field, value);
    }
}
