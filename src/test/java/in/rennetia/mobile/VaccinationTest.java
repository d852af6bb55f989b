/*
 * Robolectric tests that drive the app's vaccination screens against a scripted back end:
 * certificate download after an OTP, direct certificate download, vaccination status and sharing,
 * centre search with filters, state vaccination summaries and the vaccine FAQ. Each test starts a
 * screen with Screens.start, types into views, clicks, and uses waitFor to let asynchronous
 * replies land before asserting. When a screen starts another, next hands back that intent, and
 * the test starts it itself to reach the following step. Wrong OTPs are derived from the code that
 * backEnd.sms recorded for the number, so they always differ from it. Figures that a test compares
 * against are read from backEnd.data, so assertions follow the served data rather than fixed
 * names.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.standin.Screens;
import in.rennetia.mobile.webapi.OkHttpClient1;

/**
 * Inherits app(), tdb(), click, waitFor, next and the backEnd field, which records the requests it
 * sees in seen and the OTPs it sends in sms.
 */
public class VaccinationTest extends AppTest {

    /**
     * A ten-digit number that every screen here accepts; backEnd.sms keys the OTP it sent by this
     * exact string.
     */
    private static final String MOBILE = "9876543210";

    /** Spinners tell their listener only of real changes of selection, as on a device. */
    @BeforeClass
    public static void realSpinners() {
        // Set in @BeforeClass so it holds before any test builds a screen; the district spinner
        // test relies on setSelection(1) reaching the listener and starting a new load.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared after the class so later test classes run with the default spinner shadow.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static String text(Activity a, int id) {
        // The cast means the id must name a TextView or a subclass such as EditText; an id missing
        // from the layout ends in a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the whole content, so a value typed earlier into the same field never
     * lingers.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String toast() {
        // Returns "" before any toast, so equals and startsWith in waitFor lambdas never meet
        // null; only the latest toast counts, so a repeated message is indistinguishable from the
        // earlier one.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The item view at a position of a list, laid out. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Rows exist only after the list has laid out, and until then
        // findViewHolderForAdapterPosition returns null, so the lookup is repeated after the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // -1 means no adapter was ever set, which differs from an adapter holding zero items;
        // faqWithNoEntriesOpensEmpty expects -1, freeCentresForFifteenPlusFollowTheDoseFilter
        // expects 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    // ---- certificate: number → OTP → beneficiary ID → PDF -------------------------------

    @Test
    public void certificateIsDownloadedAfterTheOtp() throws Exception {
        // The m_number extra prefills et_number, which the first assertion checks.
        Activity otp = Screens.start(new Intent(app(), Vaccine_CertificateActivity.class).putExtra("m_number", MOBILE));
        assertEquals(MOBILE, text(otp, R.id.et_number));
        click(otp.findViewById(R.id.getotpandverify));
        // The button's tag becomes "verifyotp" once the OTP request has succeeded; from then on
        // the same et_number field takes the code.
        waitFor(() -> "verifyotp".equals(otp.findViewById(R.id.getotpandverify).getTag()));
        assertEquals(otp.getString(R.string.rotpmess) + " " + MOBILE, toast());

        // If the real code is "000000" the test types "111111", otherwise "000000", so the typed
        // code never matches the one sent.
        type(otp, R.id.et_number, "000000".equals(backEnd.sms.get(MOBILE)) ? "111111" : "000000");
        click(otp.findViewById(R.id.getotpandverify));
        // A wrong code keeps the screen on the OTP step and shows otpmessage1.
        waitFor(() -> toast().equals(otp.getString(R.string.otpmessage1)));

        type(otp, R.id.et_number, backEnd.sms.get(MOBILE));
        click(otp.findViewById(R.id.getotpandverify));
        // The right code starts Vaccine_CertificateList, carrying the number on as m_number.
        Intent listIntent = next(5);
        assertEquals(Vaccine_CertificateList.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(MOBILE, listIntent.getStringExtra("m_number"));

        Activity list = Screens.start(listIntent);
        // Fourteen digits are accepted here, while the ten-digit value in
        // certificateRulesShowTheCodesMessages is refused with benhint1.
        type(list, R.id.et_benifiary, "45781234567890");
        click(list.findViewById(R.id.getcertificate));
        waitFor(() -> toast().equals(list.getString(R.string.crtdc)));
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request: the beneficiary id is appended to the certificate
        // path, and the file goes to Documents as Certificate_ followed by digits.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("https://secure.portal.example/api/1.0/cowin-certificate/pdf/45781234567890", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/Documents/Certificate_\\d+\\.pdf"));
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
        // The field is emptied once the download is queued.
        assertEquals("", text(list, R.id.et_benifiary));
    }

    @Test
    public void certificateRulesShowTheCodesMessages() throws Exception {
        // No m_number extra, so the field starts empty.
        Activity otp = Screens.start(new Intent(app(), Vaccine_CertificateActivity.class));
        type(otp, R.id.et_number, "5876543210");
        click(otp.findViewById(R.id.getotpandverify));
        // This number is refused before any request is sent, so its toast is asserted without a
        // wait.
        assertEquals(otp.getString(R.string.rmobiletoast1), toast());

        // a second request while the first OTP is open keeps the stored transaction (203)
        type(otp, R.id.et_number, "9000000002");
        click(otp.findViewById(R.id.getotpandverify));
        waitFor(() -> "verifyotp".equals(otp.findViewById(R.id.getotpandverify).getTag()));
        // txnId in tdb() is the transaction of the first OTP request for this number.
        String txn = tdb().getString("txnId");
        // After going back, the same number is requested again while its first OTP is still open.
        otp.onBackPressed();
        click(otp.findViewById(R.id.getotpandverify));
        waitFor(() -> toast().equals(otp.getString(R.string.rotpmess0)));
        // The stored txnId must survive that second request, because backEnd.sms still holds the
        // first code and that is the one typed next.
        assertEquals(txn, tdb().getString("txnId"));
        type(otp, R.id.et_number, backEnd.sms.get("9000000002"));
        click(otp.findViewById(R.id.getotpandverify));
        Activity list = Screens.start(next(5));

        type(list, R.id.et_benifiary, "4578123456");
        click(list.findViewById(R.id.getcertificate));
        assertEquals(list.getString(R.string.benhint1), toast());
        type(list, R.id.et_benifiary, "45781234567890");
        click(list.findViewById(R.id.getcertificate));
        // The service knows no beneficiary with this id for this number, and its message reaches
        // the toast.
        waitFor(() -> toast().startsWith("No beneficiary"));

        list.onBackPressed();
        // Going back returns the number as the result extra m_number.
        assertEquals("9000000002", shadowOf(list).getResultIntent().getStringExtra("m_number"));
    }

    // ---- direct download from the vaccination service ---------------------------------

    @Test
    public void directDownloadWritesThePdfWhereTheUserChose() throws Exception {
        Covid19Gradph a = (Covid19Gradph) Screens.start(new Intent(app(), Covid19Gradph.class));
        // Twelve digits with a leading country prefix are refused with a literal message.
        type(a, R.id.et_certificate, "919876543210");
        click(a.findViewById(R.id.getotpandverify));
        assertEquals("Please enter valid  mobile number", toast());

        type(a, R.id.et_certificate, MOBILE);
        click(a.findViewById(R.id.getotpandverify));
        waitFor(() -> "verifyotp".equals(a.findViewById(R.id.getotpandverify).getTag()));
        // On this screen progress is written to messagetext1 rather than toasted.
        assertEquals("Otp has send to your mobile numpostber " + MOBILE, text(a, R.id.messagetext1));

        type(a, R.id.et_certificate, backEnd.sms.get(MOBILE));
        click(a.findViewById(R.id.getotpandverify));
        // The right code makes the screen ask where to save, with ACTION_CREATE_DOCUMENT and a
        // suggested file name.
        Intent save = next(5);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("cowincertificate_new.pdf", save.getStringExtra(Intent.EXTRA_TITLE));
        // Meanwhile the certificate is fetched by beneficiary reference id, which backEnd.seen
        // records.
        waitFor(() -> text(a, R.id.messagetext1).equals("Certificate donloaded "));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/certificate/download?beneficiary_reference_id=45781234567890")));

        File picked = File.createTempFile("certificate", ".pdf");
        Uri uri = Uri.parse("content://documents/certificate.pdf");
        // Routes writes to this content uri into the temp file, so the bytes the screen saves can
        // be read back.
        shadowOf(app().getContentResolver()).registerOutputStream(uri, new FileOutputStream(picked));
        // Plays the user choosing a location; the screen writes the fetched PDF to the returned
        // uri.
        shadowOf(a).receiveResult(save, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Certificate donloaded completed", toast());
        // ISO-8859-1 maps every byte to one char, so binary PDF content can be searched as text.
        String pdf = new String(Files.readAllBytes(picked.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Asha Verma"));
    }

    @Test
    public void directDownloadWithAWrongOtpSaysSo() throws Exception {
        Covid19Gradph a = (Covid19Gradph) Screens.start(new Intent(app(), Covid19Gradph.class));
        type(a, R.id.et_certificate, "9000000001");
        click(a.findViewById(R.id.getotpandverify));
        waitFor(() -> "verifyotp".equals(a.findViewById(R.id.getotpandverify).getTag()));
        type(a, R.id.et_certificate, "000000".equals(backEnd.sms.get("9000000001")) ? "111111" : "000000");
        click(a.findViewById(R.id.getotpandverify));
        waitFor(() -> text(a, R.id.messagetext1).equals("Some thing went wrong"));
        // After a wrong code no save dialog is started, so next(0) yields null.
        assertNull(next(0));
    }

    // ---- vaccination status: number → OTP → beneficiaries → share card ----------------

    @Test
    public void statusOfTheBeneficiariesIsShownAndShared() throws Exception {
        // The number step hands the number to the OTP screen as the extra "number".
        Activity number = Screens.start(new Intent(app(), VaccinationStatus.class));
        type(number, R.id.vs_number, MOBILE);
        click(number.findViewById(R.id.vs_button));
        Intent otpIntent = next(5);
        assertEquals(MOBILE, otpIntent.getStringExtra("number"));

        Activity otp = Screens.start(otpIntent);
        // Three digits are refused locally with otpmessage1 and no wait, whereas a wrong six-digit
        // code goes to the server and comes back as otperror.
        type(otp, R.id.vs_otp, "123");
        click(otp.findViewById(R.id.vs_button));
        assertEquals(otp.getString(R.string.otpmessage1), toast());
        type(otp, R.id.vs_otp, "000000".equals(backEnd.sms.get(MOBILE)) ? "111111" : "000000");
        click(otp.findViewById(R.id.vs_button));
        waitFor(() -> toast().equals(otp.getString(R.string.otperror)));
        type(otp, R.id.vs_otp, backEnd.sms.get(MOBILE));
        click(otp.findViewById(R.id.vs_button));
        Intent listIntent = next(5);
        // The OTP screen finishes as it opens the list, so going back from the list skips it.
        assertTrue(otp.isFinishing());

        Activity list = Screens.start(listIntent);
        // This number has three beneficiaries, listed in the order the first row's assertions
        // expect.
        waitFor(() -> count(list, R.id.status_list) == 3);
        View first = row(list.findViewById(R.id.status_list), 0);
        assertEquals("Asha Verma", ((TextView) first.findViewById(R.id.ben_name)).getText().toString());
        assertEquals("Vaccinated", ((TextView) first.findViewById(R.id.ben_vstatus)).getText().toString());
        click(first.findViewById(R.id.ben_share));
        // The row's share button opens the share screen with the benificiary_id extra.
        Intent shareIntent = next(1);
        assertEquals("45781234567890", shareIntent.getStringExtra("benificiary_id"));

        Activity share = Screens.start(shareIntent);
        assertEquals("Status : Vaccinated", text(share, R.id.ben_status));
        // The share URL ends with the id and a trailing number: /3 at first, /5 after tapping the
        // thumbnail at position 2.
        waitFor(() -> text(share, R.id.vs_shareurl).endsWith("/45781234567890/3"));
        click(row(share.findViewById(R.id.vc_smallimage), 2));
        waitFor(() -> text(share, R.id.vs_shareurl).endsWith("/45781234567890/5"));
        // Copy puts exactly the shown URL on the clipboard.
        click(share.findViewById(R.id.vs_shareurl_copy));
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(share, R.id.vs_shareurl), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(share.findViewById(R.id.vc_sharebutton));
        // Sharing goes through a chooser; the real intent sits in EXTRA_INTENT and its text is
        // vs_message6, a space, then the URL.
        Intent chooser = next(1);
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.vs_message6) + " " + text(share, R.id.vs_shareurl), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void statusRulesAndAnExpiredSession() throws Exception {
        Activity number = Screens.start(new Intent(app(), VaccinationStatus.class));
        // An empty number gives rmobiletoast and a short one gives rmobiletoast1, both without a
        // request.
        click(number.findViewById(R.id.vs_button));
        assertEquals(number.getString(R.string.rmobiletoast), toast());
        type(number, R.id.vs_number, "98765");
        click(number.findViewById(R.id.vs_button));
        assertEquals(number.getString(R.string.rmobiletoast1), toast());

        // a list asked for with a token the service does not know shows the empty-list message
        Activity list = Screens.start(new Intent(app(), VaccinationStatus_List.class).putExtra("token", "stale"));
        waitFor(() -> list.findViewById(R.id.messagetext).getVisibility() == View.VISIBLE);
        // The adapter stays null rather than empty when the service rejects the token.
        assertNull(((RecyclerView) list.findViewById(R.id.status_list)).getAdapter());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is treated as offline and NoInternetFound starts instead
        // of a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(number, R.id.vs_number, MOBILE);
        click(number.findViewById(R.id.vs_button));
        assertEquals(NoInternetFound.class.getName(), next(1).getComponent().getClassName());
    }

    // ---- vaccination centres ---------------------------------------------------------------

    private static Activity centres(String state, String pincode, int byPincode) {
        // pain_dis chooses the search: 0 loads by st_code, 1 by pin_code; dt_code and dt_count are
        // fixed at "0" for every test here.
        return Screens.start(new Intent(app(), Vaccine_Center.class).putExtra("st_code", state).putExtra("dt_code", "0")
                .putExtra("dt_count", "0").putExtra("pin_code", pincode).putExtra("pain_dis", byPincode));
    }

    /** Opens a filter tab of the bottom bar and taps one of its options. */
    private static void filter(Activity a, int tab, int option) throws InterruptedException {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).getMenu().performIdentifierAction(tab, 0);
        // Idling the main looper lets the tab fill type_list before the option row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // option is the adapter position within the options of the opened tab.
        click(row(a.findViewById(R.id.type_list), option));
    }

    private static String firstCentre(Activity a) throws InterruptedException {
        // Name of the centre in the top row after the current filters.
        return ((TextView) row(a.findViewById(R.id.center_list), 0).findViewById(R.id.vc_name)).getText().toString();
    }

    @Test
    public void centresOfTheFirstDistrictAreFilteredByAgeDoseFeeAndVaccine() throws Exception {
        Activity a = centres("9", "0", 0);
        // The first district shows three centres, the counter reads "3 " plus vcentre0, and the
        // spinner offers two districts.
        waitFor(() -> count(a, R.id.center_list) == 3);
        assertEquals("3 " + a.getString(R.string.vcentre0), text(a, R.id.centernumber));
        assertEquals("Delhi", ((AppCompatActivity) a).getSupportActionBar().getTitle().toString());
        assertEquals(2, ((AppCompatSpinner) a.findViewById(R.id.dist_spinner)).getAdapter().getCount());

        // Filters stack: page_1 option 2 leaves two centres, and adding page_3 option 0 leaves
        // one.
        filter(a, R.id.page_1, 2);
        assertEquals(2, count(a, R.id.center_list));
        filter(a, R.id.page_3, 0);
        assertEquals(1, count(a, R.id.center_list));
        assertEquals("Lady Hardinge Hospital", firstCentre(a));

        // aplied_filterlist shows one removable chip per applied filter.
        RecyclerView chips = a.findViewById(R.id.aplied_filterlist);
        click(row(chips, 1).findViewById(R.id.af_remove));
        filter(a, R.id.page_4, 1);
        assertEquals(1, count(a, R.id.center_list));
        assertEquals("Sir Ganga Ram Hospital", firstCentre(a));

        click(row(chips, 1).findViewById(R.id.af_remove));
        // Removing the two remaining chips clears every filter, so all three centres return.
        click(row(chips, 0).findViewById(R.id.af_remove));
        assertEquals(3, count(a, R.id.center_list));
        filter(a, R.id.page_2, 1);
        assertEquals(2, count(a, R.id.center_list));
        assertEquals("Sir Ganga Ram Hospital", firstCentre(a));
        click(row(chips, 0).findViewById(R.id.af_remove));
        ((AppCompatSpinner) a.findViewById(R.id.dist_spinner)).setSelection(1);
        waitFor(() -> count(a, R.id.center_list) == 1);
        assertEquals("Lal Bahadur Shastri Hospital", firstCentre(a));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.endsWith("/cowin-centers/?district_id=145&state_id=9")));
    }

    @Test
    public void centresOfAPincodeWithFreeSlotsOnAChosenDayAndRefresh() throws Exception {
        Activity a = centres("0", "110001", 1);
        // A pincode search lists two centres, shows the district name and pincode, and hides the
        // district spinner.
        waitFor(() -> count(a, R.id.center_list) == 2);
        assertEquals("Central Delhi", text(a, R.id.st_dt_name));
        assertEquals("Pincode: 110001", text(a, R.id.vaccinet));
        assertEquals(View.GONE, a.findViewById(R.id.dist_spinner).getVisibility());

        // availablerel narrows the list to centres with free slots on the selected day, here one.
        click(a.findViewById(R.id.availablerel));
        assertEquals(1, count(a, R.id.center_list));
        assertEquals("Lady Hardinge Hospital", firstCentre(a));
        // Choosing the day at position 2 of date_buttonlist changes which centre has free slots.
        click(row(a.findViewById(R.id.date_buttonlist), 2));
        assertEquals(1, count(a, R.id.center_list));
        assertEquals("NDMC School Gole Market", firstCentre(a));

        // Cleared so the refresh request is the first entry in seen.
        backEnd.seen.clear();
        shadowOf(a).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> !backEnd.seen.isEmpty());
        // Refresh asks again for the pincode with a trailing numeric parameter; the request text
        // is the failure message if the match fails.
        assertTrue(backEnd.seen.get(0), backEnd.seen.get(0).matches("GET api.portal.example /cowin-centers/\\?pincode=110001&\\d+"));
        // After the reload the list again holds one centre, so the day and availability choices
        // survive the refresh.
        waitFor(() -> count(a, R.id.center_list) == 1);
    }

    /** Free centres for ages 15+ keep only those with a place of the chosen dose on the chosen day. */
    @Test
    public void freeCentresForFifteenPlusFollowTheDoseFilter() throws Exception {
        Activity a = centres("9", "0", 0);
        waitFor(() -> count(a, R.id.center_list) == 3);
        // page_1 option 1 with page_4 option 0 leaves one centre; adding page_3 option 0 leaves an
        // adapter with zero items, and choosing another day brings one back.
        filter(a, R.id.page_1, 1);
        filter(a, R.id.page_4, 0);
        assertEquals(1, count(a, R.id.center_list));
        filter(a, R.id.page_3, 0);
        assertEquals(0, count(a, R.id.center_list));
        click(row(a.findViewById(R.id.date_buttonlist), 2));
        assertEquals(1, count(a, R.id.center_list));
        assertEquals("NDMC School Gole Market", firstCentre(a));
    }

    @Test
    public void noCentreOrNoNetworkShowTheCodesAnswers() throws Exception {
        Activity a = centres("0", "999999", 1);
        // An unknown pincode ends in the vaccineerror toast and a count of zero.
        waitFor(() -> toast().equals(a.getString(R.string.vaccineerror)));
        assertEquals("0 " + a.getString(R.string.vcentre0), text(a, R.id.centernumber));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = centres("9", "0", 0);
        Intent retry = next(1);
        assertEquals(NoInternetFound.class.getName(), retry.getComponent().getClassName());
        // Cancelling the retry screen finishes the centres screen as well.
        shadowOf(offline).receiveResult(retry, Activity.RESULT_CANCELED, null);
        assertTrue(offline.isFinishing());
    }

    // ---- vaccination of the states (figures the COVID dashboard stored) ------------------

    /** The COVID dashboard, once its first load has stored the state list and vaccine timeline. */
    private static Activity dashboard() throws InterruptedException {
        // English is stored in tdb() before the dashboard starts so its labels match the English
        // strings asserted later.
        tdb().putString("language", "en");
        Activity a = Screens.start(new Intent(app(), Covid19Activity.class));
        LineChart line = a.findViewById(R.id.linechart);
        // Waits for both the chart and the stored VaccinationGraph, since the later screens read
        // the figures the dashboard stored.
        waitFor(() -> line.getData() != null && !tdb().getString("VaccinationGraph").isEmpty());
        return a;
    }

    /** The state rows of the last day of the stand-in's vaccine timeline. */
    private static JSONArray lastDay() throws Exception {
        JSONArray days = backEnd.data("covid").getJSONObject("vaccine").getJSONArray("vaccine_data");
        // The last entry of vaccine_data is the latest day, and its vacc_st_data rows are the
        // per-state figures.
        return days.getJSONObject(days.length() - 1).getJSONArray("vacc_st_data");
    }

    /** The name of the state whose figure is the largest (or smallest) on the last day. */
    private static String extreme(String field, boolean largest) throws Exception {
        JSONArray rows = lastDay();
        JSONObject best = rows.getJSONObject(0);
        for (int i = 1; i < rows.length(); i++) {
            long v = rows.getJSONObject(i).getLong(field);
            if (largest ? v > best.getLong(field) : v < best.getLong(field)) {
                best = rows.getJSONObject(i);
            }
        }
        return best.getString("covid_state_name");
    }

    private static String rowText(Activity a, int listId, int position, int id) throws InterruptedException {
        return ((TextView) row(a.findViewById(listId), position).findViewById(id)).getText().toString();
    }

    @Test
    public void vaccinationSummaryFromTheDashboardShowsAgeSlotsAndSortsTheStates() throws Exception {
        Activity dash = dashboard();
        click(dash.findViewById(R.id.viewmorevaccine));
        Activity a = Screens.start(next(1));
        int list = R.id.state_liststate_list_data_data;
        // The summary lists ten states.
        waitFor(() -> count(a, list) == 10);
        long total = 0;
        // The expected total is the sum of total_doses over the last day's rows.
        for (int i = 0; i < lastDay().length(); i++) {
            total += lastDay().getJSONObject(i).getLong("total_doses");
        }
        // DecimalFormat uses only the last grouping size, three here, so 1234567 formats as
        // 1,234,567.
        assertEquals(a.getString(R.string.doset) + " " + new DecimalFormat("#,##,##,##,###").format(total), text(a, R.id.total_dose));
        assertEquals(a.getString(R.string.lstupdate) + " " + backEnd.data("covid").getJSONObject("vaccine").getString("updated_on"), text(a, R.id.s_date));

        click(a.findViewById(R.id.state_button));
        assertEquals(View.VISIBLE, a.findViewById(R.id.statelayout).getVisibility());
        // States start sorted A-Z.
        assertEquals(a.getString(R.string.sortby) + " A-Z", text(a, R.id.sortingmessage));
        // total_button sorts by total doses largest first, and accending_button flips the order to
        // smallest first.
        click(a.findViewById(R.id.total_button));
        assertEquals(extreme("total_doses", true), rowText(a, list, 0, R.id.st_name));
        click(a.findViewById(R.id.accending_button));
        assertEquals(extreme("total_doses", false), rowText(a, list, 0, R.id.st_name));
        click(a.findViewById(R.id.age_button));
        assertEquals(View.VISIBLE, a.findViewById(R.id.playlayout).getVisibility());
        // dose1_button15 sorts by dose1_15_18 largest first and shows add_fab.
        click(a.findViewById(R.id.dose1_button15));
        assertEquals(extreme("dose1_15_18", true), rowText(a, list, 0, R.id.st_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_fab).getVisibility());

        click(a.findViewById(R.id.india_button));
        click(a.findViewById(R.id.share_icon));
        Intent sent = next(1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared image goes out as a stream uri whose authority is the app's provider.
        assertEquals("in.rennetia.mobile.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void stateVaccinationTableListsTheStatesAndSortsBySearchesAndShares() throws Exception {
        dashboard();
        Activity a = Screens.start(new Intent(app(), StateVaccineActivity.class));
        waitFor(() -> count(a, R.id.statelist) == 10);
        // The table opens sorted by dose1 largest first; tapping vdose1_rel flips it, and
        // vdoset_rel sorts by total_doses largest first.
        assertEquals(extreme("dose1", true), rowText(a, R.id.statelist, 0, R.id.sv_statename));
        click(a.findViewById(R.id.vdose1_rel));
        assertEquals(extreme("dose1", false), rowText(a, R.id.statelist, 0, R.id.sv_statename));
        click(a.findViewById(R.id.vdoset_rel));
        assertEquals(extreme("total_doses", true), rowText(a, R.id.statelist, 0, R.id.sv_statename));

        // The options menu is built on a MenuBuilder so the SearchView action view can be reached
        // and driven directly.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Submitting "kera" leaves a single state.
        search.setQuery("kera", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(a, R.id.statelist));
        assertEquals("Kerala", rowText(a, R.id.statelist, 0, R.id.sv_statename));

        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent sent = next(1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is covidshare, two spaces, then a fixed link.
        assertEquals(a.getString(R.string.covidshare) + "  https://www.citizenportal.example/covid-19/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- vaccine FAQ ---------------------------------------------------------------------

    @Test
    public void faqFromTheStatisticsShowsTheQuestionsOfTheChosenCategory() throws Exception {
        tdb().putString("language", "en");
        // The statistics fetch stores Faq_vaccine in tdb() asynchronously, hence the wait before
        // the screen starts.
        new OkHttpClient1().run("https://api.rennetia.in/rennetia-statistics/?api_key=YOUR_API_KEY", app(), tdb());
        waitFor(() -> !tdb().getString("Faq_vaccine").isEmpty());
        Activity a = Screens.start(new Intent(app(), FaqvaccineActivity.class));
        RecyclerView categories = a.findViewById(R.id.category_list);
        RecyclerView faq = a.findViewById(R.id.faq_list);
        // Two categories; the first category's two questions are shown at start.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals(2, faq.getAdapter().getItemCount());
        assertEquals("How do I register?", ((TextView) row(faq, 0).findViewById(R.id.faq_question)).getText().toString());

        click(row(categories, 1));
        // Tapping the second category swaps in its single question and answer.
        RecyclerView.Adapter<?> shown = faq.getAdapter();
        assertEquals(1, shown.getItemCount());
        assertEquals("Download it after the dose.", ((TextView) row(faq, 0).findViewById(R.id.faq_answer)).getText().toString());
    }

    /** A cached FAQ with no entries opens the screen with empty lists. */
    @Test
    public void faqWithNoEntriesOpensEmpty() {
        tdb().putString("language", "en");
        // An empty JSON array yields no categories, so neither list ever gets an adapter and both
        // counts are -1.
        tdb().putString("Faq_vaccine", "[]");
        Activity a = Screens.start(new Intent(app(), FaqvaccineActivity.class));
        assertEquals(-1, count(a, R.id.category_list));
        assertEquals(-1, count(a, R.id.faq_list));
    }
}
