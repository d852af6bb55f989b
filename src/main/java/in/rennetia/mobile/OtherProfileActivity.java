/*
 * Shows another user's profile: their name, photo and a list of their recent activity. onCreate
 * reads the uuid, name and image URL from the intent extras, then init binds the views, sets up
 * the toolbar, loads the photo and starts GetMyActivies, so init must run after the extras are
 * read. The task shows a modal loading dialog, fetches a JSON array on a background thread into
 * the shared activityArray, then on the UI thread either binds the list adapter or shows the
 * empty-state text. Last, it reveals the layout that init hid. init also installs, once per
 * process, a default uncaught-exception handler that shows a toast and kills the process.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.rennetia.mobile.adaptor.Custom_Myactivity;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.model.My_Activity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherProfileActivity extends AppCompatActivity {

    private CircleImageView profileimage;
    private TextView textname, textv, t1;
    /**
     * Filled from the intent extras in onCreate and left null when there is no extras bundle; uuid
     * goes into the request path, name into the header sentence and title, iurl into the photo
     * load.
     */
    private String uuid, name, iurl;
    private ListView webmyact;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs onPostExecute only after doInBackground returns.
     */
    private List<My_Activity> activityArray;
    private RelativeLayout layout;
    /**
     * Static so it spans every instance in the process. Without it, each opening of this screen
     * would wrap a new handler around the one installed before.
     */
    private static boolean crashHandlerInstalled;

    @SuppressLint("PrivateResource")
    private void init() {
        textname = (TextView) findViewById(R.id.textname);
        profileimage = (CircleImageView) findViewById(R.id.profileimage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.participanttitle));
        // Captured before replacing it so the new handler can pass the crash on to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    try {
                        // Toast can throw on a thread that has no Looper; catching that lets the
                        // chain to the previous handler and the kill still run.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, ex);
                    // Ends the process even when there was no previous handler, or the previous
                    // one returned.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

        webmyact = (ListView) findViewById(R.id.webmyact);
        layout = (RelativeLayout) findViewById(R.id.layout);
        textv = (TextView) findViewById(R.id.text);
        // Hidden until onPostExecute has filled it, so the screen never appears half-populated.
        layout.setVisibility(View.INVISIBLE);
        textv.setVisibility(View.GONE);

        t1 = (TextView) findViewById(R.id.t1);
        t1.setText(getString(R.string.hereis) + " " + name + " " + getString(R.string.haveparticipante));

        activityArray = new ArrayList<>();
        /* The profile image is loaded only when the signed-in user's profile has a uuid */
        if (ApplicationCalss.getInstance().m.userprofile.m_uuid != null) {
            Glide.with(profileimage.getContext())
                    .load(iurl)
                    .apply(RequestOptions
                            .placeholderOf(R.drawable.defaultimg)
                            .error(R.drawable.defaultimg))
                    .into(profileimage);
        }
        // Started last, after the views and the list exist, because the task writes to both.
        new GetMyActivies().execute();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored "language" setting before any resources load, so every getString on
        // this screen returns text in that locale.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uuid = bundle.getString("uuid");
            name = bundle.getString("name");
            iurl = bundle.getString("full_url");
        }
        init();
    }


    /* Loads the recent activity of the viewed user */
    private class GetMyActivies extends AsyncTask<Void, Void, Void> {
        /**
         * Both fields are created when the task is constructed on the UI thread, before execute
         * runs onPreExecute.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog myDialog = CommonFunctions.showDialog(OtherProfileActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back closes the dialog and the whole screen; returning true consumes every
                    // key, so other keys do nothing while the dialog is up.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Appended as a bare query parameter, so each request URL is unique and cannot be
                // answered with an earlier cached result.
                String timestamp = String.valueOf(System.currentTimeMillis());
                final String url = "https://api.govportal.example/user-recent-activity/" + uuid + "?api_key=YOUR_API_KEY&type=service&" + timestamp;
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                // On a non-success status the list is left untouched, which on first load means
                // empty, and onPostExecute then shows the empty-state text.
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    JSONArray Jarray = new JSONArray(jsonData);
                    activityArray.clear();
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject object = Jarray.getJSONObject(i);
                        // getString throws when a key is missing, ending the loop through the
                        // outer catch. Entries added before that stay: if the third object lacks
                        // "title", two entries are shown.
                        String entityids = object.getString("entity_ids");
                        String created = object.getString("created");
                        String title = object.getString("title");
                        String node_type = object.getString("node_type");
                        String parents = object.getString("parents");
                        String status = object.getString("status");
                        String entity_types = object.getString("entity_types");
                        String subject = object.getString("subject");
                        String node_id = object.getString("node_id");
                        My_Activity m = new My_Activity(entityids, created, title, node_type, parents, status, entity_types, subject, node_id);
                        activityArray.add(m);
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Example: three parsed entries give a three-row list and the empty text stays
                // hidden; zero entries hide the list and show the text.
                if (activityArray.size() > 0) {
                    Custom_Myactivity cs = new Custom_Myactivity(OtherProfileActivity.this, activityArray, webmyact);
                    webmyact.setAdapter(cs);
                    webmyact.setVisibility(View.VISIBLE);
                    textv.setVisibility(View.GONE);
                } else {
                    textv.setVisibility(View.VISIBLE);
                    webmyact.setVisibility(View.GONE);
                }
                // Upper-cases the first letter, for example "user" becomes "User". An empty or
                // null name is shown as empty.
                String captalname = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase() + name.substring(1);
                textname.setText(captalname);
                layout.setVisibility(View.VISIBLE);
                myDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


}
