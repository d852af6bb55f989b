/*
 * Intro screen that pages through four images above a row of dot indicators and leads on to the
 * login screens. onCreate applies the stored locale, installs a one-time crash handler, seeds
 * several empty keys in the app's key-value store, and then init wires up the pager, the two
 * buttons and the dots. Afterwards, onPageSelected keeps the highlighted dot and the skip label in
 * step with the visible page.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import in.rennetia.mobile.indicator.ViewPagerAdapter;
import in.rennetia.mobile.library.RippleView;

public class InfoActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    private ViewPagerAdapter mAdapter;
	@SuppressLint("StaticFieldLeak")
	public static Context mcontext;
    private ViewPager intro_images;
    private LinearLayout pager_indicator;
    /**
     * Equal to the adapter's page count; it is set in setUiPageViewController and sizes the dots
     * array.
     */
    private int dotsCount;
    private ImageView[] dots;
    private TextView rect_child;
    private RippleView LoginButton;
    private static boolean crashHandlerInstalled;
    /**
     * Four entries, all the same drawable. Their count fixes both the number of pages and the
     * number of dots.
     */
    private final int[] mImageResources = {R.drawable.info1, R.drawable.info1, R.drawable.info1,
    		R.drawable.info1};

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored language before any resources are loaded, in the same way as the
        // other activities.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase,ApplicationCalss.getInstance().tdb.getString("language")));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The previous default handler is captured before the replacement so that errors are still
        // passed on to it. This class keeps its own install flag, separate from GroupsDetails'.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    try {
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException",Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, e);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        mcontext = InfoActivity.this;
        // Seeds the counter keys with empty strings while "group" is unset or empty. Because
        // "group" itself is stored as "", the check passes again on every later launch until other
        // code stores a non-empty value.
        if(ApplicationCalss.getInstance().tdb.getString("group")==null||
                ApplicationCalss.getInstance().tdb.getString("group").equals("")){
            ApplicationCalss.getInstance().tdb.putString("group", "");
            ApplicationCalss.getInstance().tdb.putString("dotask", "");
            ApplicationCalss.getInstance().tdb.putString("discuss", "");
            ApplicationCalss.getInstance().tdb.putString("poll", "");
            ApplicationCalss.getInstance().tdb.putString("blog", "");
            ApplicationCalss.getInstance().tdb.putString("talk", "");
            ApplicationCalss.getInstance().tdb.putString("total_user", "");
            ApplicationCalss.getInstance().tdb.putString("do_comment", "");
            ApplicationCalss.getInstance().tdb.putString("discuss_comment", "");

        }
        init();
    }
    private void init(){
    	RippleView SkipButton=(RippleView)findViewById(R.id.SkipButton);
    	LoginButton=(RippleView)findViewById(R.id.LoginButton);
        intro_images=(ViewPager)findViewById(R.id.pager_introduction);
        rect_child=(TextView)findViewById(R.id.rect_child);
        // The login button starts hidden, so only the skip button is offered at first.
        LoginButton.setVisibility(View.GONE);
		pager_indicator=(LinearLayout)findViewById(R.id.viewPagerCountDots);
		mAdapter = new ViewPagerAdapter(InfoActivity.this, mImageResources);
		intro_images.setAdapter(mAdapter);
		intro_images.setCurrentItem(0);
		// Registers this activity so that onPageSelected runs on every page change.
		intro_images.setOnPageChangeListener(this);
        // Opens LoginActivity with page 0 and keeps this screen on the back stack.
        LoginButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent a = new Intent(InfoActivity.this,LoginActivity.class);
                a.putExtra("page",0);
                startActivity(a);
                overridePendingTransition(R.anim.push_left_enter,R.anim.push_left_exit);
            }
        });
        // Opens Loginpage1 and finishes this screen, so pressing back does not return to the
        // intro.
        SkipButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent a = new Intent(InfoActivity.this,Loginpage1.class);
                overridePendingTransition(R.anim.push_left_enter,R.anim.push_left_exit);
                startActivity(a);
                finish();
            }
        });

		// Must run after the adapter is attached, because the dot count comes from
		// mAdapter.getCount().
		setUiPageViewController();

    }
    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Resets every dot and then highlights the selected one. The last page shows the "got it"
     * label and every other page shows "skip": with four pages, index 3 gives 3+1==4, so the label
     * becomes "got it".
     */
    public void onPageSelected(int arg0) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(
                    R.drawable.nonselecteditem_dot));
        }
        dots[arg0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        if(arg0+1==dotsCount){
            rect_child.setText(getString(R.string.gotit));
        }else{
            rect_child.setText(getString(R.string.skip));
        }
    }
    /**
     * Message 1 finishes this activity and restarts it without animation; other message codes are
     * ignored. The handler is created during field initialisation, so it uses the looper of the
     * creating thread.
     */
    private final Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    //Restart Activity
                    Intent myIntent = new Intent(InfoActivity.this, InfoActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    InfoActivity.this.finish();
                    startActivity(myIntent);
                }
                break;

            }
        }
    };
    /**
     * Builds one unselected dot per page with 4-pixel side margins, then highlights index 0 to
     * match setCurrentItem(0). The adapter must report at least one page, or dots[0] is out of
     * range.
     */
    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(
                    R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(
                R.drawable.selecteditem_dot));
    }

}
