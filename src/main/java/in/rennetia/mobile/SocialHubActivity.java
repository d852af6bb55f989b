/*
 * A screen that downloads a social-hub JSON feed and shows its entries in a two-column grid.
 * onCreate sets up the grid and calls loadSocialHub, whose success callback runs
 * parseSocialHubJson to refill socialHubItems and then installs a new VaccineEntryAdapter on the
 * UI thread. Each feed field is itself a JSON string with "en" and "hi" values. For the translated
 * fields the Hindi value is used when it is not empty, and the English value is kept alongside it.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.List;

import jc.VaccineEntryAdapter;

import models.VaccineEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;

public class SocialHubActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Shared by parseSocialHubJson, which clears and refills it, and the adapter created after
     * each response.
     */
    private List<VaccineEntry> socialHubItems = new ArrayList<>();

    /**
     * Loads the feed and always replaces the adapter on success. A failed request leaves the list
     * empty and closes the dialog.
     */
    public void loadSocialHub() {
        new ApiUrls();
        String url = "https://www.portal.example/sites/default/files/social_hub.json";
        final Dialog dialog = CommonFunctions.showDialog(this);
        dialog.show();
        AndroidNetworking.get(url)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {

                        // If "social_hub_data" is missing, the exception is thrown before clear()
                        // runs, so the list keeps its previous content. On the first load that is
                        // empty. The adapter is installed either way.
                        try {
                            parseSocialHubJson(result);
                        } catch (JSONException e) {
                        }
                        // Posts the adapter swap and the dialog dismissal to the UI thread. If the
                        // callback is already on that thread, runOnUiThread runs the block
                        // immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VaccineEntryAdapter adapter = new VaccineEntryAdapter(SocialHubActivity.this, socialHubItems);
                                recyclerView.setAdapter(adapter);

                                dialog.dismiss();
                            }
                        });

                    }
                    @Override
                    public void onError(ANError error) {
                        dialog.dismiss();
                    }

                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The stored language goes to changeLocale as it is, with no "en" default applied here.
        String str= ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(base,str));
    }

    /**
     * Each entry field is a string that holds a JSON object keyed by language. For example, a name
     * of {"en":"News","hi":""} gives name_en "News", and because the Hindi value is empty, name is
     * "News" as well.
     */
    public void parseSocialHubJson(JSONObject result) throws JSONException {
        String data = result.getString("social_hub_data");
        JSONArray dataArray = new JSONArray(data);

        socialHubItems.clear();

        for (int i = 0; i < dataArray.length(); i++) {
            // Any failure inside one entry, such as a missing key or an unparsable inner string,
            // skips only that entry. The rest still load.
            try {
                JSONObject object = dataArray.getJSONObject(i);
                String nameJsonString = object.getString("name");
                JSONObject nameJson = new JSONObject(nameJsonString);
                String linkJsonString = object.getString("link");
                JSONObject linkJson = new JSONObject(linkJsonString);
                String linkTitleJsonString =  object.getString("link_title");
                JSONObject linkTitleJson = new JSONObject(linkTitleJsonString);
                String iconJsonString =  object.getString("icon_url");
                JSONObject iconJson = new JSONObject(iconJsonString);
                String colorCodeJsonString =  object.getString("color_code");
                JSONObject colorCodeJson = new JSONObject(colorCodeJsonString);
                String countFollowerJsonString =  object.getString("followers_count");
                JSONObject countFollowerJson = new JSONObject(countFollowerJsonString);
                String countFollowerLableJsonString =  object.getString("followers_label");
                JSONObject countFollowerLableJson = new JSONObject(countFollowerLableJsonString);


                String name_en = nameJson.getString("en");
                String name_hi = nameJson.getString("hi");

                String name = name_hi.equals("") ? name_en : name_hi;

                String linkTitle_en = linkTitleJson.getString("en");
                String linkTitle_hi = linkTitleJson.getString("hi");

                String linkTitle = linkTitle_hi.equals("") ? linkTitle_en : linkTitle_hi;


                String link_en = linkJson.getString("en");
                String link_hi = linkJson.getString("hi");

                String link = link_hi.equals("") ? link_en : link_hi;

                String countFollowerLable_en = countFollowerLableJson.getString("en");
                String countFollowerLable_hi = countFollowerLableJson.getString("hi");

                String countFollowerLable = countFollowerLable_hi.equals("") ? countFollowerLable_en : countFollowerLable_hi;


                // Colour, follower count and icon URL are read from "en" only, with no Hindi
                // choice.
                String color = colorCodeJson.getString("en");
                String follower = countFollowerJson.getString("en");
                String icon_url = iconJson.getString("en");

                VaccineEntry item = new VaccineEntry(name_en, name, linkTitle_en, linkTitle, link_en, link,icon_url,color, follower, countFollowerLable_en, countFollowerLable);
                socialHubItems.add(item);
            } catch (Exception E) {
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.socialhub));

        recyclerView = findViewById(R.id.tweeter_list);
        // Lays the entries out in a grid two columns wide.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        TextView text11 = findViewById(R.id.text11);
        // A flag of 0 is the legacy HTML mode, which turns the markup in the socialh string into
        // styled text.
        text11.setText(HtmlCompat.fromHtml(getString(R.string.socialh), 0));
        // Called last, after recyclerView has been assigned, because the response callback sets
        // the adapter on it.
        loadSocialHub();
    }
}
