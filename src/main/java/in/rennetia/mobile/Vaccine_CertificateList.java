/*
 * Lets the user enter a beneficiary ID and download a vaccine certificate PDF. The ID is posted
 * with the token from the launching intent, and the returned link is handed to the system
 * DownloadManager. onCreate reads the intent extras, wires the button through
 * setupCertificateButton and installs a process-wide crash handler once. Each valid click starts a
 * new CertificateDownloadTask, whose fields carry the outcome from the background thread to
 * onPostExecute. Leaving the screen returns the mobile number to the caller as RESULT_OK.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Vaccine_CertificateList extends AppCompatActivity {
    private MaterialButton certificateButton;
    String token,mobileNumber;
    private EditText beneficiaryField;
    /**
     * Static, so it is shared by every instance of this activity in the process. Without it each
     * onCreate would wrap the previous handler again, and the toast would run once per layer.
     */
    private static boolean crashHandlerInstalled;

    /**
     * The handler tries a toast, then passes the crash to the handler that was the default before
     * install, then kills the process. It captures the application context rather than the
     * activity. Toast.makeText throws a RuntimeException on a thread without a Looper; catching it
     * lets the delegation still happen.
     */
    private static Thread.UncaughtExceptionHandler buildCrashHandler(final Context appContext, final Thread.UncaughtExceptionHandler defaultHandler) {
        return new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(thread, throwable);
                // Runs whether defaultHandler is null or returns, so the process ends after any
                // uncaught exception.
                Process.killProcess(Process.myPid());
            }
        };
    }

    /**
     * Uses findViewById, so it must run after setContentView.
     */
    public void setupCertificateButton() {
        beneficiaryField = findViewById(R.id.et_benifiary);
        certificateButton = findViewById(R.id.getcertificate);

        beneficiaryField.setVisibility(View.VISIBLE);
        certificateButton.setVisibility(View.VISIBLE);
        certificateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When offline, the nointernet message is shown and no task starts.
                if (CommonFunctions.isNetworkOnline(Vaccine_CertificateList.this)) {
                    String beneficiary_id = beneficiaryField.getText().toString().trim();
                    // The text is trimmed first, so an ID of only spaces counts as empty.
                    if (beneficiary_id.isEmpty()) {
                        Toast.makeText(Vaccine_CertificateList.this, getString(R.string.benhint), Toast.LENGTH_LONG).show();
                    } else if (beneficiary_id.length() < 13 || beneficiary_id.length() >= 15) {
                        // Only 13 or 14 character IDs are accepted
                        Toast.makeText(Vaccine_CertificateList.this, getString(R.string.benhint1), Toast.LENGTH_LONG).show();
                    } else {
                        // Example: a 14-character ID passes the length check and a 12-character
                        // one gets benhint1. An AsyncTask can be executed only once, so every
                        // click builds a new task.
                        new CertificateDownloadTask().execute(beneficiary_id);
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(Vaccine_CertificateList.this, getString(R.string.nointernet));
                }
            }
        });
    }
    /**
     * The constructor runs on the UI thread and prepares the client, the default message and the
     * dialog. onPreExecute shows the dialog. doInBackground posts the ID and queues the download,
     * setting failed and message. onPostExecute reads them to pick the toast and dismisses the
     * dialog.
     */
    private class CertificateDownloadTask extends AsyncTask<String, Void, Void> {
        /**
         * Selects which toast onPostExecute shows; true means the message field is shown.
         */
        boolean failed;
        /**
         * message starts as servererror and is replaced only by the server's msg when code is not
         * 200. responseCode starts at "0".
         */
        String message, responseCode;
        final Dialog progressDialog;
        final OkHttpClient httpClient;

        /**
         * Each task builds its own client with these interceptors and timeouts (5 minutes, 60
         * seconds, 60 seconds). Other screens use CommonFunctions.HtppcallforGet() instead.
         */
        private CertificateDownloadTask() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new NetworkInterceptor()).addInterceptor(new ResponseInterceptor());
            TimeUnit timeUnit = TimeUnit.MINUTES;
            this.httpClient = builder.connectTimeout(5, timeUnit).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
            this.message = Vaccine_CertificateList.this.getString(R.string.servererror);
            this.failed = false;
            this.responseCode = "0";
            // Created here but shown only in onPreExecute.
            this.progressDialog = CommonFunctions.showDialog(Vaccine_CertificateList.this);
        }

        @Override
        protected Void doInBackground(String... strArr) {
            // Only the first argument is read; the click handler passes exactly one ID.
            String beneficiaryId = strArr[0];
            try {
                // The token goes as a form field with a "Bearer " prefix, not as an HTTP header.
                FormBody formBody = new FormBody.Builder()
                        .add("beneficiary_id", beneficiaryId)
                        .add("token", "Bearer " + Vaccine_CertificateList.this.token)
                        .build();

                Request request = new Request.Builder().url("https://secure.portal.example/api/1.0/cowin-certificate/").post(formBody).build();
                // execute() blocks this background thread. An IOException is caught below and sets
                // failed.
                Response response = this.httpClient.newCall(request).execute();
                // A response where isSuccessful() is false keeps the default servererror message.
                if (!response.isSuccessful()) {
                    this.failed = true;
                    return null;
                }
                this.failed = false;
                // Reads the whole body. A body that is not a JSON object makes JSONObject throw,
                // and the generic catch keeps the servererror message.
                String responseBody = response.body().string();
                JSONObject json = new JSONObject(responseBody);

                // The code is compared as text; org.json's getString also turns a numeric 200 into
                // "200", so both forms match.
                this.responseCode = json.getString("code");
                if (this.responseCode.equals("200")) {
                    // Success here only means the download was queued. DownloadManager finishes it
                    // later and shows its own completion notification.
                    String certificateUrl = json.getString("url");

                    // The millisecond timestamp gives each download a distinct name, of the form
                    // Certificate_<millis>.pdf, so repeated downloads do not overwrite each other.
                    String fileName = "Certificate_" + System.currentTimeMillis() + ".pdf";

                    // Let the system download manager save the PDF into the public Documents folder
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(certificateUrl))
                            .setMimeType("application/pdf")
                            .setTitle(fileName)
                            .setDescription("Co-win Vaccine certificate")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, fileName)
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true);
                    // Limits the download to mobile data or Wi-Fi.
                    downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    ((DownloadManager) Vaccine_CertificateList.this.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(downloadRequest);
                } else {
                    // For any other code the server's msg is shown. If msg is absent, getString
                    // throws, and the catch leaves failed true with the servererror text.
                    this.failed = true;
                    this.message = json.getString("msg");
                }
            } catch (IOException e) {
                this.failed = true;
                return null;
            } catch (Exception e) {
                this.failed = true;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Failure shows message. Success clears the ID field and shows crtdc.
            if (this.failed) {
                Toast.makeText(Vaccine_CertificateList.this, this.message, Toast.LENGTH_LONG).show();
            } else {
                beneficiaryField.setText("");
                Toast.makeText(Vaccine_CertificateList.this, getString(R.string.crtdc), Toast.LENGTH_LONG).show();
            }
            // Runs on both branches.
            this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.show();
            // The key listener below consumes BACK, so setCancelable(true) never gets to cancel
            // the dialog with the back key.
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // BACK dismisses the dialog and closes the screen without cancelling the task.
                    // Every other key is also consumed, since both branches return true.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Vaccine_CertificateList.this.finish();
                        return true;
                    }
                    return true;
                }
            });
        }
    }


    /**
     * The snackbar stays until acted on, and only appears while offline. Pressing retry dismisses
     * it and checks again, showing a new snackbar if the device is still offline.
     */
    public void showNoInternetSnackbar() {

        if (!CommonFunctions.isNetworkOnline(this)) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ds_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showNoInternetSnackbar();
                        }
                    }).show();

        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored language before any resources are read, so every getString on this
        // screen is localized.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow also calls this method, so both ways out return the same result. The
        // result is RESULT_OK even when nothing was downloaded.
        Intent closeIntent = new Intent();
        closeIntent.putExtra("m_number", mobileNumber);
        setResult(RESULT_OK, closeIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vaccine_certificate_list);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Vaccine_CertificateList.this.onBackPressed();
            }
        });
        // Show an alert, pass the crash on to the previous handler and kill the process
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This replaces the default handler for every thread in the process and stays installed
        // after the screen closes. It is installed once per process.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(buildCrashHandler(getApplicationContext(), defaultHandler));
        }
        // setSupportActionBar above makes getSupportActionBar non-null here.
        this.getSupportActionBar().setTitle(this.getString(R.string.dwncrt));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, token and mobileNumber stay null.
        if (extras != null) {
            token = extras.getString("token");
            mobileNumber = extras.getString("m_number");
        }

        this.setupCertificateButton();
        this.showNoInternetSnackbar();
    }
}
