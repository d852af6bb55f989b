/*
 * Shared helpers used by both test classes, plus tests for the post and reply screens, the
 * my-submission adapter, full-screen images, TaskDetailsnew and voice input. login() writes a
 * login record into tdb and parses it into the app state with a token from backEnd, while
 * submissions() queries the back end directly with that token to check what the screens posted.
 * waitFor drains the optional background executor and moves the main looper forward in 50 ms
 * steps, so both AsyncTask results and delayed posts land before its condition is read. Tests
 * build screens with Screens.start or in a bare AppCompatActivity host, then check views, toasts
 * and the request lines recorded in backEnd.seen.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.rey.material.widget.EditText;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.adaptor.Custom_MySubmission;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;
import in.rennetia.mobile.standin.Screens;

/**
 * The submission dialogs, the submission rows with their replies, votes and files, voice input and
 * the newer task detail, against the stand-in. The task detail screen itself: TaskDetailsTest.
 */
public class TasksTest extends AppTest {

    @Before
    public void english() {
        // Picasso needs its provider set up before any thumbnail or avatar loads in these screens.
        Robolectric.setupContentProvider(PicassoProvider.class);
        tdb().putString("language", "en");
    }

    /** Logs a seeded user in as a stored login would (type 1), or with no token (type 2). */
    static void login(String uid, int type) throws Exception {
        // The uuid ends with the fourth character of uid, so "1001" gives a1b2c3d4-0001; Full_Name
        // depends only on whether uid is 1001, and the token is issued by backEnd, which lets
        // clearing backEnd.tokens make later calls fail.
        JSONObject details = new JSONObject().put("uid", uid).put("name", "user" + uid).put("country_code", "91")
                .put("uuid", "a1b2c3d4-000" + uid.charAt(3)).put("created_time", "1589000000").put("token", backEnd.newToken(uid))
                .put("email", "u@example.org").put("Full_Name", uid.equals("1001") ? "Asha Verma" : "Ravi Kumar")
                .put("mobile", "9876543210").put("mobile_status", "2");
        // Stored before parsing, so screens that reread logindetails agree with the parsed
        // profile.
        tdb().putString("logindetails", details.toString());
        DataParse.GetUserdetails(details.toString(), type);
    }

    /** Runs the app (its clock moving on, so delayed work runs too) until done holds, for up to 10 s. */
    /**
     * When set, the screens' AsyncTasks run here, between the main thread's turns: the detail
     * screens fill their lists in doInBackground, which must not overlap a layout pass.
     */
    static org.robolectric.android.util.concurrent.PausedExecutorService background;

