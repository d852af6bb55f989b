/*
 * Drives the app's start-up chain against the back end that AppTest provides. Each case starts a
 * screen with Screens.start, reads the intent it starts next with next(...), and then checks the
 * test database tdb() and the requests recorded in backEnd.seen. The cases cover a first start as
 * guest through the language, info and login-choice screens, and a language switch from the
 * drawer. They also cover a stored login that is refreshed, checked or dropped, deep links and
 * notification extras, statistics storage, and an offline start. storeLogin has to run before the
 * launcher is started, because that start is what reads the stored login and token.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import in.rennetia.mobile.standin.Screens;
import in.rennetia.mobile.webapi.OkHttpClient1;

public class StartChainTest extends AppTest {

    /** Stores a login the stand-in handed out, as a previous log-in would have. */
    private String storeLogin(String uid) throws Exception {
        // The token is issued by backEnd, so the back end knows it until
        // tokenTheServerRefusesIsDropped empties backEnd.tokens after this call.
        String token = backEnd.newToken(uid);
        JSONObject details = new JSONObject().put("uid", uid).put("name", "asha.verma").put("country_code", "91")
                .put("uuid", "a1b2c3d4-0001").put("created_time", "1589000000").put("token", token)
                .put("email", "asha@example.org").put("Full_Name", "Asha Verma").put("mobile", "9876543210").put("mobile_status", "2");
        // The token goes both inside logindetails and under its own key; the refresh test asserts
        // that the two still match after a refresh.
        tdb().putString("logindetails", details.toString());
        tdb().putString("token", token);
        return token;
    }

    @Test
    public void firstStartAsGuestReachesTheMainScreenInHindi() {
        Screens.start(Screens.launcher());
        // With no language stored yet, the launcher's chain leads to the language choice screen.
        Intent language = next(7);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        Activity lang = Screens.start(language);
        click(lang.findViewById(R.id.btnHindi));
        click(lang.findViewById(R.id.btnNext));
        // The Hindi button stores the code "hi", and the next screens read it: the skip button
        // text and the first drawer item are asserted in Hindi.
        assertEquals("hi", tdb().getString("language"));

        Activity info = Screens.start(next(1));
        assertEquals("छोड़ें", ((TextView) info.findViewById(R.id.rect_child)).getText().toString());
        click(info.findViewById(R.id.SkipButton));
        Activity choice = Screens.start(next(1));
        assertTrue(choice instanceof Loginpage1);
        click(choice.findViewById(R.id.asguest));
        MainActivity main = (MainActivity) Screens.start(next(1));
        assertNotNull(main.mDrawerLayout);
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        assertEquals("भाषा", drawer.getAdapter().getItem(0));
        // Reaching the main screen sets the "mainact" flag in the MyPrefsFile1 preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile1", 0).getBoolean("mainact", false));
    }

    @Test
    public void drawerLanguageChoiceReopensTheMainScreen() {
        tdb().putString("language", "en");
        MainActivity main = (MainActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // getView builds the first drawer row outside any layout pass so that its radio button can
        // be clicked directly.
        View row = drawer.getAdapter().getView(0, null, drawer);
        row.findViewById(R.id.radioButton2).performClick();
        assertEquals("hi", tdb().getString("language"));
        // Picking a language finishes this main screen and starts a fresh MainActivity, which then
        // reads the new language.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), next(1).getComponent().getClassName());
    }

    @Test
    public void storedLoginIsRefreshedOnTheFirstStartOfTheDayAndCheckedLater() throws Exception {
        String token = storeLogin("1001");
        Screens.start(Screens.launcher());
        assertEquals(MainActivity.class.getName(), next(2).getComponent().getClassName());
        String refreshed = tdb().getString("token");
        // The first start of the day swaps the stored token for a new one and writes the same
        // value into logindetails.
        assertNotEquals(token, refreshed);
        assertEquals(refreshed, new JSONObject(tdb().getString("logindetails")).getString("token"));
        assertEquals("1001", ApplicationCalss.getInstance().m.userprofile.m_uid);

        // A second start on the same day keeps the refreshed token, and only a check_validity
        // request is expected.
        Screens.start(Screens.launcher());
        assertEquals(MainActivity.class.getName(), next(2).getComponent().getClassName());
        assertEquals(refreshed, tdb().getString("token"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/mobileauthlogin/check_validity/")));
    }

    @Test
    public void tokenTheServerRefusesIsDropped() throws Exception {
        storeLogin("1001");
        // With backEnd.tokens cleared, the stored token is unknown to the back end; the start
        // still reaches the main screen but leaves the token as an empty string.
        backEnd.tokens.clear();
        Screens.start(Screens.launcher());
        assertEquals(MainActivity.class.getName(), next(2).getComponent().getClassName());
        assertEquals("", tdb().getString("token"));
    }

    @Test
    public void deepLinksAndNotificationsLandOnTheMainScreenWithTheirExtras() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A link whose path matches no known alias passes type "overview" with nid "0" to the main
        // screen.
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rennetia.in/overview/"), app, SplashActivity.class));
        Intent main = next(1);
        assertEquals("overview", main.getStringExtra("type"));
        assertEquals("0", main.getStringExtra("nid"));

        // Notification extras (type, nid, url) reach the main screen unchanged.
        Screens.start(new Intent(app, SplashActivity.class).putExtra("type", "redirect").putExtra("nid", "7").putExtra("url", "https://www.rennetia.in/"));
        main = next(1);
        assertEquals("redirect", main.getStringExtra("type"));
        assertEquals("https://www.rennetia.in/", main.getStringExtra("url"));

        // The deeplink table maps an alias path to a type and nid, so the link below resolves to
        // type "task" and nid "501".
        tdb().putString("deeplink", "[[{\"alias\":\"task/clean-streets\",\"type\":\"task\",\"nid\":\"501\"}]]");
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rennetia.in/task/clean-streets"), app, SplashActivity.class));
        main = next(1);
        assertEquals("task", main.getStringExtra("type"));
        assertEquals("501", main.getStringExtra("nid"));
    }

    @Test
    public void statisticsAreKeptUnderTheirKeys() throws Exception {
        // run returns before its download is stored, so the loop polls for at most 100 × 50 ms = 5
        // s until the deeplink key is filled.
        new OkHttpClient1().run("https://api.rennetia.in/rennetia-statistics/?api_key=YOUR_API_KEY", RuntimeEnvironment.getApplication(), tdb());
        for (int i = 0; i < 100 && tdb().getString("deeplink").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("2", tdb().getString("total_user"));
        assertTrue(tdb().getString("deeplink").startsWith("[["));
    }

    @Test
    public void offlineStartUsesTheStoredLogin() throws Exception {
        storeLogin("1001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start take the offline path: the stored login gives the
        // profile uid, and no mobileauthlogin request may be sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.start(Screens.launcher());
        assertEquals(MainActivity.class.getName(), next(7).getComponent().getClassName());
        assertEquals("1001", ApplicationCalss.getInstance().m.userprofile.m_uid);
        assertTrue(backEnd.seen.isEmpty() || backEnd.seen.stream().noneMatch(s -> s.contains("mobileauthlogin")));
    }
}
