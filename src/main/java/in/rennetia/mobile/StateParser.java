/*
 * Converts JSON text into model objects with static methods that hold no state of their own. Only
 * parseCampaigns writes shared state (the application's campaign list), and parseVaccineTimeline
 * also writes dose totals into the StateData objects it is given. Two error styles coexist: the
 * quiz, pledge, home and winner parsers throw JSONException to the caller, while the COVID-feed
 * parsers wrap it in an unchecked IllegalArgumentException. Missing figures become "0" and missing
 * text becomes "", and opt() trims the values it reads.
 */
package in.rennetia.mobile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import models.Pledge;
import models.Quiz;

/**
 * Parsers of the newer web services' answers into the models the newer screens show.
 */
public class StateParser {

    /**
     * The quizzes the statistics call stores under "quiz_data": an array of
     * {nid, title, title_hi, image, participants}. A quiz without a nid or title is skipped.
     */
    public static List<Quiz> parseQuizzes(String data) throws JSONException {
        List<Quiz> quizzes = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // Only elements whose keys are absent are skipped; the rest keep the feed's order.
            if (!o.has("nid") || !o.has("title")) {
                continue;
            }
            Quiz quiz = new Quiz();
            quiz.nid = o.getString("nid");
            quiz.title = o.getString("title");
            quiz.titleHi = o.optString("title_hi");
            quiz.imageUrl = o.optString("image");
            // For example, {"nid":"5","title":"Q"} gives participants "0" and an empty titleHi and
            // imageUrl.
            quiz.participants = o.optString("participants", "0");
            quizzes.add(quiz);
        }
        return quizzes;
    }

    /**
     * The pledges the statistics call stores under "pledge_data": an array of
     * {nid, title, title_hi, image, pledge_count, status}. A pledge without a nid or title is
     * skipped.
     */
    public static List<Pledge> parsePledges(String data) throws JSONException {
        List<Pledge> pledges = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (!o.has("nid") || !o.has("title")) {
                continue;
            }
            Pledge pledge = new Pledge();
            pledge.nid = o.getString("nid");
            pledge.title = o.getString("title");
            pledge.titleHi = o.optString("title_hi");
            pledge.imageUrl = o.optString("image");
            pledge.pledgeCount = o.optString("pledge_count", "0");
            // Defaults to null rather than "", so callers can tell a missing status from an empty
            // one.
            pledge.status = o.optString("status", null);
            pledges.add(pledge);
        }
        return pledges;
    }

    /** The campaign list's answer into m.campaignlist, in place of the campaigns held (Capmpaignparse appends). */
    public static void parseCampaigns(String data) {
        // Clearing first turns Capmpaignparse's append into a replace, so repeated loads do not
        // stack copies of the list.
        ApplicationCalss.getInstance().m.campaignlist.clear();
        DataParse.Capmpaignparse(data);
    }

    /**
     * The home's sections: an array of {type, title, title_hi, position, name, status}, in the
     * order of their position. Hindi titles are taken for lang "hi" where given.
     */
    public static List<nc.Response> parseHomeSections(String data, String lang) throws JSONException {
        List<nc.Response> sections = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // For example, lang "hi" with title_hi "" falls back to title; any other lang uses
            // title.
            String title = "hi".equals(lang) && !o.optString("title_hi").isEmpty() ? o.optString("title_hi") : o.optString("title");
            // type must be an integer (getInt throws otherwise); position defaults to 0 and status
            // to 1.
            sections.add(new nc.Response(o.getInt("type"), title, o.optInt("position"), o.optString("name"), o.optInt("status", 1)));
        }
        // List.sort is stable, so sections with equal positions keep the feed's order, and
        // sections without a position (0) come first.
        sections.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        return sections;
    }

    /** Cards: an array of {nid, type, title, title_hi, description, image, url}; one without a title is skipped. */
    public static List<nc.HomeItem> parseHomeItems(JSONArray arr) throws JSONException {
        List<nc.HomeItem> items = new ArrayList<>();
        // A null array yields an empty list instead of throwing.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            nc.HomeItem item = homeItem(arr.getJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static nc.HomeItem homeItem(JSONObject o) {
        // A null object or a missing or empty title gives null, which parseHomeItems leaves out.
        if (o == null || o.optString("title").isEmpty()) {
            return null;
        }
        nc.HomeItem item = new nc.HomeItem();
        item.nid = o.optString("nid");
        item.type = o.optString("type");
        item.title = o.optString("title");
        item.titleHi = o.optString("title_hi");
        item.description = o.optString("description");
        item.image = o.optString("image");
        item.url = o.optString("url");
        return item;
    }

    /**
     * The home's content: {status, sections: {"<type>": [cards], "18": {card}}}. Success only
     * when status is "success".
     */
    public static nc.HomeData parseHomeData(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        nc.HomeData home = new nc.HomeData();
        JSONObject sections = root.optJSONObject("sections");
        // Without a sections object the iterator is empty, so only the status is set.
        java.util.Iterator<String> keys = sections == null ? java.util.Collections.emptyIterator() : sections.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Key "18" holds a single card object rather than an array, so it is read on its own;
            // the stored card is null when it has no title.
            if (key.equals("18")) {
                home.setSection18Item(homeItem(sections.optJSONObject(key)));
            } else {
                // Every other key must be a number; a key such as "top" throws
                // NumberFormatException, which is not a JSONException and reaches the caller as
                // is. A value that is not an array gives an empty list.
                home.setItems(Integer.parseInt(key), parseHomeItems(sections.optJSONArray(key)));
            }
        }
        // Set last; the sections are parsed even when status is not "success".
        home.setSuccess("success".equals(root.optString("status")));
        return home;
    }

    /**
     * The fallback is used when the key is missing and is returned untrimmed; values that are
     * present are trimmed, for example " 42 " becomes "42".
     */
    private static String opt(org.json.JSONObject o, String key, String fallback) {
        String v = o.optString(key, fallback);
        return v == null ? fallback : v.trim();
    }

    /**
     * The state-counts feed ({"updated_on", "state_data": [...]}) as StateData, in the feed's
     * order. Each entry: covid_state_id, state_id, state_name, state_name_hi, abbreviation,
     * confirmed, active, recovered, deaths, their 24-hour changes (new_confirmed, new_active,
     * new_recovered, new_deaths), helpline (comma separated), facebook, whatsapp, epass, portal,
     * facility, color_code and updated_on (the file's updated_on when missing).
     */
    public static java.util.List<nc.StateData> parseStates(String json) {
        try {
            org.json.JSONObject root = new org.json.JSONObject(json);
            // A state's own updated_on falls back to this file-level value, or to "" when the file
            // has none.
            String updated = root.optString("updated_on", "");
            org.json.JSONArray arr = root.getJSONArray("state_data");
            java.util.List<nc.StateData> out = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject o = arr.getJSONObject(i);
                // covid_state_id and state_name are required (getString throws); everything else
                // falls back, the Hindi name to the trimmed English name and the counts to "0".
                nc.StateData s = new nc.StateData(o.getString("covid_state_id").trim(), opt(o, "state_id", ""),
                        o.getString("state_name").trim(), opt(o, "state_name_hi", o.getString("state_name").trim()),
                        opt(o, "confirmed", "0"), opt(o, "active", "0"), opt(o, "recovered", "0"), opt(o, "deaths", "0"),
                        opt(o, "new_confirmed", "0"), opt(o, "new_active", "0"), opt(o, "new_recovered", "0"), opt(o, "new_deaths", "0"),
                        opt(o, "total_doses", "0"), opt(o, "last_total_doses", "0"), opt(o, "state_id", ""), opt(o, "helpline", ""),
                        opt(o, "facebook", ""), opt(o, "whatsapp", ""), opt(o, "epass", ""), opt(o, "portal", ""),
                        opt(o, "updated_on", updated), false);
                s.facilityUrl = opt(o, "facility", "");
                // Grey when the feed gives no colour.
                s.colorCode = opt(o, "color_code", "#7f7f7f");
                s.m_abriationcode = opt(o, "abbreviation", "");
                out.add(s);
            }
            return out;
        } catch (org.json.JSONException e) {
            // The JSON error becomes an unchecked exception with the original as its cause, so
            // callers need not declare it but can still catch it.
            throw new IllegalArgumentException("not a feed of the expected shape", e);
        }
    }

    /** The last `days` entries of a list (all of it for 0 or more than it holds). */
    private static <T> java.util.List<T> lastDays(java.util.List<T> all, int days) {
        // Example: with 10 entries, days 7 gives the last seven (indexes 3 to 9) in a new list,
        // while days 0 or 15 returns the same list object unchanged.
        if (days <= 0 || days >= all.size()) {
            return all;
        }
        // Copied so that the result does not stay a view backed by the full list.
        return new java.util.ArrayList<>(all.subList(all.size() - days, all.size()));
    }

    /**
     * The COVID timeline ({"updated_on", "timeline": [...]}, oldest day first) as CaseRecords,
     * the last `days` days (0 = all). Each day: date (yyyy-MM-dd), confirmed, recovered, deceased,
     * daily_confirmed, daily_recovered, daily_deceased, and "states": the same figures per state
     * with state_name.
     */
    public static java.util.List<nc.CaseRecord> parseTimeline(String json, int days) {
        try {
            // Days keep the feed's order; each day's state list is built before its record so it
            // can be passed to the constructor.
            org.json.JSONArray arr = new org.json.JSONObject(json).getJSONArray("timeline");
            java.util.List<nc.CaseRecord> out = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject d = arr.getJSONObject(i);
                String date = d.getString("date");
                java.util.List<nc.VaccineRecord> states = new java.util.ArrayList<>();
                org.json.JSONArray st = d.optJSONArray("states");
                // A day without "states" gets an empty list, and each state row is stamped with
                // its day's date.
                for (int j = 0; st != null && j < st.length(); j++) {
                    org.json.JSONObject s = st.getJSONObject(j);
                    states.add(new nc.VaccineRecord(s.getString("state_name").trim(), date,
                            opt(s, "confirmed", "0"), opt(s, "recovered", "0"), opt(s, "deceased", "0"),
                            opt(s, "daily_confirmed", "0"), opt(s, "daily_recovered", "0"), opt(s, "daily_deceased", "0")));
                }
                out.add(new nc.CaseRecord(date, opt(d, "confirmed", "0"), opt(d, "recovered", "0"), opt(d, "deceased", "0"),
                        opt(d, "daily_confirmed", "0"), opt(d, "daily_recovered", "0"), opt(d, "daily_deceased", "0"), states));
            }
            // Trimming happens after the whole feed is parsed, so a bad entry on an early day
            // fails the call even if that day would be cut.
            return lastDays(out, days);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not a feed of the expected shape", e);
        }
    }

    /**
     * Adds one field over all rows; a figure that is not a whole number, such as "", "1.5" or
     * null, adds 0 instead of failing. For example, "120", "" and "30" sum to 150. A long is used
     * for country-wide totals.
     */
    private static long sum(java.util.List<nc.HelplineRecord> rows, java.util.function.Function<nc.HelplineRecord, String> f) {
        long total = 0;
        for (nc.HelplineRecord r : rows) {
            try {
                total += Long.parseLong(f.apply(r));
            } catch (Exception ignored) {
                // a row without the figure adds nothing
            }
        }
        return total;
    }

    /**
     * The vaccine timeline ({"updated_on", "vaccine_data": [{"day", "vacc_st_data": [...]}]},
     * oldest day first) as NewsRecords, the last `days` days (0 = all). Each state row: dose1,
     * dose2, dose3, total_doses, their last_ values (up to the day before), covid_state_name,
     * state_id, covid_state_id, and optionally precaution_dose and the 15-18 / 12-14 age bands
     * (dose1_15_18, dose1_12_14 … and their last_ values). The country's figures are the sums of
     * the rows. Where states is given, a row takes the Hindi name and short code of the state
     * with its covid_state_id, and that state takes the row's dose totals of the last day.
     */
    public static java.util.List<nc.NewsRecord> parseVaccineTimeline(String json, int days, java.util.List<nc.StateData> states) {
        try {
            org.json.JSONObject root = new org.json.JSONObject(json);
            String updated = root.optString("updated_on", "");
            org.json.JSONArray arr = root.getJSONArray("vaccine_data");
            java.util.List<nc.NewsRecord> out = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject d = arr.getJSONObject(i);
                String day = d.getString("day");
                // vacc_st_data holds the rows as a string containing a JSON array, so it is parsed
                // a second time here.
                org.json.JSONArray rows = new org.json.JSONArray(d.getString("vacc_st_data"));
                java.util.List<nc.HelplineRecord> records = new java.util.ArrayList<>();
                for (int j = 0; j < rows.length(); j++) {
                    org.json.JSONObject r = rows.getJSONObject(j);
                    String code = opt(r, "covid_state_id", "");
                    String name = r.getString("covid_state_name").trim();
                    String hindi = name;
                    String abbr = "";
                    nc.StateData state = null;
                    // A linear search with no break, so if two states share a code the last one
                    // supplies the Hindi name and short code; without a match the Hindi name is
                    // the English one and the short code is "".
                    for (int k = 0; states != null && k < states.size(); k++) {
                        if (states.get(k).stateCode.equals(code)) {
                            state = states.get(k);
                            hindi = state.stateNameHindi;
                            abbr = state.m_abriationcode;
                        }
                    }
                    nc.HelplineRecord rec = new nc.HelplineRecord(day, opt(r, "dose1", "0"), opt(r, "dose2", "0"), opt(r, "dose3", "0"),
                            opt(r, "total_doses", "0"), opt(r, "last_dose1", "0"), opt(r, "last_dose2", "0"), opt(r, "last_dose3", "0"),
                            opt(r, "last_total_doses", "0"), name, hindi, opt(r, "state_id", ""), code,
                            opt(r, "dose1_15_18", "0"), opt(r, "last_dose1_15_18", "0"), opt(r, "dose2_15_18", "0"), opt(r, "last_dose2_15_18", "0"),
                            opt(r, "dose3_15_18", "0"), opt(r, "last_dose3_15_18", "0"), opt(r, "precaution_dose", "0"), opt(r, "last_precaution_dose", "0"),
                            opt(r, "dose1_12_14", "0"), opt(r, "last_dose1_12_14", "0"), opt(r, "dose2_12_14", "0"), opt(r, "last_dose2_12_14", "0"),
                            opt(r, "dose3_12_14", "0"), opt(r, "last_dose3_12_14", "0"));
                    // The short code is set after construction and stays "" when no state matched.
                    rec.m_abriationcode = abbr;
                    // Only the feed's last day, the newest since the feed runs oldest first,
                    // writes its totals into the matching StateData; the check uses the full feed,
                    // so trimming by days never changes which day that is.
                    if (state != null && i == arr.length() - 1) {
                        state.totalDoses = rec.totalDoses;
                        state.lastTotalDoses = rec.previousDoses;
                    }
                    records.add(rec);
                }
                // Country totals are sums over the day's rows; for example, rows with total_doses
                // 100 and 250 give "350".
                nc.NewsRecord n = new nc.NewsRecord(day, String.valueOf(sum(records, r -> r.totalDoses)),
                        String.valueOf(sum(records, r -> r.previousDoses)), records);
                // Every day carries the feed-level updated_on, or "" when the feed has none.
                n.m_lastupdate = updated;
                n.m_india_dose1 = String.valueOf(sum(records, r -> r.dose1));
                n.m_india_dose2 = String.valueOf(sum(records, r -> r.dose2));
                n.m_india_dose3 = String.valueOf(sum(records, r -> r.dose3));
                n.m_india_last_dose1 = String.valueOf(sum(records, r -> r.lastDose1));
                n.m_india_last_dose2 = String.valueOf(sum(records, r -> r.lastDose2));
                n.m_india_last_dose3 = String.valueOf(sum(records, r -> r.lastDose3));
                n.m_precaution_dose = String.valueOf(sum(records, r -> r.m_precaution_dose));
                n.m_last_precaution_dose = String.valueOf(sum(records, r -> r.m_last_precaution_dose));
                n.m_dose1_15 = String.valueOf(sum(records, r -> r.m_dose1_15));
                n.m_last_dose1_15 = String.valueOf(sum(records, r -> r.m_last_dose1_15));
                n.m_dose2_15 = String.valueOf(sum(records, r -> r.m_dose2_15));
                n.m_last_dose2_15 = String.valueOf(sum(records, r -> r.m_last_dose2_15));
                n.m_dose1_12 = String.valueOf(sum(records, r -> r.m_dose1_12));
                n.m_last_dose1_12 = String.valueOf(sum(records, r -> r.m_last_dose1_12));
                n.m_dose2_12 = String.valueOf(sum(records, r -> r.m_dose2_12));
                n.m_last_dose2_12 = String.valueOf(sum(records, r -> r.m_last_dose2_12));
                out.add(n);
            }
            // Country figures are computed for every day before the list is trimmed.
            return lastDays(out, days);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not a feed of the expected shape", e);
        }
    }

    private static java.util.List<String> strings(org.json.JSONArray arr) throws org.json.JSONException {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A null array gives an empty list, and each entry is trimmed.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            out.add(arr.getString(i).trim());
        }
        return out;
    }

    /**
     * The testing labs ("data_result" of the labs feed: an array of states with state_code,
     * state_name, state_name_hi, government_labs and private_labs, each lab "name, city").
     */
    public static java.util.List<nc.TestingLab> parseLabs(String json) {
        try {
            // Expects the data_result array itself, not the whole feed object.
            org.json.JSONArray arr = new org.json.JSONArray(json);
            java.util.List<nc.TestingLab> out = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject o = arr.getJSONObject(i);
                // state_code and state_name are required; a missing lab array gives an empty list.
                out.add(new nc.TestingLab(o.getString("state_code").trim(), o.getString("state_name").trim(),
                        opt(o, "state_name_hi", o.getString("state_name").trim()),
                        strings(o.optJSONArray("government_labs")), strings(o.optJSONArray("private_labs"))));
            }
            return out;
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not a feed of the expected shape", e);
        }
    }

    /**
     * The hotspot feed ({"hotspot_data": [...]}): per state its state_code, state_name,
     * state_name_hi and red_zones, orange_zones, green_zones (district lists).
     */
    public static java.util.List<model.Hotspot> parseHotspots(String json) {
        try {
            // The feed must hold hotspot_data as an array; otherwise the call fails with
            // IllegalArgumentException.
            org.json.JSONArray arr = new org.json.JSONObject(json).getJSONArray("hotspot_data");
            java.util.List<model.Hotspot> out = new java.util.ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject o = arr.getJSONObject(i);
                // Each zone list is joined into one string, for example ["A","B"] becomes "A, B",
                // and a missing list gives "".
                out.add(new model.Hotspot(o.getString("state_code").trim(), o.getString("state_name").trim(),
                        opt(o, "state_name_hi", o.getString("state_name").trim()),
                        android.text.TextUtils.join(", ", strings(o.optJSONArray("red_zones"))),
                        android.text.TextUtils.join(", ", strings(o.optJSONArray("orange_zones"))),
                        android.text.TextUtils.join(", ", strings(o.optJSONArray("green_zones")))));
            }
            return out;
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not a feed of the expected shape", e);
        }
    }

    /**
     * The winners of one page of the winners list (its "result" text): an array of
     * {name, title, state, image, url}. A winner without a name or page url is skipped.
     */
    public static List<nc.Winner> Winnerlist(String data) throws JSONException {
        List<nc.Winner> winners = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // name and url must be present; title, state and image default to "".
            if (!o.has("name") || !o.has("url")) {
                continue;
            }
            winners.add(new nc.Winner(o.getString("name"), o.optString("title"), o.optString("state"),
                    o.optString("image"), o.getString("url")));
        }
        return winners;
    }
}
