/*
 * Screen that lists the signed-in user's recent activity. The locale is applied in
 * attachBaseContext, and onCreate installs a crash handler once, wires the toolbar's back arrow to
 * onBackPressed, and starts GetMyActivies. That task shows a progress dialog and fetches a JSON
 * array in the background into activityArray. When it finishes, it either binds a
 * Custom_Myactivity adapter to the list or shows the empty-state text. activityArray is written
 * only in doInBackground and read only in onPostExecute, which AsyncTask always runs after the
 * background step ends.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.adaptor.Custom_Myactivity;
import in.rennetia.mobile.model.My_Activity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends AppCompatActivity {

    /**
     * Filled on the background thread and read on the UI thread after the task completes; it
     * starts empty on each onCreate.
     */
    private List<My_Activity> activityArray;
    private ListView webmyact;
    private RelativeLayout layout;
    private TextView textv;
    /**
     * Separate from the flag in Loginpage1. If both screens run in one process, each installs a
     * handler, and the later one wraps the earlier.
     */
    private static boolean crashHandlerInstalled;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang= ApplicationCalss.getInstance().tdb.getString("language");
        Context context = CommonFunctions.changeLocale(newBase,lang);

        super.attachBaseContext(context);

    }
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Read before any replacement so the new handler can forward to it; it is read on every
        // onCreate but used only on the first.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(toastingHandler(getApplicationContext(), defaultHandler));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The back arrow comes from an appcompat private drawable, which is why PrivateResource
        // lint is suppressed on this method.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.myactiviytile));

        webmyact=findViewById(R.id.webmyact);
        layout = findViewById(R.id.layout);
        textv=findViewById(R.id.text);

        // The container shows while loading; the empty-state text stays hidden until onPostExecute
        // knows whether any rows arrived.
        layout.setVisibility(RelativeLayout.VISIBLE);
        textv.setVisibility(TextView.GONE);

        activityArray=new ArrayList<>();

        new GetMyActivies().execute();
    }
    /**
     * Builds the handler: it tries a toast (a failure is ignored), forwards to defaultHandler when
     * there is one, and then kills the process.
     */
    private static Thread.UncaughtExceptionHandler toastingHandler(final Context appContext, final Thread.UncaughtExceptionHandler defaultHandler) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

                try {
                    Toast.makeText(appContext,"Alert uncaughtException",Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(paramThread, paramThrowable);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        };
    }
    private class GetMyActivies extends AsyncTask<Void, Void, Void> {

        /**
         * Field initialisers run when the task is constructed on the UI thread in onCreate, so the
         * dialog and client exist before onPreExecute shows the dialog.
         */
        final Dialog myDialog = CommonFunctions.showDialog(MyActivity.this);
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            // Touching outside does nothing, and the back key is handled by the listener below,
            // which dismisses the dialog and also closes the whole screen.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        MyActivity.this.finish();
                    }
                    // Returning true for every key stops the dialog's own handling, so back only
                    // does what the branch above does.
                    return true; // Pretend we've processed it
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The current millisecond count becomes a bare final query parameter, so every
                // call uses a distinct URL.
                long time= System.currentTimeMillis();
                String tsLong = String.valueOf(time);

                // Needs a non-null userprofile. A null profile throws here, the catch below
                // absorbs it, the list stays empty, and the empty-state text is shown.
                String activitiesUrl="https://api.civic-portal.example/user-recent-activity/"+ApplicationCalss.getInstance().m.userprofile.m_uuid+"?api_key=YOUR_API_KEY&type=service&"+tsLong;

                Request request = new Request.Builder()
                        .url(activitiesUrl)
                        .build();

                Response response = client.newCall(request).execute();

                // A non-success status leaves activityArray untouched, which on a fresh screen
                // means the empty-state text is shown.
                if (!response.isSuccessful())
                    return null;

                String jsonData = response.body().string();
                JSONArray Jarray = new JSONArray(jsonData);
                // Cleared only after a successful response, so a failed call keeps whatever the
                // list held before.
                activityArray.clear();
                for (int i = 0; i < Jarray.length(); i++) {

                    JSONObject object = Jarray.getJSONObject(i);

                    // getString throws when a key is absent. That aborts the loop, but rows added
                    // before the bad one stay in the list and are still shown. For example, if
                    // object 3 of 5 lacks "status", two rows appear.
                    String entity_ids = object.getString("entity_ids");
                    String created = object.getString("created");
                    String title = object.getString("title");
                    String node_type = object.getString("node_type");
                    String parents = object.getString("parents");
                    String status = object.getString("status");
                    String entity_types = object.getString("entity_types");
                    String subject = object.getString("subject");
                    String node_id = object.getString("node_id");

                    My_Activity SubData = new My_Activity(entity_ids, created, title, node_type, parents, status, entity_types, subject, node_id);
                    activityArray.add(SubData);
                }

            } catch (Exception e) {


            }
            // Every failure path ends here with null; onPostExecute decides what to show from the
            // list size alone.
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            // One or more rows: bind the adapter and hide the text. Zero rows: show the text and
            // hide the list.
            if(activityArray.size()>0) {
                Custom_Myactivity custom_myActivity = new Custom_Myactivity(MyActivity.this, activityArray, webmyact);
                webmyact.setAdapter(custom_myActivity);

                webmyact.setVisibility(ListView.VISIBLE);
                textv.setVisibility(TextView.GONE);
            }
            else{
                textv.setVisibility(TextView.VISIBLE);
                webmyact.setVisibility(ListView.GONE);
            }
            layout.setVisibility(RelativeLayout.VISIBLE);
            // Runs even if the back key already dismissed the dialog and finished the screen; any
            // exception from dismissing is ignored so the updates above stand.
            try {
                myDialog.dismiss();
            }catch (Exception e){

            }

        }
    }

}
