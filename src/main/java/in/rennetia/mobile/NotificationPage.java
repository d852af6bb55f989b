/*
 * Fetches the notification list with an OkHttp call, parses it on the main thread and shows each
 * entry's title and body in a two-line list. load() shows a progress dialog and enqueues the
 * request. The callback hops to the UI thread, and show() dismisses the dialog and refills the
 * notifications list that the adapter reads directly. A tapped entry is handed to the home screen
 * and this page finishes.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The notifications sent to the app, newest first (ApiUrls.notificationsUrl). Tapping one
 * opens the home screen with its type, nid, target and url, which routes it as a notification
 * (lockScreen "0").
 */
public class NotificationPage extends AppCompatActivity {

    /**
     * Backing list of the adapter; show() clears and refills it in place, so the adapter keeps the
     * same reference, and clicks index into it by position.
     */
    private final List<JSONObject> notifications = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    private TextView emptyText;
    /**
     * Created in load() and dismissed in show(), which every outcome of the callback reaches.
     */
    private Dialog progress;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.notifications));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        emptyText = findViewById(R.id.nonotificationtext);
        ListView list = findViewById(R.id.notificationlist);
        // simple_list_item_2 with text1 as the field id lets ArrayAdapter inflate and recycle
        // rows; getView then overwrites both lines, because the default would write the
        // JSONObject's toString() into text1.
        adapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1, notifications) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject n = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(n.optString("title"));
                ((TextView) row.findViewById(android.R.id.text2)).setText(n.optString("body"));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(notifications.get(position)));
        load();
    }

    private void open(JSONObject n) {
        Intent home = new Intent(this, HomePageNew.class);
        // CLEAR_TOP brings back a home screen already in the task instead of stacking a new one,
        // and finish() removes this page so Back does not return here.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("lockScreen", "0");
        home.putExtra("type", n.optString("type"));
        home.putExtra("nid", n.optString("nid"));
        home.putExtra("target", n.optString("target"));
        home.putExtra("url", n.optString("url"));
        startActivity(home);
        finish();
    }

    private void load() {
        progress = CommonFunctions.showDialog(this);
        progress.show();
        Request request = new Request.Builder().url(new ApiUrls().notificationsUrl).build();
        CommonFunctions.HtppcallforGet().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> show(null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Body and status are read here on OkHttp's worker thread; only the resulting
                // string crosses to the UI thread.
                String body = response.body().string();
                int code = response.code();
                // A 404 or a body containing "No entities found" becomes an empty list "[]", so
                // the page shows its empty text rather than an error; any other non-2xx answer
                // becomes null, which show() reports as a server error.
                runOnUiThread(() -> show(code == 404 || body.contains("No entities found") ? "[]" : response.isSuccessful() ? body : null));
            }
        });
    }

    /** Lists the answer's notifications; null (a failed call) tells the user so. */
    private void show(String body) {
        progress.dismiss();
        if (body == null) {
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
            return;
        }
        try {
            // A body that is not a JSON array throws here, before clear(), and ends in the
            // server-error message.
            JSONArray arr = new JSONArray(body);
            notifications.clear();
            for (int i = 0; i < arr.length(); i++) {
                notifications.add(arr.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
            // The empty text appears only after a successful parse with zero entries, for example
            // after a 404.
            emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
        }
    }
}
