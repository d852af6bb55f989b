/*
 * Shows one group's title, HTML description, logo and five activity counts, and opens a detail
 * screen for whichever count row is tapped. onCreate reads the "group_nid" extra and searches the
 * application singleton's in-memory lists in turn: the main list, the filtered list, the recent
 * list and the in-focus list. It then starts GetGroupById, which fetches the group over HTTP only
 * when no list matched, and whose onPostExecute either fills the views or blanks them. The
 * resolved group lives in grp, which the task, the five row handlers and sharepage all read, and
 * it is saved and restored under the "starttime" key when the activity is recreated.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.model.Groups;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsDetails extends AppCompatActivity {
    /**
     * Group being displayed; it is null until a list lookup, the saved state or the network fetch
     * supplies it, and every row handler and the share action read it.
     */
    private Groups grp;
    private ImageView image;
    private TextView details,title;
    private LinearLayout lin;
    /**
     * Tappable count rows. Each one opens GroupIdDetails with a tab index in the "pos" extra, from
     * 0 for lin1 up to 4 for lin5.
     */
    private RelativeLayout lin1,lin2,lin3,lin4,lin5;
    private Toolbar toolbar;
    /**
     * Taken from the "group_nid" launch extra, compared case-insensitively with each Groups.m_nid,
     * and appended as the nid parameter of the fetch URL.
     */
    private String groupid;
    private NestedScrollView nestedgroup;
    /**
     * Count labels, filled from grp in onPostExecute and set to empty text when no group was
     * found.
     */
    private TextView taskcount,discusscount,pollcount,blogcount,talkcount;

   /**
    * Builds a plain-text message from two string resources followed by a web address ending in the
    * group's alias, and offers it through the system share chooser. It returns silently while grp
    * is null, for example before the fetch has finished.
    */
   private void sharepage() {

       if (grp == null) {
           return;
       }
       String title = null;
       if(ApplicationCalss.getInstance().tdb.getString("language").equals("en")){
            title = grp.m_titlee;}
       else
       {
           title = grp.m_titleh;
       }
       String sharegov = getString(R.string.sharegroup) + " " + getString(R.string.moredetails)
               +" "+ "https://www.rennetia.in/"+ grp.m_alias;
       Intent share = new Intent(Intent.ACTION_SEND);

       share.setType("text/plain");
       share.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
       share.putExtra(Intent.EXTRA_TEXT, sharegov);
       startActivity(Intent.createChooser(share, "Share via"));


   }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase,ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_details);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar back arrow calls onBackPressed, so it behaves the same as the system back
        // key.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs once per process: the static flag makes calls from later onCreate invocations
        // return immediately.
        installCrashHandler(getApplicationContext());
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle(getString(R.string.group));
        // The same font is applied to both the collapsed and the expanded toolbar title, so the
        // title does not change typeface while the toolbar collapses.
        Typeface typeFace= ResourcesCompat.getFont(this, R.font.helveticaneue);
        collapsingToolbar.setCollapsedTitleTypeface(typeFace);
        collapsingToolbar.setExpandedTitleTypeface(typeFace);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        // Reuses a group saved before recreation. The first list search below can still replace it
        // with a matching list entry, but the fallback searches and the network fetch are skipped
        // while it is set.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("starttime") != null) {
                grp=(Groups)savedInstanceState.getSerializable("starttime");
            }
        }
        nestedgroup=(NestedScrollView)findViewById(R.id.nestedgroup);
        image=(ImageView)findViewById(R.id.image);
        details=(TextView)findViewById(R.id.groupdetails);
        title=(TextView)findViewById(R.id.grouptitle);
        lin=(LinearLayout)findViewById(R.id.lin);
        lin1=(RelativeLayout)findViewById(R.id.lin1);
        lin2=(RelativeLayout)findViewById(R.id.lin2);
        lin3=(RelativeLayout)findViewById(R.id.lin3);
        lin4=(RelativeLayout)findViewById(R.id.lin4);
        lin5=(RelativeLayout)findViewById(R.id.lin5);
        // The content row stays invisible until onPostExecute knows whether a group was found.
        lin.setVisibility(View.INVISIBLE);

        taskcount=(TextView)findViewById(R.id.taskcount);
        discusscount=(TextView)findViewById(R.id.discusscount);
        pollcount=(TextView)findViewById(R.id.pollcount);
        blogcount=(TextView)findViewById(R.id.blogcount);
        talkcount=(TextView)findViewById(R.id.talkcount);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupid =extras.getString("group_nid");
        }
        // Primary lookup. The loop stops at the first entry whose m_nid equals groupid, ignoring
        // case, so "ABC" matches "abc".
        for (Groups g:ApplicationCalss.getInstance().m.m_groupslist) {
            if(groupid.equalsIgnoreCase(g.m_nid)){
                grp=g;
                break;
            }
        }
        // Fallback search of the filtered list. Its try block lets a null list, which throws when
        // iterated, fall through to the next source instead of crashing.
        if(grp==null) {
            try {
                for (Groups g : ApplicationCalss.getInstance().m.m_groupslistfilter) {
                    if (groupid.equalsIgnoreCase(g.m_nid)) {
                        grp = g;
                        break;
                    }
                }
            }catch (Exception e){}
        }
        // Second fallback: the recent-activity group list, guarded in the same way.
        if(grp==null) {
            try {
                for (Groups g : ApplicationCalss.getInstance().m.recentact.m_groupslist) {
                    if (groupid.equalsIgnoreCase(g.m_nid)) {
                        grp = g;
                        break;
                    }
                }
            }catch (Exception e){}
        }
        // Last in-memory source: the in-focus group list. If this also misses, grp stays null and
        // GetGroupById goes to the network.
        if(grp==null) {
            try {
                for (Groups g : ApplicationCalss.getInstance().m.infocusact.m_groupslist) {
                    if (groupid.equalsIgnoreCase(g.m_nid)) {
                        grp = g;
                        break;
                    }
                }
            }catch (Exception e){}
        }

        // Started after the lookups so doInBackground can see their result. It runs even when grp
        // is already set; in that case it only shows the progress dialog and fills the views.
        new GetGroupById().execute();



        // Each row handler checks connectivity first. Online, it passes the group's nid, its title
        // in the current language ("en" selects m_titlee, any other value m_titleh) and its tab
        // index. Offline, it only shows a message.
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                    String title = null;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title = grp.m_titlee;
                    } else {
                        title = grp.m_titleh;
                    }
                    Intent a = new Intent(GroupsDetails.this, GroupIdDetails.class);
                    a.putExtra("groupid", grp.m_nid);
                    a.putExtra("groupname", title);
                    a.putExtra("pos", 0);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    startActivity(a);
                }
                else{
                    CommonFunctions.ShowMessageToUser(GroupsDetails.this,getString(R.string.nointernet));
                }

            }
        });
        // Same flow as lin1, but opens tab index 1.
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                    String title = null;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title = grp.m_titlee;
                    } else {
                        title = grp.m_titleh;
                    }
                    Intent a = new Intent(GroupsDetails.this, GroupIdDetails.class);
                    a.putExtra("groupid", grp.m_nid);
                    a.putExtra("groupname", title);
                    a.putExtra("pos", 1);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    startActivity(a);
                }
                else{
                    CommonFunctions.ShowMessageToUser(GroupsDetails.this,getString(R.string.nointernet));
                }

            }
        });
        // Same flow, opening tab index 2.
        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                    String title = null;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title = grp.m_titlee;
                    } else {
                        title = grp.m_titleh;
                    }
                    Intent a = new Intent(GroupsDetails.this, GroupIdDetails.class);
                    a.putExtra("groupid", grp.m_nid);
                    a.putExtra("groupname", title);
                    a.putExtra("pos", 2);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    startActivity(a);
                }
                else{
                    CommonFunctions.ShowMessageToUser(GroupsDetails.this,"No Internet connection!");
                }

            }
        });
        // Same flow, opening tab index 3.
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                    String title = null;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title = grp.m_titlee;
                    } else {
                        title = grp.m_titleh;
                    }
                    Intent a = new Intent(GroupsDetails.this, GroupIdDetails.class);
                    a.putExtra("groupid", grp.m_nid);
                    a.putExtra("groupname", title);
                    a.putExtra("pos", 3);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    startActivity(a);
                }
                else{
                    CommonFunctions.ShowMessageToUser(GroupsDetails.this,getString(R.string.nointernet));
                }

            }
        });
        // Same flow, opening the last tab, index 4.
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                    String title = null;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title = grp.m_titlee;
                    } else {
                        title = grp.m_titleh;
                    }
                    Intent a = new Intent(GroupsDetails.this, GroupIdDetails.class);
                    a.putExtra("groupid", grp.m_nid);
                    a.putExtra("groupname", title);
                    a.putExtra("pos", 4);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    startActivity(a);
                }
                else{
                    CommonFunctions.ShowMessageToUser(GroupsDetails.this,getString(R.string.nointernet));
                }

            }
        });
    }



    /**
     * Static, so it is shared by every instance of this activity in the process. InfoActivity
     * keeps its own flag, so if both screens run, the second handler wraps the first.
     */
    private static boolean crashHandlerInstalled;

    /**
     * Replaces the process-wide default handler. The new handler tries to show a toast, passes the
     * error to whatever handler was installed before, and then kills the process. The application
     * context is captured rather than the activity.
     */
    private static void installCrashHandler(final Context appContext) {
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Toast creation throws a RuntimeException on a thread without a Looper. Catching
                // it lets the chain continue to the previous handler and the kill.
                try {
                    Toast.makeText(appContext, "Alert uncaughtException",Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(thread, e);
                // Ends the process even if the previous handler returned instead of terminating
                // it.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Parses the response as a JSON array and keeps the result of DataParse.MyGroups for the last
     * element that parses. With three elements where the third throws, the second element's group
     * is returned. An empty array or invalid JSON returns null.
     */
    private Groups DataParse(String data){
        JSONArray arr = null;
        Groups object=null;
        try {
            arr = new JSONArray(data);
            try {
                for (int i = 0; i < arr.length(); i++) {
                    try{
                        JSONObject obj = arr.getJSONObject(i);
                        object = DataParse.MyGroups(obj);
                    }catch (Exception e){}
                }
            }catch (Exception e){}
        } catch (JSONException e) {
        }
        return object;
    }
    /**
     * Shows a progress dialog, fetches the group on a worker thread only when grp is still null
     * and the device is online, then renders or clears the screen on the UI thread. The String
     * result is always null; the outcome travels through grp.
     */
    private class GetGroupById extends AsyncTask<Void, Void, String> {
        /**
         * Both the client and the dialog are created when the task is constructed, which happens
         * on the UI thread in onCreate.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        final Dialog myDialog=CommonFunctions.showDialog(GroupsDetails.this);

        // can use UI thread here
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            // The dialog can be cancelled but not by an outside touch. The key listener below
            // turns the back key into dismissing the dialog and finishing the whole screen.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        GroupsDetails.this.finish();
                    }
                    // Returning true consumes every key while the dialog is shown, so only back
                    // has any effect.
                    return true;
                }
            });
        }
        @Override
        protected String doInBackground(final Void... params) {
            try {
                // The network is skipped whenever a list lookup or the saved state already
                // supplied grp.
                if(grp==null) {
                    if (CommonFunctions.isNetworkOnline(GroupsDetails.this)) {
                        try {
                            // Request the group with this nid
                            final String url = "https://api.rennetia.in/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias&parameters[nid]=" + groupid;
                            final Request request = new Request.Builder()
                                    .url(url)
                                    .build();
                            // Execute the request
                            final Response response = client.newCall(request).execute();
                            // Something went wrong
                            if (!response.isSuccessful()) return null;
                            // Reached only for a successful status. Any other status, or an
                            // IOException, leaves grp null, which onPostExecute treats like being
                            // offline.
                            final String jsonData = response.body().string();
                            // Written on the worker thread. AsyncTask guarantees that this write
                            // is visible when onPostExecute reads grp on the UI thread.
                            grp = DataParse(jsonData);
                        } catch (final IOException e) {
                        }
                    }
                }
            } catch (final Exception e) {
            }
            // Always null; callers must check grp instead.
            return null;
        }
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            if(grp!=null) {
                nestedgroup.setVisibility(View.VISIBLE);
                lin.setVisibility(View.VISIBLE);
                String description="";
                String title="";
                // "en" selects the m_...e fields; every other language value selects the m_...h
                // fields.
                if(ApplicationCalss.getInstance().tdb.getString("language").equals("en")){
                    description = grp.m_descriptione;
                    title = grp.m_titlee;
                }else{
                    description = grp.m_descriptionh;
                    title = grp.m_titleh;
                }
                GroupsDetails.this.title.setText(title);
                // The description is HTML. LinkMovementMethod makes links inside the converted
                // text respond to taps.
                Spanned sp = CommonFunctions.fromHtml(description);
                details.setText(sp);
                details.setMovementMethod(LinkMovementMethod.getInstance());
                details.setLinksClickable(true);
                discusscount.setText(grp.m_discusscount+" "+getString(R.string.discuss));
                pollcount.setText(grp.m_pollcount+" "+getString(R.string.poll));
                blogcount.setText(grp.m_blogcount+" "+getString(R.string.blog));
                talkcount.setText(grp.m_talkcount+" "+getString(R.string.talk));
                taskcount.setText(grp.m_docount+"  "+getString(R.string.task));

                // Picasso loads asynchronously and shows the placeholder meanwhile. Any exception
                // raised while building the request is ignored, leaving the image view as it was.
                try {
                    Picasso.get().load(grp.m_full_url)
                            .placeholder(R.drawable.defaultimg)
                            .into(image);
                } catch (final Exception e) {
                }
            } else{
                // No group from any source reaches this branch: offline, an HTTP error and an
                // unparsable body all end with the same no-internet message.
                nestedgroup.setVisibility(View.INVISIBLE);
                lin.setVisibility(View.INVISIBLE);
                title.setText("");
                details.setText("");
                discusscount.setText("");
                pollcount.setText("");
                blogcount.setText("");
                talkcount.setText("");
                taskcount.setText("");
                CommonFunctions.ShowMessageToUser(GroupsDetails.this,getString(R.string.nointernet));
            }

            try {
                // Dismissed on both branches, with any error during dismissal ignored.
                myDialog.dismiss();
            }catch (final Exception e){}

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_share) {
            sharepage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so it overwrites whatever the lookups found with the saved group.
        // That is null if null was saved or the key is absent; a wrong type is caught and ignored.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            grp=(Groups)savedInstanceState.getSerializable("starttime");
        }catch (Exception e){}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Groups must be Serializable for this to work. The key name is the one read back in
        // onCreate and onRestoreInstanceState.
        savedInstanceState.putSerializable("starttime", grp);


    }
}
