/*
 * Offers a retry screen for callers that start it for a result. Its text follows the stored
 * language. Retry checks connectivity on each tap, then either finishes with RESULT_OK or shows a
 * no-internet message and stays open.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when a screen has no network and nothing stored to show; Retry returns to it (RESULT_OK)
 * once the network is back.
 */
public class NoInternetFound extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale stored under "language" before any resources are
        // loaded, so the layout and strings appear in the chosen language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_found);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, so the user can retry as often as needed; while offline
                // the screen never finishes on its own.
                if (CommonFunctions.isNetworkOnline(NoInternetFound.this)) {
                    // The caller's "page" goes back with the result (the home screen reloads for 2 and 3).
                    setResult(RESULT_OK, new android.content.Intent().putExtra("page", getIntent().getIntExtra("page", 0)));
                    finish();
                } else {
                    CommonFunctions.ShowMessageToUser(NoInternetFound.this, getString(R.string.nointernet));
                }
            }
        });
    }
}
