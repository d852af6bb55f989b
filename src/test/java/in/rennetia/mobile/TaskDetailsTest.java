/*
 * Drives TaskDetails by opening it through Screens.start and waiting on its views, then checks
 * both what it shows and the request lines that backEnd.seen recorded. Each test sets English,
 * optionally logs a seeded user in, opens a task by nid through open(), and acts with click,
 * clickAndWait or direct adapter calls. AsyncTask work is routed into the static
 * TasksTest.background executor, so TasksTest.waitFor runs it between main-looper turns. View
 * lookups and data come from TasksTest's helpers (login, parsed, shown, text, texts, toast,
 * replies). The last tests bind Custom_Task and Custom_taskSubmission rows directly into a host
 * activity or the task's own list.
 */
package in.rennetia.mobile;

import static in.rennetia.mobile.TasksTest.discuss;
import static in.rennetia.mobile.TasksTest.login;
import static in.rennetia.mobile.TasksTest.parsed;
import static in.rennetia.mobile.TasksTest.replies;
import static in.rennetia.mobile.TasksTest.shown;
import static in.rennetia.mobile.TasksTest.text;
import static in.rennetia.mobile.TasksTest.texts;
import static in.rennetia.mobile.TasksTest.toast;
import static in.rennetia.mobile.TasksTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.Talk;
import in.rennetia.mobile.standin.Screens;

/** The task detail screen (TaskDetails with Custom_taskSubmission), against the stand-in. */
public class TaskDetailsTest extends AppTest {

    @Before
    public void taskScreenInTheBuild() {
        // Picasso takes its context from this content provider, so it must be set up before any
        // screen loads a task image or avatar.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Created fresh for each test, so nothing queued by an earlier test survives; the override
        // on the next line sends every ShadowPausedAsyncTask into it, and those tasks run only
        // when waitFor calls runAll.
        TasksTest.background = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(TasksTest.background);
        // English is the default for every test; the Hindi test overrides it before opening a
        // screen, and texts such as "Contributions: 13" depend on it.
        tdb().putString("language", "en");
    }

    /**
     * TaskDetails reads the task id from the task_nid extra; for example, task("501") opens the
     * "Clean streets drive" task.
     */
    private static Intent task(String nid) {
        return new Intent(app(), TaskDetails.class).putExtra("task_nid", nid);
    }

    /** Opens a task as Custom_Task and the other lists do, and waits until it and its first list are shown. */
    @org.junit.After
    public void backgroundOff() {
        // The field is static and shared with TasksTest.waitFor, so nulling it stops later tests
        // from draining an executor that belongs to this class's run.
        TasksTest.background = null;
    }

    private static AppCompatActivity open(String nid) throws Exception {
        AppCompatActivity a = (AppCompatActivity) Screens.start(task(nid));
        // Ready means the nestedtask content is visible and the progresssubm spinner is gone, so
        // the detail and the first page of submissions have both been bound; asserting earlier
        // would read empty views.
        TasksTest.waitFor(() -> shown(a, R.id.nestedtask) && !shown(a, R.id.progresssubm));
        return a;
    }

    private static ListView list(Activity a) {
        // The submissions list; row() and every count assertion go through it.
        return a.findViewById(R.id.commentslist);
    }

    private static View row(Activity a, int i) {
        // i is a child index of the ListView, which matches the adapter position only while the
        // list is scrolled to its top.
        return list(a).getChildAt(i);
    }

    private static void clickAndWait(Activity a, int id) throws Exception {
        click(a.findViewById(id));
        // Waits only for the spinner to hide, not for a row count, so callers assert the count
        // themselves right after.
        TasksTest.waitFor(() -> !shown(a, R.id.progresssubm));
    }

    private static Object field(Object o, String name) throws Exception {
        // getField finds public fields only; for example, field(field(task, "tsk"),
        // "m_submissioncount") reads the screen's task count, and a non-public or absent name
        // throws NoSuchFieldException.
        return o.getClass().getField(name).get(o);
    }

