/*
 * Answers vaccination calls by host and path: calls to the external API host go to coWin, and
 * handle matches the rest, returning false for any other call so that another handler can take it.
 * Login runs in a fixed order. First, generate records a transaction for the number and has
 * backEnd issue a code. Next, confirm or the external validate step checks that code through
 * check, which removes the transaction on success. Finally, token maps a fresh random hex token to
 * the number. The list, link and external beneficiary or certificate calls resolve that token with
 * mobileOf, while the PDF and share-card calls find a beneficiary by reference id alone.
 */
package in.rennetia.mobile.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vaccination endpoints of the back-end stand-in: the OTP login of the vaccination service (the
 * app's own relay on api.portal.example and the external API on cdn-api.co-vin.in), the
 * beneficiaries of a number with their status, certificates (a link, and the PDF itself), status
 * cards to share, and the vaccination centres of a district or pincode with their sessions.
 * Registrations and centres come from data/vaccination.json; sessions are given there by day
 * offset and answered under the dates (dd-MM-yyyy) of the day asked.
 */
final class VaccinationApi implements BackEnd.Api {

    /** An OTP stays the open one for its number this long: asking again meanwhile is refused (203). */
    private static final long OTP_WAIT_MS = 180_000;

    private final BackEnd backEnd;
    private final SecureRandom random = new SecureRandom();
    /** Open OTP transactions: txnId → {mobile, created}. The code itself is in backEnd.sms. */
    private final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();
    /** Tokens of verified numbers: token → mobile. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    VaccinationApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public boolean handle(BackEnd.Call call) throws Exception {
        if (call.host.equals("cdn-api.co-vin.in")) {
            return coWin(call);
        }
        if (call.is("POST", "/cowin-generate-otp/") || call.is("POST", "/vaccination-status/send-otp/")) {
            call.send(200, generate(call.param("mobile"), call.path.endsWith("/send-otp/")));
        } else if (call.is("POST", "/vaccination-status/verify-otp/")) {
            call.send(200, confirm(call.param("txn_id"), call.param("otp")));
        } else if (call.is("POST", "/vaccination-status/beneficiaries/")) {
            beneficiaryList(call);
        } else if (call.is("POST", "/vaccination-status/share-template/")) {
            shareTemplate(call);
        } else if (call.is("POST", "/vaccination-status/")) {
            call.send(200, generate(call.param("mobile"), false));
        } else if (call.is("POST", "/cowin-confirm-otp/")) {
            call.send(200, confirm(call.param("txn_id"), call.param("otp")));
        } else if (call.is("POST", "/api/1.0/cowin-certificate/")) {
            certificateLink(call);
        } else if (call.is("GET", "/api/1.0/cowin-certificate/pdf/")) {
            JSONObject b = beneficiary(null, call.path.substring("/api/1.0/cowin-certificate/pdf/".length()));
            if (b == null || !hasCertificate(b)) {
                call.send(404, "{\"error\":\"no certificate\"}");
            } else {
                call.send(200, pdf(b));
            }
        } else if (call.is("GET", "/cowin-districts/")) {
            districts(call);
        } else if (call.is("GET", "/cowin-centers/")) {
            centers(call);
        } else {
            return false;
        }
        return true;
    }

    // ---- OTP login -------------------------------------------------------------------------

    /**
     * A new transaction for the number, its code sent to the SMS sink. While the number's last
     * code is still open and younger than OTP_WAIT_MS the answer is code 203 (the app keeps the
     * transaction it has), unless the user asked to send it again.
     */
    private synchronized JSONObject generate(String mobile, boolean resend) throws Exception {
        if (mobile == null || !mobile.matches("[6-9][0-9]{9}")) {
            return new JSONObject().put("code", "400").put("msg", "Please enter a valid mobile number.");
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JSONObject> t : transactions.entrySet()) {
            if (t.getValue().getString("mobile").equals(mobile)) {
                if (!resend && now - t.getValue().getLong("created") < OTP_WAIT_MS) {
                    return new JSONObject().put("code", "203").put("msg", "An OTP was already sent to this number; please enter it or wait 3 minutes.");
                }
                transactions.remove(t.getKey());
            }
        }
        String txnId = java.util.UUID.randomUUID().toString();
        transactions.put(txnId, new JSONObject().put("mobile", mobile).put("created", now));
        backEnd.newOtp(mobile);
        return new JSONObject().put("code", "200").put("txnId", txnId).put("msg", "OTP sent");
    }

    /** The mobile number of an open transaction whose code is otp (plain, or as SHA-256 hex), else null. */
    private String check(String txnId, String otp, boolean hashed) throws Exception {
        JSONObject t = txnId == null ? null : transactions.get(txnId);
        if (t == null || otp == null) {
            return null;
        }
        String mobile = t.getString("mobile");
        String code = backEnd.sms.get(mobile);
        if (code == null || !(hashed ? sha256(code) : code).equals(otp)) {
            return null;
        }
        transactions.remove(txnId);
        return mobile;
    }

    private JSONObject confirm(String txnId, String otp) throws Exception {
        if (txnId == null || !transactions.containsKey(txnId)) {
            return new JSONObject().put("code", "400").put("msg", "The OTP has expired. Please ask for a new one.");
        }
        String mobile = check(txnId, otp, false);
        if (mobile == null) {
            return new JSONObject().put("code", "203").put("msg", "Invalid OTP");
        }
        return new JSONObject().put("code", "200").put("token", token(mobile));
    }

    private String token(String mobile) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, mobile);
        return t;
    }

    /** The number a token ("Bearer " optional) was handed to, or null. */
    private String mobileOf(String token) {
        if (token == null) {
            return null;
        }
        return tokens.get(token.startsWith("Bearer ") ? token.substring(7).trim() : token.trim());
    }

    static String sha256(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : h) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- beneficiaries and certificates --------------------------------------------------

    /** The beneficiaries registered with a number (empty for an unknown number). */
    private JSONArray beneficiaries(String mobile) throws Exception {
        JSONArray regs = backEnd.data("vaccination").getJSONArray("registrations");
        for (int i = 0; i < regs.length(); i++) {
            if (regs.getJSONObject(i).getString("mobile").equals(mobile)) {
                return regs.getJSONObject(i).getJSONArray("beneficiaries");
            }
        }
        return new JSONArray();
    }

    /** The beneficiary with that reference id, among a number's (any number's when mobile is null). */
    private JSONObject beneficiary(String mobile, String refId) throws Exception {
        JSONArray regs = backEnd.data("vaccination").getJSONArray("registrations");
        for (int i = 0; i < regs.length(); i++) {
            JSONObject reg = regs.getJSONObject(i);
            if (mobile != null && !reg.getString("mobile").equals(mobile)) {
                continue;
            }
            JSONArray bs = reg.getJSONArray("beneficiaries");
            for (int j = 0; j < bs.length(); j++) {
                if (bs.getJSONObject(j).getString("beneficiary_reference_id").equals(refId)) {
                    return bs.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static boolean hasCertificate(JSONObject b) {
        return !b.optString("dose1_date").isEmpty();
    }

    /** The fields the apps read of a beneficiary. */
    private static JSONArray summary(JSONArray bs) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < bs.length(); i++) {
            JSONObject b = bs.getJSONObject(i);
            out.put(new JSONObject().put("beneficiary_reference_id", b.getString("beneficiary_reference_id"))
                    .put("name", b.getString("name")).put("birth_year", b.getString("birth_year"))
                    .put("gender", b.getString("gender")).put("vaccination_status", b.getString("vaccination_status"))
                    .put("vaccine", b.getString("vaccine")).put("dose1_date", b.getString("dose1_date"))
                    .put("dose2_date", b.getString("dose2_date")));
        }
        return out;
    }

    /** The status service's list: beneficiaries_list is a JSON string whose beneficiaries is again a JSON string. */
    private void beneficiaryList(BackEnd.Call call) throws Exception {
        String mobile = mobileOf(call.param("token"));
        if (mobile == null) {
            call.send(200, new JSONObject().put("code", "401").put("msg", "Session expired. Please verify the OTP again."));
            return;
        }
        JSONObject inner = new JSONObject().put("beneficiaries", summary(beneficiaries(mobile)).toString());
        call.send(200, new JSONObject().put("code", "200").put("beneficiaries_list", inner.toString()));
    }

    /** A link to the PDF of a certificate of the token's number. */
    private void certificateLink(BackEnd.Call call) throws Exception {
        String mobile = mobileOf(call.param("token"));
        if (mobile == null) {
            call.send(200, new JSONObject().put("code", "401").put("msg", "Session expired. Please verify the OTP again."));
            return;
        }
        String id = call.param("beneficiary_id");
        JSONObject b = beneficiary(mobile, id);
        if (b == null) {
            call.send(200, new JSONObject().put("code", "404").put("msg", "No beneficiary with this reference ID is registered with your number."));
        } else if (!hasCertificate(b)) {
            call.send(200, new JSONObject().put("code", "404").put("msg", "No certificate yet: the beneficiary has not been vaccinated."));
        } else {
            call.send(200, new JSONObject().put("code", "200").put("url", "https://secure.portal.example/api/1.0/cowin-certificate/pdf/" + id));
        }
    }

    /** The link of a beneficiary's status card in one of the templates 3 to 5. */
    private void shareTemplate(BackEnd.Call call) throws Exception {
        String id = call.param("beneficiary_id");
        String template = call.param("template_id");
        if (beneficiary(null, id) == null || template == null || !template.matches("[345]")) {
            call.send(200, new JSONObject().put("code", "404").put("msg", "Unknown beneficiary or template."));
            return;
        }
        call.send(200, new JSONObject().put("code", "200")
                .put("share_url", "https://www.rennetia.in/vaccination-status/" + id + "/" + template));
    }

    /** A one-page certificate: a plain-text PDF naming the beneficiary, the vaccine and the dose dates. */
    static String pdf(JSONObject b) throws Exception {
        String text = "BT /F1 14 Tf 50 780 Td (Certificate for COVID-19 Vaccination) Tj 0 -30 Td /F1 11 Tf"
                + " (Beneficiary: " + b.getString("name") + ") Tj 0 -18 Td"
                + " (Reference ID: " + b.getString("beneficiary_reference_id") + ") Tj 0 -18 Td"
                + " (Vaccine: " + b.getString("vaccine") + ") Tj 0 -18 Td"
                + " (Dose 1: " + b.getString("dose1_date") + ") Tj 0 -18 Td"
                + " (Dose 2: " + (b.getString("dose2_date").isEmpty() ? "due" : b.getString("dose2_date")) + ") Tj 0 -18 Td"
                + " (Status: " + b.getString("vaccination_status") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            sb.append(String.format("%010d 00000 n \n", o));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString();
    }

    // ---- the external vaccination API (cdn-api.co-vin.in) --------------------------------

    private boolean coWin(BackEnd.Call call) throws Exception {
        String auth = call.header("Authorization");
        if (call.is("POST", "/api/v2/auth/generateMobileOTP")) {
            JSONObject body = call.json();
            String mobile = body == null ? null : body.optString("mobile", null);
            if (body == null || body.optString("secret").isEmpty() || mobile == null || !mobile.matches("[0-9]{10}")) {
                call.send(400, new JSONObject().put("errorCode", "APPOIN0011").put("error", "Invalid request"));
                return true;
            }
            JSONObject answer = generate(mobile, true);
            call.send(200, new JSONObject().put("txnId", answer.getString("txnId")));
        } else if (call.is("POST", "/api/v2/auth/validateMobileOtp")) {
            JSONObject body = call.json();
            String mobile = body == null ? null : check(body.optString("txnId"), body.optString("otp"), true);
            if (mobile == null) {
                call.send(401, new JSONObject().put("errorCode", "USRAUT0014").put("error", "Invalid OTP"));
                return true;
            }
            call.send(200, new JSONObject().put("token", token(mobile))
                    .put("isNewAccount", beneficiaries(mobile).length() == 0 ? "Y" : "N"));
        } else if (call.is("GET", "/api/v2/appointment/beneficiaries")) {
            String mobile = mobileOf(auth);
            if (mobile == null) {
                call.send(401, new JSONObject().put("errorCode", "USRAUT0001").put("error", "Unauthenticated access!"));
                return true;
            }
            call.send(200, new JSONObject().put("beneficiaries", summary(beneficiaries(mobile))));
        } else if (call.is("GET", "/api/v2/registration/certificate/download")) {
            String mobile = mobileOf(auth);
            JSONObject b = mobile == null ? null : beneficiary(mobile, call.param("beneficiary_reference_id"));
            if (mobile == null) {
                call.send(401, new JSONObject().put("errorCode", "USRAUT0001").put("error", "Unauthenticated access!"));
            } else if (b == null || !hasCertificate(b)) {
                call.send(400, new JSONObject().put("errorCode", "CRT0001").put("error", "Certificate not found"));
            } else {
                call.send(200, pdf(b));
            }
        } else {
            return false;
        }
        return true;
    }

    // ---- vaccination centres -------------------------------------------------------------

    private void districts(BackEnd.Call call) throws Exception {
        String state = call.param("state_id");
        JSONArray all = backEnd.data("vaccination").getJSONArray("districts");
        JSONArray centers = backEnd.data("vaccination").getJSONArray("centers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (!d.getString("state_id").equals(state)) {
                continue;
            }
            int n = 0;
            for (int j = 0; j < centers.length(); j++) {
                if (centers.getJSONObject(j).getString("district_id").equals(d.getString("district_id"))) {
                    n++;
                }
            }
            out.put(new JSONObject().put("district_id", d.getString("district_id"))
                    .put("district_name", d.getString("district_name")).put("centers", String.valueOf(n)));
        }
        call.send(200, new JSONObject().put("data", out));
    }

    /**
     * The centres of a district (district_id and state_id) or of a pincode, each with its sessions
     * as a JSON string keyed by date, and its free places over all sessions; status "fail" when
     * none is found.
     */
    private void centers(BackEnd.Call call) throws Exception {
        String pincode = call.param("pincode");
        String district = call.param("district_id");
        String state = call.param("state_id");
        JSONArray all = backEnd.data("vaccination").getJSONArray("centers");
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            boolean match = pincode != null ? c.getString("pincode").equals(pincode)
                    : c.getString("district_id").equals(district) && c.getString("state_id").equals(state);
            if (!match) {
                continue;
            }
            JSONObject byDate = new JSONObject();
            int free = 0;
            JSONArray sessions = c.getJSONArray("sessions");
            for (int j = 0; j < sessions.length(); j++) {
                JSONObject s = new JSONObject(sessions.getJSONObject(j).toString());
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, (Integer) s.remove("day"));
                String date = day.format(cal.getTime());
                int capacity = s.optInt("available_capacity_dose1") + s.optInt("available_capacity_dose2") + s.optInt("available_capacity_dose3");
                s.put("date", date).put("available_capacity", capacity).put("min_age_limit", String.valueOf(s.get("min_age_limit")));
                free += capacity;
                if (!byDate.has(date)) {
                    byDate.put(date, new JSONArray());
                }
                byDate.getJSONArray(date).put(s);
            }
            JSONObject o = new JSONObject();
            for (String k : new String[]{"district_id", "state_id", "state_name", "district_name", "name", "pincode",
                    "location", "lat", "longs", "fee_type", "min_age_limit", "vaccine_name"}) {
                o.put(k, c.getString(k));
            }
            if (c.has("vaccine_fees")) {
                o.put("vaccine_fees", c.getString("vaccine_fees"));
            }
            o.put("last_updated_on", stamp.format(new Date())).put("available_capacity", String.valueOf(free))
                    .put("sessions_list", byDate.toString());
            out.put(o);
        }
        call.send(200, new JSONObject().put("status", out.length() == 0 ? "fail" : "success").put("center_data", out));
    }
}
