/*
 * Collects a mobile number, which can be prefilled from the "m_number" extra, checks it, and posts
 * it to the vaccination status endpoint. A response with code "200" opens Vaccination_Status1 with
 * the returned txnId and the number. Any other code shows the server's "msg" in a Snackbar. With
 * no network, the NoInternetFound screen opens instead. A file-level flag keeps the crash handler
 * from being wrapped more than once per process. The header image is picked from the stored
 * language.
 */
package `in`.rennetia.mobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import api.ApiUrls
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * A private top-level property is scoped to this file and lives for the whole process, so it
 * outlives activity recreation. The same-named flag in VaccinationStatus_List is a separate
 * variable.
 */
private var crashHandlerInstalled = false

class VaccinationStatus : AppCompatActivity(){
    private var mobileNumber: String = ""
     private var pendingNumber: String = ""
    private var languageCode = "en"

    /**
     * Returns true only for 10-character input that is not entirely letters. "9876543210" passes.
     * "12345" fails the lower bound. "abcdefghij" matches the letters pattern. "98765432101" has
     * 11 characters, which passes the 6–14 range but is not 10.
     */
    private fun isValidMobile(phone: String): Boolean {
        return if (Pattern.matches("[a-zA-Z]+", phone) || phone.length < 6 || phone.length > 14) {
            false
        } else {
            phone.length == 10
        }
    }

    override fun attachBaseContext(context: Context) {
        // An empty stored language falls back to "en". That both sets the locale and selects the
        // English image at the end of onCreate.
        languageCode = ApplicationCalss.getInstance().tdb.getString("language").ifEmpty { "en" }
        super.attachBaseContext(
            CommonFunctions.changeLocale(
                context,
                languageCode
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccination_status)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }
        // Without the flag, each new instance of this screen would wrap the previous wrapper, so a
        // crash would show several toasts. The application context is captured so the handler does
        // not hold this activity.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            val appContext = applicationContext
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                try {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
                } catch (ex: Exception) {
                }
                defaultHandler?.uncaughtException(t, e)
                Process.killProcess(Process.myPid())
            }
        }
        val actionBar = supportActionBar!!
        actionBar.setTitle(getString(R.string.vs_title))
        val extras = intent.extras
        if (extras != null) {
            mobileNumber = extras.getString("m_number").toString()
        }
        val vs_button = findViewById<MaterialButton>(R.id.vs_button)
        vs_button.tag = 0
        if (!mobileNumber.equals("") || mobileNumber != null) {
            findViewById<EditText>(R.id.vs_number).setText(mobileNumber)
        }
        vs_button.setOnClickListener { v: View ->
            try {
                // Connectivity is checked before validation, so an offline tap always goes to
                // NoInternetFound, whatever was typed.
                val networkStatus = CommonFunctions.isNetworkOnline(this)
                if (networkStatus) {
                    val mobileNm= findViewById<EditText>(R.id.vs_number).text.toString()
                    if (mobileNm.isEmpty()) {
                        Toast.makeText(
                            this@VaccinationStatus,
                            getString(R.string.rmobiletoast),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (!isValidMobile(mobileNm) || mobileNm.length < 10) {
                        Toast.makeText(
                            this@VaccinationStatus,
                            getString(R.string.rmobiletoast1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        fetchVaccinationStatus(mobileNm)
                    }
                } else {
                    // onActivityResult below only calls super, so the result for request 303
                    // changes nothing here.
                    startActivityForResult(
                        Intent(this@VaccinationStatus, NoInternetFound::class.java),
                        303
                    )
                }
            } catch (ex: Exception) {
            }
        }
        if (languageCode.equals("en")) {
            val inmage = findViewById<ImageView>(R.id.inmg1)
            inmage.setImageResource(R.drawable.vs_img_eng)
        } else {
            val inmage = findViewById<ImageView>(R.id.inmg1)
            inmage.setImageResource(R.drawable.vs_img_hindi)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows a progress dialog and posts the number as the "mobile" body field, using the OkHttp
     * client from CommonFunctions.HtppcallforGet. Both listener paths dismiss the dialog.
     */
    fun fetchVaccinationStatus(number: String) {
        val headers = CommonFunctions.HtppcallforGet()
        val dialog = CommonFunctions.showDialog(this)
        dialog.show()
        AndroidNetworking.post(ApiUrls().vaccinationStatusUrl)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(headers)
            .addBodyParameter("mobile", number)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // UI work is posted to the main thread whichever thread delivers the response.
                    runOnUiThread {
                        try {
                            // "code" is compared as a string, so a numeric 200 also matches
                            // because getString coerces it. A missing "code" or "txnId" throws and
                            // goes to the catch.
                            if (response.getString("code").equals("200")) {
                                val txnId = response.getString("txnId")
                                val i = Intent(this@VaccinationStatus, Vaccination_Status1::class.java)
                                i.putExtra("txnId", txnId)
                                i.putExtra("number", number)
                                startActivity(i)
                            } else {
                                val msg = response.getString("msg")
                                // Snackbar needs a view attached to the layout to find its parent
                                val snackbar = Snackbar.make(findViewById<View>(android.R.id.content), msg, Snackbar.LENGTH_LONG)
                                snackbar.show()
                            }
                        } catch (ex: Exception) {
                            // The catch prefers the response's "message" field and falls back to
                            // the generic server-error text if that field is missing.
                            var msge = this@VaccinationStatus.getString(R.string.servererror)
                            try {
                                msge = response.getString("message")
                            } catch (ex: Exception) {
                            }
                            Toast.makeText(this@VaccinationStatus, msge, Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                        }
                        dialog.dismiss()
                    }
                }

                // A network or HTTP failure shows only the generic server-error toast, with no
                // server message.
                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@VaccinationStatus,
                        this@VaccinationStatus.getString(R.string.servererror),
                        Toast.LENGTH_LONG
                    ).show()
                    dialog.dismiss()
                }
            })
    }
}