    @Test
    public void taskDetailIsLoadedShownAndShared() throws Exception {
        Activity a = open("501");
        // The detail request carries the nid as its last query parameter, so endsWith pins both
        // the /task/ call and the id 501.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/task/?") && s.endsWith("parameters[nid]=501")));
        assertEquals("Clean streets drive", text(a, R.id.tasktitle));
        assertTrue(text(a, R.id.taskdetails).startsWith("Clean the street you live on"));
        // The close date keeps a leading space and the IST offset exactly as the screen formats
        // it.
        assertEquals(" 31 Dec 2030, 06:00 PM IST (GMT +5.30 Hrs)", text(a, R.id.dateclose));
        assertEquals("Contributions: 13", text(a, R.id.submissioncount));
        assertEquals("Approved 12", text(a, R.id.approvedcount));
        assertEquals("Under review 1", text(a, R.id.underreviewcount));
        // The task image is fetched over HTTP by Picasso, so its path appears among the recorded
        // requests.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.endsWith("/rest/s3fs-public/tasks/clean-streets.jpg")));
        assertTrue(shown(a, R.id.featurecoments));
        assertFalse(shown(a, R.id.mysubmission));
        // The first page holds 10 rows; the my-submission tab stays hidden for a guest.
        assertEquals(10, list(a).getCount());

        shadowOf(a).clickMenuItem(R.id.menu_share);
        // Sharing starts a chooser, and the text to share sits in the Intent wrapped under
        // EXTRA_INTENT, ending with the task's web link.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Take part in this task on RenneTia. For more details visit https://www.rennetia.in/task/clean-streets",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cachedHindiClosedExternalAndUnknownTasks() throws Exception {
        tdb().putString("language", "hi");
        // Putting the parsed task in m_dotasklist lets the screen show it without any /task/
        // request, which the assertions after opening check.
        ApplicationCalss.getInstance().m.m_dotasklist.add(parsed("505"));
        Activity a = open("505");
        assertEquals("किसी बच्चे को पढ़कर सुनाएँ", text(a, R.id.tasktitle));
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains("/task/?")));

        // Task 503 is closed: the closetask banner shows, and both the accept layout and the post
        // button are hidden.
        a = open("503");
        assertTrue(shown(a, R.id.closetask));
        assertFalse(shown(a, R.id.dotasklayout));
        assertFalse(shown(a, R.id.flatingbutton));

        // Task 504 takes its submissions elsewhere, so apisubmission shows that link and the list
        // and its buttons are hidden.
        a = open("504");
        assertEquals("Take part at https://www.portal.example/logo-contest/", text(a, R.id.apisubmission));
        assertFalse(shown(a, R.id.commentslist));
        assertFalse(shown(a, R.id.mybuttons));

        // open() cannot be used for an nid missing from the data, because its ready condition
        // never holds; the screen toasts instead and keeps nestedtask hidden.
        Activity unknown = Screens.start(task("999"));
        TasksTest.waitFor(() -> "No internet connection.".equals(toast()));
        assertNotEquals(View.VISIBLE, unknown.findViewById(R.id.nestedtask).getVisibility());
    }

    @Test
    public void acceptingATaskOpensThePostScreen() throws Exception {
        // User 1002, logged in as from a stored login, has not accepted 502, so the accept layout
        // shows instead of the post button.
        login("1002", 1);
        Activity a = open("502");
        assertTrue(shown(a, R.id.dotasklayout));
        assertFalse(shown(a, R.id.flatingbutton));
        click(a.findViewById(R.id.postcommentButton));
        // The accept runs in the background, and the dialog appears only after the PUT returns, so
        // the test polls until it is showing.
        TasksTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have accepted this task. Send your submission now.", shadowOf(accepted).getMessage().toString());
        assertTrue(backEnd.seen.contains("PUT api.rennetia.in /accept-task/502/?api_key=YOUR_API_KEY"));
        assertTrue(shown(a, R.id.flatingbutton));
        assertFalse(shown(a, R.id.dotasklayout));
        // The positive button opens DialogMessage with page 0, the task form of the post screen;
        // discussions use page 1 in TasksTest.
        accepted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent post = next(1);
        assertEquals(DialogMessage.class.getName(), post.getComponent().getClassName());
        assertEquals(0, post.getIntExtra("page", -1));

        // Reopening 502 keeps the accepted state, with the post button showing and the accept
        // layout hidden.
        a = open("502");
        assertTrue(shown(a, R.id.flatingbutton));
        assertFalse(shown(a, R.id.dotasklayout));
    }

    @Test
    public void guestsAreSentToLogIn() throws Exception {
        // With no login at all, accepting sends the user to LoginActivity.
        Activity a = open("502");
        click(a.findViewById(R.id.postcommentButton));
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());

        // A type 2 login carries no token, so accepting only shows a dialog and no PUT request is
        // ever recorded.
        login("1002", 2);
        a = open("502");
        click(a.findViewById(R.id.postcommentButton));
        assertEquals("Please log in to take part.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(backEnd.seen.stream().anyMatch(s -> s.startsWith("PUT")));
    }

    @Test
    public void submissionTabsPageSortAndSearchByHashtag() throws Exception {
        login("1001", 1);
        Activity a = open("501");
        assertEquals(10, list(a).getCount());
        assertTrue(shown(a, R.id.viewlist));
        // viewlist asks for page 1 with pagesize 10 and appends what comes back, taking the list
        // from 10 to 12 rows, after which the button hides.
        clickAndWait(a, R.id.viewlist);
        assertEquals(12, list(a).getCount());
        assertFalse(shown(a, R.id.viewlist));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[pid]=0&page=1&pagesize=10")));

        // The my-submission tab shows 1001's two rows in 501, newest first; the author name comes
        // from the Full_Name set by login.
        clickAndWait(a, R.id.mysubmission);
        assertEquals(2, list(a).getCount());
        assertTrue(texts(row(a, 0)).startsWith("Asha Verma | ") && texts(row(a, 0)).contains("| Under review |"));

        // The featured tab reloads the list with stype=featured.
        clickAndWait(a, R.id.featurecoments);
        assertEquals(2, list(a).getCount());
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("stype=featured")));

        clickAndWait(a, R.id.allcomments);
        ((Spinner) a.findViewById(R.id.spinnershort)).setSelection(1);
        TasksTest.waitFor(() -> list(a).getCount() == 10 && texts(row(a, 0)).contains("Swept our lane"));

        // The first click only reveals the hashsearch field, and the second click, with text in
        // it, runs the search; the leading # is dropped in the query, giving hashtag=CleanStreets.
        click(a.findViewById(R.id.searchbutton));
        assertTrue(shown(a, R.id.hashsearch));
        ((TextView) a.findViewById(R.id.hashsearch)).setText("#CleanStreets");
        click(a.findViewById(R.id.searchbutton));
        TasksTest.waitFor(() -> list(a).getCount() == 4);
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("&hashtag=CleanStreets&")));

        // crossimage clears the search and reloads the unfiltered first page of 10 rows.
        click(a.findViewById(R.id.crossimage));
        TasksTest.waitFor(() -> list(a).getCount() == 10 && !shown(a, R.id.progresssubm));
        TextView swachh = row(a, 9).findViewById(R.id.description);
        assertTrue(swachh.getText().toString().endsWith("#CleanStreets #SwachhBharat"));
        // Cleared so the next assertion sees only the request made by the hashtag tap.
        backEnd.seen.clear();
        ((Spanned) swachh.getText()).getSpans(0, swachh.length(), ClickableSpan.class)[1].onClick(swachh);
        TasksTest.waitFor(() -> list(a).getCount() == 1 && texts(row(a, 0)).contains("Weekend clean-up"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[nid]=501&") && s.contains("&hashtag=SwachhBharat&")));
        assertEquals("SwachhBharat", text(a, R.id.hashsearch));
    }

    @Test
    public void emptyListsShowNoSubmissions() throws Exception {
        login("1002", 1);
        Activity a = open("505");
        // 1002 has nothing in 505, so the empty list shows messamycoment, and featurecoments is
        // hidden on this task.
        clickAndWait(a, R.id.mysubmission);
        assertEquals(0, list(a).getCount());
        assertTrue(shown(a, R.id.messamycoment));
        assertFalse(shown(a, R.id.featurecoments));

        // 502 has no submissions at all, so the same view shows "No submissions yet." on the first
        // tab.
        a = open("502");
        assertEquals("No submissions yet.", text(a, R.id.messamycoment));
        assertTrue(shown(a, R.id.messamycoment));
    }

    @Test
    public void postingFromTheTaskAndTheLimit() throws Exception {
        login("1001", 1);
        // 1001 has reached 505's submission limit, so the post button only toasts and starts
        // nothing.
        Activity limited = open("505");
        click(limited.findViewById(R.id.flatingbutton));
        assertEquals("You have reached the limit of submissions for this task.", toast());

        Activity task = open("506");
        click(task.findViewById(R.id.flatingbutton));
        Intent request = next(1);
        DialogMessage post = (DialogMessage) Screens.start(request);
        type(post, "Swept the lane behind the school #CleanStreets");
        click(post.findViewById(R.id.SubmitButton));
        TasksTest.waitFor(post::isFinishing);
        // The post screen's result is handed to the task screen with receiveResult, as the system
        // would deliver it when the post screen finishes.
        shadowOf(task).receiveResult(request, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // The result handler raises tsk.m_submissioncount, a String, to "1" before it shows the
        // thank-you dialog and reloads the list.
        assertEquals("1", field(field(task, "tsk"), "m_submissioncount"));
        TasksTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you for your submission.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TasksTest.waitFor(() -> !shown(task, R.id.progresssubm) && list(task).getCount() == 1);
        assertTrue(texts(row(task, 0)).contains("Swept the lane behind the school #CleanStreets"));
    }

    @Test
    public void repliesAreReadAndPostedFromTheList() throws Exception {
        login("1001", 1);
        AppCompatActivity task = open("501");
        assertTrue(texts(row(task, 0)).contains("2 Replies"));
        // commentrel opens a CustomMessageDialog fragment with the two replies of row 9012.
        click(row(task, 0).findViewById(R.id.commentrel));
        TasksTest.waitFor(() -> replies(task) != null);
        assertEquals(2, ((ListView) replies(task).getDialog().findViewById(R.id.listreply)).getCount());
        replies(task).dismiss();

        // the replies are open when the screen turns: the rebuilt screen comes back without them
        org.robolectric.android.controller.ActivityController<TaskDetails> turned = Robolectric.buildActivity(TaskDetails.class, task("501")).setup();
        TasksTest.waitFor(() -> shown(turned.get(), R.id.nestedtask) && !shown(turned.get(), R.id.progresssubm));
        click(row(turned.get(), 0).findViewById(R.id.commentrel));
        TasksTest.waitFor(() -> replies(turned.get()) != null);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate and an idle, the rebuilt fragment manager must hold no
        // CustomMessageDialog, so the replies do not come back on their own.
        assertTrue(turned.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CustomMessageDialog));

        // replyrel starts DialogReply with the row's id, 9012, as pid.
        click(row(task, 0).findViewById(R.id.replyrel));
        Intent request = next(1);
        assertEquals("9012", request.getStringExtra("pid"));
        DialogReply reply = (DialogReply) Screens.start(request);
        type(reply, "See you on Sunday");
        click(reply.findViewById(R.id.SubmitButton));
        TasksTest.waitFor(reply::isFinishing);
        shadowOf(task).receiveResult(request, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you for your reply.", toast());
        // Feeding the reply's result back raises the row's count from 2 to 3 Replies and toasts a
        // thank-you.
        assertTrue(texts(row(task, 0)).contains("3 Replies"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeDislikeSpamAndDeleteOnRows() throws Exception {
        login("1001", 1);
        AppCompatActivity task = open("503");
        View ravi = row(task, 0);
        assertTrue(texts(ravi).contains("2 Like | 0 Dislike"));
        // On a task list, another user's row hides spamrel, so it cannot be marked as spam there.
        assertFalse(ravi.findViewById(R.id.spamrel).isShown());
        // Like raises the count from 2 to 3; dislike then moves the vote over, giving 2 Like and 1
        // Dislike.
        click(ravi.findViewById(R.id.likerel));
        TasksTest.waitFor(() -> texts(row(task, 0)).contains("3 Like | 0 Dislike"));
        click(row(task, 0).findViewById(R.id.dislikerel));
        TasksTest.waitFor(() -> texts(row(task, 0)).contains("2 Like | 1 Dislike"));

        // Row 1 is 1001's own, so its spamrel reads Delete; confirming sends DELETE for 9017 and
        // drops the row, taking the list from 2 to 1.
        assertEquals("Delete", ((TextView) row(task, 1).findViewById(R.id.spamtext)).getText().toString());
        click(row(task, 1).findViewById(R.id.spamrel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TasksTest.waitFor(() -> "Comment deleted.".equals(toast()));
        assertEquals(1, list(task).getCount());
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("DELETE api.portal.example /submission/9017/")));

        // The same rows as a discussion lists them (page 1), where others' rows can be marked as spam.
        List<Submission> rows = new ArrayList<>((List<Submission>) field(field(task, "tsk"), "m_submissionlist"));
        // Binds the same rows as discussion 601 on page 1, with discuss() as the parent; in this
        // mode another user's row offers Spam, and a tap toggles it to Not spam.
        list(task).setAdapter(new in.rennetia.mobile.adaptor.Custom_taskSubmission(task, rows, "601", list(task), 1, false, null, discuss(), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spam", ((TextView) row(task, 0).findViewById(R.id.spamtext)).getText().toString());
        click(row(task, 0).findViewById(R.id.spamrel));
        TasksTest.waitFor(() -> "Not spam".equals(((TextView) row(task, 0).findViewById(R.id.spamtext)).getText().toString()));

        // 1001's only row in 503 was deleted above, so the my-submission tab comes back empty.
        clickAndWait(task, R.id.mysubmission);
        assertEquals(0, list(task).getCount());
    }

    /** A delete the server refuses keeps the row and says the server failed. */
    @Test
    public void aRefusedDeleteKeepsTheRow() throws Exception {
        login("1001", 1);
        AppCompatActivity task = open("501");
        assertEquals("Delete", ((TextView) row(task, 0).findViewById(R.id.spamtext)).getText().toString());
        // With the tokens cleared, the back end refuses the logged-in user, so the DELETE for 9012
        // is sent but fails; the screen toasts servererror and keeps all 10 rows.
        backEnd.tokens.clear();
        click(row(task, 0).findViewById(R.id.spamrel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TasksTest.waitFor(() -> toast() != null);
        assertEquals(task.getString(R.string.servererror), toast());
        assertEquals(10, list(task).getCount());
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("DELETE api.portal.example /submission/9012/")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskRowsOpenAndShareTheTask() throws Exception {
        // A bare AppCompatActivity hosts the Custom_Task rows the way a task list screen would.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView tasks = new ListView(host);
        host.setContentView(tasks);
        List<DoTask> open = new ArrayList<>(List.of(parsed("501"), parsed("503")));
        tasks.setAdapter(new in.rennetia.mobile.adaptor.Custom_Task(host, open));
        shadowOf(Looper.getMainLooper()).idle();
        // Each row's text joins status, last date, title and count; for a task that is only
        // parsed, the count reads Contributions: 0.
        assertTrue(texts(tasks.getChildAt(0)).startsWith("Open | Last date: 31 Dec 2030 | Clean streets drive | Contributions: 0"));
        assertTrue(texts(tasks.getChildAt(1)).startsWith("Closed | Plant a tree"));
        // The row's layout click opens TaskDetails with task_nid 501, and shareimagetask starts a
        // chooser whose text ends with the task's web link.
        click(tasks.getChildAt(0).findViewById(R.id.layout));
        assertEquals("501", next(1).getStringExtra("task_nid"));
        click(tasks.getChildAt(0).findViewById(R.id.shareimagetask));
        assertTrue(next(1).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://www.rennetia.in/task/clean-streets"));
    }

    @Test
    public void attachedFilesInTheListOpen() throws Exception {
        Activity task = open("501");
        View withFiles = row(task, 8);
        assertTrue(texts(withFiles).contains("Painted the dustbins"));
        RecyclerView strip = withFiles.findViewById(R.id.recycler_view);
        // A RecyclerView creates no children until it is measured and laid out; the exact 600x200
        // size gives room for both thumbnails.
        strip.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 600, 200);
        // Thumbnail 1 is a PDF, so the click starts a viewer intent whose data is the file's URL.
        click(strip.getChildAt(1).findViewById(R.id.img_thumbnail));
        assertEquals("https://static.rennetia.in/rest/s3fs-public/road-plan.pdf", next(1).getDataString());
    }
}
