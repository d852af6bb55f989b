/*
 * A settings screen where the user picks a language and a theme, switches an app lock and a
 * notification setting, logs in or out, and opens a list of blocked users fetched from a server.
 * Every choice is saved in ApplicationCalss.getInstance().tdb, and attachBaseContext and onCreate
 * read it back to set the locale and the row labels. Picking a new language or theme saves the
 * value, then finishes this activity and starts a fresh one, so the new locale or night mode is
 * applied from the start. onCreate builds the biometric prompt before any row click can reach
 * startFingerprintAuth, which needs biometricPrompt and promptInfo to be set.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import adapters.BlockedUserAdapter;

import models.BlockedUser;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown inverted against the stored "notification_lock" flag: a stored true shows the switch
     * unchecked, and a stored false shows it checked.
     */
    private SwitchMaterial notificationSwitch;
    /**
     * Mirrors the stored "fingerprintlock" flag. It is switched on only from
     * onAuthenticationSucceeded, but the row click can switch it off directly.
     */
    private SwitchMaterial fingerprintSwitch;
    private TextView themeText, languageText, logoutText;
    private BiometricPrompt biometricPrompt;
    private Executor biometricExecutor;
    private BiometricPrompt.PromptInfo promptInfo;
    private RelativeLayout blockButton, languageButton, themeButton, fingerprintButton, notificationButton, logoutButton;
    /**
     * Set in attachBaseContext before onCreate runs, and read again from storage whenever the
     * language sheet opens.
     */
    private String languageCode;
    /**
     * Holds the base context from attachBaseContext until onCreate replaces it with this activity.
     * It is then the context for intents, messages and BiometricManager.
     */
    private Context c;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Builds a new bottom sheet on each call and hands the given list, as passed, to
     * BlockedUserAdapter. The close button only dismisses the sheet.
     */
    public void showBlockedUsersSheet(List<BlockedUser> users) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.bottom_menu_blocklist, null);

        RecyclerView recyclerView = view.findViewById(R.id.block_list);
        ImageButton crossButton = view.findViewById(R.id.cross_button); // Find the close button

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new BlockedUserAdapter(this, users));

        crossButton.setOnClickListener(v -> bottomSheetDialog.dismiss());

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }


    /**
     * icon1 marks English and icon2 marks Hindi. Which one is visible also serves as the current
     * choice for the click handlers below.
     */
    public void showLanguageDialog() {

        // If a NoSuchMethodError is thrown while the sheet is built, it is swallowed, and the
        // sheet does not appear.
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            final View view = getLayoutInflater().inflate(R.layout.setting_itemlang, null);
            final ImageView icon1 = view.findViewById(R.id.icon1);
            final ImageView icon2 = view.findViewById(R.id.icon2);
            final RelativeLayout english = view.findViewById(R.id.englishbutton);
            final RelativeLayout hindi = view.findViewById(R.id.hindibutton);
            // Re-reads the stored language each time the sheet opens. A null or empty value counts
            // as "en"; any other value than "en" is treated as Hindi.
            languageCode = ApplicationCalss.getInstance().tdb.getString("language");
            if (languageCode == null || languageCode.equals("")){languageCode="en";}

            if (languageCode.equals("en")) {
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.GONE);
            } else {
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.VISIBLE);
            }


            english.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row that is already marked does nothing, so choosing the current
                    // language again does not restart the screen.
                    if (icon1.getVisibility() != View.VISIBLE) {
                        languageText.setText("English");
                        icon1.setVisibility(View.VISIBLE);
                        icon2.setVisibility(View.GONE);
                        bottomSheetDialog.dismiss();
                        // The value has to be stored before the restart, because the new
                        // instance's attachBaseContext reads it to build its locale.
                        ApplicationCalss.getInstance().tdb.putString("language", "en");
                        // Finishing this instance and starting a fresh one is what applies the
                        // language, since the locale is only set in attachBaseContext.
                        Intent intent = new Intent(c, SettingsActivity.class);
                        SettingsActivity.this.finish();
                        startActivity(intent);

                    }
                }
            });

            hindi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (icon2.getVisibility() != View.VISIBLE) {
                        languageText.setText("हिंदी");
                        icon2.setVisibility(View.VISIBLE);
                        icon1.setVisibility(View.GONE);
                        bottomSheetDialog.dismiss();
                        ApplicationCalss.getInstance().tdb.putString("language", "hi");
                        Intent intent = new Intent(c, SettingsActivity.class);
                        SettingsActivity.this.finish();
                        startActivity(intent);
                    }
                }
            });


            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * Wraps the base context with the stored locale before any resources are loaded. onCreate
     * later reads languageCode from here.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // c is still null the first time the framework attaches a context to a new instance, so
        // the exception fires only if this runs a second time on the same object.
        if (c != null) {
            throw new IllegalStateException("Base context already set");
        }
        c = base;
        languageCode = ApplicationCalss.getInstance().tdb.getString("language");
        // A null or empty stored language falls back to "en", so onCreate can call
        // languageCode.equalsIgnoreCase without a null check.
        if (languageCode == null || languageCode.equals("")){languageCode="en";}
        // The context returned by CommonFunctions.changeLocale for base and languageCode becomes
        // this activity's base, so later resource lookups use that language.
        super.attachBaseContext(CommonFunctions.changeLocale(base,languageCode));
    }

    /**
     * The stored "Theme" int maps 1 to light (icon1), 2 to dark (icon2), and any other value to
     * follow-system (icon3). The default row writes 0.
     */
    public void showThemeDialog() {
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            final View view1 = this.getLayoutInflater().inflate(R.layout.setting_itemtheme, null);
            final ImageView icon1 = view1.findViewById(R.id.icon1);
            final ImageView icon2 = view1.findViewById(R.id.icon2);
            final ImageView icon3 = view1.findViewById(R.id.icon3);
            final RelativeLayout light = view1.findViewById(R.id.lightbutton);
            final RelativeLayout dark = view1.findViewById(R.id.darkbutton);
            final RelativeLayout defaultbutton = view1.findViewById(R.id.defaultbutton);
            int t = ApplicationCalss.getInstance().tdb.getInt("Theme");

            if (t == 1) {
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
            } else if (t == 2) {
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.GONE);
            } else {
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.VISIBLE);
            }


            light.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the marked row does nothing. Otherwise the row saves the new theme,
                    // sets the app-wide night mode, and restarts this screen.
                    if (icon1.getVisibility() != View.VISIBLE) {
                        themeText.setText(getString(R.string.lightth));
                        icon1.setVisibility(View.VISIBLE);
                        icon2.setVisibility(View.GONE);
                        icon3.setVisibility(View.GONE);
                        bottomSheetDialog.dismiss();
                        ApplicationCalss.getInstance().tdb.putInt("Theme", 1);
                        // setDefaultNightMode applies to the whole app, and the restart below
                        // rebuilds this screen under the new mode.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        Intent intent = new Intent(c, SettingsActivity.class);
                        SettingsActivity.this.finish();
                        startActivity(intent);

                    }
                }
            });
            dark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (icon2.getVisibility() != View.VISIBLE) {
                        themeText.setText(getString(R.string.datkth));
                        icon2.setVisibility(View.VISIBLE);
                        icon1.setVisibility(View.GONE);
                        icon3.setVisibility(View.GONE);
                        bottomSheetDialog.dismiss();
                        ApplicationCalss.getInstance().tdb.putInt("Theme", 2);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        Intent intent = new Intent(c, SettingsActivity.class);
                        SettingsActivity.this.finish();
                        startActivity(intent);
                    }
                }
            });
            defaultbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (icon3.getVisibility() != View.VISIBLE) {
                        themeText.setText(getString(R.string.defaultth));
                        icon3.setVisibility(View.VISIBLE);
                        icon1.setVisibility(View.GONE);
                        icon2.setVisibility(View.GONE);
                        bottomSheetDialog.dismiss();
                        ApplicationCalss.getInstance().tdb.putInt("Theme", 0);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        Intent intent = new Intent(c, SettingsActivity.class);
                        SettingsActivity.this.finish();
                        startActivity(intent);
                    }
                }
            });
            bottomSheetDialog.setContentView(view1);
            bottomSheetDialog.show();
        } catch (NoSuchMethodError ignored) {

        }
    }



    /**
     * The callbacks run on the main thread through the main executor, so they can update the
     * switch and show messages directly. A successful authentication is the only way the lock gets
     * turned on.
     */
    public void setupBiometricPrompt() {
        biometricExecutor = ContextCompat.getMainExecutor(this);

        biometricPrompt = new BiometricPrompt(this, biometricExecutor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.f_cancel),Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Toast.makeText(getApplicationContext(), "Authentication failed",
                                        Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        /**
                         * here we getting authenticated
                         */
                        fingerprintSwitch.setChecked(true);
                        ApplicationCalss.getInstance().tdb.putBoolean("fingerprintlock", true);
                        showToast(getString(R.string.f_sucess));

                    }
                });

        // On API levels above Q, strong biometrics or the device credential are allowed. On Q,
        // setDeviceCredentialAllowed(true) is used instead. Below Q, only biometrics are allowed,
        // which is why that builder needs a negative button.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.f_shield))
                    .setDescription(getString(R.string.f_description1))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();
        }
      else  if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.f_shield))
                    .setDescription(getString(R.string.f_description1))
                    .setDeviceCredentialAllowed(true)
                    .build();
        }
        else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.f_shield))
                    .setDescription(getString(R.string.f_description1))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();
        }
    }


        /**
         * The prompt opens only when canAuthenticate reports BIOMETRIC_SUCCESS. The other statuses
         * show a message, open enrolment, or do nothing, and in none of them is the switch changed
         * here.
         */
        public void startFingerprintAuth() {
            BiometricManager biometricManager = BiometricManager.from(c);
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    biometricPrompt.authenticate(promptInfo);
                    break;

                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    showToast("No biometric features available on this device.");
                    break;

                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    showToast("Biometric features are currently unavailable.");
                    break;

                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    // With nothing enrolled, the system fingerprint enrolment screen is opened
                    // with request code 1. After enrolling, the user has to tap the row again to
                    // authenticate.
                    try {
                        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Any other status is ignored without a message.
                default:
                    break;

            }
        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Replaces the base context saved in attachBaseContext with the activity itself, so the
        // later intents and toasts use the activity.
        c = this;
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The back arrow hides the keyboard for this window and then goes through onBackPressed,
        // which opens HomePageNew instead of popping the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.settingtitle));

        Bundle extras=getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so the f_shieldtst message appears only
            // when the launcher put "shield" = 1.
            if (extras.getInt("shield")==1){
                Toast toast=Toast.makeText(this,getString(R.string.f_shieldtst),Toast.LENGTH_SHORT);
                toast.show();
                }

        }
        logoutText = findViewById(R.id.logoutt);

        blockButton = (RelativeLayout) findViewById(R.id.blockbutton);
        blockButton.setOnClickListener(this);
        languageButton = (RelativeLayout) findViewById(R.id.languagebutton);
        languageButton.setOnClickListener(this);
        themeButton = (RelativeLayout) findViewById(R.id.themebutton);
        themeButton.setOnClickListener(this);
        fingerprintButton = (RelativeLayout) findViewById(R.id.fingerprintbutton);
        fingerprintButton.setOnClickListener(this);
        notificationButton = (RelativeLayout) findViewById(R.id.notificationbutton);
        notificationButton.setOnClickListener(this);

        logoutButton = (RelativeLayout) findViewById(R.id.logoutbutton);
        logoutButton.setOnClickListener(this);

        languageText = findViewById(R.id.langn);
        themeText = findViewById(R.id.themen);

        // languageCode comes from attachBaseContext, which guarantees it is non-null and defaults it to
        // "en".
        if (languageCode.equalsIgnoreCase("en"))
            languageText.setText("English");
        else
            languageText.setText("हिंदी");


        // Uses the same mapping as showThemeDialog: 1 is light, 2 is dark, and anything else is
        // the default label.
        int theme = ApplicationCalss.getInstance().tdb.getInt("Theme");
        if (theme==1){
            themeText.setText(getString(R.string.lightth));
        }
        else if (theme==2){
            themeText.setText(getString(R.string.datkth));
        }
        else
        {
            themeText.setText(getString(R.string.defaultth));
        }

        fingerprintSwitch = (SwitchMaterial) findViewById(R.id.fingerprintlock);
        notificationSwitch = (SwitchMaterial) findViewById(R.id.notificationlock);

        // Inverted on purpose to match the click handler. For example, a stored notification_lock
        // of true shows the switch unchecked.
        if (ApplicationCalss.getInstance().tdb.getBoolean("notification_lock")) {
            notificationSwitch.setChecked(false);
        } else {
            notificationSwitch.setChecked(true);
        }

                fingerprintSwitch.setChecked(ApplicationCalss.getInstance().tdb.getBoolean("fingerprintlock"));

        /**
         * AppLock & Setting Application Lock
         */
        setupBiometricPrompt();

        // Treats the user as logged in when a profile exists and its m_uid is not the empty
        // string. Then the block row is shown and the label reads logout; otherwise the row is
        // hidden and the label reads login.
        if (ApplicationCalss.getInstance().m.userprofile!=null && !"".equals(ApplicationCalss.getInstance().m.userprofile.m_uid)) {
            blockButton.setVisibility(View.VISIBLE);
            logoutText.setText(getString(R.string.logout));
        }
        else
        {
            blockButton.setVisibility(View.GONE);
            logoutText.setText(getString(R.string.login));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Without a network connection, only the nointernet message is shown. With one, a
            // non-null userprofile starts LogoutTask, and a null one opens LoginActivity with
            // request code 101.
            case R.id.logoutbutton:
                if (CommonFunctions.isNetworkOnline(SettingsActivity.this)) {
                    if (ApplicationCalss.getInstance().m.userprofile != null) {
                        new LogoutTask().execute();
                    } else {
                        Intent intent = new Intent(c, LoginActivity.class);
                        startActivityForResult(intent, 101);
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                }else {
                    CommonFunctions.ShowMessageToUser(c,getString(R.string.nointernet));
                }
                break;
            case R.id.blockbutton:
                // The blocked-user list is fetched only when online. The sheet opens later, from
                // the request callback.
                if (CommonFunctions.isNetworkOnline(SettingsActivity.this)) {
                    fetchBlockedUsers();
                }else {CommonFunctions.ShowMessageToUser(c,getString(R.string.nointernet));}
                break;
            case R.id.languagebutton:
                showLanguageDialog();
                break;
            case R.id.themebutton:
                showThemeDialog();
                break;

            case R.id.fingerprintbutton:
                // Turning the lock off needs no authentication. Turning it on goes through
                // startFingerprintAuth, and the switch flips only after a successful
                // authentication.
                if (fingerprintSwitch.isChecked()) {
                    fingerprintSwitch.setChecked(false);
                    ApplicationCalss.getInstance().tdb.putBoolean("fingerprintlock", false);
                } else {
                    startFingerprintAuth();
                }
                break;

            case R.id.notificationbutton:
                // Saves the opposite of the new switch state. Unchecking it stores
                // notification_lock = true, and checking it stores false.
                if (notificationSwitch.isChecked()) {
                    notificationSwitch.setChecked(false);
                    ApplicationCalss.getInstance().tdb.putBoolean("notification_lock", true);
                } else {
                    notificationSwitch.setChecked(true);
                    ApplicationCalss.getInstance().tdb.putBoolean("notification_lock", false);
                }
                break;


        }
    }

    /**
     * Logs out locally by wiping stored data while keeping the user's language, theme and lock
     * choices, and then updates the label on the main thread.
     */
    private class LogoutTask extends AsyncTask<Void, Void, String> {
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The four settings are read before clear() because clear() erases them too. They are
         * written back afterwards, along with logoutsession = true. Any exception is swallowed,
         * and the method returns null, so onPostExecute still runs.
         */
        @Override
        protected String doInBackground(Void... params) {
            String responseString = null;
            try
            {
                String lang = ApplicationCalss.getInstance().tdb.getString("language");
                boolean fingerprint = ApplicationCalss.getInstance().tdb.getBoolean("fingerprintlock");
                boolean noti_lock = ApplicationCalss.getInstance().tdb.getBoolean("notification_lock");
                int theme = ApplicationCalss.getInstance().tdb.getInt("Theme");
                ApplicationCalss.getInstance().tdb.clear();

                // Clearing the in-memory profile makes the next logout-row tap open LoginActivity
                // instead of starting another logout.
                ApplicationCalss.getInstance().m.userprofile = null;
                // Restore the settings
                ApplicationCalss.getInstance().tdb.putBoolean("fingerprintlock", fingerprint);
                ApplicationCalss.getInstance().tdb.putBoolean("notification_lock", noti_lock);
                ApplicationCalss.getInstance().tdb.putInt("Theme", theme);
                ApplicationCalss.getInstance().tdb.putString("language", lang);
                CommonFunctions.changeLocale(c, lang);
                ApplicationCalss.getInstance().tdb.putBoolean("logoutsession", true);
            } catch (Exception e)
            {
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so it can safely show the message and
            // switch the row label to login.
            super.onPostExecute(result);
            Toast.makeText(c,R.string.logoutmessage,Toast.LENGTH_LONG).show();

            logoutText.setText(getString(R.string.login));
        }
    }

    /**
     * Instead of popping the back stack, starts HomePageNew with FLAG_ACTIVITY_CLEAR_TOP. If an
     * instance is already in the task, the activities above it are closed. The "lockScreen" extra
     * is "1", and overridePendingTransition(0, 0) turns off the transition animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent= new Intent(this, HomePageNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("lockScreen", "1");
        startActivity(intent);
        finish();
        overridePendingTransition( 0, 0);
    }

    /**
     * The loading dialog is shown before the request and dismissed on every path: an error,
     * missing data, a parse failure, an empty list, or a successful list.
     */
    public void fetchBlockedUsers() {
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        final Dialog pd = CommonFunctions.showDialog(this);
        pd.show();
        new ApiUrls();
         // Appending the current time in milliseconds makes each request URL different from the
         // last one.
         AndroidNetworking.get("https://api.portal.example/user-block-by-user-list/&" + System.currentTimeMillis())
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(client)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        String b;
                        // A missing "data" key makes getString throw, and the response is then
                        // treated as having no records or as a server error.
                        try {
                            b = result.getString("data");
                        } catch (Exception e) {
                            try {
                                // Fails when the response carries no code; the message is shown either way
                                result.getString("responsecode").equals("RSU02");
                                Toast.makeText(SettingsActivity.this, getString(R.string.norecords), Toast.LENGTH_LONG).show();
                            } catch (JSONException j) {
                                Toast.makeText(SettingsActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }
                            pd.dismiss();
                            return;
                        }
                        try {
                            // "data" is read as a string and parsed here into an array. Any
                            // JSONException in the parse or in the loop below drops the whole list
                            // and shows servererror.
                            JSONArray jresult = new JSONArray(b);
                            List<BlockedUser> users = new ArrayList<>();
                            // An empty array shows servererror instead of opening an empty sheet.
                            if (jresult.length() != 0) {
                                for (int i = 0; i < jresult.length(); i++) {
                                    JSONObject jGroup = jresult.getJSONObject(i);
                                    // org.json returns the text "null" for a JSON null. For
                                    // example, an entry with fullname null and username "ravi_k"
                                    // is listed as "ravi_k". If "fullname" is missing entirely,
                                    // getString throws.
                                    String k= jGroup.getString("fullname");
                                    if (k == null || k.equals("null")) {
                                        k=jGroup.getString("username");
                                    }
                                    String uuid = jGroup.getString("uuid_blocked_user");
                                    users.add(new BlockedUser(k , uuid));
                                }

                                // Each user is serialised to a JSON string with Gson and saved
                                // under "block_list", and then the same list in memory is shown in
                                // the sheet.
                                Gson userFormatter = new Gson();
                                ArrayList<String> formattedUsers = new ArrayList<>();

                                for (int i = 0; i < users.size(); i++) {
                                    String formattedUser = userFormatter.toJson(users.get(i));
                                    formattedUsers.add(formattedUser);
                                }

                                ApplicationCalss.getInstance().tdb.putStringList("block_list", formattedUsers);

                                showBlockedUsersSheet(users);
                            } else {
                                Toast.makeText(SettingsActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(SettingsActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }

                });

    }


}
