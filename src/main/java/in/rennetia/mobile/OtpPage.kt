/*
 * Runs the one-time-code screen for two flows chosen by the "page" extra: 0 is login and any other
 * value is registration. For login, typing six characters calls requestAccessToken, which sends
 * the username and code to the token endpoint and hands the tokens to loginWithUrl. loginWithUrl
 * stores the encoded login response, parses the user details, calls registerDevice, and then
 * finishes with RESULT_OK. For registration, the submit button checks the code and the optional
 * referral code and passes them to RegisterActivity.register. The launching Intent must carry
 * extras, because the listeners read user_input and userDetails, which are only set from them.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import api.ApiUrls
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import kotlinx.android.synthetic.main.activity_otp_page.*
import model.UserDetails
import org.json.JSONObject
import java.util.Base64

class OtpPage : AppCompatActivity() {
    /**
     * Set only in the registration flow, from the serializable "input_filed" extra; its otp and
     * referralCode are overwritten before each register call.
     */
    internal lateinit var userDetails: UserDetails
   internal lateinit var user_input:String
    internal lateinit var timer: CountDownTimer
    /**
     * Read by every listener to pick the flow; getInt gives 0 when "page" is absent, so a missing
     * key means login.
     */
    var pageType = 0
        private set
    private var callPosition = 0
    /**
     * Assigned in onCreate before any input can arrive; sent as "state" in the login URL and as
     * "device_id" when the device is registered.
     */
    var androidId=""
        private set



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_page)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.backbuttonb)
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        val ab = supportActionBar!!

        ab.setTitle("")
        // 60000 ms with 1000 ms ticks gives about sixty ticks; the resend link stays locked until
        // onFinish.
        timer = object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                // Disabled again on each tick, so a restart from the resend click locks the link
                // for the next full minute.
                resendOtp.isEnabled=false
                resendOtp.isClickable=false
                // Integer division shows whole seconds in bold: 45500 ms remaining displays 45.
                val timeText = getString(R.string.otgenrateafter) + " " + "<strong>" + millisUntilFinished / 1000 + "</strong>"
                resendOtp.text = HtmlCompat.fromHtml(timeText, 0)
            }

            override fun onFinish() {

                resendOtp.isEnabled=true
                resendOtp.isClickable=true
                // Bold marks the link as available; the resend click sets it back to normal.
                resendOtp.setTypeface(null, Typeface.BOLD)
                resendOtp.text = getString(R.string.otprecent)
            }
        }
        timer.start()

       val extras=intent.extras

        if (extras!=null){
            pageType=extras.getInt("page")

            try {
                callPosition=extras.getInt("call_position")
            }catch (e:Exception){

            }
            // Login hides the submit button because the text watcher submits as soon as six
            // characters are typed.
            if (pageType ==0){
                user_input=extras.getString("input_filed").toString()
                submitOtp_btn.text = getString(R.string.login)
                check_referal.visibility=View.GONE
                textField_refer.visibility=View.GONE
                submitOtp_btn.visibility=View.GONE
            }else{
                // Registration takes the username from the serialized details as the value used
                // for resends.
                userDetails = intent.getSerializableExtra("input_filed") as UserDetails
                user_input=userDetails.username
                submitOtp_btn.text = getString(R.string.registertitle)
                check_referal.visibility=View.VISIBLE
                textField_refer1.visibility=View.GONE
                submitOtp_btn.visibility=View.VISIBLE
            }
        }


        check_referal.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                textField_refer1.visibility=View.VISIBLE
            }else{
                textField_refer1.visibility=View.GONE
            }
        }
        // Restarts the countdown first, then asks for a new code: login through sendOtp with flag
        // 1, registration by re-registering with an empty otp and flag 2.
        resendOtp.setOnClickListener {
            resendOtp.setTypeface(null, Typeface.NORMAL)
            timer.start()
            if (pageType ==0){
                LoginActivity().sendOtp(user_input,this@OtpPage,1)
            }else{
                val registration = RegisterActivity()
                userDetails.otp = ""
                registration.register(this@OtpPage,userDetails,2)
            }
        }
        submitOtp_btn.setOnClickListener(View.OnClickListener {
            // Codes shorter than six trimmed characters are rejected; longer codes pass, and only
            // registration acts on a valid code here.
            if (Otp_input.text.toString().trim().length<6){
                textField.error = getString(R.string.otperror)
                textField.isErrorEnabled = true
            }else{

                if (pageType ==1){
                    //call reg api with otp
                    val registeration=RegisterActivity()


                    val premiumAccount = check_referal.isChecked


                    if(premiumAccount){
                        // A checked box makes the referral code required, with at least six
                        // trimmed characters: "ab12c" (5) shows the error and returns without
                        // registering.
                        if (textField_refer.text!!.length==0||textField_refer.text.toString().trim().length<6){
                            textField_refer1.error = getString(R.string.rreferalhint)
                            textField_refer1.isErrorEnabled = true
                            return@OnClickListener
                        }
                    }else{
                        // With the box unchecked, any typed referral is cleared, so an empty
                        // referralCode is sent.
                        textField_refer.setText("")
                        textField_refer1.isErrorEnabled = false

                    }
                    userDetails.referralCode = textField_refer.text.toString().trim()
                    userDetails.otp = Otp_input.text.toString()
                    registeration.register(this,userDetails,1)
                }

            }
        })

        androidId= Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            Otp_input.addTextChangedListener(object : TextWatcher {
                // Every edit clears the error. In login, the request fires each time the text
                // becomes exactly six characters long, including when it is shortened back to six.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    textField.error = null
                    textField.isErrorEnabled = false
                    if (pageType == 0){
                        if (s.length == 6){
                            requestAccessToken(s.toString())
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {}
            })

        textField_refer.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clears the referral error as soon as the user edits the field.
                textField_refer1.error = null
                textField_refer1.isErrorEnabled = false

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })

    }


    /**
     * Sends a GET with the client from HtppcallforGet. An error marks the code field. A success
     * stores the response, loads the user details, registers the device and closes the screen. The
     * dialog is dismissed in both cases.
     */
    fun loginWithUrl(myDialog: Dialog, url: String) {
        val onlineHeader = CommonFunctions.HtppcallforGet()

        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .setOkHttpClient(onlineHeader)
                .build()

                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onError(anError: ANError) {
                        textField.error = getString(R.string.otperror)
                        textField.isErrorEnabled = true
                        if (myDialog != null && myDialog.isShowing) {
                            myDialog.dismiss()
                        }
                    }

                    override fun onResponse(response: JSONObject) {
                        try {
                            val uid = response.getString("uid")
                            val uuid = response.getString("uuid")
                            // The whole response JSON, not just uid and uuid, is encoded to UTF-8
                            // bytes and then Base64 before it is stored.
                            val cred_encript = response.toString().toByteArray(Charsets.UTF_8)
                            val cred_base64: String
                            // java.util.Base64 is only available from API 26
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The two encoders differ: android.util.Base64.DEFAULT inserts
                                // line breaks in long output, so the stored text varies by API
                                // level, and any reader must accept both forms.
                                cred_base64 = Base64.getEncoder().encodeToString(cred_encript)
                            } else {
                                cred_base64 = String(android.util.Base64.encode(cred_encript, android.util.Base64.DEFAULT))
                            }
                            // Stored under "logindetails" before parsing, so the credentials are
                            // saved even if the later steps throw.
                            ApplicationCalss.getInstance().tdb.putString("logindetails",cred_base64)

                            // getString throws if "uid" or "uuid" is missing; control then skips
                            // registration and the result, and the screen stays open.
                            DataParse.GetUserdetails(response.toString(),1)
                            registerDevice(uid, uuid)

                            // The caller sees RESULT_OK with "pagefinish" set to true only after
                            // every earlier step succeeds.
                            val returnIntent = Intent()
                            returnIntent.putExtra("pagefinish",true)
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } catch (e: Exception) {
                        }

                        if (myDialog != null && myDialog.isShowing) {
                            myDialog.dismiss()
                        }
                    }
                })
    }


    /**
     * Makes an OAuth2 password-grant request in which the one-time code is the password and
     * user_input is the username.
     */
    fun requestAccessToken(otp: String) {
        val onlineHeader = CommonFunctions.HtppcallforGetLogin()
        // The dialog opened here is passed on to loginWithUrl, so it stays visible across both
        // requests until one of them ends.
        val myDialog = CommonFunctions.showDialog(this)
        
        myDialog.show()
        val apiUrls=ApiUrls()
        AndroidNetworking.post(apiUrls.tokenUrl)
                .setPriority(Priority.HIGH)
                .setOkHttpClient(onlineHeader)
                .addBodyParameter("client_id", "YOUR_CLIENT_ID")
                .addBodyParameter("client_secret", "YOUR_CLIENT_SECRET")
                .addBodyParameter("grant_type", "password")
                .addBodyParameter("username", user_input)
                .addBodyParameter("password", otp)
                .addBodyParameter("scope", "user_profile").build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onError(anError: ANError) {
                        Toast.makeText(this@OtpPage, getString(R.string.otperror), Toast.LENGTH_LONG).show()
                        if (myDialog != null) {
                            if (myDialog.isShowing) {
                                myDialog.dismiss()
                            }
                        }
                    }

                    override fun onResponse(response: JSONObject) {
                        try {
                            // Both tokens must be present; a missing key throws, and the catch
                            // block dismisses the dialog without calling loginWithUrl.
                            val tokenId = response.getString("access_token")
                            val refreshToken = response.getString("refresh_token")
                            // For example, token "abc" and refresh "def" give
                            // loginUrl?token=abc&state=<androidId>&refresh_token=def&plateform=android2.7.8.
                            val loginUrl = apiUrls.loginUrl + "?token=" + tokenId +
                                    "&state=" + androidId + "&refresh_token=" + refreshToken + "&plateform=android2.7.8"

                            loginWithUrl(myDialog, loginUrl)
                        } catch (e: Exception) {
                            if (myDialog != null && myDialog.isShowing) {
                                myDialog.dismiss()
                            }
                        }

                    }
                })
    }




    /**
     * Posts the push id, androidId, uuid and uid only when "gcmid" in MyPrefsFile is non-null and
     * non-empty; otherwise nothing is sent. Both handlers are empty, so the login result never
     * depends on this call.
     */
    fun registerDevice(uid: String, uuid: String) {
        val onlineHeader = CommonFunctions.HtppcallforGetLogin()
        val accessToken: String?

        val prefs: SharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
        accessToken = prefs.getString("gcmid", null)
        if (accessToken != null && accessToken.length != 0) {
            val apiUrls=ApiUrls()
            AndroidNetworking.post(apiUrls.registerDeviceUrl)
                    .setPriority(Priority.MEDIUM)
                    .setOkHttpClient(onlineHeader)
                    .addBodyParameter("device_id", androidId)
                    .addBodyParameter("gcm_id", accessToken)
                    .addBodyParameter("uuid", uuid)
                    .addBodyParameter("user_id", uid)
                    .addBodyParameter("platform_type", "android2.7.8").build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onError(anError: ANError) {
                        }

                        override fun onResponse(response: JSONObject) {
                        }
                    })
        }
    }
}
