/*
 * Drives a one-time-password sign-in screen: the user types a phone number or email, the code asks
 * a server to send an OTP, swaps to a PIN layout with a 60-second resend countdown, then trades
 * the entered OTP for OAuth tokens and a login profile. senddata validates input and starts
 * GetOtpforLogin, whose onPostExecute switches layouts and starts counterThread. The PIN box
 * starts GetToken, which chains three HTTP calls and either opens MainActivity or resets the
 * resend state. The fields getPnumber, count and checkotpsend are shared between these steps and
 * are only changed on the main thread.
 */
package in.rennetia.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rey.material.widget.EditText;
import com.rey.material.widget.SnackBar;

import in.rennetia.mobile.library.RippleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks from the Google API client are required by enableAutoManage in onCreate, but the three
 * handlers at the end of the class take no action.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    // Google API client
    private GoogleApiClient apiClient;

    /**
     * Device identifier read in onCreate; GetToken sends it as the state parameter and as
     * device_id.
     */
    private String  android_id;
    private RelativeLayout otplay, loginbutrel, normalid;
    private RippleView btnSignIn, registerbutton, regenrateotp;
    private SnackBar mSnackBar;
    /**
     * Static so the crash handler is installed once per process, even when this activity is
     * created again.
     */
    private static boolean crashHandlerInstalled;
    private TextView texttt;
    private EditText editboxotp;

    /**
     * Known server reply texts. The position of a match picks a localized entry from
     * R.array.loginmessage, offset by one.
     */
    private ArrayList<String> myarraylist;
    /**
     * Username typed by the user, set by senddata or sendOtp and read by both background tasks as
     * the form value "username".
     */
    private String getPnumber;
    /**
     * Seconds left before a resend is allowed. counterThread counts it down, and it is reset to 60
     * when the countdown ends or a token request fails.
     */
    int count = 60;
    private PinEntryEditText otpbox;
    /**
     * Taken from the launching intent's extras, defaulting to 0. Only 0 makes a successful login
     * start MainActivity; any other value just closes this screen.
     */
    private int call_position;
    /**
     * Gate for the resend button: true only after the countdown reaches zero or a token request
     * fails, false while counting.
     */
    private boolean checkotpsend;




    /**
     * Each call creates a new Timer that ticks once a second. Every tick is posted to a Handler
     * created on the calling thread, so count and texttt change on the main thread, not on the
     * timer's own thread.
     */
    private synchronized void counterThread() {

        final Handler handler = new Handler();
        final Timer timer = new Timer();
        final TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @SuppressWarnings("all")
                    public void run() {
                        try {
                            // Worked example: the first tick runs with no delay, taking count from
                            // 60 to 59 and showing "59 sec". The 60th tick, about 59 seconds
                            // later, brings count to 0.
                            count = count - 1;
                            // At zero the timer is stopped for good, the resend prompt replaces
                            // the countdown text, and count is refilled for the next round.
                            if (count == 0) {
                                timer.cancel();

                                checkotpsend = true;
                                String datashow = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
                                texttt.setText(HtmlCompat.fromHtml(datashow, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                count = 60;
                            } else {
                                checkotpsend = false;
                                String datashow = getColoredSpanned(getString(R.string.otgenrateafter), "#48494b") + " " + getColoredSpanned(String.valueOf(count) + " sec", "#0E9915");
                                texttt.setText(HtmlCompat.fromHtml(datashow, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first decrement happen at once, which is why the display never
        // shows 60.
        timer.schedule(doAsynchronousTask, 0, 1000); //execute in every 1000 ms
    }

    /**
     * Returns a legacy HTML font tag for HtmlCompat.fromHtml; for example, ("59 sec", "#0E9915")
     * yields <font color=#0E9915>59 sec</font>.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Decides whether senddata treats the input as a phone number or an email. Long.valueOf
     * accepts a leading sign, so "+919876543210" counts as numeric, while anything with letters or
     * more than 19 digits throws and returns false.
     */
    public static Boolean isValidInteger(String news) {

        try {
            Long longvalue = Long.valueOf(news.toString().trim());

            if (longvalue != null)
                return true;
            else
                return false;

        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Form values for the OAuth password grant posted by GetToken; client_id is also sent with
     * every OTP request.
     */
    private final String grant_type = "password", client_id = "YOUR_CLIENT_ID", client_secret = "YOUR_CLIENT_SECRET", scope = "user_profile";

    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Asks for SMS receive permission only when it is not granted yet. The request is not waited
     * on, so the login flow continues whatever the user answers.
     */
    private void requestSmsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale stored under "language" before resources load, so
        // every getString in this class returns localized text.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.login));
        // Extras may be absent when the activity is started without them, so call_position keeps
        // its default of 0.
        Bundle extras = getIntent().getExtras();
        call_position = 0;
        if (extras != null) {
            call_position = extras.getInt("call_position");

        }

        // Replaces the listener set just above, so the back arrow hides the soft keyboard and
        // finishes without going through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(arg0.getWindowToken(), 0);

                } catch (Exception e) {

                }

                finish();
            }
        });

        // Sets the default uncaught exception handler. This handler is invoked
        // in case any Thread dies due to an unhandled exception.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Captures the handler that was in place before installing, so the new one can pass
        // crashes on to it.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {

                    try {
                        // Toast can throw on a dying thread that has no Looper; the catch keeps
                        // that from hiding the original crash.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, ex);

                    // Killing the process makes sure the app ends even if the earlier handler
                    // returned without terminating it.
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            });
        }
        //google api client initialization
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // These strings must match the server's message text, compared case-insensitively after
        // trimming. Their order must line up with R.array.loginmessage starting at index 1.
        myarraylist = new ArrayList<>();
        myarraylist.add("Your Email id is not yet confirmed. Please visit Manage account page and Update your Email id in auth.rennetia.in.");
        myarraylist.add("OTP has been sent to your mobile.");
        myarraylist.add("Your mobile number is not confirmed yet. Please confirm your mobile number in rennetia mobile app.");
        myarraylist.add("OTP has been sent to your registered email id.");
        myarraylist.add("OTP cant be sent to your mobile");
        myarraylist.add("User not registered with rennetia auth");
        myarraylist.add("User not registered with RenneTia Mobile App");
        editboxotp = (EditText) findViewById(R.id.editboxotp);
        editboxotp.setText("");
        otpbox = (PinEntryEditText) findViewById(R.id.otpbox);
        mSnackBar = (SnackBar) findViewById(R.id.main_sn);
        requestSmsPermission();
        btnSignIn = (RippleView) findViewById(R.id.btnSignIn);
        registerbutton = (RippleView) findViewById(R.id.registerbutton);
        final RippleView letssndbtn = (RippleView) findViewById(R.id.SubbmitOTP);
        regenrateotp = (RippleView) findViewById(R.id.regenrateotp);
        texttt = (TextView) findViewById(R.id.texttt);
        normalid = (RelativeLayout) findViewById(R.id.normalid);

        otplay = (RelativeLayout) findViewById(R.id.otplay);
        loginbutrel = (RelativeLayout) findViewById(R.id.loginbutrel);
        // Starting state: the username form and register button are visible, and the OTP layout is
        // hidden until an OTP request succeeds.
        loginbutrel.setVisibility(View.VISIBLE);
        otplay.setVisibility(View.INVISIBLE);
        registerbutton.setVisibility(View.VISIBLE);
        normalid.setVisibility(View.VISIBLE);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        editboxotp.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Send action submits; other editor actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    senddata();
                    handled = true;
                }
                return handled;
            }
        });


        btnSignIn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                senddata();
            }
        });

        // The PIN listener fires once every PIN cell is filled. It rereads the box's text rather
        // than using the callback argument.
        if (otpbox != null) {
            otpbox.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence otp) {
                    if (CommonFunctions.isNetworkOnline(LoginActivity.this)) {
                        final String enteredOtp = otpbox.getText().toString();
                        if (!TextUtils.isEmpty(enteredOtp)) {

                            new GetToken().execute(new String[]{enteredOtp});
                        } else {
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(getString(R.string.otpmessage))
                                    .show();
                        }
                    } else {
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.nointernet))
                                .show();
                    }
                }
            });
        }


        regenrateotp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                if (CommonFunctions.isNetworkOnline(LoginActivity.this)) {
                    // Taps do nothing while the countdown runs or when offline. Clearing the flag
                    // first means a quick second tap cannot send a second request.
                    if (checkotpsend) {
                        checkotpsend = false;

                        counterThread();
                        new GetOtpforLogin().execute(new String[]{"1"});

                    }

                }
            }
        });
        registerbutton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                final Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                startActivity(intent);
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sends the login OTP for another screen (OtpPage; resend 1 asks for a new one) with
     * GetOtpforLogin's request, off the main thread; that screen shows the countdown.
     */
    public void sendOtp(String username, Context screen, final int resend) {
        attachBaseContext(screen);
        getPnumber = username;
        final GetOtpforLogin request = new GetOtpforLogin();
        // doInBackground is called directly on a pool thread, so onPreExecute and onPostExecute
        // never run on this path: no progress dialog, layout switch, countdown or snackbar comes
        // from this activity. The resend value becomes poss, and "1" adds resend_otp=true.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> request.doInBackground(String.valueOf(resend)));
    }

    /**
     * Validates the username and, if it passes, starts an OTP request with poss "0". Each failure
     * branch enables the button and field again and explains the problem in a snackbar.
     */
    public void senddata() {
        if (CommonFunctions.isNetworkOnline(LoginActivity.this)) {
            // Input is locked at the start; on success it stays locked, because onPostExecute
            // hides the form.
            btnSignIn.setEnabled(false);
            editboxotp.setEnabled(false);

            getPnumber = editboxotp.getText().toString().trim();

            if (TextUtils.isEmpty(getPnumber)) {
                btnSignIn.setEnabled(true);
                editboxotp.setEnabled(true);
                mSnackBar.applyStyle(in.rennetia.mobile.R.style.SnackBarMultiLine);
                        mSnackBar.text(getString(R.string.lmessage)).actionText(getString(R.string.close)).actionTextColor(ContextCompat.getColor(in.rennetia.mobile.LoginActivity.this, R.color.red_error))
                        .duration(5000).show();
            } else {
                if (isValidInteger(getPnumber)) {
                    // Length counts every character, so "+1234" (5 characters) passes here and
                    // "1234" is rejected.
                    if (getPnumber.length() > 15 || getPnumber.length() < 5) {
                        btnSignIn.setEnabled(true);
                        editboxotp.setEnabled(true);
                        mSnackBar.applyStyle(in.rennetia.mobile.R.style.SnackBarMultiLine);
                                mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close)).actionTextColor(ContextCompat.getColor(in.rennetia.mobile.LoginActivity.this, R.color.red_error))
                                .duration(5000).show();
                    } else {
                        // Numeric input must also match Android's phone pattern before an OTP is
                        // requested.
                        if (Patterns.PHONE.matcher(getPnumber).matches()) {
                            new GetOtpforLogin().execute(new String[]{"0"});

                        } else {
                            btnSignIn.setEnabled(true);
                            editboxotp.setEnabled(true);
                            mSnackBar.applyStyle(in.rennetia.mobile.R.style.SnackBarMultiLine);
                                    mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close)).actionTextColor(ContextCompat.getColor(in.rennetia.mobile.LoginActivity.this, R.color.red_error))
                                    .duration(5000).show();
                        }
                    }
                } else {
                    // Input that is not numeric is only accepted when it matches Android's email
                    // pattern.
                    if (Patterns.EMAIL_ADDRESS.matcher(getPnumber).matches()) {
                        new GetOtpforLogin().execute(new String[]{"0"});
                    } else {
                        btnSignIn.setEnabled(true);
                        editboxotp.setEnabled(true);
                        mSnackBar.applyStyle(in.rennetia.mobile.R.style.Material_Widget_SnackBar_Tablet_MultiLine);
                                mSnackBar.text(getString(R.string.remailtoast)).actionText(getString(R.string.close)).actionTextColor(ContextCompat.getColor(in.rennetia.mobile.LoginActivity.this, R.color.red_error))
                                .duration(5000).show();
                    }

                }


            }
        } else {
            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.nointernet))
                    .show();
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private class GetOtpforLogin extends AsyncTask<String, Void, String> {

        /**
         * poss keeps the request mode for onPostExecute. status starts empty, so if no reply is
         * parsed, the success test simply fails.
         */
        String poss, status = "";
        /**
         * Default text used when no reply is parsed. No snackbar is shown for it unless it equals
         * one of the known messages.
         */
        String message = getString(R.string.servererror);

        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        Dialog myDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = CommonFunctions.showDialog(in.rennetia.mobile.LoginActivity.this);
            try {
                myDialog.show();
                myDialog.setCancelable(true);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Back closes the dialog and the whole activity. Returning true for every
                        // key means no other key reaches the screen while the dialog is up.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            arg0.dismiss();
                            finish();
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                return;
            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                poss = arg0[0];

                FormBody.Builder formbuilder;
                // "1" marks a resend from the countdown button; any other value sends the first
                // request without the resend flag.
                if (poss.equals("1")) {
                    formbuilder = new FormBody.Builder().add("username", getPnumber).add("client_id",
                            client_id).add("resend_otp", "true");

                } else {

                    formbuilder = new FormBody.Builder().add("username", getPnumber).add("client_id", client_id);

                }
                RequestBody formBody = formbuilder.build();
                try {

                    Request request = new Request.Builder()
                            .url("https://auth.service.example/native/login/otp/?api_key=" + API_KEY)

                            .post(formBody).build();

                    // Runs a blocking call, which is allowed because doInBackground runs off the
                    // main thread.
                    Response response = client.newCall(request).execute();

                    // An HTTP error code leaves status empty and message at its default, so
                    // onPostExecute treats it as failure.
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    try {
                        String jsonData = null;
                        jsonData = response.body().string();

                        JSONObject Jobject1 = new JSONObject(jsonData);
                        status = Jobject1.getString("status");
                        message = Jobject1.getString("message");

                        // Lowercased and trimmed so it can be compared with the lowercased entries
                        // of myarraylist.
                        message = message.toLowerCase().toString().trim();
                    } catch (Exception d) {

                    }
                } catch (IOException e) {
                    // Only an SSL handshake that was aborted triggers one retry of the same
                    // request. Only status is read from that second reply; other IOExceptions end
                    // with the defaults.
                    if (e.toString().contains("SSL handshake aborted")) {
                        try {
                            Request request = new Request.Builder()
                                    .url("https://auth.service.example/native/login/otp/?api_key=" + API_KEY)

                                    .post(formBody).build();

                            Response response = client.newCall(request).execute();

                            if (!response.isSuccessful()) {

                                return null;
                            }
                            try {
                                String jsonData = null;
                                jsonData = response.body().string();

                                JSONObject Jobject1 = new JSONObject(jsonData);
                                status = Jobject1.getString("status");

                                message = message.toLowerCase().toString().trim();
                            } catch (Exception d) {
                            }

                        } catch (Exception d) {
                            e.printStackTrace();
                        }
                    }
                }
                // The result value is never used; onPostExecute reads status, message and poss
                // from the fields instead.
                return null;

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a first request (poss "0") that succeeds moves the user to the OTP layout
                // and starts the countdown. A resend just refreshes the code in place.
                if (status.equals("success") && poss.equals("0")) {
                    loginbutrel.setVisibility(View.GONE);
                    otplay.setVisibility(View.VISIBLE);
                    registerbutton.setVisibility(View.GONE);


                    loginbutrel.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_left_exit));
                    otplay.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_left_enter));
                    counterThread();
                } else if (poss.equals("0")) {
                    btnSignIn.setEnabled(true);
                    editboxotp.setEnabled(true);

                }


                // Linear search for the server message. If nothing matches, pp ends at size() and
                // is then mapped to -1.
                int pp;
                for (pp = 0; pp < myarraylist.size(); pp++) {

                    final String category = myarraylist.get(pp);
                    if (category.toLowerCase().toString().trim().compareToIgnoreCase(message) == 0) {
                        break;
                    }
                }
                // no known message matched
                if (pp >= myarraylist.size()) {
                    pp = -1;
                }
                if (pp != -1) {
                    // Worked example: the reply "otp has been sent to your mobile." matches index
                    // 1, so loginmessage[2] is shown; the array needs at least eight entries.
                    String datanewtoshow = getResources().getStringArray(R.array.loginmessage)[pp + 1];
                    mSnackBar.applyStyle(R.style.Material_Widget_SnackBar_Tablet_MultiLine);
                            mSnackBar.text(datanewtoshow).actionText(getString(R.string.close)).actionTextColor(ContextCompat.getColor(LoginActivity.this, R.color.red_error))
                            .duration(6000).show();
                }
                // Any exception earlier in this try skips this dismiss, leaving the dialog on
                // screen.
                myDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Exchanges the OTP for tokens, then fetches and stores the login profile, then registers the
     * device. check records overall success for onPostExecute.
     */
    private class GetToken extends AsyncTask<String, Void, String> {

        /**
         * Set only when the token endpoint returns an HTTP error. A non-empty value selects the
         * OTP error text instead of the generic server error.
         */
        String message = "";
        boolean check = true;
        /**
         * The dialog is built when the task is constructed, on the main thread, and shown in
         * onPreExecute.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGetLogin();
        final Dialog myDialog = CommonFunctions.showDialog(
                in.rennetia.mobile.LoginActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });


        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String token = arg0[0];

                // The entered OTP is sent as the password of an OAuth password grant for
                // getPnumber.
                RequestBody formBody = new FormBody.Builder()
                        .add("grant_type", grant_type)
                        .add("client_id", client_id)
                        .add("client_secret", client_secret)
                        .add("username", getPnumber)
                        .add("password", token)
                        .add("scope", scope)
                        .build();
                try {

                    Request request = new Request.Builder()
                            .url("https://auth.service.example/oauth2/token/?api_key=" + API_KEY)
                            .post(formBody).build();

                    Response response = client.newCall(request).execute();

                    // A token request that fails keeps the server's status phrase, so the user
                    // sees an OTP error rather than a generic one.
                    if (!response.isSuccessful()) {
                        message = response.message().trim();
                        check = false;
                        return null;
                    }
                    String access_token;

                    String refresh_token;
                    try {

                        final String jsonData = response.body().string();
                        final JSONObject Jobject = new JSONObject(jsonData);
                        access_token = Jobject.getString("access_token");
                        refresh_token = Jobject.getString("refresh_token");

                    } catch (JSONException e) {
                        check = false;
                        return null;
                    }
                    // The second step sends both tokens and the device identifier as query
                    // parameters in a GET request.
                    String getotpstatus = "https://api.service.example/mobileauthlogin/nativelogin?api_key=" + API_KEY + "&token=" + access_token + "&state=" + android_id + "&refresh_token=" + refresh_token + "&plateform=android2.2.0";
                    final OkHttpClient client1 = CommonFunctions.HtppcallforGet();
                    try {
                        final Response response1 = client1.newCall(new Request.Builder().url(getotpstatus).build()).execute();
                        if (!response1.isSuccessful()) {
                            check = false;
                            return null;
                        }
                        final String jsonData = response1.body().string();
                        final JSONObject Jobject = new JSONObject(jsonData);
                        final String uid = Jobject.getString("uid");
                        final String uuid = Jobject.getString("uuid");
                        // The raw profile JSON is saved under "logindetails" and passed to
                        // DataParse before the device-registration call, so it is kept even if
                        // that call fails.
                        ApplicationCalss.getInstance().tdb.putString("logindetails", jsonData);
                        DataParse.GetUserdetails(jsonData, 1);


                        String gcmkey = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("gcmid", null);
                        // A missing or empty push id is sent as an empty string, so the form never
                        // gets a null value.
                        if (gcmkey == null || gcmkey.isEmpty()) {
                            gcmkey = "";

                        }


                        final OkHttpClient client = CommonFunctions.HtppcallforGetLogin();
                        final RequestBody formBody1 = new FormBody.Builder().add("device_id", android_id).add("gcm_id", gcmkey).add("uuid", uuid).add("user_id", uid).add("platform_type", "android2.2.0")
                                .build();
                        try {
                            final Request request1 = new Request.Builder()
                                    .url("https://api.service.example/device-info/?api_key=" + API_KEY)

                                    .post(formBody1).build();
                            // The device-info outcome is ignored; an error or exception here
                            // leaves check true, and the login still succeeds.
                            final Response response2 = client.newCall(request1).execute();

                            if (!response2.isSuccessful()) {

                            }
                        } catch (Exception e) {


                        }


                    } catch (IOException e) {
                        check = false;
                        return null;
                    }


                } catch (IOException e) {
                    check = false;
                    return null;
                }

            } catch (Exception e) {
                check = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                otpbox.setText("");
                // Success clears the "authlogin" flag before leaving. MainActivity starts in a
                // new, cleared task only when call_position is 0.
                if (check) {
                    ApplicationCalss.getInstance().tdb.putBoolean("authlogin", false);
                    if (call_position == 0) {
                        Intent mainintent = new Intent(LoginActivity.this, MainActivity.class);
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainintent);
                    }
                    // In every success case this screen closes, returning to the caller when
                    // MainActivity was not started.
                    finish();
                } else {
                    // Failure re-enables resending at once and resets the countdown, so the user
                    // can ask for a fresh OTP without waiting.
                    checkotpsend = true;
                    String datashow = getColoredSpanned(getString(R.string.otprecent), "#0E9915");

                    texttt.setText(HtmlCompat.fromHtml(datashow, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    count = 60;
                    // An empty message means the failure came after the token step or from a
                    // network error, so the generic server error is shown.
                    if (message.equals(""))
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.servererror))
                                .show();
                    else
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.otperror))
                                .show();


                }
                myDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // If onPostExecute throws, the resend state is still reset. Here the dialog is not
                // dismissed and no error dialog is shown.
                checkotpsend = true;
                String datashow = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
                texttt.setText(HtmlCompat.fromHtml(datashow, HtmlCompat.FROM_HTML_MODE_LEGACY));
                count = 60;
            } catch (Exception e) {
                checkotpsend = true;
                String datashow = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
                texttt.setText(HtmlCompat.fromHtml(datashow, HtmlCompat.FROM_HTML_MODE_LEGACY));
                count = 60;
            }
        }
    }

    /**
     * Empty because enableAutoManage handles connecting and disconnecting with this activity's
     * lifecycle, and nothing here reacts to the result.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
