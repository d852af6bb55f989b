/*
 * Second step of an OTP check for vaccination status. The screen takes a transaction id and a
 * mobile number from the intent that opened it, verifies the code the user enters, and on success
 * opens VaccinationStatus_List with the token the server returns. A Timer ticking once a second
 * drives a 180-second countdown that keeps the resend link disabled and shows the seconds left. At
 * zero the link is enabled again, and tapping it calls sendOtp, which on a 200 reply stores the
 * new txnId and restarts the countdown. These paths share txnId, secondsLeft and countdownTimer,
 * and change them only from code posted to the main thread.
 */
package `in`.rennetia.mobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import androidx.core.text.HtmlCompat
import api.ApiUrls

import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

/**
 * Process-wide flag, so the uncaught-exception handler in onCreate is installed once however many
 * times this screen is created.
 */
private var crashHandlerInstalled = false

class Vaccination_Status1 : AppCompatActivity() {

    /**
     * Null whenever no countdown is running; startCountdown creates it, and both the tick at zero
     * and a successful resend cancel and clear it.
     */
    private var countdownTimer: Timer? = null
    /**
     * Seconds shown beside the resend link; reset to 180 when a new timer is created and again
     * when the countdown ends.
     */
    var secondsLeft = 180
    /**
     * Sent as txn_id when verifying; set from the intent and replaced by each successful resend.
     */
    var txnId = ""
    private var mobileNumber = ""
    /**
     * Filled in attachBaseContext, which runs before onCreate, so onCreate can choose the English
     * or the other banner image.
     */
    private var languageCode = "en"

    /**
     * The task is scheduled with no delay, so the first tick runs at once: 180 becomes 179 and the
     * link reads "179 sec". The counter reaches 0 on the tick 179 seconds later. A fresh counter
     * and timer are made only when no timer exists.
     */
    @Synchronized
    private fun startCountdown() {
        // A Handler built with no arguments binds to the calling thread's looper, so every tick
        // updates its views on the thread that started the countdown, here the main thread.
        val handler = Handler()
        if (countdownTimer == null) {
            secondsLeft = 180
            countdownTimer = Timer()
        }
        val task = CountdownTask(handler, this)
        countdownTimer?.schedule(task, 0, 1000) // Run every second
    }

