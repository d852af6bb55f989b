/*
 * Runs a two-stage mobile sign-up screen: a form checked locally, then an OTP entry panel that
 * appears when the server answers with responsecode AUTH002. Both stages post the same form fields
 * through the inner RegisterNewUser task. That task stores the parsed status, responsecode and
 * message in its own fields, and onPostExecute decides what to show by which panel is visible. A
 * countdown run by counterThread controls OTP resends through the shared count and checkotpsend
 * fields, and a local broadcast with action "otp" can fill the code box.
 */
package in.rennetia.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.SnackBar;
import com.rey.material.widget.Spinner;

import in.rennetia.mobile.indicator.MyEditTextDatePicker;
import in.rennetia.mobile.library.RippleView;

import model.UserDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

	private EditText fname, email, mobile, referralebox;
	private EditText dobtext;
	private CheckBox  check_referal;
	private Spinner countryspinner;
	private RippleView btnSignUp,SubbmitOTP,regenrateotp;
	private RelativeLayout registerlay, otplay;

	/**
	 * Form values are instance state: the sign-up handler or register() fills them, and
	 * RegisterNewUser.doInBackground reads them when it builds the request.
	 */
	private String uemail, ugndr, ucntry, ucntryid, udob, umobile, uname;
	RadioButton rb1,rb2,rb3;

	private PinEntryEditText otpbox;
	private String otpnumber;
	private String referral = "";

	/**
	 * Receives "otp" broadcasts only between onResume and onPause, since it is registered and
	 * unregistered there.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        try {
			if (intent.getAction().equalsIgnoreCase("otp")) {
			    final String message = intent.getStringExtra("message");
			    // Keeps the first six digits of the message text. With fewer than six digits,
			    // substring throws, the empty catch swallows it, and the box keeps its old
			    // content.
			    otpnumber = CommonFunctions.stripNonDigits(message);
			    otpnumber = otpnumber.substring(0, 6);
			    otpbox.setText(otpnumber);
			}
	        } catch(final Exception e) {
	        }
	    }
	};

	/**
	 * Seconds left before a resend is allowed. Each tick of counterThread lowers it, and every
	 * path that ends the wait sets it back to 60.
	 */
	int count=60;
	private TextView textreg;

	/**
	 * True only when the wait is over; the regenerate handler does nothing while it is false.
	 */
	private boolean checkotpsend;

	private AlertDialog.Builder cbuilder1 = null;
	/**
	 * English server messages, in the same order as the localized R.array.registrationmess, so a
	 * match at index i shows entry i of that array.
	 */
	private ArrayList<String> myarraylist;
	/**
	 * Ticks once a second on a Handler bound to the calling thread. Each caller is a click handler
	 * or onPostExecute, so the text view is updated on the main thread.
	 */
	private synchronized void counterThread() {
		final Handler handler = new Handler();
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						 try {
							// The first tick runs at once and shows 59, so count reaches 0 on the
							// 60th tick, about 59 seconds after the start.
							count--;
							// At zero the timer stops itself and count is reset to 60, so the next
							// counterThread call starts a full countdown again.
							if (count == 0) {
							   timer.cancel();
							   checkotpsend = true;
                               String messresponse = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
                               textreg.setText(HtmlCompat.fromHtml(messresponse, 0));
							   count=60;
							} else {
                                checkotpsend=false;
                                String messresponse = getColoredSpanned(getString(R.string.otgenrateafter), "#48494b");
                                String messsec = getColoredSpanned(String.valueOf(count)+" sec", "#0E9915");
                                textreg.setText(HtmlCompat.fromHtml(messresponse+" "+messsec, 0));
							}
						 } catch (Exception e) {

						 }

					}
				});
			}
		};
		// A delay of 0 and a period of 1000 ms give an immediate first tick, then one per second.
		timer.schedule(task, 0, 1000);
	}
	/**
	 * Wraps the text in a font tag so HtmlCompat.fromHtml shows it in the given color; the text is
	 * inserted as it is, without escaping.
	 */
	private String getColoredSpanned(String text, String color) {
		String input = "<font color=" + color + ">" + text + "</font>";
		return input;
	}
	private SnackBar mSnackBar;


	/**
	 * Binds the views, fills the country spinner, and installs every listener. Both the form and
	 * the OTP flow depend on these references, so onCreate calls it after setContentView.
	 */
	private void init() {
		mSnackBar = (SnackBar) findViewById(R.id.reg_sn);
		registerlay = (RelativeLayout) findViewById(R.id.registerlay);
		otplay = (RelativeLayout) findViewById(R.id.otplay);

		dobtext = (EditText) findViewById(R.id.dobtext);
		TextView dobtext1 = (TextView) findViewById(R.id.dobtext1);

		// The picker object is not kept; any binding to the two date fields happens in its
		// constructor.
		new MyEditTextDatePicker(this, dobtext, dobtext1);

		email = (EditText) findViewById(R.id.email);
		fname = (EditText) findViewById(R.id.fname);
		mobile = (EditText) findViewById(R.id.mobile);
		countryspinner = (Spinner) findViewById(R.id.countryspinner);

		check_referal = findViewById(R.id.check_referal);
		referralebox = findViewById(R.id.referralebox);

		// The spinner is built from this same array, so a spinner position is also an index into
		// it and into R.array.CountryCodes below.
		final String[] countryList = this.getResources().getStringArray(R.array.country_arrays);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(RegisterActivity.this,R.layout.row_spn, countryList);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		countryspinner.setAdapter(spinnerArrayAdapter);
		// Preselects India, the one country with the fixed 10-digit mobile rule.
		int spinnerPosition = spinnerArrayAdapter.getPosition("India");
		countryspinner.setSelection(spinnerPosition);
		btnSignUp = (RippleView) findViewById(R.id.btnSignUp);

		// The form panel starts visible. onPostExecute checks this visibility to tell a form
		// response from an OTP response.
		registerlay.setVisibility(View.VISIBLE);
		otplay.setVisibility(View.GONE);
		otpbox = (PinEntryEditText) findViewById(R.id.otpbox);
		SubbmitOTP = (RippleView) findViewById(R.id.SubbmitOTP);
		regenrateotp = (RippleView) findViewById(R.id.regenrateotp);
		textreg = (TextView) findViewById(R.id.textreg);

		regenrateotp.setVisibility(View.VISIBLE);

		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb2 = (RadioButton)findViewById(R.id.radioButton2);
		rb3 = (RadioButton)findViewById(R.id.radioButton3);
		// Keeps only one of the three gender buttons checked
		CompoundButton.OnCheckedChangeListener RadioClickListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    if (isChecked) {
				// Each setChecked call fires this listener again. Those nested calls pass
				// isChecked false, or don't change the pressed button, so the recursion stops
				// after one level.
				rb1.setChecked(rb1 == buttonView);
				rb2.setChecked(rb2 == buttonView);
				rb3.setChecked(rb3 == buttonView);
			    }
			}
		    };

		rb1.setOnCheckedChangeListener(RadioClickListener);
		rb2.setOnCheckedChangeListener(RadioClickListener);
		rb3.setOnCheckedChangeListener(RadioClickListener);

		btnSignUp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				// Checks run in order, and the first failure shows a snackbar and stops: name,
				// email, mobile, country, then referral. Only input that passes all of them starts
				// a request.
				if (CommonFunctions.isNetworkOnline(RegisterActivity.this)) {
					uname = fname.getText().toString().trim();
					if (uname.equals("")) {
						mSnackBar.applyStyle(R.style.SnackBarMultiLine);
						mSnackBar.text(getString(R.string.rnametoast)).actionText(getString(R.string.close))
						 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
						 .duration(5000)
						 .show();
					    } else {
						uemail = email.getText().toString().trim();
						// Email is optional; only a non-empty value must match the email pattern.
						if (!uemail.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(uemail).matches()) {
							mSnackBar.applyStyle(R.style.SnackBarMultiLine);
							mSnackBar.text(getString(R.string.remailtoast)).actionText(getString(R.string.close))
							 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
							 .duration(5000)
							 .show();
						    } else {
							int selectedItemPosition = countryspinner.getSelectedItemPosition();
							// The country is read before the mobile checks, because they depend on
							// it.
							ucntry = countryList[selectedItemPosition];
							umobile = mobile.getText().toString().trim();
							if (umobile.isEmpty()) {
							    mSnackBar.applyStyle(R.style.SnackBarMultiLine);
							    mSnackBar.text(getString(R.string.rmobiletoast)).actionText(getString(R.string.close))
							     .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
							     .duration(5000)
							     .show();
							} else {
							    // India requires exactly 10 characters: "98765" fails here, while
							    // "9876543210" goes on to the phone-pattern check.
							    if (ucntry.equalsIgnoreCase("India")) {
								    if (umobile.length() != 10) {
									mSnackBar.applyStyle(R.style.SnackBarMultiLine);
									mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close))
									.actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
									.duration(5000)
									.show();
									return;
								    } else if (!Patterns.PHONE.matcher(umobile).matches()) {
									mSnackBar.applyStyle(R.style.SnackBarMultiLine);
									mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close))
									.actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
									.duration(5000)
									.show();
									return;
								    }
							    }else{
									// Any other country allows 5 to 15 characters, so "12345"
									// passes the length test and "1234" does not.
									if (umobile.length() < 5 || umobile.length() >15) {
											mSnackBar.applyStyle(R.style.SnackBarMultiLine);
											mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close))
											 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
											 .duration(5000)
											 .show();
											return;
									} else if (!Patterns.PHONE.matcher(umobile).matches()) {
										mSnackBar.applyStyle(R.style.SnackBarMultiLine);
										mSnackBar.text(getString(R.string.rmobiletoast1)).actionText(getString(R.string.close))
														.actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
														.duration(5000)
														.show();
										return;
									}
								}
							    
								udob = dobtext.getText().toString().trim();
							    	// The placeholder entry is checked only after the mobile
							    	// checks. With it selected, the number is first held to the
							    	// non-India 5–15 rule.
							    	if (ucntry.equals("Select Country")) {
										mSnackBar.applyStyle(R.style.SnackBarMultiLine);
										mSnackBar.text(getString(R.string.rcountrytoast)).actionText(getString(R.string.close))
																		 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
																		 .duration(5000)
																		 .show();
									} else {
										
										final String[] countryid = RegisterActivity.this.getResources().getStringArray(R.array.CountryCodes);
										// The code at the same spinner index is sent as the
										// "gateway" field.
										ucntryid = countryid[selectedItemPosition];
										
										// Stays empty when no gender button is checked, and is
										// sent that way.
										ugndr = "";
										if (rb1.isChecked())
										ugndr="male";
										else if(rb2.isChecked())
										ugndr="female";
										else if(rb3.isChecked())
										ugndr="other";
									   
										// When the box is checked, the code must be exactly six
										// characters, and an empty box fails too. When unchecked,
										// the click handler has already cleared referral, so no
										// referral_code is sent.
										if (check_referal.isChecked()) {
											referral = referralebox.getText().toString().trim();
											if (referral.isEmpty() || referral.equals("")) {
												mSnackBar.applyStyle(R.style.SnackBarMultiLine);
												mSnackBar.text(getString(R.string.rreferaltoast)).actionText(getString(R.string.close))
												 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
												 .duration(5000)
												 .show();
											} else if (referral.length() != 6) {
												mSnackBar.applyStyle(R.style.SnackBarMultiLine);
												mSnackBar.text(getString(R.string.rreferaltoast)).actionText(getString(R.string.close))
												 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
												 .duration(5000)
												 .show();
											} else {
												// An empty argument sends no otp or resend_otp
												// field; this is the first request for the form.
												new RegisterNewUser().execute("");
											}
										} else {
											new RegisterNewUser().execute("");
										}
									
							       }
							   
							    
							}
						    }
					}
				    } else {
					new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
					 .setTitleText(getString(R.string.oops))
					 .setContentText(getString(R.string.nointernet))
					 .show();
				    }

			}
		    });

		check_referal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the box reveals the referral field. Unchecking clears both the field
				// and the referral value, so an old code is never sent.
				if (check_referal.isChecked()) {
					try {
						final InputMethodManager IMM = (InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.hideSoftInputFromWindow(referralebox.getWindowToken(), 0);
						check_referal.setChecked(true);
						referralebox.setVisibility(View.VISIBLE);
					} catch(final Exception e) {
					}
				} else {
					try {
						final InputMethodManager IMM = (InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
					} catch(final Exception e) {
					}
					referralebox.setText("");
					referral = "";
					check_referal.setChecked(false);
					referralebox.setVisibility(View.GONE);
				}

			}
		});


		if (otpbox != null) {
			otpbox.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(final CharSequence str) {
					if (CommonFunctions.isNetworkOnline(RegisterActivity.this)) {
						// Takes the box's whole text, not the listener's argument. The form panel
						// is hidden by now, so the reply goes through the OTP branch of
						// onPostExecute.
						otpnumber = otpbox.getText().toString().trim();
						if (otpnumber.equals("")) {
							mSnackBar.applyStyle(R.style.SnackBarMultiLine);
							mSnackBar.text(getString(R.string.otpmessage)).actionText(getString(R.string.close))
							 .actionTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red_error))
							 .duration(5000)
							 .show();
						    } else {
							new RegisterNewUser().execute(otpnumber);
						}
					    } else {
						new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
						 .setTitleText(getString(R.string.oops))
						 .setContentText(getString(R.string.nointernet))
						 .show();
					}

				}
			    });
		}

		regenrateotp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(final RippleView view) {
				if (CommonFunctions.isNetworkOnline(RegisterActivity.this)) {
					// A tap during the countdown is ignored. A tap after it starts a new
					// countdown, and "TRUE" makes doInBackground send resend_otp.
					if (checkotpsend) {
						checkotpsend=false;
						counterThread();
						new RegisterNewUser().execute("TRUE");
					}
				} else {
					new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
					 .setTitleText(getString(R.string.oops))
					 .setContentText(getString(R.string.nointernet))
					 .show();
				}
			}

		});
	    }

	/**
	 * Asks for RECEIVE_SMS only when it is not already granted, using request code 1.
	 */
	private void requestSmsPermission() {
		// check permission is given
		if (ContextCompat.checkSelfPermission(this,
		 Manifest.permission.RECEIVE_SMS)
		  != PackageManager.PERMISSION_GRANTED){
		    ActivityCompat.requestPermissions(this,
		     new String[] {Manifest.permission.RECEIVE_SMS},
		     1);
		}

	    }


	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context in the locale stored under "language", so every string this
		// activity loads comes in that language.
		super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
	}

	@SuppressLint("PrivateResource")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Resizing the window keeps the focused field above the soft keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			    try {
				final InputMethodManager IMM = (InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				IMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    } catch(final Exception e) {
			    }
			    RegisterActivity.this.finish();
			}
		    });



		// Entries must stay in step with R.array.registrationmess. Adding, removing or reordering
		// one here without the same change there makes the lookups show the wrong text.
		myarraylist = new ArrayList<String>();
		myarraylist.add("Please provide correct referral code.");
		myarraylist.add("You have reached the threshold for incorrect entry attempts. Please try again later.");
		myarraylist.add("This mobile number is already registered.");

		myarraylist.add("This email id already registered.");
		myarraylist.add("This email id already registered, but not confirmed. Please confirm your email id from Manage Account Page.");
		myarraylist.add("You are already a registered member of RenneTia");

		myarraylist.add("Wrong otp supplied!");
		myarraylist.add("You are successfully registered on RenneTia!");
		myarraylist.add("Registeration failed! Please contact Administrator.");

		myarraylist.add("OTP has been sent to your mobile.");
		myarraylist.add("OTP has been sent to your email id");
		myarraylist.add("OTP has been sent to your email.");

		myarraylist.add("Please pass valid mobile and gateway. mobile will be of minimum 5 and 15 characters long and contains numbers from 0-9.");
		myarraylist.add("Please pass valid name. name will be of minimum 3 and 255 characters long and contains only alphabets.");
		myarraylist.add("Please pass valid email.");

		myarraylist.add("Unknown Error!");


		// Server sends this message when the email domain is not accepted
		myarraylist.add("Email with this domain is not accepted. Please use different email id to register.");


		getSupportActionBar().setTitle(getString(R.string.registertitle));


		// The permission request comes before init, but nothing here waits for the answer.
		requestSmsPermission();

		init();
	    }
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Unregistering in onPause pairs with registering in onResume, so the receiver is added
	    // once per resume.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	
	@Override
	public void onResume() {
	    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
	    super.onResume();
	}

	/**
	 * Sign-up for another screen (OtpPage): step 1 posts the typed OTP, step 2 asks for a new one,
	 * with RegisterNewUser's request, off the main thread. A completed sign-up opens login as
	 * here; a refused one shows the server's message on that screen.
	 */
	public void register(final Context screen, UserDetails details, final int step) {
		attachBaseContext(screen);
		// Copies the details into the activity fields that doInBackground reads, replacing any
		// values the form set.
		uname = details.name;
		uemail = details.email;
		ucntryid = details.gateway;
		umobile = details.username;
		ugndr = details.gender;
		udob = details.dob;
		referral = details.referralCode;
		// Step 2 becomes the "TRUE" resend marker; any other step sends details.otp as the code.
		final String otp = step == 2 ? "TRUE" : details.otp;
		final RegisterNewUser request = new RegisterNewUser();
		// Calls doInBackground directly on the shared pool. onPreExecute and onPostExecute never
		// run, so no progress dialog appears and no panel changes; only the posted block below
		// reports the result.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			request.doInBackground(otp);
			new Handler(Looper.getMainLooper()).post(() -> {
				// A failed HTTP or JSON step, or a status never parsed, ends with the server error
				// message.
				if (!request.otpstatus1 || request.status == null) {
					CommonFunctions.ShowMessageToUser(screen, getString(R.string.servererror));
				} else if ("You are successfully registered on RenneTia!".equalsIgnoreCase(request.message)) {
					Intent intent = new Intent(screen, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					screen.startActivity(intent);
				} else if (request.status.contains("fail")) {
					CommonFunctions.ShowMessageToUser(screen, request.message);
				}
			});
		});
	}

	/**
	 * Maps 1–12 to English month names, so "05/03/1990" gives month 3, "March". Any other number
	 * gives an empty string.
	 */
	private static String getMonthName(final int category) {
	    String ativ = "";
	    switch (category) {
		case 1:
		    ativ = "January";
			    break;
		case 2:
		    ativ = "February";
			    break;
		case 3:
		    ativ = "March";
			    break;
		case 4:
		    ativ = "April";
			    break;
		case 5:
		    ativ = "May";
			    break;
		case 6:
		    ativ = "June";
			    break;
		case 7:
		    ativ = "July";
			    break;
		case 8:
		    ativ = "August";
			    break;
		case 9:
		    ativ = "September";
			    break;
		case 10:
		    ativ = "October";
			    break;
		case 11:
		    ativ = "November";
			    break;
		case 12:
		    ativ = "December";
			    break;
	    }
	    return ativ;

	}

	/**
	 * One instance serves one request: a new task is created for each submit, code entry or
	 * resend, and its fields hold that request's outcome.
	 */
	private class RegisterNewUser extends AsyncTask<String, Void, String> {
		private final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
		private Dialog myDialog;

		private String message;
		private String status;
		private String responsecode;
		/**
		 * Turns false on a non-2xx reply, a JSON parse error or an IOException. Other exceptions
		 * leave it true with status possibly still null.
		 */
		private boolean otpstatus1 = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog = CommonFunctions.showDialog(RegisterActivity.this);
			myDialog.show();
			// Touching outside does not close the dialog. Back closes it and finishes the whole
			// activity, and the key listener returns true, so it consumes every other key too.
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
					    dialog.dismiss();
					    RegisterActivity.this.finish();
					}
					return true;
				}
			    });

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// "" means first submit, "TRUE" means resend, and any other value is sent as the
				// typed code.
				final String otp = params[0];
				try {
					final FormBody.Builder builder = new FormBody.Builder().add("name", uname).add("email", uemail)
					 .add("gateway", ucntryid).add("mobile", umobile).add("gender", ugndr);

					// Expects day/month/year. Any other number of parts leaves out all three dob
					// fields, and a non-numeric month throws into the outer catch before any
					// request is sent.
					final String[] myDOB = udob.split("/");
					if (myDOB.length == 3) {
					    builder.add("dob_date", myDOB[0])
					     .add("dob_month", getMonthName(Integer.parseInt(myDOB[1])))
					     .add("dob_year", myDOB[2]);
					}

					// The referral_code field is added only when a code is set.
					if (referral!=null && !referral.equals("")) {
						builder.add("referral_code",referral);
					}

					if (!otp.equals("")) {
					    // add OTP
					    if (otp.equals("TRUE")) {
						builder.add("resend_otp", otp);
					    } else {
						builder.add("otp", otp);
					    }
					}
					// The cancel checks before and after the network call skip the parsing.
					// doInBackground returns null in every case anyway.
					if (isCancelled()) {
					    return null;
					}

					final FormBody formBody = builder.build();
					final Request request = new Request.Builder()
					 .url("https://auth.portal.example/regapi/register_api_ver1/?api_key=YOUR_API_KEY")
					 .post(formBody)
					 .build();
					final Response response = client.newCall(request).execute();

					// A non-2xx reply is reported as a failure without reading the body.
					if (!response.isSuccessful()) {
					    otpstatus1 = false;
					} else {
					    if(isCancelled()){
						return null;
					    }
					    final String myresponse = response.body().string();
					    
					    try {
	       	 	                    	final JSONObject jresponse = new JSONObject(myresponse);
	       	 	                    	status = jresponse.getString("status");
	       	 	                    	try{
							// responsecode is optional: when it is missing it becomes "", which
							// matches neither AUTH code in onPostExecute.
							responsecode = jresponse.getString("responsecode");
						} catch (final Exception excep){
							responsecode = "";
						}
					        message = jresponse.getString("message");
					        // Lowercased and trimmed so it can be compared with myarraylist, whose
					        // entries are lowercased or compared ignoring case.
					        message = message.toLowerCase().toString().trim();
					    } catch(final JSONException e){
					    	otpstatus1 = false;
					    }
						
					}
					
					if(isCancelled()){
						return null;
					}
					
				    
				} catch (final IOException e) {
				    otpstatus1 = false;
				}
			       
			} catch(final Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
			// A visible form panel means this reply answers the form submit. Otherwise it answers
			// a code entry or a resend from the OTP panel.
			if (registerlay.getVisibility()==View.VISIBLE) {
				if (otpstatus1) {
					if (status.contains("fail")) {
						// opt stays -1 when nothing matches, and only a found match shows a
						// dialog here.
						int opt = -1;
						for (int i = 0; i < myarraylist.size(); i++) {
							String mestolow = myarraylist.get(i);
							// Only an exact case-insensitive match counts. An unknown failure
							// message leaves opt at -1, and no dialog appears.
							int a = mestolow.toLowerCase().toString().trim().compareToIgnoreCase(message);
							if (a == 0) {
								opt = i;
								break;
							}
						}
						if (opt != -1) {
							String messagetoshow = RegisterActivity.this.getResources().getStringArray(R.array.registrationmess)[opt];
							new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
									.setTitleText(getString(R.string.oops))
									.setContentText(messagetoshow)
									.show();
						}
					} else {
						if (responsecode.equals("AUTH001")) {
							// Here an unmatched message falls back to index 0, the first localized
							// entry, instead of showing nothing.
							int opt = 0;
							for (int i = 0; i < myarraylist.size(); i++) {
								String mestolow = myarraylist.get(i);
								boolean a = mestolow.equalsIgnoreCase(message);
								if (a) {
									opt = i;
									break;
								}
							}
							String messagetoshow = RegisterActivity.this.getResources().getStringArray(R.array.registrationmess)[opt];
							new SweetAlertDialog(RegisterActivity.this)
									.setContentText(messagetoshow)
									.show();
						} else if (responsecode.equals("AUTH002")) {
							// AUTH002 swaps to the OTP panel, plays the slide animations, and
							// starts the resend countdown. Any other responsecode shows nothing.
							registerlay.setVisibility(View.GONE);
							otplay.setVisibility(View.VISIBLE);
							registerlay.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.push_left_exit));
							otplay.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.push_left_enter));
							counterThread();
						}
					}
				}else{
					new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
					.setTitleText(getString(R.string.oops))
					.setContentText(getString(R.string.servererror))
					.show();
				}   
			} else {
				// Every OTP-panel reply clears the code box and re-enables resend at once,
				// whatever the server said.
				if (otpstatus1) {
					otpbox.setText("");
					checkotpsend = true;
					String messresponse = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
					textreg.setText(HtmlCompat.fromHtml(messresponse, 0));
					count = 60;
					// An unmatched message also shows the first localized entry here.
					int opt = 0;
					for (int i = 0; i < myarraylist.size(); i++) {
						String mestolow = myarraylist.get(i);
						boolean a = mestolow.equalsIgnoreCase(message);
						if (a) {
							opt = i;
							break;
						}
					}
					final String messagetoshow = RegisterActivity.this.getResources().getStringArray(R.array.registrationmess)[opt];
							// Only the success text opens the welcome dialog. Confirming or
							// cancelling it opens LoginActivity in a fresh task and finishes this
							// screen. Any other matched message, including an "OTP has been sent"
							// reply, shows as an error dialog.
							if (message.equalsIgnoreCase("You are successfully registered on RenneTia!")) {
							new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE)
							.setTitleText(getString(R.string.welcome))
							.setContentText(messagetoshow)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									Intent intent=new Intent(RegisterActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
									finish();
								}
							 })
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									Intent intent=new Intent(RegisterActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
									finish();
								}
							 })
							.show();
							    
						} else {
							new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
									.setTitleText(getString(R.string.oops))
									.setContentText(messagetoshow)
									.show();
						}


				} else {
					// A failed request also clears the box and re-enables resend, so the user can
					// retry at once.
					otpbox.setText("");
					checkotpsend = true;
					String messresponse = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
					textreg.setText(HtmlCompat.fromHtml(messresponse, 0));
					count = 60;
					new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
					.setTitleText(getString(R.string.oops))
					.setContentText(getString(R.string.otpmessage1))
					.show();
				}
			    }
			}catch(final Exception excep){
				// Any exception in the branches above, such as a null status reaching contains,
				// ends here with the server error dialog and the OTP panel reset.
				otpbox.setText("");
				checkotpsend = true;
				String messresponse = getColoredSpanned(getString(R.string.otprecent), "#0E9915");
				textreg.setText(HtmlCompat.fromHtml(messresponse, 0));
				count = 60;
				new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
				    .setTitleText(getString(R.string.oops))
				    .setContentText(getString(R.string.servererror))
				    .show();
			}
			try {
				// The dismissal has its own try, so the progress dialog is closed after every
				// outcome above.
				myDialog.dismiss();
			} catch (Exception e) {
			}
			
		}

	}
}
