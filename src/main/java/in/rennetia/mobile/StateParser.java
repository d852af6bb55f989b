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

    // account

    // tasks

    // discussions

    // polls

    /**
     * The quizzes the statistics call stores under "quiz_data": an array of
     * {nid, title, title_hi, image, participants}. A quiz without a nid or title is skipped.
     */
    public static List<Quiz> parseQuizzes(String data) throws JSONException {
        List<Quiz> quizzes = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (!o.has("nid") || !o.has("title")) {
                continue;
            }
            Quiz quiz = new Quiz();
            quiz.nid = o.getString("nid");
            quiz.title = o.getString("title");
            quiz.titleHi = o.optString("title_hi");
            quiz.imageUrl = o.optString("image");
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
            pledge.status = o.optString("status", null);
            pledges.add(pledge);
        }
        return pledges;
    }

    // talks-blogs

    // campaigns

    // home

    // newer-home

    // covid

    // vaccination

    // warriors

    // media-web
}
