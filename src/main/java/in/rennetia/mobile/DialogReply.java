/*
 * Lets the user write a reply to a task, discussion or talk, by typing or dictating, and posts it
 * to the server. onCreate reads the page kind and ids from the intent, sets up speech recognition
 * and wires the mic, close and submit buttons. Dictated text arrives in onDroidSpeechFinalResult
 * and is merged into the field, capped at 500 characters, while the dialog field doubles as the
 * flag for whether listening is active. Submitting builds a JSON body with JsonString and sends it
 * on PostComment, which finishes the screen with RESULT_OK on success.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rey.material.widget.EditText;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.library.speechlibrary.DroidSpeech;
import in.rennetia.mobile.library.speechlibrary.OnDSListener;
import in.rennetia.mobile.library.speechlibrary.OnDSPermissionsListener;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DialogReply extends AppCompatActivity implements OnDSListener, OnDSPermissionsListener {

    private EditText editText;
    private String nid, pid, type;
    private LinearLayout micmess1;
    /**
     * Non-null only while the listening overlay is up; the mic button, the overlay tap, speech
     * errors and the length cap all test or reset it, so it must go back to null whenever the
     * overlay is dismissed.
     */
    Dialog dialog = null;
    /**
     * Picks the reply type in onCreate: 0 is task, 1 group_issue, 2 talk.
     */
    private int page;
    private DroidSpeech droidSpeech;
    private static boolean crashHandlerInstalled;

    /**
     * Static and guarded by the flag so the process-wide handler is installed once however often
     * this screen opens; it takes the application context because a static method has no activity
     * to use.
     */
    private static void installCrashHandler(final Context appContext) {
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();

        // The replaced handler is captured first so errors still reach it before the process is
        // killed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                // re-throw critical exception further to the os (important)
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(thread, e);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Builds the post body from the given node id plus the type and pid fields set in onCreate,
     * with status fixed at 1; returns null if building the object throws.
     */
    private String JsonString(String nid, String title, String subject) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("subject", subject);
            jsonObject.put("type", type);
            jsonObject.put("comment_body", title);
            jsonObject.put("nid", nid);
            jsonObject.put("pid", pid);
            jsonObject.put("status", 1);
            data = jsonObject.toString();
        } catch (Exception e) {
        }
        return data;

    }

    /**
     * Opens the overlay only when none is showing. Tapping its message area stops recognition and
     * clears dialog, so the next mic tap starts listening again.
     */
    public void Dialogspeach() {
        if (dialog == null) {
            dialog = new Dialog(DialogReply.this);
            dialog.setContentView(R.layout.customanimation);
            dialog.setCanceledOnTouchOutside(true);
            // No dimming, so the reply field stays visible behind the overlay while listening.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            micmess1 = (LinearLayout) dialog.findViewById(R.id.micmess1);
            micmess1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    droidSpeech.closeDroidSpeechOperations();
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reply_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setTitle("");
        this.setFinishOnTouchOutside(true);

        // Continuous recognition keeps listening after each phrase, so several final results can
        // arrive, each merged in onDroidSpeechFinalResult.
        droidSpeech = new DroidSpeech(this, this.getSupportFragmentManager());
        droidSpeech.setOnDroidSpeechListener(this);
        droidSpeech.setShowRecognitionProgressView(true);
        droidSpeech.setOneStepResultVerify(false);
        // recognition progress message color
        droidSpeech.setRecognitionProgressMsgColor(Color.WHITE);
        // To enable continuous speech recognition
        droidSpeech.setContinuousSpeechRecognition(true);
        // set progressbar colores
        int[] colros = {Color.parseColor("#8fc850"), Color.parseColor("#428dcc"), Color.parseColor("#1db999"), Color.parseColor("#c2579c"), Color.parseColor("#ee7027")};
        droidSpeech.setRecognitionProgressViewColors(colros);
        // to set offline speech recognition
        droidSpeech.setOfflineSpeechRecognition(false);


        installCrashHandler(getApplicationContext());
        Bundle b = getIntent().getExtras();
        // Reads page, nid and pid from the intent extras; any page other than 0, 1 or 2 leaves
        // type null.
        page = b.getInt("page");
        nid = b.getString("nid");
        pid = b.getString("pid");

        if (page == 0) {
            type = "task";
        } else if (page == 1) {
            type = "group_issue";
        } else if (page == 2) {
            type = "talk";
        }
        editText = (EditText) findViewById(R.id.editText);
        RelativeLayout imageButton = (RippleView) findViewById(R.id.SubmitButton);
        ImageView closetask = (ImageView) findViewById(R.id.closetask);
        ImageView micreply = (ImageView) this
                .findViewById(R.id.micreply);
        micreply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles listening: with no overlay it starts only while the text is under 500
                // characters, matching the cap on dictated text; with an overlay it stops
                // recognition and closes it.
                if (dialog == null) {
                    if (editText.getText().toString().length() < 500) {
                        droidSpeech.startDroidSpeechRecognition();
                        Dialogspeach();
                    }
                } else {
                    droidSpeech.closeDroidSpeechOperations();
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        closetask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then a blank reply is rejected after trimming, so
                // spaces alone count as empty.
                String title = editText.getText().toString().trim();
                if (CommonFunctions.isNetworkOnline(DialogReply.this)) {
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(DialogReply.this, getString(R.string.replytext),
                                Toast.LENGTH_LONG).show();
                    } else {
                        String str;
                        // The subject is the first ten characters, so "Great idea here" gives
                        // "Great idea"; text of ten or fewer characters is used whole.
                        if (title.length() > 10) {
                            str = title.substring(0, 10);
                        } else {
                            str = title;
                        }
                        String data = JsonString(nid, title, str);
                        // Only the first argument, the JSON body, is read by doInBackground.
                        new PostComment().execute(data, title, str);
                    }

                } else {
                    CommonFunctions.ShowMessageToUser(DialogReply.this, getString(R.string.nointernet));
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class PostComment extends AsyncTask<String, Void, String> {

        /**
         * Both fields are built when the task is constructed on the UI thread, before onPreExecute
         * shows the progress dialog.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        final Dialog myDialog=CommonFunctions.showDialog(DialogReply.this);

        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            // The progress dialog can be closed with back but not by touching outside it.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {

            String data = params[0];
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    data);
            try {

                Request request = new Request.Builder().url("https://api.rennetia.in/submission/?api_key=YOUR_API_KEY").post(body).build();
                Response response = client.newCall(request).execute();
                // A non-2xx response or an IOException yields null, which onPostExecute treats as
                // a failed post.
                if (!response.isSuccessful())
                    return null;
                // The body string is returned as is; any non-null value, even an empty one, counts
                // as success.
                return response.body().string();
            } catch (IOException e) {
            }

            return null;
        }

        /**
         * A posted reply (status holds the server's answer) finishes with RESULT_OK and "cid" set
         * to pid; a failed post keeps the typed reply open and tells the user.
         */
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            Intent data = new Intent();
            data.putExtra("cid", pid);
            if (status != null) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                myDialog.dismiss();
                CommonFunctions.ShowMessageToUser(DialogReply.this, getString(R.string.nointernet));
            }
        }

    }

    @Override
    public void onDroidSpeechAudioPermissionStatus(boolean audioPremissionGiven,
                                                   String errorMsgIfAny) {

    }

    @Override
    public void onDroidSpeechError(String errorMsg) {
        // Dropping the overlay and clearing the flag lets the next mic tap start a new session.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDroidSpeechRmsChanged(float rmsChangedValue) {

    }

    @Override
    public void onDroidSpeechLiveResult(String liveSpeechResult) {

    }

    @Override
    public void onDroidSpeechFinalResult(String finalSpeechResult) {
        // An empty field simply takes the result and moves the cursor to its end.
        String msg = editText.getText().toString();
        if (msg.isEmpty()) {
            editText.setText(finalSpeechResult);
            editText.setSelection(editText.length());
        } else if (editText.length() + finalSpeechResult.length() > 500) {
            // If the result would push the text past 500 characters it is discarded and listening
            // stops, the same limit the mic button checks.
            droidSpeech.closeDroidSpeechOperations();
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else {
            int end = editText.getSelectionStart();
            // With the cursor at the end the trimmed result is appended after a space: "hello" and
            // "there" give "hello there".
            if (end == editText.length()) {
                msg = msg + " " + finalSpeechResult.trim();
                editText.setText(msg);
                editText.setSelection(editText.length());
            } else {
                // insert the recognised text at the cursor position
                String first = null;
                String last = null;
                // Splits at the cursor and inserts the trimmed result between the trimmed head and
                // the tail: with "hello world", cursor 6 and "big", first is "hello " and last is
                // "world", giving "hello big world" with the cursor at 9, right after "big".
                first = msg.substring(0, end);
                last = msg.substring(end, editText.length());
                String str = "";
                if (last != null) {
                    str = first.trim() + " " + finalSpeechResult.trim() + " " + last;
                }
                editText.setText(str);
                editText.setSelection((first.trim() + " " + finalSpeechResult).length());
            }
        }
    }

    @Override
    public void onDroidSpeechClosedByUser() {

    }

    @Override
    public void onDroidSpeechSupportedLanguages(String currentSpeechLanguage,
                                                List<String> supportedSpeechLanguages) {

    }
}
