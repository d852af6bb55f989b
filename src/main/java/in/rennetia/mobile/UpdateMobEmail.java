/*
 * Lets the user change their name, email or mobile number, or verify the stored mobile number; the
 * "page" int extra picks which one. The update button checks the input and starts an AsyncTask,
 * which posts a JSON body built by JSonStringData to an update endpoint. A name is saved as soon
 * as the server replies with success. An email or mobile reply instead reveals an OTP box, and a
 * second press sends the OTP to the same endpoint, saving the value and finishing on success. The
 * click handlers, tasks and the once-per-second countdown coordinate through the shared fields
 * details, checkotp, checkotpstatus, count and checkotpsend.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.rey.material.widget.EditText;

import in.rennetia.mobile.library.RippleView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-styled activity: onCreate makes the window background transparent and stops touches
 * outside from closing it, so only the close button, a finished task or the Back key inside a
 * progress dialog ends it.
 */
public class UpdateMobEmail extends AppCompatActivity {
    /**
     * Single input field reused for every page; its hint, input type and enabled state are set per
     * page in onCreate and toggled by the task callbacks.
     */
    private EditText emailmob;
    private PinEntryEditText otpmox;
    /**
     * btnupdate sends the value and later the OTP; regenrateotp requests a new OTP, but only after
     * the countdown has reached zero.
     */
    private RippleView btnupdate,regenrateotp;
    private TextView titletext,uptext,textcount;
    /**
     * 0 edits the name, 1 the email, 2 the mobile number; any other value verifies the mobile
     * already in the profile. Defaults to 0 when no extras are passed.
     */
    private int page = 0;
    private RelativeLayout relotp;
    /**
     * Starts false and is set true only by the countdown when count reaches zero; the resend
     * handler requires it and clears it at once, so one resend is allowed per finished countdown.
     */
    private boolean checkotpsend;
    /**
     * Value being updated, shared with the tasks' onPostExecute methods, which save it to the
     * profile on success. The click handler sets it to the trimmed input; the verify page sets it
     * from the stored mobile.
     */
    private String details;
    /**
     * True until the first successful UpdateEmail or UpdateMobile reply. Nothing in this class
     * sets it back to true, so the OTP box is revealed at most once per activity instance.
     */
    private boolean checkotp = true;
    /**
     * 1 routes an entered OTP to OtpSendEmail; any other value, including the initial 0, routes it
     * to OtpsendMobile.
     */
    private int checkotpstatus = 0;
    /**
     * Seconds left before resending is allowed. It is shared by every timer started by
     * counterThread and reset to 60 by the click handler and the task callbacks.
     */
    int count = 60;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every later getString call resolves in the chosen locale. A
        // missing or empty "language" entry falls back to "en".
        String language=ApplicationCalss.getInstance().tdb.getString("language");
        if (language==null||language.equals(""))
            language="en";
        super.attachBaseContext(CommonFunctions.changeLocale(newBase,language));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mob_email);
        // The transparent background and setFinishOnTouchOutside(false) together make the activity
        // look and behave like a modal dialog.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setFinishOnTouchOutside(false);
        // Replaces the process VM policy with one built with no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        emailmob=(EditText)findViewById(R.id.emailmob);
        otpmox=(PinEntryEditText)findViewById(R.id.otpbox);
        btnupdate=(RippleView)findViewById(R.id.btnupdate);
        regenrateotp=(RippleView)findViewById(R.id.regenrateotp);
        titletext=(TextView)findViewById(R.id.titletext);
        uptext=(TextView)findViewById(R.id.uptext);
        count = 60;
        ((ImageButton)findViewById(R.id.closebutton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textcount=(TextView)findViewById(R.id.textcount);
        relotp=(RelativeLayout)findViewById(R.id.relotp);
        // The OTP row stays hidden until an UpdateEmail or UpdateMobile reply reports success. The
        // button handler checks this visibility to decide between sending the value and sending
        // the OTP.
        relotp.setVisibility(View.GONE);
        // Starts a countdown straight away, so checkotpsend stays false and resend is blocked for
        // about the first minute.
        counterThread();
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            page=extras.getInt("page");
        }
        // Each branch sets the title, the button label, the hint and the keyboard type for the
        // field being changed.
        if(page==0)
        {
            titletext.setText(getString(R.string.uname));
            uptext.setText(getString(R.string.update));
            emailmob.setHint(getString(R.string.uname1));
            emailmob.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        else if(page==1)
        {
            titletext.setText(getString(R.string.uemail));
            uptext.setText(getString(R.string.otgenrate));
            emailmob.setHint(getString(R.string.uemail1));
            emailmob.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else if(page==2)
        {
            titletext.setText(getString(R.string.umobile));
            uptext.setText(getString(R.string.otgenrate));
            emailmob.setHint(getString(R.string.umobile1));
            emailmob.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else
        {
            // Verify mode: the stored mobile is shown read-only and sent at once. A successful
            // reply then opens the OTP box just as on page 2.
            titletext.setText(getString(R.string.vmobile));
            emailmob.setText(ApplicationCalss.getInstance().m.userprofile.m_mobile);
            uptext.setText(getString(R.string.pmobileverify));
            emailmob.setClickable(false);
            emailmob.setEnabled(false);
            emailmob.setInputType(InputType.TYPE_NULL);
            details = ApplicationCalss.getInstance().m.userprofile.m_mobile;
            // Because checkotp is still true, a success here reveals the OTP row and sets
            // checkotpstatus to 2.
            new UpdateMobile().execute(details);
        }
        regenrateotp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Requires both a network connection and a finished countdown. Clearing
                // checkotpsend first blocks a second tap until the next countdown ends.
                if(CommonFunctions.isNetworkOnline(UpdateMobEmail.this)&&checkotpsend) {
                    checkotpsend=false;
                    // The OTP argument "true" makes JSonStringData send a resend flag instead of
                    // an OTP. Page 1 goes to the email endpoint; pages 2 and the verify page go to
                    // the mobile endpoint; page 0 sends nothing.
                    if(page==1)
                    {
                        new OtpSendEmail().execute(details, "true");
                    }
                    else if(page!=0)
                    {
                        new OtpsendMobile().execute(details,"true");
                    }
                }
            }
        });
        btnupdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A hidden OTP row means the first step, sending the new value. A visible row
                // means the second step, sending the OTP that was typed.
                if(relotp.getVisibility()==View.GONE) {
                    details = emailmob.getText().toString().trim();
                    // Name update needs only a non-empty value and has no OTP step.
                    if (page == 0) {
                        if (details.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rnametoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new UpdateName().execute(details);
                    } else if (page == 1) {
                        if (details.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.remailtoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!Patterns.EMAIL_ADDRESS.matcher(details).matches()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.remailtoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // checkotpstatus is set here and again by UpdateEmail on success; it later
                        // steers the OTP press to the email task.
                        checkotpstatus = 1;
                        new UpdateEmail().execute(details);
                    } else if (page == 2) {
                        if (details.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rmobiletoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Exactly ten characters are required before the general phone pattern is
                        // checked. For example, "12345" fails here with the rmobiletoast1 message.
                        if(details.length()!=10)
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.rmobiletoast1), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!Patterns.PHONE.matcher(details).matches()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rmobiletoast1), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkotpstatus = 2;
                        new UpdateMobile().execute(details);
                    }
                }
                else
                {
                    // Second step: the typed OTP is sent with the same details value captured in
                    // the first step, since the field is disabled after the OTP row appears.
                    String otps = otpmox.getText().toString().trim();
                    if(!otps.isEmpty())
                    {
                        // Resets the shared countdown so a running timer starts counting again
                        // from 60.
                        count = 60;
                        if(checkotpstatus==1)
                        {
                            new OtpSendEmail().execute(details, otps);
                        }
                        else
                        {
                            new OtpsendMobile().execute(details, otps);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.rotphint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Posts the new name and, on a success status, saves it locally and finishes. No OTP step is
     * involved.
     */
    private class UpdateName extends AsyncTask<String, Void, Void> {
        /**
         * Each task instance builds its own client and progress dialog when it is constructed on
         * the UI thread in the click handler.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UpdateMobEmail.this);
        String status, message,responsecode;
        /**
         * 0 means an HTTP success reply was read; 1 means a non-success code or a failed request,
         * which onPostExecute reports as a server error.
         */
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            // Back is the only way to leave while the request runs. It dismisses the dialog and
            // finishes the activity.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()

            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    // Returning true for every key consumes all key events while the dialog is up,
                    // not only Back.
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... arg) {
            // url and body are declared outside the try so the SSL-retry branch in the catch can
            // resend the same request.
            String url = "";
            RequestBody body = null;
            try {
                String details = arg[0];
                // With an empty OTP, the JSON holds only the "name", "uuid" and "token" keys.
                String json = JSonStringData(details,"","name");
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                url="https://auth.rennetia.in/update_api/user_name_update/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                // A non-2xx code ends the task with viewshow 1. The body is then not read and
                // status stays unset.
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }
                else
                {
                    viewshow=0;
                }
                String strResponse = response.body().string();
                // JSON parse errors are swallowed, so status, message and responsecode keep
                // whatever values they already had.
                try {
                    JSONObject json_data = new JSONObject(strResponse);
                    status = json_data.getString("status");
                    message = json_data.getString("message");
                    responsecode=json_data.getString("responsecode");
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Retry once when the SSL handshake was aborted
                if(String.valueOf(e).contains("SSL handshake aborted")) {
                    // The retry is made only once. Any failure in it, including another
                    // IOException, ends with viewshow 1.
                    try {
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            viewshow = 1;
                            return null;
                        }
                        else
                        {
                            viewshow = 0;
                        }
                        String strResponse = response.body().string();
                        try {
                            JSONObject json_data = new JSONObject(strResponse);
                            status = json_data.getString("status");
                            message = json_data.getString("message");
                            responsecode = json_data.getString("responsecode");
                        } catch (Exception er) {
                        }
                    } catch (Exception ee){
                        viewshow=1;
                        return null;
                    }
                }
                else {
                    // Any other IOException, such as a timeout or no route to the host, is
                    // reported as a server error.
                    viewshow=1;
                    return null;
                }
            } catch (Exception ep) {
                viewshow=1;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // A success is detected by substring, so any status containing "success" counts.
            if(viewshow==0) {
                if(status.contains("success"))
                {
                    // Uses the activity's details field, which the click handler set to the
                    // trimmed input before starting this task. The name is written both to the tdb
                    // store and to the in-memory profile.
                    ApplicationCalss.getInstance().tdb.putString("usr_name", details);
                    ApplicationCalss.getInstance().m.userprofile.m_fullname = details;
                    finish();
                }
                else
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
            else
                CommonFunctions.ShowMessageToUser(UpdateMobEmail.this,getString(R.string.servererror));
            // The dialog is dismissed on every path, after any finish() call.
            myDialog.dismiss();
        }
        }

    /**
     * Posts a mobile number without an OTP, which on success opens the OTP step. Used by page 2
     * and by the verify page; the request handling matches UpdateName apart from the "number" key
     * and the endpoint.
     */
    private class UpdateMobile extends AsyncTask<String, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UpdateMobEmail.this);
        String status, message,responsecode;
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... arg) {
            String url = "";
            RequestBody body = null;
            try {
                String details = arg[0];
                String json = JSonStringData(details,"","number");
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                url="https://auth.rennetia.in/update_api/user_mobile_update/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }
                else
                {
                    viewshow=0;
                }
                String strResponse = response.body().string();
                try {
                    JSONObject json_data = new JSONObject(strResponse);
                    status = json_data.getString("status");
                    message = json_data.getString("message");
                    responsecode=json_data.getString("responsecode");
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Retry once when the SSL handshake was aborted
                if(String.valueOf(e).contains("SSL handshake aborted")) {
                    try {
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            viewshow = 1;
                            return null;
                        }
                        else
                        {
                            viewshow = 0;
                        }
                        String strResponse = response.body().string();
                        try {
                            JSONObject json_data = new JSONObject(strResponse);
                            status = json_data.getString("status");
                            message = json_data.getString("message");
                            responsecode = json_data.getString("responsecode");
                        } catch (Exception er) {
                        }
                    } catch (Exception ee){
                        viewshow=1;
                        return null;
                    }
                }
                else {
                    viewshow=1;
                    return null;
                }
            } catch (Exception ep) {
                viewshow=1;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(viewshow==0) {
                // The field is re-enabled first and then disabled again only on a first-time
                // success. In every other case that reaches this block it is left editable.
                emailmob.setClickable(true);
                emailmob.setEnabled(true);
                // Once checkotp is false, later replies from this task change nothing beyond the
                // field state.
                if(checkotp)
                {
                    if(status.contains("success"))
                    {
                        count = 60;
                        // Starts a new countdown from 60, so resend stays blocked until it reaches
                        // zero.
                        counterThread();
                      checkotp=false;
                      checkotpstatus=2;
                        emailmob.setClickable(false);
                        emailmob.setEnabled(false);
                        relotp.setVisibility(View.VISIBLE);
                        uptext.setText(getString(R.string.update));
                        Toast.makeText(getApplicationContext(),getString(R.string.rotpmess),Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
            else
                CommonFunctions.ShowMessageToUser(UpdateMobEmail.this,getString(R.string.servererror));
            myDialog.dismiss();
        }
    }
    /**
     * Posts an email without an OTP and, on the first success, opens the OTP step with
     * checkotpstatus 1. The request handling matches UpdateName apart from the "email" key and the
     * endpoint.
     */
    private class UpdateEmail extends AsyncTask<String, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UpdateMobEmail.this);
        String status, message,responsecode,otp="";
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... arg) {
            String url = "";
            RequestBody body = null;
            try {
                String details = arg[0];
                String json = JSonStringData(details,"","email");
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                url="https://auth.rennetia.in/update_api/user_email_update/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }
                else
                {
                    viewshow=0;
                }
                String strResponse = response.body().string();
                try {
                    JSONObject json_data = new JSONObject(strResponse);
                    status = json_data.getString("status");
                    message = json_data.getString("message");
                    responsecode=json_data.getString("responsecode");
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Retry once when the SSL handshake was aborted
                if(String.valueOf(e).contains("SSL handshake aborted")) {
                    try {
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            viewshow = 1;
                            return null;
                        }
                        else
                        {
                            viewshow = 0;
                        }
                        String strResponse = response.body().string();
                        try {
                            JSONObject json_data = new JSONObject(strResponse);
                            status = json_data.getString("status");
                            message = json_data.getString("message");
                            responsecode = json_data.getString("responsecode");
                        } catch (Exception er) {
                        }
                    } catch (Exception ee){
                        viewshow=1;
                        return null;
                    }
                }
                else {
                    viewshow=1;
                    return null;
                }
            } catch (Exception ep) {
                viewshow=1;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(viewshow==0) {
                if(checkotp)
                {
                    if(status.contains("success"))
                    {
                        count = 60;
                        counterThread();
                      checkotp=false;
                      checkotpstatus=1;
                        emailmob.setClickable(false);
                        emailmob.setEnabled(false);
                        relotp.setVisibility(View.VISIBLE);
                        uptext.setText(getString(R.string.update));
                        Toast.makeText(getApplicationContext(),getString(R.string.rotpmess111),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // On a failed status or a server error the field is made editable again,
                        // so the user can correct the address and retry.
                        emailmob.setClickable(true);
                        emailmob.setEnabled(true);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {
                emailmob.setClickable(true);
                emailmob.setEnabled(true);
                CommonFunctions.ShowMessageToUser(UpdateMobEmail.this,getString(R.string.servererror));
            }
            myDialog.dismiss();
        }
    }
    /**
     * Posts the email together with either an entered OTP or the resend flag "true". Depending on
     * which one was sent, it either restarts the countdown or saves the email and closes.
     */
    private class OtpSendEmail extends AsyncTask<String, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UpdateMobEmail.this);
        String status, message,responsecode,otp="";
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... arg) {
            String url = "";
            RequestBody body = null;
            try {
                String details = arg[0];
                // otp is kept in a task field so onPostExecute can tell a resend from a
                // verification.
                otp=arg[1];
                String json = JSonStringData(details,otp,"email");
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                url="https://auth.rennetia.in/update_api/user_email_update/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }
                else
                {
                    viewshow=0;
                }
                String strResponse = response.body().string();
                try {
                    JSONObject json_data = new JSONObject(strResponse);
                    status = json_data.getString("status");
                    message = json_data.getString("message");
                    responsecode=json_data.getString("responsecode");
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Retry once when the SSL handshake was aborted
                if(String.valueOf(e).contains("SSL handshake aborted")) {
                    try {
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            viewshow = 1;
                            return null;
                        }
                        else
                        {
                            viewshow = 0;
                        }
                        String strResponse = response.body().string();
                        try {
                            JSONObject json_data = new JSONObject(strResponse);
                            status = json_data.getString("status");
                            message = json_data.getString("message");
                            responsecode = json_data.getString("responsecode");
                        } catch (Exception er) {
                        }
                    } catch (Exception ee){
                        viewshow=1;
                        return null;
                    }
                }
                else {
                    viewshow=1;
                    return null;
                }
            } catch (Exception ep) {
                viewshow=1;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(viewshow==0) {
                // The field stays locked after any reply, because the OTP step is already active.
                emailmob.setClickable(false);
                emailmob.setEnabled(false);
                if(status.contains("success"))
                {
                    // A resend success only restarts the countdown. Any other OTP success saves
                    // the email to the profile and the tdb store, then finishes.
                    if(otp.equals("true"))
                    {
                        count = 60;
                        counterThread();
                    }
                    else {
                        ApplicationCalss.getInstance().m.userprofile.m_email = details;
                        ApplicationCalss.getInstance().tdb.putString("usr_email", details);
                        finish();
                    }
                }
                // Shown after every HTTP success reply, whatever its status, so the user sees the
                // server's message both on success and on rejection.
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
            else
                CommonFunctions.ShowMessageToUser(UpdateMobEmail.this,getString(R.string.servererror));
            myDialog.dismiss();
        }
    }

    /**
     * Mobile counterpart of OtpSendEmail, used from page 2 and the verify page. On a verified OTP
     * it also marks the mobile status as "2".
     */
    private class OtpsendMobile extends AsyncTask<String, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UpdateMobEmail.this);
        String status, message,responsecode,otp;
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... arg) {
            String url = "";
            RequestBody body = null;
            try {
                String details = arg[0];
                // otp here is either the typed code or "true" for a resend; the request uses the
                // "number" key.
                otp=arg[1];
                String json = JSonStringData(details,otp,"number");
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                url="https://auth.rennetia.in/update_api/user_mobile_update/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }
                else
                {
                    viewshow=0;
                }
                String strResponse = response.body().string();
                try {
                    JSONObject json_data = new JSONObject(strResponse);
                    status = json_data.getString("status");
                    message = json_data.getString("message");
                    responsecode=json_data.getString("responsecode");
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Retry once when the SSL handshake was aborted
                if(String.valueOf(e).contains("SSL handshake aborted")) {
                    try {
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            viewshow = 1;
                            return null;
                        }
                        else
                        {
                            viewshow = 0;
                        }
                        String strResponse = response.body().string();
                        try {
                            JSONObject json_data = new JSONObject(strResponse);
                            status = json_data.getString("status");
                            message = json_data.getString("message");
                            responsecode = json_data.getString("responsecode");
                        } catch (Exception er) {
                        }
                    } catch (Exception ee){
                        viewshow=1;
                        return null;
                    }
                }
                else {
                    viewshow=1;
                    return null;
                }
            } catch (Exception ep) {
                viewshow=1;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(viewshow==0) {
                emailmob.setClickable(false);
                emailmob.setEnabled(false);
                // Unlike the email task, a non-success status shows no message here.
                if(status.contains("success"))
                {
                    if(otp.equals("true"))
                    {
                        count = 60;
                        counterThread();
                    }
                    else {
                        ApplicationCalss.getInstance().m.userprofile.m_mobile = details;
                        // The status "2" is written both to the in-memory profile and to the tdb
                        // store, next to the number itself.
                        ApplicationCalss.getInstance().m.userprofile.m_mobilestatus="2";
                        ApplicationCalss.getInstance().tdb.putString("usr_mobile", details);
                        ApplicationCalss.getInstance().tdb.putString("mobile_status", "2");
                        finish();
                    }
                    // Shown only for a success status, after any finish() call.
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }

            }
            else
                CommonFunctions.ShowMessageToUser(UpdateMobEmail.this,getString(R.string.servererror));
            myDialog.dismiss();
        }
    }
    public String JSonStringData(String details,String otp, String key)
    {
        String result="";
        try
        {
            JSONObject jsonParam = new JSONObject();
            // The caller-chosen key ("name", "email" or "number") carries the value. The uuid and
            // token from the in-memory profile are sent with every request.
            jsonParam.put(key, details);
            jsonParam.put("uuid", ApplicationCalss.getInstance().m.userprofile.m_uuid);
            jsonParam.put("token", ApplicationCalss.getInstance().m.userprofile.m_token);
            // "true" requests a resend; any other non-empty value is the OTP itself
            if(otp.equals("true"))
                jsonParam.put("resend",otp);
            else if(!otp.equals(""))
                jsonParam.put("otp",otp);
            result=jsonParam.toString();
        }
        catch (JSONException e)
        {
        }
        // Returns "" if building the JSON throws a JSONException.
        return result;
    }
    /**
     * Each call schedules its own Timer, which ticks once a second until count reaches zero. All
     * timers share the activity's count and checkotpsend fields.
     */
    private synchronized void counterThread() {
        // Handler() binds to the calling thread's Looper. The calls in onCreate and onPostExecute
        // run on the main thread, so the text updates run there too.
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the countdown step is
                // posted to the handler to touch views and shared fields on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // The first tick runs at once. Starting from 60, the 60th tick, about
                            // 59 seconds later, brings count to 0.
                            count = count - 1;
                            // At zero the timer stops, resend is allowed, and count is set back to
                            // 60 ready for the next countdown.
                            if (count == 0) {
                                timer.cancel();
                                checkotpsend = true;
                                String details=getColoredSpanned(getString(R.string.otprecent),"#0E9915");
                                textcount.setText(HtmlCompat.fromHtml(details, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                count = 60;
                            } else {
                                // Every non-zero tick keeps resend blocked and shows the remaining
                                // seconds. For example, count 45 shows the otgenrateafter text
                                // followed by "45 sec" in the highlight color.
                                checkotpsend = false;
                                String details=getColoredSpanned(getString(R.string.otgenrateafter),"#48494b");
                                String details1=getColoredSpanned(String.valueOf(count)+" sec","#0E9915");
                                textcount.setText(HtmlCompat.fromHtml(details+" "+details1, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // No delay before the first tick, then a 1000 ms fixed-delay period.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }
    /**
     * Wraps text in a font tag for HtmlCompat. For example, ("30 sec", "#0E9915") gives <font
     * color=#0E9915>30 sec</font>.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }
}
