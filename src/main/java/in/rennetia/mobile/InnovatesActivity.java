/*
 * Fetches the innovation challenges and lists them, each row showing a title and its description.
 * attachBaseContext runs before onCreate and sets the hindi flag that title() reads for every row.
 * onCreate builds the adapter over the innovations list and starts load. load shows a progress
 * dialog and calls the server on an OkHttp background thread. Every outcome is turned into JSON
 * text, "[]" or null and passed to show on the main thread, which dismisses the dialog and refills
 * the list.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import nc.HomeItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The innovation challenges (ApiUrls.innovationsUrl), in the user's language; one opens its
 * page in InnovateWebview.
 */
public class InnovatesActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the click handler, so a tapped position indexes the same item that
     * row shows; only show changes it, on the main thread.
     */
    private final List<HomeItem> innovations = new ArrayList<>();
    private ArrayAdapter<HomeItem> adapter;
    private TextView emptyText;
    private Dialog progress;
    private boolean hindi;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        // Only the exact stored value "hi" turns on Hindi titles; any other value, or none, keeps
        // English.
        hindi = "hi".equals(lang);
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innovates);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.innovatet));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        emptyText = findViewById(R.id.noinnovationtext);
        ListView list = findViewById(R.id.innovatelist);
        // The adapter uses simple_list_item_2 with text1 as its text view: super.getView fills
        // text1 from the item's toString, which getView then replaces with the chosen title and
        // sets text2 to the description.
        adapter = new ArrayAdapter<HomeItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, innovations) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                HomeItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(title(item));
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.description);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            HomeItem item = innovations.get(position);
            Intent intent = new Intent(this, InnovateWebview.class);
            // Both titles are passed along, not only the one the row shows.
            intent.putExtra("innovate_url", item.url);
            intent.putExtra("title", item.title);
            intent.putExtra("titleh", item.titleHi);
            intent.putExtra("description", item.description);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        });
        load();
    }

    private String title(HomeItem item) {
        // The Hindi title is used only when hindi is set and that title is not empty; with hindi
        // true and titleHi "" the English title shows.
        return hindi && !item.titleHi.equals("") ? item.titleHi : item.title;
    }

    private void load() {
        // Kept in the field so show can dismiss it; both callbacks end in show, so the dialog is
        // always closed.
        progress = CommonFunctions.showDialog(this);
        progress.show();
        Request request = new Request.Builder().url(new ApiUrls().innovationsUrl).build();
        CommonFunctions.HtppcallforGet().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> show(null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on the OkHttp thread, before switching threads, because
                // string() does the network read and can be called only once.
                String body = response.body().string();
                int code = response.code();
                // A 404, or a body containing "No entities found", means there are no challenges
                // and becomes "[]"; another non-success code becomes null. For example, a 500
                // gives null, and a 200 with a JSON array passes the array on.
                runOnUiThread(() -> show(code == 404 || body.contains("No entities found") ? "[]" : response.isSuccessful() ? body : null));
            }
        });
    }

    /** Lists the answer's challenges; null (a failed call) tells the user so. */
    private void show(String body) {
        progress.dismiss();
        if (body == null) {
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
            return;
        }
        try {
            // The list is emptied before the new items are added, so a reload never shows an item
            // twice.
            innovations.clear();
            innovations.addAll(StateParser.parseHomeItems(new JSONArray(body)));
            adapter.notifyDataSetChanged();
            // The empty text appears only when the parsed array had no items, as after a 404.
            emptyText.setVisibility(innovations.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // A body that is not a JSON array, or that the parser rejects, is reported the same
            // way as a failed call.
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
        }
    }
}
