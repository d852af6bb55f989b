/*
 * Drives the account screens end to end under Robolectric. Each test starts an activity, types
 * into its fields, clicks its buttons and checks three things: what the screen shows, what landed
 * in preferences and the app's in-memory profile, and what the back end recorded in its users
 * data, its sms map of issued codes and its list of seen requests. A test logs in either through a
 * screen's OTP flow, reading the code from backEnd.sms, or directly with logIn. Several tests
 * chain screens by following the next started intent. The settings test clears a static AppCompat
 * registry before and after so only its own screens react to the theme change.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.model.Country;
import in.rennetia.mobile.standin.Screens;
import model.UserDetails;

public class AccountTest extends AppTest {

    // ---- helpers ----

    /** The permissions the screens ask for are granted, as a user would. */
    @Before
    public void grantPermissions() {
        // Runs before every test so screens that check these runtime permissions go on without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        // Copies the given extras into a new intent aimed at the requested class; the cast throws
        // at once if Screens.start returns a different activity type.
        return type.cast(Screens.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), type)));
    }

    /** A login the stand-in handed out, stored as LoginActivity stores one. */
    private static String logIn(String uid) throws Exception {
        // The token is issued before the user JSON is read, so the stored login already carries it
        // and backEnd.tokens maps it back to the uid.
        String token = backEnd.newToken(uid);
        // Reads the user list from the JSON file on disk rather than the back end's live data, so
        // users created during a test are not found here.
        JSONObject users = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data/users.json").toPath())));
        JSONArray list = users.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("uid").equals(uid)) {
                // put changes the parsed entry in place, so details is that user's file entry plus
                // the token field.
                String details = list.getJSONObject(i).put("token", token).toString();
                tdb().putString("logindetails", details);
                DataParse.GetUserdetails(details, 1);
            }
        }
        // An uid with no matching entry stores nothing and parses nothing, yet a token is still
        // returned.
        return token;
    }

    /**
     * The material library's EditText is written through its own class; any other view must be a
     * TextView, or the cast throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) v).setText(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Same split as type(): the material EditText is read through its own getText, everything
        // else as a TextView.
        return (v instanceof com.rey.material.widget.EditText ? ((com.rey.material.widget.EditText) v).getText()
                : ((TextView) v).getText()).toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String snack(Activity a, int id) {
        // Collects every text under the given container through Screens.texts and keeps the first.
        // An empty container yields "", so an expected-message assertion fails on the value
        // instead of throwing.
        List<String> texts = new ArrayList<>();
        Screens.texts(a.findViewById(id), texts);
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a SweetAlertDialog that is still showing counts. Once dismissed it yields null
        // again, and waitFor(() -> sweet() != null) relies on that.
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    private static JSONObject user(String field, String value) throws Exception {
        // Searches the back end's live users data, so accounts created or edited during the test
        // are visible. It returns null when no entry matches, and optString turns a missing field
        // into "".
        JSONArray users = backEnd.data("users").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (value.equals(users.getJSONObject(i).optString(field))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean seen(String part) {
        // True when any recorded request line contains the fragment, for example a method, host
        // and path such as "POST host /path/".
        return backEnd.seen.stream().anyMatch(s -> s.contains(part));
    }

    /** A code other than the one the SMS sink holds. */
    private static String wrong(String otp) {
        // Adds one to the first digit and wraps 9 to 0, keeping the rest: "4821" becomes "5821"
        // and "9305" becomes "0305". It needs a non-empty code that starts with a digit, and the
        // result always differs from the input.
        return (char) ('0' + (otp.charAt(0) - '0' + 1) % 10) + otp.substring(1);
    }

    // ---- 1. log in ----

    @Test
    public void loginWithTheSmsOtpStoresTheProfileAndOpensTheMainScreen() throws Exception {
        LoginActivity a = start(LoginActivity.class, new Intent());
        // The login field takes either a mobile number or an e-mail address; this case uses a
        // number, which also keys the sms map.
        type(a, R.id.editboxotp, "9876543210");
        click(a.findViewById(R.id.btnSignIn));
        // Polled rather than asserted at once, because the OTP layout becomes visible only after
        // the request for a code has been answered.
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(backEnd.sms.get("9876543210"));
        // Setting the full code in the pin box is enough to sign in; no submit button is clicked.
        Intent main = next(3);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The login is checked in four places: the stored JSON, the name preference, the in-memory
        // profile's uuid, and the stored token, which the back end maps back to uid 1001.
        assertEquals("1001", new JSONObject(tdb().getString("logindetails")).getString("uid"));
        assertEquals("Asha Verma", tdb().getString("usr_name"));
        assertEquals("a1b2c3d4-0001", ApplicationCalss.getInstance().m.userprofile.m_uuid);
        assertEquals("1001", backEnd.tokens.get(tdb().getString("token")));
        // The device-info request shows that signing in also reports the device to the back end.
        assertTrue(seen("POST api.service.example /device-info/"));
    }

    @Test
    public void wrongOtpIsRefusedAndANewOneCanBeAskedFor() throws Exception {
        LoginActivity a = start(LoginActivity.class, new Intent());
        // An e-mail login; the issued code is then found under the address in the sms map.
        type(a, R.id.editboxotp, "ravi@example.org");
        click(a.findViewById(R.id.btnSignIn));
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        // Kept so a later wait can tell when a resend has replaced it.
        String first = backEnd.sms.get("ravi@example.org");
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(wrong(first));
        // A wrong code ends in a SweetAlert dialog carrying otperror rather than a snackbar.
        waitFor(() -> sweet() != null);
        assertEquals(str(R.string.otperror), sweet().getContentText());
        // Dismissed so that sweet() returns null again and no later wait sees this dialog.
        sweet().dismiss();

        a.count = 1; // the resend countdown has run out
        // After the countdown ends, the label switches to the resend text, and only then is
        // regenrateotp clicked.
        waitFor(() -> str(R.string.otprecent).equals(text(a, R.id.texttt)));
        click(a.findViewById(R.id.regenrateotp));
        // The sms map holding a different code proves the resend issued a fresh one, which is then
        // used to finish signing in.
        waitFor(() -> !first.equals(backEnd.sms.get("ravi@example.org")));
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(backEnd.sms.get("ravi@example.org"));
        assertEquals(MainActivity.class.getName(), next(3).getComponent().getClassName());
        // The address belongs to uid 1002, so the profile now holds that user.
        assertEquals("1002", ApplicationCalss.getInstance().m.userprofile.m_uid);
    }

    @Test
    public void loginChecksTheNumberOrEmailBeforeAskingForAnOtp() {
        LoginActivity a = start(LoginActivity.class, new Intent());
        // Each pair is an input and the expected snackbar text: empty input, a four-digit number,
        // an address without a domain, and a valid-looking number that the back end refuses with
        // the eighth loginmessage entry.
        String[][] cases = {{"", str(R.string.lmessage)}, {"1234", str(R.string.rmobiletoast1)},
                {"asha@", str(R.string.remailtoast)},
                {"9000000009", a.getResources().getStringArray(R.array.loginmessage)[7]}};
        for (String[] c : cases) {
            type(a, R.id.editboxotp, c[0]);
            click(a.findViewById(R.id.btnSignIn));
            // The button is enabled again once the check or request has finished, so waiting on it
            // keeps the cases from overlapping.
            waitFor(() -> a.findViewById(R.id.btnSignIn).isEnabled());
            assertEquals(c[1], snack(a, R.id.main_sn));
        }
        // No case gets past the checks: the OTP layout stays invisible and no code was issued for
        // the refused number.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.otplay).getVisibility());
        assertNull(backEnd.sms.get("9000000009"));
    }

    // ---- 11. the "please log in" prompt ----

    @Test
    public void loginPromptLeadsToLoginWhichReturnsToTheScreen() throws Exception {
        ContactUs screen = start(ContactUs.class, new Intent());
        // Shows the login prompt over a screen that has no login of its own, with call position 1.
        CommonFunctions.Loginpopup(screen, 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.loginpopup), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = next(1);
        // The position travels to the login screen as the call_position extra.
        assertEquals(1, login.getIntExtra("call_position", 0));

        LoginActivity a = (LoginActivity) Screens.start(login);
        type(a, R.id.editboxotp, "9123456780");
        click(a.findViewById(R.id.btnSignIn));
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(backEnd.sms.get("9123456780"));
        // Started with a call_position, the login screen finishes after signing in instead of
        // opening another screen, which the null from next(1) confirms.
        waitFor(a::isFinishing);
        assertNull(next(1));
        assertEquals("1002", ApplicationCalss.getInstance().m.userprofile.m_uid);
    }

    // ---- 2. register ----

    @Test
    public void registerWithDateOfBirthAndReferralThenOtpLeadsToLogin() throws Exception {
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        type(a, R.id.fname, "Meera Nair");
        type(a, R.id.email, "meera@example.org");
        type(a, R.id.mobile, "9000000021");
        // The second radio button picks the gender the back end later stores as female.
        click(a.findViewById(R.id.radioButton2));
        click(a.findViewById(R.id.dobtext));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: 7 is August, which the field shows as 15/8/1990
        // and the back end stores as "15 August 1990".
        picker.updateDate(1990, 7, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15/8/1990", text(a, R.id.dobtext));
        click(a.findViewById(R.id.check_referal));
        // The referral code of uid 1002; the back end resolves it to that user's uuid in
        // referred_by.
        type(a, R.id.referralebox, "RAVI02");
        click(a.findViewById(R.id.btnSignUp));
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);

        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(backEnd.sms.get("9000000021"));
        waitFor(() -> sweet() != null);
        // A correct code brings the eighth registrationmess entry in a dialog, and its confirm
        // button opens the login screen.
        assertEquals(a.getResources().getStringArray(R.array.registrationmess)[7], sweet().getContentText());
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());
        JSONObject meera = user("mobile", "9000000021");
        assertEquals("Meera Nair", meera.getString("Full_Name"));
        assertEquals("15 August 1990", meera.getString("dob"));
        assertEquals("female", meera.getString("gender"));
        assertEquals("a1b2c3d4-0002", meera.getString("referred_by"));

        // the referrer sees the sign-up on the refer-a-friend screen
        logIn("1002");
        RefereActivity refer = start(RefereActivity.class, new Intent());
        waitFor(() -> refer.findViewById(R.id.layoutref).getVisibility() == View.VISIBLE);
        assertEquals("RAVI02", text(refer, R.id.refertext));
        assertEquals("1 Users", text(refer, R.id.totalcount));
    }

    @Test
    public void registerFormChecksAndServerRefusalsShowTheirMessages() throws Exception {
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        // The form checks its fields in order and stops at the first failure: name, then mobile
        // length, then country, then referral length, each with its own snackbar text.
        click(a.findViewById(R.id.btnSignUp));
        assertEquals(str(R.string.rnametoast), snack(a, R.id.reg_sn));
        type(a, R.id.fname, "Dev Joshi");
        type(a, R.id.mobile, "98765");
        click(a.findViewById(R.id.btnSignUp));
        assertEquals(str(R.string.rmobiletoast1), snack(a, R.id.reg_sn));
        ((com.rey.material.widget.Spinner) a.findViewById(R.id.countryspinner)).setSelection(0);
        click(a.findViewById(R.id.btnSignUp));
        assertEquals(str(R.string.rcountrytoast), snack(a, R.id.reg_sn));
        ((com.rey.material.widget.Spinner) a.findViewById(R.id.countryspinner)).setSelection(1);
        type(a, R.id.mobile, "9876543210");
        click(a.findViewById(R.id.check_referal));
        // A three-character code is refused on the device before any request.
        type(a, R.id.referralebox, "AB1");
        click(a.findViewById(R.id.btnSignUp));
        assertEquals(str(R.string.rreferaltoast), snack(a, R.id.reg_sn));
        // A second click unticks the referral box, so the next attempt sends no code.
        click(a.findViewById(R.id.check_referal));

        click(a.findViewById(R.id.btnSignUp));
        waitFor(() -> sweet() != null);
        // The number is already held by a user, and the back end's own refusal text is shown as
        // is.
        assertEquals("This mobile number is already registered.", sweet().getContentText());
        sweet().dismiss();

        type(a, R.id.mobile, "9000000022");
        click(a.findViewById(R.id.btnSignUp));
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(wrong(backEnd.sms.get("9000000022")));
        waitFor(() -> sweet() != null);
        // A wrong code ends the attempt with the seventh registrationmess entry, and the number
        // never reaches the users data.
        assertEquals(a.getResources().getStringArray(R.array.registrationmess)[6], sweet().getContentText());
        assertNull(user("mobile", "9000000022"));
    }

    /** A well-formed but unknown referral code is refused with its message; a mixed-case address on a two-level domain is taken. */
    @Test
    public void registerRefusesAnUnknownReferralCodeAndTakesATwoLevelDomainAddress() {
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        type(a, R.id.fname, "Dev Joshi");
        type(a, R.id.mobile, "9000000023");
        click(a.findViewById(R.id.check_referal));
        // Well-formed, so it passes the device check, but no user holds it; the back end's refusal
        // shows as the first registrationmess entry.
        type(a, R.id.referralebox, "ZZZZ99");
        click(a.findViewById(R.id.btnSignUp));
        waitFor(() -> sweet() != null);
        assertEquals(a.getResources().getStringArray(R.array.registrationmess)[0], sweet().getContentText());
        sweet().dismiss();

        click(a.findViewById(R.id.check_referal));
        // Mixed case and a multi-level domain pass the e-mail check, as reaching the OTP step
        // proves.
        type(a, R.id.email, "Dev.Joshi@Mail.Example.co.in");
        click(a.findViewById(R.id.btnSignUp));
        waitFor(() -> a.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        assertTrue(backEnd.sms.containsKey("9000000023"));
    }

    // ---- 3. the newer OTP page ----

    @Test
    public void otpPageLogsInWithAResentOtpAndStoresTheLogin() throws Exception {
        // Puts a gcmid value in the MyPrefsFile preferences before the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putString("gcmid", "fcm-7").apply();
        // Page 0 is login mode, and input_filed carries the number as a String; in register mode
        // the same extra carries a UserDetails object.
        Activity a = start(OtpPage.class, new Intent().putExtra("page", 0).putExtra("input_filed", "9876543210"));
        assertFalse(a.findViewById(R.id.resendOtp).isEnabled());
        // Advances the main looper's clock by 61 seconds so the resend countdown runs out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(str(R.string.otprecent), text(a, R.id.resendOtp));
        click(a.findViewById(R.id.resendOtp));
        waitFor(() -> backEnd.sms.get("9876543210") != null && seen("/native/login/otp/"));
        String otp = backEnd.sms.get("9876543210");

        type(a, R.id.Otp_input, wrong(otp));
        // On this page a wrong code is reported in a toast, not a dialog.
        waitFor(() -> str(R.string.otperror).equals(toast()));
        type(a, R.id.Otp_input, otp);
        waitFor(a::isFinishing);
        // The page returns RESULT_OK with pagefinish=true to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("pagefinish", false));
        // This page stores the login as Base64-encoded JSON, unlike the plain JSON that logIn
        // stores, so it is decoded before parsing.
        JSONObject stored = new JSONObject(new String(Base64.decode(tdb().getString("logindetails"), Base64.DEFAULT)));
        assertEquals("1001", stored.getString("uid"));
        assertEquals("1001", ApplicationCalss.getInstance().m.userprofile.m_uid);
        waitFor(() -> seen("POST api.service.example /device-info/"));
    }

    @Test
    public void otpPageRegistersWithTheOtpAndOpensLogin() throws Exception {
        UserDetails details = new UserDetails();
        details.name = "Kiran Rao";
        details.username = "9000000031";
        details.gateway = "91";
        details.gender = "male";
        // Page 1 is register mode, shown by the submit button reading registertitle.
        Activity a = start(OtpPage.class, new Intent().putExtra("page", 1).putExtra("input_filed", details));
        assertEquals(str(R.string.registertitle), text(a, R.id.submitOtp_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(a.findViewById(R.id.resendOtp));
        waitFor(() -> backEnd.sms.get("9000000031") != null);

        // A two-digit code is refused on the device, and otperror appears on the field's
        // TextInputLayout.
        type(a, R.id.Otp_input, "12");
        click(a.findViewById(R.id.submitOtp_btn));
        assertEquals(str(R.string.otperror), ((com.google.android.material.textfield.TextInputLayout) a.findViewById(R.id.textField)).getError().toString());
        type(a, R.id.Otp_input, wrong(backEnd.sms.get("9000000031")));
        click(a.findViewById(R.id.submitOtp_btn));
        // A full but wrong code reaches the back end, whose message is toasted as is.
        waitFor(() -> "wrong otp supplied!".equals(toast()));

        type(a, R.id.Otp_input, backEnd.sms.get("9000000031"));
        click(a.findViewById(R.id.submitOtp_btn));
        // A correct code creates the account with the name from UserDetails and opens the login
        // screen.
        assertEquals(LoginActivity.class.getName(), next(3).getComponent().getClassName());
        assertEquals("Kiran Rao", user("mobile", "9000000031").getString("Full_Name"));
    }

    // ---- 4. name, e-mail and mobile ----

    @Test
    public void nameAndMobileAreUpdatedTheMobileWithAnOtp() throws Exception {
        logIn("1002");
        // Page 0 edits the name, 1 the e-mail, 2 the mobile, and 3 confirms the profile's current
        // mobile.
        UpdateMobEmail name = start(UpdateMobEmail.class, new Intent().putExtra("page", 0));
        assertEquals(str(R.string.uname), text(name, R.id.titletext));
        // An empty name is refused with rnametoast.
        click(name.findViewById(R.id.btnupdate));
        assertEquals(str(R.string.rnametoast), toast());
        type(name, R.id.emailmob, "Ravi Shankar Kumar");
        click(name.findViewById(R.id.btnupdate));
        waitFor(name::isFinishing);
        // A saved name shows up in preferences, the in-memory profile and the back end's users
        // data.
        assertEquals("Ravi Shankar Kumar", tdb().getString("usr_name"));
        assertEquals("Ravi Shankar Kumar", ApplicationCalss.getInstance().m.userprofile.m_fullname);
        assertEquals("Ravi Shankar Kumar", user("uid", "1002").getString("Full_Name"));

        UpdateMobEmail mobile = start(UpdateMobEmail.class, new Intent().putExtra("page", 2));
        // Nine digits fail the mobile length check with rmobiletoast1.
        type(mobile, R.id.emailmob, "912345678");
        click(mobile.findViewById(R.id.btnupdate));
        assertEquals(str(R.string.rmobiletoast1), toast());
        type(mobile, R.id.emailmob, "9111111111");
        click(mobile.findViewById(R.id.btnupdate));
        // A valid number first brings up the OTP box and the rotpmess toast; the next click sends
        // the typed code.
        waitFor(() -> mobile.findViewById(R.id.relotp).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.rotpmess), toast());
        ((PinEntryEditText) mobile.findViewById(R.id.otpbox)).setText(backEnd.sms.get("9111111111"));
        click(mobile.findViewById(R.id.btnupdate));
        waitFor(mobile::isFinishing);
        assertEquals("9111111111", tdb().getString("usr_mobile"));
        // Once the new number is confirmed, mobile_status holds "2".
        assertEquals("2", tdb().getString("mobile_status"));
        assertEquals("9111111111", user("uid", "1002").getString("mobile"));
    }

    @Test
    public void emailUpdateRefusesABadAddressAndAWrongOtp() throws Exception {
        logIn("1001");
        UpdateMobEmail a = start(UpdateMobEmail.class, new Intent().putExtra("page", 1));
        // An address without a full domain is refused on the device.
        type(a, R.id.emailmob, "asha@new");
        click(a.findViewById(R.id.btnupdate));
        assertEquals(str(R.string.remailtoast), toast());
        type(a, R.id.emailmob, "ravi@example.org");
        click(a.findViewById(R.id.btnupdate));
        // An address another user already holds is refused by the back end.
        waitFor(() -> "This email id already registered.".equals(toast()));
        type(a, R.id.emailmob, "asha.v@example.org");
        click(a.findViewById(R.id.btnupdate));
        waitFor(() -> a.findViewById(R.id.relotp).getVisibility() == View.VISIBLE);
        String otp = backEnd.sms.get("asha.v@example.org");
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(wrong(otp));
        click(a.findViewById(R.id.btnupdate));
        waitFor(() -> "Wrong otp supplied!".equals(toast()));
        // A wrong code leaves the screen open so the right one can be typed.
        assertFalse(a.isFinishing());
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(otp);
        click(a.findViewById(R.id.btnupdate));
        waitFor(a::isFinishing);
        assertEquals("asha.v@example.org", tdb().getString("usr_email"));
        assertEquals("asha.v@example.org", user("uid", "1001").getString("email"));
    }

    /** Verification mode sends the OTP to the profile's number and confirms that number. */
    @Test
    public void mobileVerificationConfirmsTheProfilesNumber() throws Exception {
        logIn("1001");
        UpdateMobEmail a = start(UpdateMobEmail.class, new Intent().putExtra("page", 3));
        // The field is filled from the profile's number, and the OTP box opens without a click.
        assertEquals("9876543210", text(a, R.id.emailmob));
        waitFor(() -> a.findViewById(R.id.relotp).getVisibility() == View.VISIBLE);
        ((PinEntryEditText) a.findViewById(R.id.otpbox)).setText(backEnd.sms.get("9876543210"));
        click(a.findViewById(R.id.btnupdate));
        waitFor(a::isFinishing);
        assertEquals("9876543210", tdb().getString("usr_mobile"));
        assertEquals("9876543210", ApplicationCalss.getInstance().m.userprofile.m_mobile);
        assertEquals("9876543210", user("uid", "1001").getString("mobile"));
    }

    // ---- 5. profile ----

    private static String selected(Activity a, int spinner) {
        // Yields the selected Country's name, or "" while the spinner has no items, so callers can
        // poll it until the data arrives.
        Object item = ((Spinner) a.findViewById(spinner)).getSelectedItem();
        return item == null ? "" : ((Country) item).name;
    }

    @Test
    public void profileShowsTheStoredPlaceAndSavesAChangedTown() throws Exception {
        logIn("1001");
        UserProfiledata a = start(UserProfiledata.class, new Intent());
        // Waits until the city spinner shows the stored town; the country and state spinners are
        // then checked as already set.
        waitFor(() -> "PUNE".equals(selected(a, R.id.city_spin)));
        assertEquals("INDIA", selected(a, R.id.contry_spin));
        assertEquals("MAHARASHTRA", selected(a, R.id.state_spin));
        assertEquals("Asha Verma", text(a, R.id.textname));
        assertEquals("12 Station Road", text(a, R.id.uaddress));
        assertEquals("411001", text(a, R.id.upincode));
        // The country list has three entries; the same count after reopening shows the list does
        // not grow.
        assertEquals(3, ((Spinner) a.findViewById(R.id.contry_spin)).getCount());

        click(a.findViewById(R.id.btnupdate));
        // An unchanged form is answered with updatemesss.
        assertEquals(str(R.string.updatemesss), toast());
        type(a, R.id.utowntex, "Kothrud");
        ((Spinner) a.findViewById(R.id.city_spin)).setSelection(2);
        click(a.findViewById(R.id.btnupdate));
        waitFor(() -> str(R.string.updateprofmess).equals(toast()));
        // A fresh screen is started after going back, so the checks read the saved values rather
        // than the open form.
        a.onBackPressed();
        UserProfiledata again = start(UserProfiledata.class, new Intent());
        waitFor(() -> "MUMBAI".equals(selected(again, R.id.city_spin)));
        assertEquals("Kothrud", text(again, R.id.utowntex));
        assertEquals(3, ((Spinner) again.findViewById(R.id.contry_spin)).getCount());
    }

    @Test
    public void profileSyncShowsTheBadgeWhichCanBeSharedAndAPhotoIsUploaded() throws Exception {
        logIn("1001");
        UserProfiledata a = start(UserProfiledata.class, new Intent());
        waitFor(() -> "PUNE".equals(selected(a, R.id.city_spin)));
        assertEquals("No badge yet", text(a, R.id.badgtype));
        // Syncing replaces the placeholder badge with the badge, level and points from the back
        // end.
        shadowOf(a).clickMenuItem(R.id.menu_sync);
        waitFor(() -> str(R.string.syncprofmess).equals(toast()));
        assertEquals("Champion", text(a, R.id.badgtype));
        assertEquals("Level 4", text(a, R.id.badgname));
        assertEquals("120", text(a, R.id.t_points));
        click(a.findViewById(R.id.badgelayout));
        // The share goes through a chooser, so the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Champion"));

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // Writes image bytes to me.png in the cache directory to serve as the picked photo.
        Files.write(png.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT));
        // Calls the result handler directly with request code 2 and the file's Uri, as a picker
        // returning would.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> str(R.string.updatephotomess).equals(toast()));
        assertTrue(seen("POST api.rennetia.in /upload-profile-pic/"));
        // After the upload, the first profile in the account data has a non-empty picture field.
        assertFalse(new JSONObject(backEnd.data("account").getJSONArray("profiles").getJSONObject(0).toString()).optString("picture").isEmpty());
    }

    // ---- 7. skills and interests ----

    @Test
    public void skillsAndInterestsShowTheSavedChoiceAndSaveAChange() throws Exception {
        logIn("1001");
        SkillActivity a = start(SkillActivity.class, new Intent());
        // The scroll view shows once the lists have loaded.
        waitFor(() -> a.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        AdapterView<?> interests = a.findViewById(R.id.gridintrest);
        assertEquals(4, interests.getCount());
        // Interest 1 and skill 2 start out selected from the saved profile.
        assertTrue(ApplicationCalss.getInstance().m.m_intrestlist.get(1).m_selected);
        assertTrue(ApplicationCalss.getInstance().m.m_skilllist.get(2).m_selected);
        // Clicking position 2 turns that interest on in the shared interest list.
        interests.performItemClick(null, 2, 2);
        assertTrue(ApplicationCalss.getInstance().m.m_intrestlist.get(2).m_selected);
        shadowOf(a).clickMenuItem(R.id.menu_save);
        waitFor(() -> str(R.string.updateskill).equals(toast()));
        JSONObject profile = backEnd.data("account").getJSONArray("profiles").getJSONObject(0);
        // The save sends the selected interests as tid entries under one und list.
        assertEquals("[{\"und\":[{\"tid\":\"402\"},{\"tid\":\"403\"}]}]", profile.getJSONArray("field_area_of_interest").toString());
    }

    // ---- 8. refer a friend, feedback, contact ----

    @Test
    public void referralCodeIsMadeOnceAndShared() throws Exception {
        logIn("1001");
        RefereActivity a = start(RefereActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.layoutref).getVisibility() == View.VISIBLE);
        // A code is made on the first visit and also kept in preferences under "code".
        assertEquals("ASHA01", text(a, R.id.refertext));
        assertEquals("ASHA01", tdb().getString("code"));
        // With no sign-ups yet, nototal shows and the count view is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nototal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.totalcount).getVisibility());
        click(a.findViewById(R.id.referButton));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share goes through a chooser whose inner intent's text carries the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA01"));
    }

    @Test
    public void feedbackIsCheckedAndHandedToAnEmailApp() throws Exception {
        logIn("1001");
        FeedbackActivity a = start(FeedbackActivity.class, new Intent());
        // Name and e-mail are prefilled from the stored login.
        assertEquals("Asha Verma", text(a, R.id.fname));
        assertEquals("asha@example.org", text(a, R.id.femail));
        click(a.findViewById(R.id.btnupdate));
        // The category is checked before the comment, each with its own toast.
        assertEquals("Please select your category.", toast());
        ((com.rey.material.widget.Spinner) a.findViewById(R.id.scategory)).setSelection(2);
        click(a.findViewById(R.id.btnupdate));
        assertEquals(str(R.string.entercoment), toast());
        type(a, R.id.fcomments, "The OTP came late.");
        click(a.findViewById(R.id.btnupdate));
        // The mail is sent through a chooser wrapping a SENDTO intent; its scheme-specific part is
        // the address and its body names the chosen category.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("connect@portal.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Category : Technical problem"));
    }

    @Test
    public void contactUsShowsTheContacts() {
        ContactUs a = start(ContactUs.class, new Intent());
        // The contact text includes the helpdesk address.
        assertTrue(text(a, R.id.textabout).contains("connect@helpdesk.example"));
    }

    // ---- my activity, another user's profile, terms, intro and settings ----

    private static org.robolectric.shadows.ShadowBiometricManager biometrics() {
        // Extracts Robolectric's shadow of the BiometricManager so the test can set what
        // canAuthenticate reports.
        return org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    private static String nextScreen() {
        Intent i = next(1);
        // Returns the short class name of the next started screen without its leading dot, or null
        // when nothing was started or the intent has no component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** 6. Own and another user's recent activity (Custom_Myactivity needs the detail screens). */
    @Test
    public void recentActivityOfMeAndOfAnotherUser() throws Exception {
        logIn("1001");
        Activity mine = start(MyActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.webmyact);
        waitFor(() -> list.getAdapter() != null);
        // Builds row 0 straight from the adapter, without waiting for the list to lay out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Accepted Plant a tree", ((TextView) row.findViewById(R.id.activitytitle)).getText().toString());
        assertEquals(str(R.string.task1), ((TextView) row.findViewById(R.id.activitytype)).getText().toString());

        Activity other = start(OtherProfileActivity.class, new Intent().putExtra("uuid", "a1b2c3d4-0002").putExtra("name", "ravi kumar")
                .putExtra("full_url", "https://api.rennetia.in/avatar/a1b2c3d4-0002/"));
        ListView theirs = other.findViewById(R.id.webmyact);
        waitFor(() -> theirs.getAdapter() != null && other.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The name extra is passed in lower case; the screen shows it with a capital first letter.
        assertEquals("Ravi kumar", text(other, R.id.textname));
        assertEquals(2, theirs.getAdapter().getCount());
        // Waits for layout so both rows exist as child views that can be clicked.
        waitFor(() -> theirs.getChildCount() == 2);
        View first = theirs.getChildAt(0);
        assertEquals("Like Rain water tanks on Water for every home", ((TextView) first.findViewById(R.id.activitytitle)).getText().toString());
        // Clicking a row opens the discussion screen with that row's node id, 701.
        first.findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(other).getNextStartedActivity();
        assertEquals("701", detail.getStringExtra("discuss_nid"));

        // a user with no name: the profile still shows
        Activity none = start(OtherProfileActivity.class, new Intent().putExtra("uuid", "a1b2c3d4-0009").putExtra("name", ""));
        // A user with an empty name and no activity still gets the profile, with the noactivity
        // text.
        waitFor(() -> none.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.noactivity), text(none, R.id.text));
        waitFor(() -> none.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
    }

    /** 9. Terms accepted, then the intro with login / sign-up / skip. */
    @Test
    public void termsAreReadAndAcceptedThenTheIntroLeadsOn() {
        Activity terms = start(TermsCondition_Accept.class, new Intent());
        click(terms.findViewById(R.id.readterms));
        // Reading the terms opens the terms screen without accepting them.
        assertEquals("TermsConditions", nextScreen());
        click(terms.findViewById(R.id.continue_btn));
        // Continuing stores accepted=true and moves on to the intro.
        assertTrue(tdb().getBoolean("accepted"));
        assertEquals("InfoActivity_New", nextScreen());

        Activity intro = start(InfoActivity_New.class, new Intent());
        // The intro pager has four pages.
        assertEquals(4, ((androidx.viewpager2.widget.ViewPager2) intro.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        click(intro.findViewById(R.id.btn_login));
        assertEquals("LoginActivity", nextScreen());
        click(intro.findViewById(R.id.btn_signup));
        assertEquals("RegisterActivity", nextScreen());
        // Skipping opens the home screen, finishes the intro and stores mainact=true.
        click(intro.findViewById(R.id.text_skip));
        assertEquals("HomePageNew", nextScreen());
        assertTrue(intro.isFinishing());
        assertTrue(tdb().getBoolean("mainact"));
    }

    @Test
    public void termsScreenShowsTheTerms() {
        TermsConditions a = start(TermsConditions.class, new Intent());
        // Checks the URL the web view was last asked to load.
        assertEquals("https://www.rennetia.in/terms-conditions/",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.termconditionwebview)).getLastLoadedUrl());
    }

    /**
     * The theme picked in the settings recreates every open AppCompat screen of the process: only
     * this test's screens take part (screens earlier test classes left open are let go), and the
     * theme goes back to the system's afterwards.
     */
    private static void onlyThisTestsScreensFollowTheTheme() throws Exception {
        // Reads AppCompatDelegate's private static collection of live delegates, so
        // setDefaultNightMode recreates only screens created after it is cleared. If the field is
        // absent, getDeclaredField throws and the test fails before any step.
        java.lang.reflect.Field open = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        open.setAccessible(true);
        ((java.util.Collection<?>) open.get(null)).clear();
    }

    /** 10. Settings: language, theme, lock, notifications, blocked users, log out and log in. */
    @Test
    public void settingsChangeTheStoredChoicesListBlockedUsersAndLogOut() throws Exception {
        onlyThisTestsScreensFollowTheTheme();
        // The finally block resets the registry and the night mode even when an assertion fails,
        // so later tests start with the system theme.
        try {
            settings();
        } finally {
            onlyThisTestsScreensFollowTheTheme();
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    private void settings() throws Exception {
        logIn("1001");
        // English is stored first so the language row reads English.
        tdb().putString("language", "en");
        Activity a = start(SettingsActivity.class, new Intent());
        assertEquals("English", text(a, R.id.langn));
        assertEquals(str(R.string.logout), text(a, R.id.logoutt));

        click(a.findViewById(R.id.languagebutton));
        // Picking Hindi stores "hi", finishes this screen and starts a new settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.hindibutton).performClick();
        assertEquals("hi", tdb().getString("language"));
        assertTrue(a.isFinishing());
        assertEquals("SettingsActivity", nextScreen());

        a = start(SettingsActivity.class, new Intent());
        assertEquals("हिंदी", text(a, R.id.langn));
        click(a.findViewById(R.id.themebutton));
        // Dark mode stores Theme 2 and again restarts the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.darkbutton).performClick();
        assertEquals(2, tdb().getInt("Theme"));
        assertEquals("SettingsActivity", nextScreen());

        Activity s = start(SettingsActivity.class, new Intent());
        click(s.findViewById(R.id.notificationbutton));
        assertTrue(tdb().getBoolean("notification_lock"));
        assertFalse(((android.widget.Checkable) s.findViewById(R.id.notificationlock)).isChecked());
        // the lock goes on only through the biometric prompt, which shows when the device can authenticate
        biometrics().setCanAuthenticate(false);
        click(s.findViewById(R.id.fingerprintbutton));
        // Without biometric support, a toast says so and the lock stays off.
        assertEquals("No biometric features available on this device.", toast());
        biometrics().setCanAuthenticate(true);
        click(s.findViewById(R.id.fingerprintbutton));
        // With support, a BiometricFragment is added, and the lock stays off until the prompt
        // succeeds.
        assertEquals("androidx.biometric.BiometricFragment", ((androidx.fragment.app.FragmentActivity) s).getSupportFragmentManager().getFragments().get(0).getTag());
        assertFalse(tdb().getBoolean("fingerprintlock"));

        click(s.findViewById(R.id.blockbutton));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        RecyclerView blocked = ShadowDialog.getLatestDialog().findViewById(R.id.block_list);
        // This account has one blocked user, shown in the bottom sheet's list.
        assertEquals(1, blocked.getAdapter().getItemCount());
        assertTrue(tdb().getString("block_list").contains("a1b2c3d4-0002"));

        click(s.findViewById(R.id.logoutbutton));
        // Logging out clears the stored login and the profile but keeps the language and theme.
        waitFor(() -> str(R.string.logoutmessage).equals(toast()));
        assertEquals(s.getString(R.string.login), text(s, R.id.logoutt));
        assertNull(ApplicationCalss.getInstance().m.userprofile);
        assertEquals("", tdb().getString("logindetails"));
        assertEquals("hi", tdb().getString("language"));
        assertEquals(2, tdb().getInt("Theme"));
        // The button now reads login, and a second click opens the login screen.
        click(s.findViewById(R.id.logoutbutton));
        assertEquals("LoginActivity", nextScreen());

        s.onBackPressed();
        Intent home = shadowOf(s).getNextStartedActivity();
        // Going back from settings opens the home screen with lockScreen "1".
        assertEquals("1", home.getStringExtra("lockScreen"));
    }

    @Test
    public void userWithNoBlockedUsersIsToldSo() throws Exception {
        logIn("1002");
        Activity a = start(SettingsActivity.class, new Intent());
        click(a.findViewById(R.id.blockbutton));
        // An account with no blocked users is answered with the norecords toast.
        waitFor(() -> str(R.string.norecords).equals(toast()));
    }
}
