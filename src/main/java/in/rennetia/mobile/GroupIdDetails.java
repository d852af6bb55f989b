/*
 * Shows one group's do, discuss, poll, blog and talk tabs, opening on the tab given by the "pos"
 * extra and titled with the "groupname" extra. The group id and name are stored in public fields
 * after the pager is set up, and the five shared filtered lists in the model are emptied at the
 * end of onCreate. A crash handler is installed once per process, guarded by a static flag.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import in.rennetia.mobile.library.tabtool.SlidingTabLayout;
import in.rennetia.mobile.library.tabtool.ViewPagerAdapter1;

/**
 * GroupIdDetails Activity show the details of selected group
 **/
public class GroupIdDetails extends AppCompatActivity {


    private String[] titles;
    private int[] iconlist;
    private ViewPager pager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * This static guard is shared by all instances and is set before the handler is installed, so
     * later creates skip installing it.
     */
    private static boolean crashHandlerInstalled;
    /**
     * The defaults "0" and "" hold only until onCreate reads the extras; Bundle.getString returns
     * null for a missing key, and that null replaces them.
     */
    public String groupid = "0", groupname = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_id_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read on every create, but only the handler built on the first create uses it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    try {
                        // A toast that throws is caught, so the previous handler and the process
                        // kill still run.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, throwable);
                    Process.killProcess(Process.myPid());
                }
            });
        }


        // Same order as GroupActivity's tabs without Group, so a "pos" of 0 opens Do here, while a
        // page of 0 opens Group there.
        titles = new String[]{getString(R.string.Do), getString(R.string.Discuss), getString(R.string.Poll),getString(R.string.Blog),getString(R.string.Talk)};
        iconlist = new int[]{R.drawable.ic_do,  R.drawable.ic_discuss, R.drawable.ic_poll, R.drawable.ic_blog,R.drawable.ic_talk};

        // This bundle supplies pos, groupid and groupname; getInt gives 0 when pos is absent.
        Bundle getpage = getIntent().getExtras();
        int poss = getpage.getInt("pos");


        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(1);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_text);
        slidingTabLayout.setHorizontalScrollBarEnabled(true);
        ViewPagerAdapter1 viewPagerAdapter = new ViewPagerAdapter1(getSupportFragmentManager(), titles, iconlist);
        pager.setAdapter(viewPagerAdapter);
        pager.setCurrentItem(poss);
        slidingTabLayout.setViewPager(pager);

        groupid=getpage.getString("groupid");
        groupname=getpage.getString("groupname");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(groupname);

        // Empties the five filtered lists in the shared model, so each opening starts with none of
        // the items left from a group viewed earlier.
        ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();
        ApplicationCalss.getInstance().m.m_discusslistfilter.clear();
        ApplicationCalss.getInstance().m.m_polllistfilter.clear();
        ApplicationCalss.getInstance().m.m_bloglistfilter.clear();
        ApplicationCalss.getInstance().m.m_talklistfilter.clear();

    }

}