    /**
     * Runs on the Timer's own background thread and only posts the work to the handler, because
     * views may be touched only on the UI thread.
     */
    private class CountdownTask(private val handler: Handler, private val self: Vaccination_Status1) : TimerTask() {
        override fun run() {
            handler.post {
                try {
                    // Decrement seconds remaining
                    self.secondsLeft--
                    // Check if countdown has finished
                    val vsResendId = R.id.vs_resentotp
                    // At zero the timer is cancelled and cleared, so the next startCountdown
                    // builds a new one.
                    if (self.secondsLeft == 0) {
                        // Stop timer
                        self.countdownTimer!!.cancel()
                        self.countdownTimer = null

                        // Enable link
                        (self.findViewById<View>(vsResendId) as TextView).isEnabled = true

                        // Set link text color
                        val i = self.wrapInColor(self.getString(R.string.otprecent), "#0E9915")
                        (self.findViewById<View>(vsResendId) as TextView).text = HtmlCompat.fromHtml(i, 0)
                        self.secondsLeft = 180
                    } else {
                        // Disable link
                        (self.findViewById<View>(vsResendId) as TextView).isEnabled = false

                        // Set link text color
                        val j = self.wrapInColor(self.getString(R.string.otgenrateafter), "#48494b")
                        // The grey prompt and the green seconds are joined as HTML font tags and
                        // rendered by HtmlCompat.fromHtml.
                        val k = self.wrapInColor(self.secondsLeft.toString() + " sec", "#0E9915")

                        // Set link text
                        (self.findViewById<View>(vsResendId) as TextView).text = HtmlCompat.fromHtml(j + " " + k, 0)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Reads the stored language and wraps the base context with CommonFunctions.changeLocale, so
     * string resources resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        languageCode = ApplicationCalss.getInstance().tdb!!
            .getString("language")!!
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, languageCode))
    }

    /**
     * Asks the server to send a new OTP to mobileNumber. A code of 200 replaces txnId, empties the
     * OTP box and restarts the countdown; any other code shows the server's msg in a snackbar. A
     * network error only closes the progress dialog.
     */
    fun sendOtp() {
        val httpClient = CommonFunctions.HtppcallforGet()
        val progressDialog = CommonFunctions.showDialog(this)
        progressDialog.show()
        AndroidNetworking.post(ApiUrls().sendOtpUrl)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(httpClient)
            .addBodyParameter("mobile", mobileNumber)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    val responseCode = response.getString("code")
                    runOnUiThread {
                        if (responseCode == "200") {
                            txnId = response.getString("txnId")
                            findViewById<EditText>(R.id.vs_otp).setText("")
                            // Cancelling and nulling the timer first makes startCountdown create a
                            // new Timer and reset secondsLeft to 180.
                            countdownTimer?.cancel()
                            countdownTimer = null
                            startCountdown()
                        } else {
                            val responseMessage = response.getString("msg")
                            val snackbar = Snackbar.make(findViewById<View>(android.R.id.content), responseMessage, Snackbar.LENGTH_LONG)
                            snackbar.show()
                        }
                        progressDialog.dismiss()
                    }
                }

                override fun onError(error: ANError) {
                    progressDialog.dismiss()
                }
            })
    }

    /**
     * Posts the entered OTP with the current txnId. Code 200 hands the returned token to
     * VaccinationStatus_List and finishes this screen, so Back does not return to it. Code 203
     * shows the OTP error toast, and any other code only closes the dialog.
     */
    fun verifyOtp(otp: String) {
        val createHttpClient = CommonFunctions.HtppcallforGet()
        val showProgressDialog = CommonFunctions.showDialog(this)
        showProgressDialog.show()
        AndroidNetworking.post(ApiUrls().verifyOtpUrl).setPriority(Priority.HIGH).setOkHttpClient(createHttpClient).addBodyParameter("otp", otp).addBodyParameter("txn_id", txnId).build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        val string = response.getString("code")
                        if (string == "200") {
                            val string2 = response.getString("token")
                            val intent = Intent(this@Vaccination_Status1, VaccinationStatus_List::class.java)
                            intent.putExtra("token", string2)
                            startActivity(intent)
                            finish()
                            showProgressDialog.dismiss()
                        } else if (string == "203") {
                            Toast.makeText(
                                this@Vaccination_Status1, getString(R.string.otperror), Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                    }
                    // Reached for every code, including when reading a JSON field inside the try
                    // fails.
                    showProgressDialog.dismiss()
                }

                override fun onError(error: ANError) {
                    Toast.makeText(this@Vaccination_Status1, getString(R.string.servererror), Toast.LENGTH_LONG).show()
                    showProgressDialog.dismiss()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccination_status1)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //Handle Exception
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            // Shows a toast, passes the throwable to whichever default handler was in place
            // before, and then ends the process.
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                try {
                    Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
                } catch (ex: RuntimeException) {
                }
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }

        val supportActionBar = this.supportActionBar!!
        supportActionBar.setTitle(getString(R.string.vs_title))
        // The countdown starts as soon as the screen opens, so the resend link stays disabled for
        // the first 180 seconds.
        startCountdown()

        val extras = intent.extras
        if (extras != null) {
            // A missing extra becomes the text "null", because toString on a null String? returns
            // "null".
            txnId = extras.getString("txnId").toString() + ""
            mobileNumber = extras.getString("number").toString() + ""
        }
        if (languageCode == "en") {
            findViewById<ImageView>(R.id.img11).setImageResource(R.drawable.vs_img_eng)
        } else {
            findViewById<ImageView>(R.id.img11).setImageResource(R.drawable.vs_img_hindi)
        }
        findViewById<TextView>(R.id.messagesend_text).text = getString(R.string.vs_message4)

        findViewById<MaterialButton>(R.id.vs_button).setOnClickListener {
            try {
                val onlineStatus = CommonFunctions.isNetworkOnline(this)
                if (onlineStatus) {
                    val otpString = findViewById<EditText>(R.id.vs_otp).text.toString()
                    // Codes shorter than six characters are rejected: "12345" shows the hint and
                    // "123456" goes on. Longer entries are sent as typed.
                    if (otpString.isEmpty() || otpString.length < 6) {
                        Toast.makeText(this@Vaccination_Status1, getString(R.string.otpmessage1), Toast.LENGTH_LONG)
                            .show()
                        return@setOnClickListener
                    }
                    // Verification runs only when a transaction id is present.
                    if (txnId != "") {
                        verifyOtp(otpString)
                    }
                } else {
                    // When offline, opens NoInternetFound with request code 303; onActivityResult
                    // does nothing beyond the superclass call.
                    startActivityForResult(Intent(this@Vaccination_Status1, NoInternetFound::class.java), 303)
                }
            } catch (e: Exception) {
            }
        }
        // This link can only be tapped once the countdown reaches zero, since each earlier tick
        // disables it.
        findViewById<View>(R.id.vs_resentotp).setOnClickListener { view: View? -> sendOtp() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns an HTML font tag, for example <font color=#0E9915>59 sec</font>, for HtmlCompat to
     * render.
     */
    private fun wrapInColor(text: String, color: String): String {
        return "<font color=$color>$text</font>"
    }
}
