package in.rennetia.mobile;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.library.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WishAwardShare extends AppCompatActivity {
    private long FileSize;
    private String GetPath;
    /**
     * Set by the download task only after the target path passes its check; sharepage reads it.
     */
    private File file;
    private String imgname;
    private String furl = "";
    private URL url;
    private URLConnection urlconnection;
    /**
     * A 1024-byte read buffer reused by every download loop. totalSize is never reset, so it adds
     * up the bytes copied across downloads.
     */
    private byte data[] = new byte[1024];
    private long totalSize = 0;
    /**
     * Static, so it lasts across new instances of this activity within the process and keeps the
     * crash handler in onCreate from being installed twice.
     */
    private static boolean crashHandlerInstalled;
    public boolean checkwindow = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        String la = ApplicationCalss.getInstance().tdb.getString("language");
        if (la == null || la.equals(""))
            la = "en";
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, la));
    }

    /**
     * Share the Wishes with other app.
     */
    private void sharepage() {
        try {
            // Example: the localized share message, a space, the cards link, a newline, then the
            // image URL.
            String shareBody = getString(R.string.sharewall) + " https://www.rennetia.in/cards/\n" + furl;
            // As PerformDashBoard does: the default VM policy lets a file:// stream leave the app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // Any exception while building or starting the share is caught and dropped, so nothing
            // is shown to the user.
            Uri imageUri = Uri.fromFile(file);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("image/*");
            startActivity(Intent.createChooser(sharingIntent, "Share with"));
        } catch (Exception e) {
        }


    }

    /**
     * To request storage permissions.
     */
    public void checkpermission() {
        // From API 23 on, storage permission is granted at run time. If it is already held the
        // download starts at once; otherwise request code 1 is sent and onRequestPermissionsResult
        // starts the download.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                new ImageDownloadWithProgressDialog().execute(furl);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Storage permission is granted at install time before API 23
            new ImageDownloadWithProgressDialog().execute(furl);
        }
    }

    /**
     * To get data folder to store the image
     */
    public File getDataFolder(Context context) {
        File dataDir = null;

        // Prefers a "RenneTia" folder on external storage. It falls back to the app's private files
        // directory when storage is not mounted or the folder could not be created.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dataDir = new File(Environment.getExternalStorageDirectory(),
                    "RenneTia");

            if (!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }

        }

        // Checks the directory again because mkdirs above may have failed, and its result is not
        // checked.
        if (dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }

        return dataDir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_award_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkwindow = true;
        getSupportActionBar().setTitle(getString(R.string.walloswishestitle));
        // Replaces the process-wide handler with one that shows a toast, passes the error to the
        // previous handler, then kills the process. Only the first onCreate installs it, so
        // handlers do not stack up.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    try {
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(t, e);
                    // Kills the process after the previous handler returns, so the app exits
                    // whatever that handler did.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

        TouchImageView imageView = (TouchImageView) findViewById(R.id.imgDisplay);
        Bundle extras = getIntent().getExtras();

        // Both extras are read without a null check. ".png" is added to imgname, so the extra
        // holds the name without an extension.
        furl = extras.getString("full_url");
        imgname = extras.getString("imgname");
        imgname = imgname + ".png";
        ImageView backgroundimg = (ImageView) findViewById(R.id.ttr);
        // Hindi selects the alternate background image; any other language setting uses the
        // default one.
        if (ApplicationCalss.getInstance().tdb.getString("language").equals("hi")) {
            backgroundimg.setImageResource(R.drawable.backgraoundpadmah);
        } else {
            backgroundimg.setImageResource(R.drawable.backgraoundpadma);
        }
        // Starts the download now or after the permission prompt. The Picasso display below runs
        // on its own, apart from the download.
        checkpermission();
        try {
            Picasso.get().load(furl).into(imageView);
        } catch (Exception e) {


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wall, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_share) {
            sharepage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and checks only the first result, which matches the single
        // permission that checkpermission asks for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("Permsission : ", "Permission: " + permissions[0] + "was " + grantResults[0]);
            new ImageDownloadWithProgressDialog().execute(furl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Downloads the image at the given URL into the data folder under imgname, behind a cancelable
     * progress dialog.
     */
    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {

        final Dialog myDialog = CommonFunctions
                .showDialog(WishAwardShare.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog and closes the activity. The listener returns true for
            // every key, so no key reaches the dialog's default handling.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // Stored in the activity field. A malformed URL throws here and the outer handler
                // catches it, so file stays unset.
                WishAwardShare.this.url = new URL(url[0]);
                OkHttpClient client = new OkHttpClient();
                try {

                    okhttp3.Request request = new okhttp3.Request.Builder().url(WishAwardShare.this.url).build();

                    Response response = client.newCall(request).execute();
                    InputStream is = response.body().byteStream();
                    // OkHttp's contentLength returns -1 when the server sends no length.
                    FileSize = response.body().contentLength();
                    File dir = getDataFolder(WishAwardShare.this);
                    if (!dir.exists()) dir.mkdirs();
                    String curTime = String.valueOf(System.currentTimeMillis());
                    File target = new File(dir, imgname);
                    // Rejects an imgname that resolves outside dir, such as "../x.png". The
                    // trailing separator stops a sibling folder like "RenneTia2" from matching the
                    // "RenneTia" prefix.
                    if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        is.close();
                        return null;
                    }
                    file = target;
                    FileOutputStream fileoutput = new FileOutputStream(file);

                    int bufferlength = 0;
                    // Copies the body in chunks of up to 1024 bytes until read returns -1 at end
                    // of stream. Only the bytes read on each pass are written, so a short last
                    // chunk is not padded.
                    while ((bufferlength = is.read(data)) != -1) {
                        totalSize += bufferlength;
                        fileoutput.write(data, 0, bufferlength);
                    }
                    fileoutput.flush();
                    fileoutput.close();
                    is.close();
                } catch (Exception e) {
                    // Errors are only logged. doInBackground returns null on every path, so
                    // onPostExecute cannot tell success from failure.
                    e.printStackTrace();
                }

            } catch (Exception pe) {
                pe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Shows the saved message after every run, including a rejected path or a failed
            // request, then closes the progress dialog.
            Toast.makeText(WishAwardShare.this, getString(R.string.imagedownloadmess), Toast.LENGTH_LONG).show();
            myDialog.dismiss();
        }
    }
}
