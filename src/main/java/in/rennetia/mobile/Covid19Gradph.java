/*
 * Walks the user through fetching a certificate PDF in three steps: request an OTP for a mobile
 * number, verify the entered OTP, then save the downloaded PDF to a document the user picks. One
 * button drives the first two steps, and its tag is the state switch that GenerateOtpTask flips
 * from "otp" to "verifyotp" once an OTP is sent. The transaction id from the OTP request is kept
 * in txnId for VerifyOtpTask. That task chains OTP validation, beneficiary lookup and the
 * certificate download, holds the bytes in certificateStream and opens the system save picker.
 * onActivityResult then copies those bytes into the picked document, so it depends on the download
 * having finished first.
 */
package in.rennetia.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Covid19Gradph extends AppCompatActivity {
    /**
     * Set by GenerateOtpTask when an OTP request succeeds and sent back by VerifyOtpTask; it stays
     * null if no OTP was requested in this activity instance.
     */
    String txnId;
    /**
     * Holds the whole downloaded PDF in memory from VerifyOtpTask until onActivityResult copies it
     * out and closes it.
     */
    InputStream certificateStream;

    private TextView messageText, messageText1;
    private EditText certificateInput;
    private Button otpButton;
    /**
     * Static, so it lives across activity instances in the same process and stops a later onCreate
     * from installing the crash handler again.
     */
    private static boolean crashHandlerInstalled;

    private void openSaveDialog() {
        // Request code 100 ties this picker to the matching check in onActivityResult; the PDF
        // type and the suggested file name only preset the picker.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE,
                "cowincertificate_new.pdf");
        startActivityForResult(intent, 100);
    }

    /**
     * Returns the lowercase hex form of the SHA-256 of the UTF-8 bytes of str, always 64
     * characters since the digest is 32 bytes; any checked failure is rethrown unchecked.
     */
    public static String sha256Hex(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff"
                // rather than a sign-extended string; a byte of 10 gives "a", which the next line
                // pads to "0a".
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void initViews() {
        messageText = findViewById(R.id.messagetext);
        messageText1 = findViewById(R.id.messagetext1);
        certificateInput = findViewById(R.id.et_certificate);
        otpButton = findViewById(R.id.getotpandverify);
        // The tag records which step the button is on; it starts at the OTP request and only
        // GenerateOtpTask.onPostExecute switches it.
        otpButton.setTag("otp");
        otpButton.setText("Get Otp");

        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = certificateInput.getText().toString().trim();
                if (otpButton.getTag().toString().equals("otp")) {
                    // With the length check, only a bare ten-digit number starting with 7, 8 or 9
                    // passes, e.g. "9876543210"; any form carrying the optional prefix is longer
                    // than ten characters and is rejected.
                    if (number.matches("(0/91)?[7-9][0-9]{9}") && number.length() == 10) {
                        new GenerateOtpTask().execute(number);
                    } else {
                        Toast.makeText(Covid19Gradph.this, "Please enter valid  mobile number", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // In the verify step the same field holds the OTP, which is passed on without
                    // local checks.
                    new VerifyOtpTask().execute(number);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        FileOutputStream fos = null;
        // Only the save picker opened by openSaveDialog uses request code 100; a cancelled picker
        // returns another result code, and the downloaded bytes are then not written.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            try {

                fos = (FileOutputStream) getContentResolver().openOutputStream(resultData.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Copy the downloaded certificate into the document the user picked
            try {
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at the end of the in-memory
                // stream.
                while ((len = certificateStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                certificateStream.close();
                Toast.makeText(this, "Certificate donloaded completed", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, "something went wrong" + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covidgraph);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The handler captures whatever default was installed when the first onCreate ran,
        // delegates to it and then kills the process. It applies to every thread.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler myHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(t, e);
                // Killing the process after the default handler runs ends the app even if that
                // handler returns.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }

        getSupportActionBar().setTitle("Download Certificate");

        initViews();
    }


    private class GenerateOtpTask extends AsyncTask<String, Void, Void> {

        String mobileNumber;
        boolean otpSent;
        /**
         * Each task instance builds its own client with the OTP-generation interceptor and a
         * 5-minute connect timeout, and lets OkHttp retry on connection failures.
         */
        OkHttpClient apiClient = new OkHttpClient.Builder().addInterceptor(new GenerateOtpInterceptor())
                .connectTimeout(5, TimeUnit.MINUTES).readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        final Dialog progressDialog = CommonFunctions.showDialog(Covid19Gradph.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The listener returns true for every key, so the dialog consumes all key presses;
            // Back dismisses it and finishes the whole activity, while the task itself is not
            // cancelled.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
        protected Void doInBackground(String... params) {
            // Kept so that onPostExecute can show which number the OTP went to.
            mobileNumber = params[0];
            try {
                JSONObject requestBody = new JSONObject();
                requestBody.put("mobile", params[0]);
                // The body pairs the number with a fixed string value.
                requestBody.put("secret", "U2FstHJzB87oBsVjZpa8ygLlCeIbWrudq+0s69DhEY+sBf02dBOhBNBjll+8nunfM4xxZ/oOr8nMWAwHGL2BhS==");
                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestBody.toString());
                Request request = new Request.Builder()
                        .url("https://cdn-api.co-vin.in/api/v2/auth/generateMobileOTP")
                        .post(body)
                        .build();
                Response response = apiClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    JSONObject jsonResponse = new JSONObject(result);
                    // otpSent is set only after txnId is read. A non-2xx status, an IO error, or a
                    // response without txnId (which throws and is swallowed by the second catch)
                    // all leave it false.
                    txnId = jsonResponse.getString("txnId");
                    otpSent = true;
                } else {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Moves the screen to the verify step only when a txnId was obtained.
            if (!otpSent) {
                messageText1.setText("Some thing went wrong");
                progressDialog.dismiss();
                return;
            }
            // Switching the tag below makes the next button press run VerifyOtpTask; the field is
            // cleared so the phone number is not sent as the OTP.
            messageText1.setText("Otp has send to your mobile numpostber " + mobileNumber);
            otpButton.setText("Get Certificate");
            certificateInput.setText("");
            certificateInput.setHint("Enter valid Otp");
            otpButton.setTag("verifyotp");
            progressDialog.dismiss();

        }
    }

    private class VerifyOtpTask extends AsyncTask<String, Void, Void> {
        String resultMessage;
        OkHttpClient apiClient = new OkHttpClient.Builder().addInterceptor(new ValidateOtpInterceptor())
                .connectTimeout(5, TimeUnit.MINUTES).readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        final Dialog progressDialog = CommonFunctions.showDialog(Covid19Gradph.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
        protected Void doInBackground(String... params) {
            String otp = params[0];
            // Preset to the generic failure text, so every early return and swallowed exception
            // shows that message; only the new-account case, a completed download and a failed
            // beneficiary lookup replace it.
            resultMessage = "Some thing went wrong";
            // The OTP is sent as its sha256Hex digest, not as typed, together with the txnId from
            // the OTP step.
            otp = sha256Hex(otp);
            Response response;
            try {
                JSONObject requestBody = new JSONObject();
                requestBody.put("otp", otp);
                requestBody.put("txnId", txnId);
                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestBody.toString());
                Request request = new Request.Builder()
                        .url("https://cdn-api.co-vin.in/api/v2/auth/validateMobileOtp")
                        .post(body)
                        .build();
                response = apiClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    JSONObject jsonResponse = new JSONObject(result);
                    String token = jsonResponse.getString("token");
                    // An "isNewAccount" value of Y, in either case, ends the chain with a message
                    // before any beneficiary lookup.
                    if (jsonResponse.getString("isNewAccount").equalsIgnoreCase("Y")) {
                        resultMessage = "this numner is not has not available for certificate";
                        return null;
                    } else {

                        // The token from validation goes into the interceptors of both later
                        // clients, so the beneficiary and certificate calls both depend on this
                        // response.
                        OkHttpClient apiClientToken = new OkHttpClient.Builder().addInterceptor(new BeneficiariesInterceptor(token))
                                .connectTimeout(5, TimeUnit.MINUTES).readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
                        Request requestToken = new Request.Builder()
                                .url("https://cdn-api.co-vin.in/api/v2/appointment/beneficiaries")
                                .build();
                        Response responseToken = apiClientToken.newCall(requestToken).execute();
                        if (responseToken.isSuccessful()) {
                            String resultToken = responseToken.body().string();
                            JSONObject jsonResponseToken = new JSONObject(resultToken);
                            String beneficary = jsonResponseToken.getString("beneficiaries");
                            JSONArray jsonArray = new JSONArray(beneficary);

                            // Only the first beneficiary is used; an empty array makes
                            // getJSONObject throw, and the outer catch turns that into the generic
                            // message.
                            JSONObject beneficaryItem = jsonArray.getJSONObject(0);
                            String beneficiaryId = beneficaryItem.getString("beneficiary_reference_id");

                            // The download client allows 120-second reads and writes, double the
                            // 60 seconds used by the other clients.
                            OkHttpClient apiClientCetificate = new OkHttpClient.Builder().addInterceptor(new CertificateDownloadInterceptor(token))
                                    .connectTimeout(4, TimeUnit.MINUTES).readTimeout(120, TimeUnit.SECONDS)
                                    .writeTimeout(120, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
                            Request requestCertificate = new Request.Builder()
                                    .url("https://cdn-api.co-vin.in/api/v2/registration/certificate/download?beneficiary_reference_id=" + beneficiaryId)
                                    .build();

                            Response responseCertificate = apiClientCetificate.newCall(requestCertificate).execute();
                            if (!responseCertificate.isSuccessful()) {
                                return null;
                            }
                            // bytes() reads the whole body into memory, so the stream stays
                            // readable after the response is finished and until the user picks
                            // where to save.
                            certificateStream = new ByteArrayInputStream(responseCertificate.body().bytes());
                            if (certificateStream != null) {
                                // Opens the save picker; the copy happens later in
                                // onActivityResult under request code 100.
                                openSaveDialog();
                            }
                            resultMessage = "Certificate donloaded ";
                        } else {
                            String result1 = responseToken.body().string();
                            JSONObject jsonResponse1 = new JSONObject(result1);
                            String errorCode = jsonResponse1.getString("errorCode");
                            // When the beneficiary lookup fails, the error field of the response
                            // body is what the user sees.
                            resultMessage = jsonResponse1.getString("error");
                        }
                    }
                } else {
                    return null;

                }
                return null;
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, which is why the text view is updated here and not in
            // doInBackground.
            messageText1.setText(resultMessage);
            progressDialog.dismiss();

        }
    }


}
