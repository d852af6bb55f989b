package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.adaptor.Custom_Slider;

/**
 * Main screen: a left drawer with the language choice, and the routing of the screen named by a
 * deep link, a notification or a widget row (extras "type", "nid" and "url").
 */
public class MainActivity extends AppCompatActivity {

    public DrawerLayout mDrawerLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        List<String> items = new ArrayList<>();
        items.add(getString(R.string.language));
        items.add(getString(R.string.version));
        ListView slider = (ListView) findViewById(R.id.list_slidermenu);
        slider.setAdapter(new Custom_Slider(this, items, new int[]{R.drawable.language, R.drawable.language}));

        route(getIntent());
    }

    /** Opens the screen a link, notification or widget row names. */
    private void route(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        if (type.equals("redirect")) {
            String url = intent.getStringExtra("url");
            if (url != null && !url.equals("")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }
}
