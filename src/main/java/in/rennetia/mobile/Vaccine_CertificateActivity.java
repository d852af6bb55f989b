/*
 * Runs a two-step phone check before certificates can be downloaded: the user enters a mobile
 * number, GenerateOtpTask posts it and keeps the returned transaction id, then the same input
 * field and button switch to OTP entry and VerifyOtpTask posts the OTP with that id. The button's
 * tag, "otp" or "verifyotp", is the mode flag that the click handler, the text watcher,
 * onBackPressed and onActivityResult read or reset. mobileNumber and txnId are shared between both
 * tasks. A confirmed OTP opens Vaccine_CertificateList for a result, and an OK result resets the
 * screen to number entry.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import androidx.core.text.HtmlCompat;
import api.ApiUrls;

public class Vaccine_CertificateActivity extends
		AppCompatActivity {

	private EditText numberInput;
	private MaterialButton getOtpButton;
	/**
	 * Number typed by the user or passed in as the "m_number" extra. It refills the field whenever
	 * the screen leaves OTP mode and is what the resend link sends, because the field itself holds
	 * the OTP by then.
	 */
	private String mobileNumber = "";
	/**
	 * Written by GenerateOtpTask on its background thread and read by VerifyOtpTask as txn_id. It
	 * stays null until a generate request succeeds.
	 */
	private String txnId;
	private TextView messageText, messageText2;
	private TextView resendOtpView;

	/**
	 * Null means no countdown is running; it is set back to null when the count ends and on back
	 * press.
	 */
	Timer countdownTimer = null;
	int secondsLeft = 180;
	/**
	 * Static so that a recreated instance of this activity in the same process does not wrap the
	 * handler it installed earlier a second time.
	 */
	private static boolean crashHandlerInstalled;
	/**
	 * Counts down from 180 once per second and shows the seconds left on resendOtpView. Any
	 * running countdown is cancelled and a new Timer is created, so the count restarts at 180.
	 */
	private synchronized void startResendCountdown() {
		// Bound to the calling thread's Looper. The countdown is started from onPostExecute on the
		// main thread, so the posted runnables update views there while the Timer ticks on its own
		// thread.
		final Handler handler = new Handler();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		secondsLeft = 180;
		countdownTimer= new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							// The first tick runs at delay 0, so the first value shown is 179.
							// Tick k shows 179 - k, so the 180th tick, about 179 seconds in,
							// reaches 0 and enables the link.
							secondsLeft--;
							if (secondsLeft == 0) {
								// Cancelling from inside the tick stops further runs. Nulling the
								// field lets onBackPressed and the next start see that nothing is
								// running.
								countdownTimer.cancel();
								countdownTimer = null;
								resendOtpView.setEnabled(true);
								// colorText wraps the text in a font tag, which
								// HtmlCompat.fromHtml renders as colored text.
								String colorOtpheretxt = colorText(getString(R.string.otprecent),"#0E9915");

								resendOtpView.setText(HtmlCompat.fromHtml(
										colorOtpheretxt, 0));
								secondsLeft = 180;


							} else {
								// Kept disabled while counting, so the resend link cannot start
								// another GenerateOtpTask early.
								resendOtpView.setEnabled(false);
								String colorOtpheretxt = colorText(getString(R.string.otgenrateafter),"#48494b");
								String sc = colorText(secondsLeft + " sec","#0E9915");
								resendOtpView.setText(HtmlCompat.fromHtml(
										colorOtpheretxt + " " + sc, 0));
							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		if (countdownTimer != null) {
			// Delay 0, then one tick every 1000 ms.
			countdownTimer.schedule(timerTask, 0, 1000);
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vaccine_certificate);
		Toolbar toolbar = findViewById( R.id.toolbar);
		setSupportActionBar(toolbar);

		// Enable the Up button
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar arrow goes through onBackPressed, so in OTP mode it returns to
				// number entry instead of closing.
				onBackPressed();
			}
		});

		/**
		 *  catch exception
		 */
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is captured first so it still runs after the toast. The process is
		// then killed. Only the first onCreate installs it.
		if (!crashHandlerInstalled) {
			crashHandlerInstalled = true;
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					try {
						// Showing a Toast from a thread without a Looper throws a
						// RuntimeException. It is ignored, so the previous handler and the process
						// kill still run.
						Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
					} catch (RuntimeException e) {
					}
					if (defaultHandler != null)
						defaultHandler.uncaughtException(thread, throwable);

					// kill app
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}

		getSupportActionBar().setTitle(getString(R.string.dwncrt));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// This can be null if the extra is absent; initViews checks for null before using it.
			// It must be read before initViews, which prefills the field from it.
			mobileNumber = extras.getString("m_number");
		}
		initViews();
		// This only warns when offline; the form is set up either way.
		checkInternetAndRetry();
	}

	public void initViews() {

		resendOtpView  = (TextView) this.findViewById(R.id.resentotp);
		resendOtpView.setEnabled(false);
		resendOtpView.setVisibility(View.GONE);
		messageText = this.findViewById(R.id.messagetext);
		messageText2 = this.findViewById(R.id.messagetext2);
		messageText2.setText(HtmlCompat.fromHtml( getString(R.string.plsnote), 0));
		numberInput = (EditText) this.findViewById(R.id.et_number);
		// Number mode allows at most 10 characters. The same EditText later holds the 6-digit OTP,
		// and every mode switch replaces this filter.
		numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		// The length filter also applies to setText. A passed number longer than 10 characters is
		// cut to 10, and setSelection with the original length then throws
		// IndexOutOfBoundsException. That exception is ignored and the cursor stays where it is.
		try {
			if (mobileNumber != null && !mobileNumber.equals("")) {
				numberInput.setText(mobileNumber);
				numberInput.setSelection(mobileNumber.length());
			}
		} catch (IndexOutOfBoundsException e) {

		}
		getOtpButton = (MaterialButton) this.findViewById(R.id.getotpandverify);
		// The tag is the mode flag; "verifyotp" is set only after a successful OTP request.
		getOtpButton.setTag("otp");

		getOtpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonFunctions.isNetworkOnline(Vaccine_CertificateActivity.this)) {

					if (getOtpButton.getTag().toString().equals("otp")) {

						mobileNumber = numberInput.getText().toString().trim();
						// The pattern needs exactly ten digits starting with 6 to 9. "9876543210"
						// passes, while "5876543210" and "987654321" show the toast.
						if (mobileNumber.matches("[6-9][0-9]{9}") && mobileNumber.length() == 10) {

							GenerateOtpTask generateOtpTask = new GenerateOtpTask();
							generateOtpTask.execute(mobileNumber);

						} else {
							Toast.makeText(Vaccine_CertificateActivity.this, getString(R.string.rmobiletoast1), Toast.LENGTH_LONG).show();
						}
					} else {

						// In verify mode the field content is sent as the OTP with no format
						// check. The button is only enabled after the text watcher sees 6
						// characters.
						String OTP = numberInput.getText().toString().trim();
						VerifyOtpTask verifyOtpTask = new VerifyOtpTask();
						verifyOtpTask.execute(OTP);
					}

				} else {
					CommonFunctions.ShowMessageToUser(Vaccine_CertificateActivity.this, getString(R.string.nointernet));
				}
			}
		});


		resendOtpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This sends the stored mobileNumber, not the field, which now holds the OTP. The
				// link is enabled only after the countdown reaches 0.
				GenerateOtpTask generateOtpTask = new GenerateOtpTask();
				generateOtpTask.execute(mobileNumber);
			}
		});

		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (getOtpButton.getTag().toString().equals("verifyotp")) {
					// In verify mode the button is enabled once the text is exactly 6 characters,
					// the cap set by the OTP filter. The tag check keeps number-mode typing from
					// affecting it.
					if (s.length() == 6) {
						getOtpButton.setEnabled(true);
						getOtpButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Vaccine_CertificateActivity.this, R.color.colorAccent2)));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// This runs before onCreate, so every resource string the screen loads comes from the
		// locale stored under "language".
		super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
	}

	public void checkInternetAndRetry() {
		// When online this does nothing. The retry action calls it again, which shows a fresh
		// indefinite snackbar while still offline.
		if (!CommonFunctions.isNetworkOnline(this)) {
			Snackbar.make(findViewById(android.R.id.content),
					getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(R.string.ds_retry), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkInternetAndRetry();
						}
					}).show();
		}
	}

	private class GenerateOtpTask extends AsyncTask<String, Void, Void> {

		/**
		 * A new client is built for each task instance: connect timeout 5 minutes, read and write
		 * timeouts 60 seconds, and retry on connection failure.
		 */
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new NetworkInterceptor())
				.addInterceptor(new ResponseInterceptor())
				.connectTimeout(5L, TimeUnit.MINUTES)
				.readTimeout(60L, TimeUnit.SECONDS)
				.writeTimeout(60L, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.build();

		String mobile;
		String code;
		/**
		 * Created when the task is constructed in the click handler on the main thread. It is
		 * shown in onPreExecute and dismissed first in onPostExecute.
		 */
		final Dialog progressDialog = CommonFunctions.showDialog(Vaccine_CertificateActivity.this);
		/**
		 * Set on an HTTP error or any exception. onPostExecute then shows only the server-error
		 * toast and leaves the screen in number mode.
		 */
		boolean failed = false;
		String message = "";


		@Override
		protected Void doInBackground(String... params) {
			this.mobile = params[0];
			try {
				new ApiUrls();
				FormBody formBody = new FormBody.Builder().add("mobile", mobile).build();
				Request request = new Request.Builder().url("https://api.portal.example/" + "cowin-generate-otp/").post(formBody).build();

				Response response = client.newCall(request).execute();

				// When response.isSuccessful() is false, the body is never read and the screen stays in
				// number-entry mode.
				if (!response.isSuccessful()) {
					failed = true;
					return null;
				}


				// A missing "code" or "txnId" key throws a JSONException, which the catch below
				// turns into failed.
				String json = response.body().string();
				JSONObject jsonObj = new JSONObject(json);
				this.code = jsonObj.getString("code");

				// For code "203" the txnId saved in tdb by an earlier call is used and the
				// response's id is not read. Any other code needs a "txnId" key, which is saved so
				// a later "203" can find it.
				if (this.code.equals("203")) {
					txnId = ApplicationCalss.getInstance().tdb.getString("txnId");

				} else {
					txnId = jsonObj.getString("txnId");
					ApplicationCalss.getInstance().tdb.putString("txnId", txnId);
				}

			} catch (IOException e) {
				failed = true;
				return null;
			} catch (Exception e) {
				failed = true;
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			if (this.failed) {
				Toast.makeText(Vaccine_CertificateActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
			} else {
				// Both branches switch to OTP mode; only the toast differs.
				if (this.code.equals("203")) {
					Toast.makeText(Vaccine_CertificateActivity.this, getString(R.string.rotpmess0), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Vaccine_CertificateActivity.this, getString(R.string.rotpmess) + " " + this.mobile, Toast.LENGTH_LONG).show();
				}
				// Switches the shared field and button to OTP mode. The limit becomes 6
				// characters, the button stays grey and disabled until the watcher sees 6
				// characters, and the resend link appears with a fresh countdown.
				numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
				getOtpButton.setText(getString(R.string.vfyotp));
				getOtpButton.setEnabled(false);
				getOtpButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Vaccine_CertificateActivity.this, R.color.textcolorgr)));
				numberInput.setText("");
				numberInput.setHint(getString(R.string.rotphint));
				resendOtpView.setVisibility(View.VISIBLE);
				startResendCountdown();
				getOtpButton.setTag("verifyotp");
				messageText.setText(getString(R.string.rotpmess));
			}
		}


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog.show();
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Returning true consumes every key while the dialog shows; only back acts on it.
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {


				@Override
				public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
						// Back key dismisses the dialog and closes the screen
						dialog.dismiss();
						finish();
					}
					return true;
				}
			});


		}
	}

	private class VerifyOtpTask extends AsyncTask<String, Void, Void> {

		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new NetworkInterceptor())
				.addInterceptor(new ResponseInterceptor())
				.connectTimeout(5L, TimeUnit.MINUTES)
				.readTimeout(60L, TimeUnit.SECONDS)
				.writeTimeout(60L, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.build();

		final Dialog progressDialog = CommonFunctions.showDialog(Vaccine_CertificateActivity.this);
		String extra = "";
		String errorMessage = getString(R.string.servererror);
		/**
		 * Starts empty, so an HTTP error, an IOException or a parse failure all land in the branch
		 * that resets to number mode.
		 */
		String code = "";
		String token;


		@Override
		protected Void doInBackground(String... params) {
			String otp = params[0];
			try {
				// txn_id comes from the shared field, so a GenerateOtpTask must have succeeded
				// first.
				FormBody formBody = new FormBody.Builder().add("otp", otp).add("txn_id", txnId).build();
				new ApiUrls();
				Request request = new Request.Builder().url("https://api.portal.example/" + "cowin-confirm-otp/").post(formBody).build();
				Response response = client.newCall(request).execute();

				if (!response.isSuccessful()) {
					return null;
				}
				if (this.isCancelled()) {
					return null;
				}


				String result = response.body().string();


				JSONObject jsonObj = new JSONObject(result);
				this.code = jsonObj.getString("code");
				// The token is read only for code "200"; for any other code it stays null.
				if (this.code.equals("200")) {

					token = jsonObj.getString("token");

				}
				if (this.isCancelled()) {
					return null;
				}
			} catch (IOException e) {
				return null;
			} catch (Exception e) {
				// Forcing code to "" makes a partial parse count as failure. For example, a "200"
				// response without a "token" key resets the screen instead of opening the list.
				this.code = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (this.isCancelled()) {
				return;
			}
			// Request code 1 is what onActivityResult matches. This screen stays in OTP mode while
			// the list is open.
			if (code.equals("200")) {
				Intent i = new Intent(Vaccine_CertificateActivity.this, Vaccine_CertificateList.class);
				i.putExtra("token",token);
				i.putExtra("m_number",mobileNumber);
				startActivityForResult(i,1);

			} else if (code.equals("203")) {
				// "203" keeps OTP mode so the user can enter the code again.
				Toast.makeText(Vaccine_CertificateActivity.this, getString(R.string.otpmessage1), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Vaccine_CertificateActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				// Any other outcome returns to number mode and refills the saved number with the
				// cursor at its end.
				numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				numberInput.setText(mobileNumber);
				numberInput.setSelection(mobileNumber.length());
				getOtpButton.setText(getString(R.string.getotp));
				messageText.setText(getString(R.string.mnumber));
				getOtpButton.setTag("otp");
				resendOtpView.setVisibility(View.GONE);

			}

			// close progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show progress dialog
			if (progressDialog != null) {
				progressDialog.show();
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {


					@Override
					public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
						if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
							// Back key dismisses the dialog and closes the screen
							dialog.dismiss();
							finish();
						}
						return true;
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the result of the list opened with request code 1 is handled; any exception
			// during the reset is caught and ignored below.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					if(data!=null) {
						// With data the returned number replaces the stored one; without data the
						// earlier number is kept.
						mobileNumber = data.getStringExtra("m_number");
					}
					resendOtpView.setVisibility(View.GONE);
					getOtpButton.setTag("otp");
					numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					numberInput.setText(mobileNumber);
					numberInput.setHint(getString(R.string.umobile1));
					numberInput.setSelection(mobileNumber.length());
					getOtpButton.setText(getString(R.string.getotp));
					getOtpButton.setHint(getString(R.string.getotp));
					messageText.setText(getString(R.string.mnumber));
					getOtpButton.setTag("otp");
					getOtpButton.setEnabled(true);
					getOtpButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Vaccine_CertificateActivity.this, R.color.colorAccent2)));
				}
			}

		}
		catch(Exception e)
		{

		}
    }

	@Override
	public void onBackPressed() {
		// Stops the resend countdown whether the screen returns to number mode or closes.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
			secondsLeft = 60;
		}
		// In OTP mode, back returns to number entry with the saved number and an enabled button.
		// The activity finishes only in number mode.
		if(getOtpButton.getTag().equals("verifyotp")){
			numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			resendOtpView.setVisibility(View.GONE);
			getOtpButton.setTag("otp");
			numberInput.setText(mobileNumber);
			numberInput.setSelection(mobileNumber.length());
			getOtpButton.setText(getString(R.string.getotp));
			messageText.setText(getString(R.string.mnumber));
			getOtpButton.setEnabled(true);
			getOtpButton.setTag("otp");
			getOtpButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Vaccine_CertificateActivity.this, R.color.colorAccent2)));
		} else {
			finish();
		}
	}

	private  String colorText(String msg, String color){
		// For example, colorText("30 sec", "#0E9915") returns <font color=#0E9915>30 sec</font>,
		// which fromHtml shows as green text.
		String hexColor = "<font color="+ color +">"+ msg +"</font>";

		return hexColor;

	}
}
