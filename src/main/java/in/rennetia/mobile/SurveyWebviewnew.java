/*
 * Shows a web survey in an AdvancedWebView: onCreate reads the survey URL, name and description
 * from the launching intent's extras, adds a Referer header, and loads the URL. The toolbar back
 * arrow goes through onBackPressed, so web history is handled the same way as the hardware back
 * key. Lifecycle callbacks and activity results are passed on to the view. The locale comes from
 * the stored "language" setting and falls back to "en" when that setting is empty. The listener
 * callbacks have no behaviour.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.library.AdvancedWebView;

public class SurveyWebviewnew extends AppCompatActivity implements AdvancedWebView.Listener {

    private String surveyUrl;
    private String surveyName;
    private AdvancedWebView web;
    private String surveyDesc;


    /**
     * Runs before onCreate, so the wrapped locale context applies to every resource the activity
     * loads later.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        String lng = ApplicationCalss.getInstance().tdb.getString("language");
        if (lng == null || lng.equals("")) {
            lng = "en";
        }

        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lng));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed on to the web view, which may be waiting on an intent it
        // launched; web is assigned in onCreate, so this relies on onCreate having run.
        web.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When onBackPressed() returns false the back press is consumed and the activity stays open.
        if (!web.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_webviewnew);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Unlike attachBaseContext, this passes the stored value without the "en" fallback, and
        // the context changeLocale returns is not kept.
        String lng = ApplicationCalss.getInstance().tdb.getString("language");
        CommonFunctions.changeLocale(this, lng);

        getSupportActionBar().setTitle(getString(R.string.surveytitle));

        Bundle bundle = getIntent().getExtras();
        surveyUrl = bundle.getString("url");
        surveyName = bundle.getString("name");
        surveyDesc = bundle.getString("desc");

        web = findViewById(R.id.websurvey);
        // The header is registered before loadUrl so the first request already carries it.
        web.addHttpHeader("Referer", "http://secure.portal.example/");
        web.loadUrl(surveyUrl);
    }

    @Override
    protected void onDestroy() {
        // The view is released before the activity finishes its own teardown.
        web.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause and resume mirror each other: the view pauses before super.onPause and resumes
        // after super.onResume.
        web.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        web.onResume();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {}

    @Override
    public void onPageFinished(String url) {}

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String filename) {

    }

}
