/*
 * Hosts six tabs (group, do, discuss, poll, blog and talk) in a ViewPager with a SlidingTabLayout
 * strip, opening on the tab given by the "page" extra. Before building the pager, onCreate resets
 * page counters, task filters and sort orders in the shared TinyDB store, then creates one list
 * adapter per tab over the shared model lists. Three of those adapters are static, so other code
 * can reach them without this instance. A default uncaught-exception handler is installed on every
 * create and removed in onDestroy only if no other handler has replaced it since.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;
import in.rennetia.mobile.library.tabtool.SlidingTabLayout;
import in.rennetia.mobile.library.tabtool.ViewPagerAdapter;
import in.rennetia.mobile.webapi.TinyDB;

/**
 * GroupActivity show grouplist
 * The GroupActivity class initiates and displays the group, do, discuss, poll, blog and talk tabs.
 *
 **/

public class GroupActivity extends AppCompatActivity {

    /**
     * titles and iconlist are parallel arrays handed to ViewPagerAdapter in the same order, so
     * index i of each describes the same tab.
     */
    private String[] titles;
    private int[] iconlist;
    private ViewPager pager;
    /**
     * Starting tab index, which stays 0 when the activity is started without extras.
     */
    private int poss=0;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Kept so that onDestroy can restore whatever handler was the default before this activity's
     * onCreate.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler groupHandler;
    /**
     * These static adapters outlive any one activity instance, which is why the lint warning is
     * suppressed; each new onCreate replaces them.
     */
    @SuppressLint("StaticFieldLeak")
    public static Custom_Poll polladaptor;
    public Custom_Group groupadapter;
    public Custom_Task taskadapter;
    public Custom_Discuss discussadaptor;
    @SuppressLint("StaticFieldLeak")
    public static Custom_Blog blogadaptor;
    @SuppressLint("StaticFieldLeak")
    public static Custom_Talk talkadaptor;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }
    @SuppressLint("PrivateResource")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Being offline only shows a message, and setup carries on regardless.
        boolean _nt = CommonFunctions.isNetworkOnline(GroupActivity.this);
        if (!_nt) {
            CommonFunctions.ShowMessageToUser(GroupActivity.this, getString(R.string.nointernet));
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }catch (Exception ex){}
                // Calls finish to close this screen directly, rather than going through
                // onBackPressed.
                GroupActivity.this.finish();
            }
        });

        titles = new String[]{getString(R.string.Group), getString(R.string.Do), getString(R.string.Discuss), getString(R.string.Poll),getString(R.string.Blog),getString(R.string.Talk)};
        iconlist = new int[]{R.drawable.ic_group,R.drawable.ic_do, R.drawable.ic_discuss, R.drawable.ic_poll, R.drawable.ic_blog, R.drawable.ic_talk};

       final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        previousHandler = defaultHandler;
        // Unlike the once-only guards in the other screens, this runs on every onCreate, and each
        // handler wraps whatever was the default at that moment, which may be an earlier
        // instance's handler.
        Thread.setDefaultUncaughtExceptionHandler(groupHandler = new Thread.UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    // The toast can throw on a thread without a Looper; that is caught so the
                    // previous handler and the process kill still run.
                    Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(thread, throwable);
                Process.killProcess(Process.myPid());
            }
        });
        getSupportActionBar().setTitle(getString(R.string.swaptitle));
        Bundle getpage = getIntent().getExtras();
        // The shared store is recreated with this activity as its context; attachBaseContext has
        // already read "language" from the earlier store.
        ApplicationCalss.getInstance().tdb=new TinyDB(this);
        // Every tab's page counter, plus the landing and pagecalling values, goes back to 0 each
        // time this screen is created.
        ApplicationCalss.getInstance().tdb.putInt("landing", 0);
        ApplicationCalss.getInstance().tdb.putInt("pagecalling", 0);
        ApplicationCalss.getInstance().tdb.putInt("grouppage", 0);
        ApplicationCalss.getInstance().tdb.putInt("taskpage", 0);
        ApplicationCalss.getInstance().tdb.putInt("discusspage", 0);
        ApplicationCalss.getInstance().tdb.putInt("pollpage", 0);
        ApplicationCalss.getInstance().tdb.putInt("blogpage", 0);
        ApplicationCalss.getInstance().tdb.putInt("talkpage", 0);
        // Task filters return to their defaults: "all", sector and group "0", and sort option 0.
        ApplicationCalss.getInstance().tdb.putString("tsk_open", "all");
        ApplicationCalss.getInstance().tdb.putString("tsk_sectorid", "0");
        ApplicationCalss.getInstance().tdb.putInt("tsk_short", 0);
        ApplicationCalss.getInstance().tdb.putString("tsk_groupid", "0");
        ApplicationCalss.getInstance().tdb.putInt("blk_short", 0);

        // Sort orders are stored as query-string fragments starting with "&"; groups sort by title
        // and the other five tabs by creation time, all descending.
        ApplicationCalss.getInstance().tdb.putString("directiong", "&sort=title&direction=DESC");
        ApplicationCalss.getInstance().tdb.putString("directiont", "&sort=created&direction=DESC");
        ApplicationCalss.getInstance().tdb.putString("directiond", "&sort=created&direction=DESC");
        ApplicationCalss.getInstance().tdb.putString("directionp", "&sort=created&direction=DESC");
        ApplicationCalss.getInstance().tdb.putString("directionb", "&sort=created&direction=DESC");
        ApplicationCalss.getInstance().tdb.putString("directiontl", "&sort=created&direction=DESC");

        // Each adapter is built over the model's list for its own tab, with this activity as its
        // context.
        groupadapter = new Custom_Group(this, ApplicationCalss.getInstance().m.m_groupslist);
        taskadapter = new Custom_Task(this, ApplicationCalss.getInstance().m.m_dotasklist);
        discussadaptor = new Custom_Discuss(this, ApplicationCalss.getInstance().m.m_discusslist);
        polladaptor = new Custom_Poll(this, ApplicationCalss.getInstance().m.m_polllist);
        blogadaptor=new Custom_Blog(this,ApplicationCalss.getInstance().m.m_bloglist);
        talkadaptor=new Custom_Talk(this,ApplicationCalss.getInstance().m.m_talklist);
        if (getpage != null) {
            poss = getpage.getInt("page");
        }
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current tab alive.
        pager.setOffscreenPageLimit(1);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_text);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccent));
        slidingTabLayout.setHorizontalScrollBarEnabled(true);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, iconlist);
        pager.setAdapter(viewPagerAdapter);
        // The current item is set after the adapter, and the tab strip is bound last, once the
        // pager has both an adapter and a current item.
        pager.setCurrentItem(poss);
        slidingTabLayout.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        // The earlier handler is restored only while ours is still the default; a handler set
        // later by other code is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == groupHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                // Home is consumed here without doing anything; the toolbar's navigation listener
                // does the closing.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
