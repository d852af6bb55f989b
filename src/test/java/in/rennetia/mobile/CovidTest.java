/*
 * Robolectric tests that drive the COVID dashboard and its related screens (helplines, hotspots,
 * advisories, testing labs and state tables) the way a user would, then check what is shown, which
 * requests reach the stubbed back end and which intents are started. Most tests seed stored feeds
 * through tdb() or let the back end serve them, start a screen with Screens.start, wait for
 * asynchronous loading with waitFor, and then read views directly or through the private helpers
 * near the top. Each intent a click starts is taken one at a time with next(seconds), so every
 * assertion reads the intent of the click just before it. Helpers such as row and clickItem create
 * and bind views by hand, so rows that are not laid out on screen can still be checked.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.smarteist.autoimageslider.SliderView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.app.Dialog;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nc.NewsRecord;
import nc.StateData;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.rennetia.mobile.standin.Screens;

public class CovidTest extends AppTest {

    /** Spinners tell their listener only of real changes of selection, as on a device. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property after the class, so later test classes in the same JVM get the default
     * spinner shadow again.
     */
    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Casts without a check: an id that is missing from the layout or is not a TextView throws
     * instead of returning empty text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Extras are read as key/value pairs, e.g. ("scode", "27") becomes one string extra; an odd
     * count throws at extras[k + 1].
     */
    private static Activity start(Class<? extends Activity> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Screens.start(i);
    }

    private static Activity dashboard() {
        // The language is stored before the screen starts because the tests compare English text.
        tdb().putString("language", "en");
        Activity a = start(Covid19Activity.class);
        SliderView states = a.findViewById(R.id.statedesignslider);
        LineChart line = a.findViewById(R.id.linechart);
        // Waits for both the state slider and the line chart, because every caller reads both
        // right after this returns.
        waitFor(() -> states.getSliderAdapter() != null && line.getData() != null);
        return a;
    }

    /** The seeded figure of the last day of a feed: e.g. last("timeline", "timeline", "confirmed"). */
    private static long last(String feed, String list, String field) throws Exception {
        // Fails with a JSONException on an empty list, since index -1 is requested.
        JSONArray days = backEnd.data("covid").getJSONObject(feed).getJSONArray(list);
        return days.getJSONObject(days.length() - 1).getLong(field);
    }

    /** The first shown view under root whose text is the given one. */
    private static View withText(View root, String text) {
        // Searches depth-first and returns the first match in child order; isShown skips hidden
        // views with the same text, and null comes back when none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Binds the row at a position of a list (shown or not) and returns its view. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creating and binding a new holder skips layout, so positions far below the screen can be
        // read; each call returns a new, detached view for that position.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void clickItem(AlertDialog dialog, int position) {
        ListView items = dialog.getListView();
        // A freshly made item view is passed, and the position doubles as the item id; the main
        // looper is then idled so work posted by the click runs before the caller checks its
        // result.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search box of a screen's toolbar menu. */
    private static SearchView searchView(Activity a) {
        // Idles first so pending menu creation has run and the search item exists; screens without
        // their own toolbar fall back to the action bar view.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = a.findViewById(R.id.toolbar);
        if (bar == null) {
            bar = a.findViewById(R.id.action_bar);
        }
        return (SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView();
    }

    private static String screenText(Activity a) {
        List<String> out = new ArrayList<>();
        // Joins every collected text with " | " so a single contains() check can look across the
        // whole window.
        Screens.texts(a.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    private static String startedClass(int seconds) {
        // Returns null when nothing started within the given seconds; an intent with no component
        // would throw here.
        Intent i = next(seconds);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void nationalDashboardShowsTotalsChartsAndStates() throws Exception {
        Activity a = dashboard();
        LineChart line = a.findViewById(R.id.linechart);
        assertEquals(10, line.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(10, ((SliderView) a.findViewById(R.id.statedesignslider)).getSliderAdapter().getCount());
        assertNotNull(((PieChart) a.findViewById(R.id.piechart)).getData());
        assertNotNull(((HorizontalBarChart) a.findViewById(R.id.horizontalchart)).getData());
        assertEquals("1250", text(a, R.id.glabnumber));
        // Java's DecimalFormat uses only the last group size of a pattern, so this pattern groups
        // by threes, e.g. 1400000 becomes 1,400,000.
        assertEquals(new DecimalFormat("#,##,##,##,###").format(last("samples", "samples_tested", "total_tested")), text(a, R.id.numbercount));
        assertTrue(screenText(a).contains("Delhi extends weekend curfew"));
    }

    @Test
    public void categoriesStatesAndRankingsRedrawTheCharts() throws Exception {
        Activity a = dashboard();
        RecyclerView buttons = a.findViewById(R.id.buttonlist);
        // Position 2 of the button list selects the Confirmed category; the holder exists only
        // because the list is already laid out.
        click(buttons.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("Confirmed", text(a, R.id.total_text));
        LineChart line = a.findViewById(R.id.linechart);
        // The chart stores floats, so large counts lose precision (above 16,777,216 not every
        // whole number fits); the long cast and the 1000 tolerance absorb that.
        assertEquals(last("timeline", "timeline", "confirmed"), (long) line.getData().getDataSetByIndex(0).getEntryForIndex(9).getY(), 1000);

        AppCompatSpinner states = a.findViewById(R.id.statespinner);
        // Position 0 is the India entry, so the loop below starts there and moves on until it
        // finds the Delhi row.
        assertEquals("India", ((StateData) states.getItemAtPosition(0)).stateName);
        int delhi = 0;
        // This ends only by finding Delhi; without that row the lookup fails past the last item.
        while (!((StateData) states.getItemAtPosition(delhi)).stateName.equals("Delhi")) {
            delhi++;
        }
        states.setSelection(delhi);
        // The wait relies on the national last value being at least 2,000,000, so it passes only
        // once Delhi's series has replaced it.
        waitFor(() -> line.getData().getDataSetByIndex(0).getEntryForIndex(9).getY() < 2000000);
        assertEquals(1400000f, line.getData().getDataSetByIndex(0).getEntryForIndex(9).getY(), 1f);

        // The lastdays button must make the top-three layout visible and fill its day figures.
        click(a.findViewById(R.id.lastdays));
        assertEquals(View.VISIBLE, a.findViewById(R.id.top3lay).getVisibility());
        assertTrue(text(a, R.id.activenumberday1).length() > 0);
        assertTrue(text(a, R.id.deathday1).length() > 0);
    }

    @Test
    public void buttonsAndMenusOpenTheirScreens() {
        Activity a = dashboard();
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        // Each bottom-navigation item starts one screen; reading its intent right away keeps the
        // next assertion from seeing an earlier launch.
        click(nav.findViewById(R.id.page_1));
        assertEquals(CovidHelipline.class.getName(), startedClass(1));
        click(nav.findViewById(R.id.page_3));
        assertEquals(CovidTestingLab.class.getName(), startedClass(1));
        click(nav.findViewById(R.id.page_4));
        assertEquals("in.rennetia.mobile.InfographicActivity", startedClass(1));
        click(nav.findViewById(R.id.page_5));
        assertEquals("in.rennetia.mobile.WorrierActivity", startedClass(1));
        click(a.findViewById(R.id.worrierview));
        assertEquals("in.rennetia.mobile.WorrierActivity", startedClass(1));

        shadowOf(a).clickMenuItem(R.id.menu_notification);
        Intent advisories = next(1);
        assertEquals(CovidNotificationActivity.class.getName(), advisories.getComponent().getClassName());
        // Opened from the national dashboard, advisories get statecode "0".
        assertEquals("0", advisories.getStringExtra("statecode"));
        click(a.findViewById(R.id.viewmorestate));
        assertEquals(StatestateActivity.class.getName(), startedClass(1));
        click(a.findViewById(R.id.viewmorevaccine));
        Intent vaccination = next(1);
        assertEquals("in.rennetia.mobile.StateVaccineActivity1", vaccination.getComponent().getClassName());
        // The vaccination screen receives the parsed record itself, with one state record for each
        // of the ten seeded states.
        assertEquals(10, ((NewsRecord) vaccination.getSerializableExtra("vaccination")).stateRecords.size());

        // The helpline number is found by its shown text; if no view carried it, click would
        // receive null.
        click(withText(a.getWindow().getDecorView(), "1075"));
        Intent dial = next(1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1075", dial.getDataString());

        GridView faqs = a.findViewById(R.id.faqlist);
        // Grid item 1 is clicked with a made view, then the looper is idled so the FAQ dialog
        // shows before its question is read.
        faqs.performItemClick(faqs.getAdapter().getView(1, null, faqs), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("How does it spread?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.faqqn)).getText().toString());
    }

    @Test
    public void pullToRefreshDownloadsTheFeedsAgain() throws Exception {
        Activity a = dashboard();
        // Clearing the request log means only requests made by the refresh are counted below.
        backEnd.seen.clear();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeToRefresh);
        // The listener sits in a private field with no getter, so reflection is used to fire
        // onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first so the wait below passes only once the screen has cleared it;
        // without this the wait would pass at once.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(backEnd.seen.toString(), backEnd.seen.stream().anyMatch(r -> r.contains("/covid_timeline.json/?")));
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.contains("/covid_vaccine_timeline.json/?")));
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.contains("/covid-advisory//?")));
        // The refresh must also store the vaccine feed under VaccinationGraph.
        assertTrue(tdb().getString("VaccinationGraph").contains("vacc_st_data"));
    }

    @Test
    public void offlineTheDashboardShowsWhatIsStoredOrTheNoInternetScreen() throws Exception {
        tdb().putString("language", "en");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection; with nothing stored it must
        // start NoInternetFound within two seconds.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(Covid19Activity.class);
        assertEquals(NoInternetFound.class.getName(), startedClass(2));

        // With the feeds stored, the same offline start must draw the dashboard from them.
        storeFeeds();
        Activity a = start(Covid19Activity.class);
        SliderView states = a.findViewById(R.id.statedesignslider);
        // the notice is a snackbar, which shows once the screen is laid out
        waitFor(() -> states.getSliderAdapter() != null && screenText(a).contains("No internet connection."));
        assertEquals(10, states.getSliderAdapter().getCount());
        assertEquals(10, ((LineChart) a.findViewById(R.id.linechart)).getData().getDataSetByIndex(0).getEntryCount());
        // No state count request may be made while offline.
        assertTrue(backEnd.seen.stream().noneMatch(r -> r.contains("covid_state_counts")));
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeToRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    /** Stores the feeds a dashboard visit would have stored. */
    private static void storeFeeds() throws Exception {
        // Copies the seeded feeds under the keys the screens read, so a test can start without
        // loading them first.
        JSONObject covid = backEnd.data("covid");
        tdb().putString("language", "en");
        tdb().putString("statedatalist", covid.getJSONObject("states").toString());
        tdb().putString("Covidtimeline", covid.getJSONObject("timeline").toString());
        tdb().putString("VaccinationGraph", covid.getJSONObject("vaccine").toString());
    }

    /** A state as the dashboard hands it on: its figures and its vaccine doses. */
    private static StateData state(String name) throws Exception {
        // Builds the state as the dashboard does: states parsed from the stored list, then vaccine
        // doses merged in; null is returned for an unknown name.
        List<StateData> states = StateParser.parseStates(tdb().getString("statedatalist"));
        StateParser.parseVaccineTimeline(tdb().getString("VaccinationGraph"), 0, states);
        for (StateData s : states) {
            if (s.stateName.equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void stateDashboardShowsTheStateAndOpensItsScreens() throws Exception {
        storeFeeds();
        // The state travels in the "satedata" extra as the key stands; storeFeeds must run first
        // because state() reads the stored feeds.
        Activity a = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Covid19StateDetails.class).putExtra("satedata", state("Delhi")));
        waitFor(() -> text(a, R.id.glabnumber).length() > 0);
        assertEquals("Delhi", text(a, R.id.Statename));
        // The total uses grouping by threes, e.g. 1400000 shows as 1,400,000.
        assertEquals("1,400,000", text(a, R.id.totalcase));
        assertEquals("2", text(a, R.id.glabnumber));
        assertEquals("1", text(a, R.id.plabnumber));
        assertEquals(10, ((LineChart) a.findViewById(R.id.linechart)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(4, ((SliderView) a.findViewById(R.id.notifpager)).getSliderAdapter().getCount());
        // Loading the state screen asks for that state's advisories with state_id=7.
        assertTrue(backEnd.seen.contains("GET api.covid-portal.example /covid-advisory/?state_id=7"));

        click(a.findViewById(R.id.vcentreimage));
        Intent centres = next(1);
        assertEquals("in.rennetia.mobile.Vaccine_Center", centres.getComponent().getClassName());
        // The vaccine centre screen gets st_code "9", while the advisory and lab screens below get
        // "7"; the test expects both codes.
        assertEquals("9", centres.getStringExtra("st_code"));
        click(a.findViewById(R.id.viewmorenotification));
        assertEquals("7", next(1).getStringExtra("statecode"));
        click(a.findViewById(R.id.testlabdetails));
        Intent labs = next(1);
        assertEquals(CovidTestingLab.class.getName(), labs.getComponent().getClassName());
        assertEquals("7", labs.getStringExtra("scode"));
        click(a.findViewById(R.id.phoneicon));
        // The phone icon opens a list dialog with two numbers; item 1 dials the second.
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, numbers.getListView().getCount());
        clickItem(numbers, 1);
        assertEquals("tel:1031", next(1).getDataString());
    }

    @Test
    public void helplinesListTheStatesAndCallOrWrite() throws Exception {
        storeFeeds();
        Activity a = start(CovidHelipline.class);
        RecyclerView list = a.findViewById(R.id.helpnumberlist);
        // Waits for all ten helpline rows from the stored state list before reading them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("Andhra Pradesh", ((TextView) row(list, 0).findViewById(R.id.covid_title)).getText().toString());
        // A row with a single number dials it directly.
        click(row(list, 0));
        assertEquals("tel:08662410978", next(1).getDataString());
        View kerala = row(list, 4);
        assertEquals("Kerala", ((TextView) kerala.findViewById(R.id.covid_title)).getText().toString());
        click(kerala);
        // Kerala's row opens a choice dialog instead; item 1 starts a mail intent.
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        Intent mail = next(1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:disha@kerala.example", mail.getDataString());
    }

    @Test
    public void hotspotsPutTheCallersStateFirst() {
        tdb().putString("language", "en");
        // The caller's code 27 must move Maharashtra's row to the top of the four hotspot rows.
        Activity a = start(CovidHotspot.class, "scode", "27");
        RecyclerView list = a.findViewById(R.id.teststatelisting);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        TextView first = row(list, 0).findViewById(R.id.covid_title);
        assertEquals("Maharashtra", first.getText().toString());
        assertTrue(screenText(a).contains("Red zone: Mumbai, Pune"));
        assertEquals("", tdb().getString("testinglablist"));
    }

    @Test
    public void advisoriesFilterByCategoryStateAndSearch() throws Exception {
        storeFeeds();
        Activity a = start(CovidNotificationActivity.class, "statecode", "0", "statename", "");
        RecyclerView list = a.findViewById(R.id.notiflist);
        // Seven advisories are expected before any filter is chosen, newest-first by the seeded
        // data, with the curfew item at the top.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals("Delhi extends weekend curfew", ((TextView) row(list, 0).findViewById(R.id.covid_title)).getText().toString());

        Spinner categories = a.findViewById(R.id.categoryspinner);
        assertEquals("Travel", categories.getItemAtPosition(1));
        // Category position 1 is Travel; choosing it sends category_id=501 and leaves two rows.
        categories.setSelection(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(backEnd.seen.contains("GET api.service.example /covid-advisory/?category_id=501"));
        assertEquals("Maharashtra travel pass rules", ((TextView) row(list, 0).findViewById(R.id.covid_title)).getText().toString());

        SearchView search = searchView(a);
        // Submitting "arrivals" narrows the two travel rows to one.
        search.setQuery("arrivals", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0));
        Intent open = next(1);
        // Opening an advisory wraps a view intent for its PDF in a chooser, so the link is read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        assertEquals("https://www.portal.example/advisories/arrivals.pdf", ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void advisoriesOfAStateComeWithTheNationalOnes() throws Exception {
        storeFeeds();
        Activity a = start(CovidNotificationActivity.class, "statecode", "7", "statename", "Delhi");
        RecyclerView list = a.findViewById(R.id.notiflist);
        // The wait needs the state request sent, so the preselected state can be checked.
        waitFor(() -> list.getAdapter() != null && backEnd.seen.contains("GET api.service.example /covid-advisory/?state_id=7"));
        assertEquals("Delhi", ((StateData) ((Spinner) a.findViewById(R.id.statespinner)).getSelectedItem()).stateName);
        ((Spinner) a.findViewById(R.id.categoryspinner)).setSelection(2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Category 2 and the state combine into one request with both parameters.
        assertTrue(backEnd.seen.contains("GET api.service.example /covid-advisory/?category_id=502&state_id=7"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Without stored states the state toggle shows the empty state filter and keeps the latest advisories. */
    @Test
    public void advisoriesStateToggleWithoutStoredStates() {
        tdb().putString("language", "en");
        tdb().putString("statedatalist", "");
        Activity a = start(CovidNotificationActivity.class, "statecode", "0", "statename", "");
        RecyclerView list = a.findViewById(R.id.notiflist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // button2 toggles the state filter: the spinner shows but is empty, and the list keeps its
        // seven rows.
        click(a.findViewById(R.id.button2));
        Spinner states = a.findViewById(R.id.statespinner);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(0, states.getCount());
        assertEquals(7, list.getAdapter().getItemCount());
        ((Spinner) a.findViewById(R.id.categoryspinner)).setSelection(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(backEnd.seen.contains("GET api.service.example /covid-advisory/?category_id=501"));
    }

    @Test
    public void testingLabsByStateAndLabSearch() {
        tdb().putString("language", "en");
        // Code 32 must put Kerala first among the four state rows.
        Activity a = start(CovidTestingLab.class, "scode", "32");
        RecyclerView states = a.findViewById(R.id.teststatelisting);
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getItemCount() == 4);
        View kerala = row(states, 0);
        assertEquals("Kerala", ((TextView) kerala.findViewById(R.id.covid_title)).getText().toString());
        click(kerala);
        // Clicking a state opens a sheet listing that state's two labs under its name.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView labs = sheet.findViewById(R.id.testlablist);
        assertEquals(2, labs.getAdapter().getItemCount());
        assertEquals("Kerala", ((TextView) sheet.findViewById(R.id.state_name)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.menu_search);
        // The search item only records the intent, so it is started by hand to test that screen.
        Intent search = next(1);
        assertEquals(TestLabSearchActivity.class.getName(), search.getComponent().getClassName());
        Activity s = Screens.start(search);
        RecyclerView found = s.findViewById(R.id.testinglablist);
        assertEquals(11, found.getAdapter().getItemCount());
        SearchView query = searchView(s);
        // The query is not submitted, so the expected narrowing from 11 labs to 2 comes from text
        // changes alone.
        query.setQuery("pune", false);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals(2, found.getAdapter().getItemCount());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void stateTableSortsSearchesAndShares() throws Exception {
        storeFeeds();
        Activity a = start(StatestateActivity.class);
        RecyclerView list = a.findViewById(R.id.statelist);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Last updated: 12 May 2021, 01:30 PM", text(a, R.id.s_date));
        // The first Confirmed press puts Gujarat first, shown with its dose count.
        click(a.findViewById(R.id.confirmbutton));
        assertEquals("Gujarat", rowText(list, 0, R.id.covid_state_name));
        assertEquals("15,540,000", rowText(list, 0, R.id.covid_state_doses));
        // Pressing the same header again changes the order, putting Maharashtra first.
        click(a.findViewById(R.id.confirmbutton));
        assertEquals("Maharashtra", rowText(list, 0, R.id.covid_state_name));
        // The state header sorts by name, so Andhra Pradesh comes first.
        click(a.findViewById(R.id.statebutton));
        assertEquals("Andhra Pradesh", rowText(list, 0, R.id.covid_state_name));

        SearchView search = searchView(a);
        // Searching "ker" keeps only Kerala's row.
        search.setQuery("ker", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Kerala", rowText(list, 0, R.id.covid_state_name));
        shadowOf(a).clickMenuItem(R.id.menu_share);
        // Sharing starts a chooser; the text of the wrapped intent must end with the site link.
        Intent share = next(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.rennetia.in/covid-19/"));
    }

    /** Without a stored feed the state table stays empty and its headers and search do nothing. */
    @Test
    public void stateTableWithoutAStoredFeedIgnoresSortAndSearch() {
        tdb().putString("language", "en");
        Activity a = start(StatestateActivity.class);
        // Depends on the screen having shown a dialog, since getLatestDialog is read straight
        // away; waits until it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a.findViewById(R.id.confirmbutton));
        searchView(a).setQuery("ker", true);
        // Neither sorting nor searching may create the list's adapter when no feed is stored.
        assertNull(((RecyclerView) a.findViewById(R.id.statelist)).getAdapter());
    }

    @Test
    public void stateWiseTableWithItsAdvisoriesTab() {
        tdb().putString("language", "en");
        // Totals arrive as string extras under the keys as they stand.
        Activity a = start(StateWiseActivity.class, "confirm", "1000", "recoverd", "900", "death", "10", "as_on", "12 May 2021");
        RecyclerView states = a.findViewById(R.id.statelist);
        waitFor(() -> states.getAdapter() != null);
        assertEquals(10, states.getAdapter().getItemCount());
        // The state table is loaded from its own API, whose request must appear in the log.
        assertTrue(backEnd.seen.contains("GET www.civicportal.example /api/1.0/covid_api/"));

        click(a.findViewById(R.id.totalnotification));
        // Opening the advisories tab fills the slider with five items.
        assertEquals(5, ((SliderView) a.findViewById(R.id.notifpager)).getSliderAdapter().getCount());
        com.rey.material.widget.Spinner categories = a.findViewById(R.id.categoryspinner);
        assertEquals(2, categories.getAdapter().getCount());
        categories.setSelection(1);
        // The main looper is idled once, with no network wait, before the filtered list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView advisories = a.findViewById(R.id.notiflist);
        // Category 1 of the two leaves three advisories.
        assertEquals(3, advisories.getAdapter().getItemCount());
    }

    @Test
    public void advisoriesEmptyForAFilterShowTheMessage() throws Exception {
        storeFeeds();
        Activity a = start(CovidNotificationActivity.class, "statecode", "32", "statename", "Kerala");
        RecyclerView list = a.findViewById(R.id.notiflist);
        // The wait needs the Kerala advisory request sent before the category is changed.
        waitFor(() -> list.getAdapter() != null && backEnd.seen.contains("GET api.service.example /covid-advisory/?state_id=32"));
        ((Spinner) a.findViewById(R.id.categoryspinner)).setSelection(3);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.messagetext).getVisibility());
    }
}
