/*
 * Shows the terms and conditions web page in a WebView under a toolbar whose back arrow behaves
 * like the back button. The interface uses the language stored in the app settings.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The terms and conditions page the user accepts on TermsCondition_Accept, shown in a WebView. */
public class TermsConditions extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before onCreate, so the title and other resources use the stored
        // language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setSupportActionBar has already run, so the action bar exists here.
        getSupportActionBar().setTitle(getString(R.string.termstitle));
        WebView webView = (WebView) findViewById(R.id.termconditionwebview);
        // JavaScript is enabled so the page's scripts can run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.rennetia.in/terms-conditions/");
    }
}
