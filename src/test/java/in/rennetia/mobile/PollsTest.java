/*
 * Exercises the poll detail, voting, survey and quiz and pledge list screens. Each is started
 * through Screens and checked by its views, messages, started Intents and the request strings in
 * backEnd.seen. login signs a user in by handing a details JSON to DataParse.GetUserdetails, and
 * tests that vote or take a survey as a user call it before opening the screen. openPoll waits for
 * nestedtask to turn visible, and row binds a ListView row off screen so its child views can be
 * read and clicked. The quiz and pledge tests first fetch statistics with OkHttpClient1 and wait
 * until pledge_data is stored.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import in.rennetia.mobile.library.AdvancedWebView;
import in.rennetia.mobile.standin.Screens;
import in.rennetia.mobile.webapi.OkHttpClient1;

public class PollsTest extends AppTest {

    /**
     * Sets up PicassoProvider before each test, as the list tests do.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Signs a user in as the log-in screens do: the app parses the details the server sent. */
    static void login(String uid) throws Exception {
        // The token comes from backEnd.newToken, and the other fields are built from the uid; for
        // uid 1001 the name is user1001 and the uuid is uuid-1001.
        JSONObject details = new JSONObject().put("uid", uid).put("name", "user" + uid).put("country_code", "91")
                .put("uuid", "uuid-" + uid).put("created_time", "1589000000").put("token", backEnd.newToken(uid))
                .put("email", uid + "@example.org").put("Full_Name", "User " + uid).put("mobile", "98765" + uid).put("mobile_status", "2");
        DataParse.GetUserdetails(details.toString(), 1);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row the list shows for a position (its adapter's view, bound as the list binds it). */
    static View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row on each call, so a row read
        // after a vote reflects the adapter's current data rather than an earlier view.
        View v = list.getAdapter().getView(position, null, list);
        // Width is fixed at 1000 and height is left unspecified, so the row takes its natural
        // height, which layout then uses; nested lists inside the row get a size this way.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, 1000, v.getMeasuredHeight());
        return v;
    }

    private static PollDetails openPoll(String nid) throws Exception {
        PollDetails poll = (PollDetails) Screens.start(intent(PollDetails.class).putExtra("poll_nid", nid));
        // A visible nestedtask is the marker that the detail has loaded.
        waitFor(() -> poll.findViewById(R.id.nestedtask).getVisibility() == View.VISIBLE);
        return poll;
    }

    // ---- poll detail ----

    @Test
    public void pollDetailShowsImagesQuestionsAndAttachments() throws Exception {
        // English is set because the title and the date text are compared.
        tdb().putString("language", "en");
        PollDetails poll = openPoll("5001");
        assertEquals("Which civic service should go online first?", text(poll, R.id.Polltitle));
        // The date is checked with contains, so the text around it doesn't matter.
        assertTrue(text(poll, R.id.dateclose).contains("31 Mar 2027"));
        // Two dots under the image pager, one for each image.
        assertEquals(2, ((ViewGroup) poll.findViewById(R.id.viewPagerCountDots)).getChildCount());
        ListView questions = poll.findViewById(R.id.pollanswerlist);
        assertEquals(2, questions.getAdapter().getCount());
        View first = row(questions, 0);
        assertEquals("Would you pay online?", ((TextView) first.findViewById(R.id.Polltitle)).getText().toString());
        // The first question is unanswered here, so its Submitpoll button is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.Submitpoll).getVisibility());

        GridView pdfs = poll.findViewById(R.id.pollpdflist);
        assertEquals(2, pdfs.getAdapter().getCount());
        // Clicking the second attachment starts an ACTION_VIEW Intent on that file's link.
        pdfs.performItemClick(pdfs.getAdapter().getView(1, null, pdfs), 1, 1);
        Intent view = shadowOf(poll).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://static.portal.example/polls/services-budget.pdf", view.getDataString());

        shadowOf(poll).clickMenuItem(R.id.menu_share);
        // Sharing wraps the send Intent in a chooser, so the shared text is read from
        // EXTRA_INTENT; it must end with the poll's page link.
        Intent share = shadowOf(poll).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.civicpoll.example/poll/which-service-goes-online-first"));
    }

    @Test
    public void questionsTheUserAnsweredShowTheResults() throws Exception {
        // User 1002 has already answered the second question, so that row hides its vote controls
        // (lin is gone) and shows percentages, while the first question still shows its controls.
        login("1002");
        PollDetails poll = openPoll("5001");
        ListView questions = poll.findViewById(R.id.pollanswerlist);
        View answered = row(questions, 1);
        assertEquals("Which service should go online first?", ((TextView) answered.findViewById(R.id.Polltitle)).getText().toString());
        assertEquals(View.GONE, answered.findViewById(R.id.lin).getVisibility());
        ListView choices = answered.findViewById(R.id.answerlist);
        View water = row(choices, 0);
        assertEquals("60%", ((TextView) water.findViewById(R.id.pecent1)).getText().toString());
        assertEquals(View.VISIBLE, row(questions, 0).findViewById(R.id.lin).getVisibility());
        // The answered state comes from a poll-exist request for poll 5001 that lists question ids
        // 7001 and 7002.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/poll-exist/5001/") && s.contains("poll_id=7001,7002")));
    }

    @Test
    public void closedPollShowsTheResultsToEveryone() throws Exception {
        // 5002 is closed, so closetask shows, and the results appear with no vote controls even
        // though no one is signed in.
        PollDetails poll = openPoll("5002");
        assertEquals(View.VISIBLE, poll.findViewById(R.id.closetask).getVisibility());
        View question = row(poll.findViewById(R.id.pollanswerlist), 0);
        assertEquals(View.GONE, question.findViewById(R.id.lin).getVisibility());
        assertEquals("75%", ((TextView) row(question.findViewById(R.id.answerlist), 0).findViewById(R.id.pecent1)).getText().toString());
    }

    @Test
    public void unknownPollGivesTheServerError() throws Exception {
        // An nid the back end does not know ends in the servererror message.
        Screens.start(intent(PollDetails.class).putExtra("poll_nid", "5999"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
    }

    // ---- voting ----

    @Test
    public void voteIsCountedAndTheResultsShow() throws Exception {
        // Picks the first choice of the first question and submits it; the wait is for the
        // pollrecorded message.
        login("1001");
        PollDetails poll = openPoll("5001");
        ListView questions = poll.findViewById(R.id.pollanswerlist);
        View question = row(questions, 0);
        ListView choices = question.findViewById(R.id.answerlist);
        click(row(choices, 0).findViewById(R.id.layout));
        click(question.findViewById(R.id.Submitpoll));
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.pollrecorded).equals(ShadowToast.getTextOfLatestToast()));
        // The vote goes out as a POST to poll-submission.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("POST api.polls.example /poll-submission/")));
        // Reading the row again shows the question switched to results, with lin gone and
        // percentages visible.
        View voted = row(questions, 0);
        assertEquals(View.GONE, voted.findViewById(R.id.lin).getVisibility());
        assertEquals(View.VISIBLE, row(voted.findViewById(R.id.answerlist), 0).findViewById(R.id.pecent1).getVisibility());

        // the count the server keeps includes the vote
        PollDetails again = openPoll("5001");
        View yes = row(row(again.findViewById(R.id.pollanswerlist), 0).findViewById(R.id.answerlist), 0);
        assertEquals("82%", ((TextView) yes.findViewById(R.id.pecent1)).getText().toString());
    }

    @Test
    public void voteNeedsAChoiceAndALogin() throws Exception {
        // Submitting the second question with no choice picked gives the polloptoin message and
        // sends nothing.
        login("1001");
        PollDetails poll = openPoll("5001");
        click(row(poll.findViewById(R.id.pollanswerlist), 1).findViewById(R.id.Submitpoll));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(poll.getString(R.string.polloptoin), ShadowToast.getTextOfLatestToast());
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains("/poll-submission/")));

        // With m.userprofile set to null, the same submit starts LoginActivity instead.
        ApplicationCalss.getInstance().m.userprofile = null;
        click(row(poll.findViewById(R.id.pollanswerlist), 1).findViewById(R.id.Submitpoll));
        assertEquals(LoginActivity.class.getName(), shadowOf(poll).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- survey ----

    @Test
    public void takingASurveyOpensItsFormWithTheReferer() throws Exception {
        // English is set because the title, the details and the lang parameter in the form link
        // are compared.
        tdb().putString("language", "en");
        login("1001");
        Survey survey = (Survey) Screens.start(intent(Survey.class).putExtra("poll_nid", "5003"));
        waitFor(() -> survey.findViewById(R.id.nestedgroup).getVisibility() == View.VISIBLE);
        assertEquals("Public transport survey 2026", text(survey, R.id.surveytitle));
        assertEquals("Tell us how you travel to work and what would make buses better.", text(survey, R.id.surveydetails).trim());
        click(survey.findViewById(R.id.postcommentButton));
        Intent form = next(2);
        assertEquals(SurveyWebviewnew.class.getName(), form.getComponent().getClassName());
        assertEquals("Public transport survey 2026", form.getStringExtra("name"));
        String url = form.getStringExtra("url");
        // The form link carries the language and then a token after the form's path.
        assertTrue(url.startsWith("https://www.govportal.example/survey-form/SV-1001/?lang=en&token="));

        // Starting the web screen from the same Intent shows that it loads exactly that link and
        // sends the Referer header.
        Activity web = Screens.start(form);
        ShadowWebView shadow = shadowOf((AdvancedWebView) web.findViewById(R.id.websurvey));
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("http://secure.portal.example/", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(web.getString(R.string.surveytitle), ((SurveyWebviewnew) web).getSupportActionBar().getTitle());
    }

    @Test
    public void closedSurveyHasNoButtonAndAGuestIsSentToLogIn() throws Exception {
        // 5004 is parsed with DataParse.MyPoll from the fourth entry and added to m_polllist
        // before the screen starts; it is closed, so postcommentButton is gone and closesurvey
        // appears.
        ApplicationCalss.getInstance().m.m_polllist.add(DataParse.MyPoll(backEnd.data("polls").getJSONArray("polls").getJSONObject(3)));
        Survey closed = (Survey) Screens.start(intent(Survey.class).putExtra("poll_nid", "5004"));
        assertEquals(View.GONE, closed.findViewById(R.id.postcommentButton).getVisibility());
        waitFor(() -> closed.findViewById(R.id.closesurvey).getVisibility() == View.VISIBLE);

        // No one is signed in for this test, so taking the open survey leads to LoginActivity and
        // no survey request is made.
        Survey open = (Survey) Screens.start(intent(Survey.class).putExtra("poll_nid", "5003"));
        waitFor(() -> open.findViewById(R.id.nestedgroup).getVisibility() == View.VISIBLE);
        click(open.findViewById(R.id.postcommentButton));
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains("/survey/")));
    }

    // ---- quizzes and pledges ----

    private void loadStatistics() throws Exception {
        // Runs the statistics request through OkHttpClient1 and waits until the reply has been
        // stored under pledge_data, which the quiz and pledge lists read.
        new OkHttpClient1().run("https://api.rennetia.in/rennetia-statistics/?api_key=YOUR_API_KEY", RuntimeEnvironment.getApplication(), tdb());
        waitFor(() -> !tdb().getString("pledge_data").isEmpty());
    }

    @Test
    public void quizListShowsTheStoredCountsAndFilters() throws Exception {
        tdb().putString("language", "en");
        loadStatistics();
        QuizlistActivity quiz = (QuizlistActivity) Screens.start(intent(QuizlistActivity.class));
        RecyclerView list = quiz.findViewById(R.id.pledgelist);
        waitFor(() -> list.getAdapter() != null);
        // The count, the description and the active label all come from the stored statistics: 3
        // quizzes, and 12,480 on the first line of the description.
        assertEquals("3", text(quiz, R.id.pledgenumber));
        assertEquals("12,480\n" + quiz.getString(R.string.takequiz0), text(quiz, R.id.listdesc));
        assertEquals(quiz.getString(R.string.active) + " " + quiz.getString(R.string.qmess2) + " :- 3", text(quiz, R.id.Activebutton));
        assertEquals(3, list.getAdapter().getItemCount());
        // searchView exists only once the menu is built, so the test waits for it; typing water
        // without submitting narrows three items to one.
        waitFor(() -> quiz.searchView != null);
        quiz.searchView.setQuery("water", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pledgeListSplitsActiveAndClosed() throws Exception {
        tdb().putString("language", "en");
        loadStatistics();
        PledgelistActivity pledges = (PledgelistActivity) Screens.start(intent(PledgelistActivity.class));
        RecyclerView list = pledges.findViewById(R.id.pledgelist);
        waitFor(() -> list.getAdapter() != null);
        // Four pledges in all, 3 active and 1 closed, and the list starts on the active ones.
        assertEquals("4", text(pledges, R.id.pledgenumber));
        assertEquals("3 " + pledges.getString(R.string.active), text(pledges, R.id.Activebutton));
        assertEquals("1 " + pledges.getString(R.string.closed), text(pledges, R.id.closedbutton));
        assertEquals(3, list.getAdapter().getItemCount());
        // closedbutton switches the list to the one closed item, and Activebutton brings back the
        // three active ones before the search for vote leaves one.
        click(pledges.findViewById(R.id.closedbutton));
        assertEquals(1, list.getAdapter().getItemCount());
        click(pledges.findViewById(R.id.Activebutton));
        waitFor(() -> pledges.searchView != null);
        pledges.searchView.setQuery("vote", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void withoutStoredStatisticsTheListsAreEmpty() throws Exception {
        // With no statistics fetched, the list shows zero active and no description text, and the
        // action bar is still set.
        PledgelistActivity pledges = (PledgelistActivity) Screens.start(intent(PledgelistActivity.class));
        waitFor(() -> ((RecyclerView) pledges.findViewById(R.id.pledgelist)).getAdapter() != null);
        assertEquals("0 " + pledges.getString(R.string.active), text(pledges, R.id.Activebutton));
        assertFalse(text(pledges, R.id.listdesc).length() > 0);
        assertNotNull(pledges.getSupportActionBar());
    }
}