    protected static void waitFor(BooleanSupplier done) {
        // AppTest.waitFor supplies the retry loop; each poll first runs every queued AsyncTask,
        // then advances the main looper by 50 ms so the results they post and any delayed
        // callbacks run before done is checked.
        AppTest.waitFor(() -> {
            if (background != null) {
                background.runAll();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    static boolean shown(Activity a, int id) {
        // Reads only the view's own visibility flag, not its parents' as View.isShown does; an id
        // missing from the layout throws a NullPointerException.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texts(View v) {
        // Screens.texts collects the text found under v into out, joined by " | ", for example "5
        // Like | 0 Dislike | 2 Replies"; tests match substrings of it.
        List<String> out = new ArrayList<>();
        Screens.texts(v, out);
        return String.join(" | ", out);
    }

    static String toast() {
        // Null until a toast has been shown in the test, which is why one test waits for toast()
        // != null.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the body field shared by the post and reply screens, replacing any earlier text.
     */
    static void type(Activity a, String words) {
        ((EditText) a.findViewById(R.id.editText)).setText(words);
    }

    /** The task as DataParse reads it from the stand-in's data. */
    static DoTask parsed(String nid) throws Exception {
        // A linear scan of the tasks data by nid, parsed through DataParse.MyTask so the object
        // matches what the screens cache; an unknown nid yields null.
        JSONArray tasks = backEnd.data("tasks").getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.getJSONObject(i).getString("nid").equals(nid)) {
                return DataParse.MyTask(tasks.getJSONObject(i));
            }
        }
        return null;
    }

    static Discuss discuss() throws Exception {
        // Discussion 601, open, with zero post and reply limits, parsed through the app's own
        // parser so the post screen receives the same kind of object it would get from a list.
        return DataParse.MyDiscuss(new JSONObject("{\"vid\":\"601\",\"uid\":\"1\",\"nid\":\"601\",\"type\":\"group_issue\",\"status\":\"1\","
                + "\"comment\":\"2\",\"created\":\"1700000000\",\"changed\":\"1700000000\",\"title_field\":{\"en\":[{\"value\":\"Safer roads\"}]},"
                + "\"current_status\":\"open\",\"moderation\":\"false\",\"comment_post_limit\":\"0\",\"comment_reply_limit\":\"0\"}"));
    }

    /** A page of submissions as the stand-in answers it to the logged-in user. */
    static String submissions(String query) throws Exception {
        // The call runs synchronously on the test thread; the Authorization header is added only
        // when a profile is logged in, so a guest gets the anonymous answer.
        okhttp3.Request.Builder get = new okhttp3.Request.Builder().url("https://api.rennetia.in/submission/?" + query);
        if (ApplicationCalss.getInstance().m.userprofile != null) {
            get.header("Authorization", "OAuth2 " + ApplicationCalss.getInstance().m.userprofile.m_token);
        }
        // The body is returned as raw text, which callers parse as a JSON array or search as a
        // string.
        return new okhttp3.OkHttpClient().newCall(get.build()).execute().body().string();
    }

    static DialogFragment replies(AppCompatActivity a) {
        // Returns the first CustomMessageDialog whose Dialog exists; it is null until the fragment
        // has created its dialog, which callers poll for with waitFor.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomMessageDialog && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    static void attach(DialogMessage post, String name) throws Exception {
        // The file is written into the app's cache dir so Uri.fromFile gives a URI the post screen
        // can read back.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // Opens the attach menu, picks item index 2, which must start an ACTION_GET_CONTENT pick,
        // then returns the file's URI as that pick's result.
        click(post.findViewById(R.id.imagattach));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent pick = next(1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void postingASubmissionWithAFile() throws Exception {
        login("1001", 1);
        DialogMessage post = (DialogMessage) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogMessage.class)
                .putExtra("page", 0).putExtra("my_obj", parsed("506")));
        // A task post (page 0) hides the YouTube field and shows the task's hashtags.
        assertFalse(shown(post, R.id.youtubrel));
        assertEquals("#CleanStreets #SwachhBharat", text(post, R.id.hastags));
        // An empty body is refused with a toast before any request is made.
        click(post.findViewById(R.id.SubmitButton));
        assertEquals("Please write your submission.", toast());

        attach(post, "our-lane.png");
        ListView files = post.findViewById(R.id.uploadimage);
        // The file list gets its adapter only after the first attachment, so the wait checks for
        // the adapter before counting.
        waitFor(() -> files.getAdapter() != null && files.getCount() == 1);
        assertEquals("our-lane.png", texts(files.getChildAt(0)));
        attach(post, "lane-plan.pdf");
        waitFor(() -> files.getCount() == 2);
        assertEquals("lane-plan.pdf", texts(files.getChildAt(1)));
        // 600 characters are cut to 500 by the field's length limit.
        type(post, "x".repeat(600));
        assertEquals(500, ((EditText) post.findViewById(R.id.editText)).getText().length());
        type(post, "Cleaned our whole lane today #CleanStreets");
        click(post.findViewById(R.id.SubmitButton));
        waitFor(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The result's cid is 0 for a new top-level submission; a reply returns its parent's id
        // instead.
        assertEquals(0, shadowOf(post).getResultIntent().getIntExtra("cid", -1));

        // Reads back the newest of the user's 506 submissions to check the body, both files in
        // attach order, and status 1.
        JSONObject mine = new JSONArray(submissions("parameters[nid]=506&parameters[pid]=0&stype=my_submission&sort=created&direction=DESC")).getJSONObject(0);
        assertEquals("Cleaned our whole lane today #CleanStreets", mine.getJSONObject("comment_body").getJSONArray("und").getJSONObject(0).getString("value"));
        assertEquals("our-lane.png", mine.getJSONObject("field_comment_file").getJSONArray("und").getJSONObject(0).getString("filename"));
        assertEquals("lane-plan.pdf", mine.getJSONObject("field_comment_file").getJSONArray("und").getJSONObject(1).getString("filename"));
        assertEquals("1", mine.getString("status"));
    }

    @Test
    public void hiddenUploadsYoutubeLinksAndFailedPosts() throws Exception {
        login("1001", 1);
        DialogMessage moderated = (DialogMessage) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogMessage.class)
                .putExtra("page", 0).putExtra("my_obj", parsed("502")));
        // For task 502 the attach button is hidden.
        assertFalse(shown(moderated, R.id.imagattach));

        DialogMessage post = (DialogMessage) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogMessage.class)
                .putExtra("page", 1).putExtra("my_obj", discuss()));
        // A discussion post (page 1) shows the YouTube field.
        assertTrue(shown(post, R.id.youtubrel));
        type(post, "Speed breakers near the school");
        ((TextView) post.findViewById(R.id.youtubetext)).setText("not-a-video-link");
        click(post.findViewById(R.id.SubmitButton));
        // A text that is not a YouTube link is refused with a toast, and the screen stays open.
        assertEquals("Please enter a valid YouTube link.", toast());
        ((TextView) post.findViewById(R.id.youtubetext)).setText("https://youtu.be/dQw4w9WgXcQ");
        click(post.findViewById(R.id.SubmitButton));
        waitFor(post::isFinishing);
        // The youtu.be link is stored as the bare video id in field_video.
        assertTrue(submissions("parameters[nid]=601&parameters[pid]=0").contains("\"field_video\":{\"und\":[{\"value\":\"dQw4w9WgXcQ\"}]}"));

        // With the tokens cleared the post is refused; the screen still finishes, but sets no
        // result intent.
        backEnd.tokens.clear();
        DialogMessage refused = (DialogMessage) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogMessage.class)
                .putExtra("page", 1).putExtra("my_obj", discuss()));
        type(refused, "This post is refused");
        click(refused.findViewById(R.id.SubmitButton));
        waitFor(refused::isFinishing);
        assertNull(shadowOf(refused).getResultIntent());
    }

    /**
     * The user's own submissions of a task (with their files, as TaskDetails reads them) in
     * Custom_MySubmission, as the my-submissions tab binds them.
     */
    private static AppCompatActivity mySubmissions(String nid) throws Exception {
        // Binds the logged-in user's own rows of a task the way the my-submission tab does, with
        // the adapter on an ExpandableListView inside a bare host.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExpandableListView list = new ExpandableListView(host);
        host.setContentView(list);
        JSONArray page = new JSONArray(submissions("parameters[nid]=" + nid + "&parameters[pid]=0&stype=my_submission&sort=created&direction=DESC"));
        DoTask task = parsed(nid);
        // Each row's field_comment_file entries become SubmissionFiles, each thumbnail URL built
        // from its filename; the null check in the loop condition skips rows that have no files.
        for (int i = 0; i < page.length(); i++) {
            Submission row = DataParse.MySubmission(page.getJSONObject(i));
            JSONObject files = page.getJSONObject(i).optJSONObject("field_comment_file");
            for (int f = 0; files != null && f < files.getJSONArray("und").length(); f++) {
                JSONObject file = files.getJSONArray("und").getJSONObject(f);
                row.m_submissionfilelist.add(new SubmissionFile(file.getString("fid"), file.getString("uid"), file.getString("filename"), "1",
                        "https://static.rennetia.in/rest/s3fs-public/styles/thumbnail/public/" + file.getString("filename"), file.getString("filesize"), file.getString("full_url")));
            }
            task.submissionlist.add(row);
        }
        // The rows are appended to the parsed task's submissionlist, which the adapter receives as
        // its list.
        list.setAdapter(new Custom_MySubmission(host, task.submissionlist, nid, list, 0, task, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static View row(AppCompatActivity host, int i) {
        // setContentView placed the list as the first child of the content frame, so the lookup
        // needs no id; the cast works because the ExpandableListView is used as a ListView here.
        return ((ListView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void ownSubmissionsShowRepliesTakeVotesRepliesAndDeletion() throws Exception {
        login("1001", 1);
        AppCompatActivity host = mySubmissions("501");
        // Row 0 is still under review, so its likelayout is hidden; row 1 is approved and shows
        // its votes and reply count.
        assertTrue(texts(row(host, 0)).contains("| Under review |"));
        assertFalse(row(host, 0).findViewById(R.id.likelayout).isShown());
        View approved = row(host, 1);
        assertTrue(texts(approved).contains("| Approved |") && texts(approved).contains("5 Like | 0 Dislike | 2 Replies"));

        // Opening the replies fetches them with parameters[pid]=9012, which shows in the recorded
        // GET.
        click(approved.findViewById(R.id.commentrel));
        waitFor(() -> replies(host) != null);
        ListView replies = replies(host).getDialog().findViewById(R.id.listreply);
        assertEquals(2, replies.getCount());
        assertTrue(texts(replies.getChildAt(0)).startsWith("Asha.verma | ") && texts(replies.getChildAt(0)).endsWith("| Thank you, every Sunday at 8."));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("GET api.portal.example /submission/") && s.contains("parameters[pid]=9012")));
        replies(host).dismiss();

        // Like raises 5 to 6 and is sent as a POST to submission-utility.
        click(row(host, 1).findViewById(R.id.likerel));
        waitFor(() -> texts(row(host, 1)).contains("6 Like | 0 Dislike"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("POST api.portal.example /submission-utility/")));

        click(row(host, 1).findViewById(R.id.replyrel));
        Intent request = next(1);
        assertEquals("9012", request.getStringExtra("pid"));
        assertEquals("501", request.getStringExtra("nid"));
        DialogReply reply = (DialogReply) Screens.start(request);
        // An empty reply is refused with a toast before any request is made.
        click(reply.findViewById(R.id.SubmitButton));
        assertEquals("Please write your reply.", toast());
        type(reply, "See you on Sunday");
        click(reply.findViewById(R.id.SubmitButton));
        waitFor(reply::isFinishing);
        // A reply returns its parent's id, 9012, as cid, and the back end then lists the text
        // under that pid.
        assertEquals("9012", shadowOf(reply).getResultIntent().getStringExtra("cid"));
        assertTrue(submissions("parameters[nid]=501&parameters[pid]=9012").contains("See you on Sunday"));

        // Row 0 is 9013; confirming the delete removes it from the back end's my-submission
        // listing too.
        click(row(host, 0).findViewById(R.id.spamrel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Comment deleted.".equals(toast()));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("DELETE api.portal.example /submission/9013/")));
        assertFalse(submissions("parameters[nid]=501&parameters[pid]=0&stype=my_submission").contains("9013"));
    }

    @Test
    public void attachedFilesAndAvatarsOpenFullScreen() throws Exception {
        login("1002", 1);
        AppCompatActivity host = mySubmissions("501");
        // For 1002, row 7 is the one with attached files; the strip must be measured and laid out
        // before its thumbnails exist.
        View withFiles = row(host, 7);
        assertTrue(texts(withFiles).contains("Painted the dustbins"));
        RecyclerView strip = withFiles.findViewById(R.id.recycler_view);
        strip.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 600, 200);
        // The image thumbnail opens FullScreenImage with full_url; its title is Image, and the
        // spinner hides once the image GET is recorded.
        click(strip.getChildAt(0).findViewById(R.id.img_thumbnail));
        Intent image = next(1);
        assertEquals("https://static.rennetia.in/rest/s3fs-public/painted-bins.jpg", image.getStringExtra("full_url"));
        FullScreenImage full = (FullScreenImage) Screens.start(image);
        assertEquals("Image", full.getSupportActionBar().getTitle().toString());
        waitFor(() -> !shown(full, R.id.progressBarimg));
        assertTrue(backEnd.seen.contains("GET static.rennetia.in /rest/s3fs-public/painted-bins.jpg"));

        // The second thumbnail is a PDF, so it opens an ACTION_VIEW intent on the file URL instead
        // of FullScreenImage.
        click(strip.getChildAt(1).findViewById(R.id.img_thumbnail));
        Intent pdf = next(1);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://static.rennetia.in/rest/s3fs-public/road-plan.pdf", pdf.getDataString());

        // The author's avatar opens full screen too, from an avatar URL built with a uuid.
        click(withFiles.findViewById(R.id.memberimage));
        assertTrue(next(1).getStringExtra("full_url").contains("/avatar/a1b2c3d4-0002/"));
        // The Card extra switches the title from Image to Card on the same screen.
        FullScreenImage card = (FullScreenImage) Screens.start(new Intent(image).putExtra("Card", "wish"));
        assertEquals("Card", card.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void newerTaskDetailShowsACachedTask() throws Exception {
        // TaskDetailsnew reads the task only from the m_dotasklist cache, so it is added here
        // first.
        ApplicationCalss.getInstance().m.m_dotasklist.add(parsed("501"));
        TaskDetailsnew a = (TaskDetailsnew) Screens.start(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsnew.class)
                .putExtra("task_nid", "501").putExtra("call_page", 1));
        assertEquals("Clean streets drive", text(a, R.id.titletext));
        assertEquals("Open: 31 Dec 2030", text(a, R.id.dateopenclose));
        assertTrue(shown(a, R.id.internalrel));
        // The taglist shows five tags for 501.
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.taglist)).getAdapter().getItemCount());
        MaterialButton tags = a.findViewById(R.id.button2);
        // Clicking button2 tints it with taskcolor.
        click(tags);
        assertEquals(a.getColor(R.color.taskcolor), tags.getBackgroundTintList().getDefaultColor());
        // opendetails toggles the description, so the first click hides detailstext.
        click(a.findViewById(R.id.opendetails));
        assertFalse(shown(a, R.id.detailstext));
        // the submission area scrolls to the same place, however far the page is scrolled
        androidx.core.widget.NestedScrollView page = a.findViewById(R.id.nestscroll);
        click(a.findViewById(R.id.Viewsubmission));
        // The target is taken from the first click; after scrolling halfway back, a second click
        // must land on the same value, so the jump is to an absolute position, not relative to
        // where the page is.
        int target = page.getScrollY();
        page.setScrollY(target / 2);
        shadowOf(Looper.getMainLooper()).idle();
        click(a.findViewById(R.id.Viewsubmission));
        assertEquals(target, page.getScrollY());
        // a task no longer cached, as after the app restarted: the screen closes
        assertTrue(Screens.start(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsnew.class)
                .putExtra("task_nid", "999").putExtra("call_page", 1)).isFinishing());

        // Even with an empty ReplyData, Comment_ReplyDialog still inflates its listreply view.
        Activity replies = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Comment_ReplyDialog.class)
                .putExtra("data", new models.ReplyData()));
        assertNotNull(replies.findViewById(R.id.listreply));
    }

    @Test
    public void voiceInputFillsTheText() throws Exception {
        // Both the RECORD_AUDIO grant and a resolvable RecognitionService are needed, the latter
        // so SpeechRecognizer.isRecognitionAvailable finds a recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.speech";
        service.serviceInfo.name = "com.example.speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);

        DialogReply reply = (DialogReply) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogReply.class)
                .putExtra("page", 0).putExtra("nid", "501").putExtra("pid", "9012"));
        click(reply.findViewById(R.id.micreply));
        // The mic opens a listening dialog held in reply.dialog, which later steps check for null.
        assertNotNull(reply.dialog);
        say("clean the lane");
        say("on Sunday");
        // Results are appended with a space between them, so two results give "clean the lane on
        // Sunday".
        assertEquals("clean the lane on Sunday", ((EditText) reply.findViewById(R.id.editText)).getText().toString());
        // A network error closes the listening dialog and sets reply.dialog to null.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply.dialog);

        DialogMessage post = (DialogMessage) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DialogMessage.class)
                .putExtra("page", 0).putExtra("my_obj", parsed("506")));
        click(post.findViewById(R.id.micmess));
        say("a clean lane");
        assertEquals("a clean lane", ((EditText) post.findViewById(R.id.editText)).getText().toString());
        // micmess1 inside the listening dialog stops listening and clears post.dialog.
        click(post.dialog.findViewById(R.id.micmess1));
        assertNull(post.dialog);
    }

    private static void say(String words) {
        // Delivers one recognition result list holding a single phrase, then idles so the screen's
        // listener has updated the text before the caller asserts.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
