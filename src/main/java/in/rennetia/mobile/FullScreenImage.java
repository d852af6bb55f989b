/*
 * Shows the image named by the "full_url" extra in a zoomable view, with a progress bar that is
 * hidden once Picasso finishes, whether the load works or fails. A "Card" extra only changes the
 * title. onCreate also installs a process-wide crash handler, guarded by a static flag that all
 * instances share.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.library.TouchImageView;

/**
 * FullScreenImage Activity open the given image full screen
 *
 **/
public class FullScreenImage extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance in the process and is reset only when the process
     * restarts.
     */
    private static boolean crashHandlerInstalled;

    /**
     * Builds a handler that wraps the one in place before it: it shows a toast, passes the
     * throwable to the previous handler if there was one, then kills the process.
     */
    private static Thread.UncaughtExceptionHandler crashHandler(final Context appContext, final Thread.UncaughtExceptionHandler defaultHandler) {
        return new Thread.UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // A toast needs a Looper on the crashing thread, so threads without one skip it
                // and go straight to the previous handler.
                if (Looper.myLooper() != null) {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(thread, throwable);
                Process.killProcess(Process.myPid());
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.image));

        // This replaces the process-wide default handler once per process. The previous handler
        // still runs first, and the process is then killed.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler(getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler()));
        }
        TouchImageView imgShow = (TouchImageView) findViewById(R.id.imgDisplay);
        final ProgressBar progressBarimg = (ProgressBar)findViewById(R.id.progressBarimg);
        // The image path and the optional card flag are both read from this bundle of extras.
        Bundle getfull = getIntent().getExtras();
        String path = getfull.getString("full_url");

        try{
            String card = getfull.getString("Card");
            // Any non-empty "Card" value switches the title to the card string; a missing or empty
            // value keeps the image title.
            if(card!=null && !card.isEmpty()){
                getSupportActionBar().setTitle(getString(R.string.card));
            }
        }catch (Exception e){}

        try {
            // The placeholder shows while the image loads, and the callback hides the progress bar
            // on either outcome, so it never keeps spinning after the request ends.
            Picasso.get()
                    .load(path)
                    .placeholder(R.drawable.defaultimg)
                    .into(imgShow, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (progressBarimg != null) {
                                progressBarimg.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onError(Exception ex) {
                            progressBarimg.setVisibility(View.GONE);
                        }
                    });

        }catch (Exception ex){}
    }

}
