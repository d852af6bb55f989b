/*
 * Sends one GET for the given URL through the client from CommonFunctions.HtppcallforGet and
 * returns at once. OkHttp runs the callback on a background thread, where each top-level entry of
 * the JSON reply is written to tdb. Failures of any kind end silently and leave the values already
 * stored in place.
 */
package in.rennetia.mobile.webapi;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import in.rennetia.mobile.CommonFunctions;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the site statistics in the background and keeps each of its values in the store under
 * its own key (the counters, the deep-link table, and the pledge and quiz summaries).
 */
public class OkHttpClient1 {

    public void run(String url, Context context, final TinyDB tdb) {
        Request request = new Request.Builder().url(url).build();
        CommonFunctions.HtppcallforGet().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        return;
                    }
                    JSONObject stats = new JSONObject(r.body().string());
                    Iterator<String> keys = stats.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Nested objects and arrays are stored as their JSON text and numbers as
                        // their decimal text; if an exception stops the loop midway, the entries
                        // already written stay.
                        tdb.putString(key, stats.get(key).toString());
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
