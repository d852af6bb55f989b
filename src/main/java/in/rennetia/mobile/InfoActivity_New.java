/*
 * Shows an introductory screen of paged info slides with a tab strip as page indicator, plus skip,
 * login and sign-up actions. The stored language is applied in attachBaseContext, which runs
 * before onCreate, so every layout inflated here uses that locale. Each action writes the
 * "mainact" flag as true both to the private preferences file and to the app-wide store around
 * opening the next screen; only skip finishes this activity. findCachedView keeps looked-up views
 * in viewCache keyed by resource id.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import pager.InfoPagerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InfoActivity_New extends AppCompatActivity {
   private ViewPager2 mViewPager;
   private TextView textSkip;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   protected void attachBaseContext(Context newBase) {
      // The language code is also kept in PlayerHolder, and the context returned by changeLocale
      // becomes this activity's base context.
      String language = ApplicationCalss.getInstance().tdb.getString("language");
      PlayerHolder.setLangCode(language);
      super.attachBaseContext(CommonFunctions.changeLocale(newBase, PlayerHolder.getLangCode()));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_info_new);

      try {
         this.mViewPager = (ViewPager2)this.findCachedView(R.id.viewPager);
         this.mViewPager.setAdapter(new InfoPagerAdapter(this, this));
         TabLayout pageIndicator = (TabLayout)this.findCachedView(R.id.pageIndicator);
         // Attaching the mediator adds one tab per adapter page and keeps the selected tab and the
         // pager position in step.
         TabLayoutMediator.TabConfigurationStrategy strategy = (tab, position) -> configureTab(tab, position);
         (new TabLayoutMediator(pageIndicator, this.mViewPager, strategy)).attach();
      } catch (Exception e) {
      }

      this.textSkip = (TextView)this.findViewById(R.id.text_skip);
      this.textSkip.setOnClickListener(view -> skipToHome(this, view));
      ((Button)this.findCachedView(R.id.btn_login)).setOnClickListener(view -> openLogin(this, view));
      ((Button)this.findCachedView(R.id.btn_signup)).setOnClickListener(view -> openRegister(this, view));
   }

   // The page indicator tabs carry no text or icon.
   private static void configureTab(TabLayout.Tab tab, int position) {
   }

   // Looks a view up once and keeps it for later calls.
   public View findCachedView(int id) {
      // Only found views are stored, so an id with no view is searched again on every call.
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }
      return view;
   }

   private static void skipToHome(InfoActivity_New activity, View it) {
      Intent intent = new Intent(activity, HomePageNew.class);
      // CLEAR_TOP removes activities above an existing home screen in the task, and finish() drops
      // this screen so back does not return to it.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
      activity.startActivity(intent);
      SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).edit();
      editor.putBoolean("mainact", true);
      editor.apply();
      ApplicationCalss.getInstance().tdb.putBoolean("mainact", true);
      activity.finish();
   }

   private static void openLogin(InfoActivity_New activity, View it) {
      Intent intent = new Intent(activity, LoginActivity.class);
      // Login opens with page 0; this screen is not finished, so back from login returns here.
      intent.putExtra("page", 0);
      activity.startActivity(intent);
      SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).edit();
      editor.putBoolean("mainact", true);
      editor.apply();
      ApplicationCalss.getInstance().tdb.putBoolean("mainact", true);

   }

   private static void openRegister(InfoActivity_New activity, View it) {
      activity.startActivity(new Intent(activity, RegisterActivity.class));
      SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).edit();
      editor.putBoolean("mainact", true);
      editor.apply();
      ApplicationCalss.getInstance().tdb.putBoolean("mainact", true);
   }
}
