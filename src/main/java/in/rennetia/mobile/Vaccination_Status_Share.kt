/*
 * Lets the user share a beneficiary's vaccination status. It shows the name and status from the
 * intent, a large picture, and a horizontal strip of three thumbnails chosen by whether the status
 * is "Vaccinated". Choosing a thumbnail asks the server for a share URL for the matching template
 * and swaps the large picture; the first template is requested as soon as the screen opens. The
 * latest URL is kept in shareUrl, shown in a text view, and used by both the share chooser and the
 * copy button.
 */
package `in`.rennetia.mobile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import adapter.ShareImageAdapter
import api.ApiUrls

import org.json.JSONObject

class Vaccination_Status_Share : AppCompatActivity() {

    /**
     * Holds the URL from the last reply with code 200; empty until then, and it keeps its earlier
     * value after a reply with any other code.
     */
    var shareUrl = ""
    /**
     * Three drawable ids, indexed the same way as the adapter positions.
     */
    lateinit var imageIds : IntArray
    /**
     * Sent as beneficiary_id with every share-URL request.
     */
    private var beneficiaryId = ""

    private companion object {
        /**
         * Lives in the companion object and so is shared by all instances, which means the crash
         * handler is installed once per process.
         */
        var exceptionHandlerInstalled = false
    }

    /**
     * Applies the stored language to this screen's resources before onCreate runs.
     */
    override fun attachBaseContext(newBase: Context) {
        val languageCode = ApplicationCalss.getInstance().tdb!!.getString("language")
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, languageCode))
    }

    /**
     * Requests the share URL for templateId and, once the reply arrives, shows whatever shareUrl
     * then holds, so a reply with another code leaves the earlier URL on screen. A network error
     * shows a toast.
     */
    fun loadShareUrl(templateId: Int) {
        val createHttpClient = CommonFunctions.HtppcallforGet()
        val showProgressDialog = CommonFunctions.showDialog(this)
        showProgressDialog.show()
        AndroidNetworking.post(ApiUrls().shareTemplateUrl).setPriority(Priority.HIGH).setOkHttpClient(createHttpClient)
            .addBodyParameter("beneficiary_id", beneficiaryId)
            .addBodyParameter("template_id",templateId.toString())
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    val string = response.getString("code")
                    if (string == "200") {
                        val string2 =response.getString("share_url")
                        shareUrl = string2
                    }
                    runOnUiThread{
                        findViewById<TextView>(R.id.vs_shareurl).text = shareUrl
                        showProgressDialog.dismiss()
                    }
                }

                override fun onError(error: ANError) {
                    Toast.makeText(this@Vaccination_Status_Share, getString(R.string.servererror), Toast.LENGTH_LONG).show()
                    showProgressDialog.dismiss()
                }
            })
    }

    /**
     * Puts the URL on the system clipboard as plain text and confirms with a toast.
     */
    fun copyToClipboard(urlToCopy: CharSequence) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", urlToCopy)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.vs_copylink), Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccination_status_share)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        //Handle Exception
        if (!exceptionHandlerInstalled) {
            exceptionHandlerInstalled = true
            val appContext = applicationContext
            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                if (Looper.myLooper() != null) {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
                }
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
        val supportActionBar = this.supportActionBar!!
        supportActionBar.setTitle(getString(R.string.vs_title2))

        val extras = intent.extras
        // A missing extra becomes the text "null", because toString on a null value returns
        // "null".
        beneficiaryId = extras?.getString("benificiary_id").toString() + ""
        val name = intent.extras?.getString("name").toString() + ""
        val status = intent.extras?.getString("status").toString() + ""

        val layoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false)
        val recyclerView1 = findViewById<RecyclerView>(R.id.vc_smallimage)
        recyclerView1.layoutManager = layoutManager
        findViewById<TextView>(R.id.benificiaryename).text = name
        findViewById<TextView>(R.id.ben_status).text = "Status : $status"
        // Only the exact text "Vaccinated" picks the vs_ images; any other status, "null"
        // included, picks the vp_ set.
        imageIds = if( status == "Vaccinated" ){
            intArrayOf(R.drawable.vs_3,R.drawable.vs_4,R.drawable.vs_5)
         } else {
            intArrayOf(R.drawable.vp_3,R.drawable.vp_4,R.drawable.vp_5)
        }
        findViewById<ImageView>(R.id.sharebig_image).setImageResource(imageIds[0])

        loadShareUrl(3) // 3 is a default template id

        // Create and set an adapter for the RecyclerView
        val adapter = ShareImageAdapter(this, imageIds) { position ->

                loadShareUrl(position + 3)
                findViewById<ImageView>(R.id.sharebig_image).setImageResource(imageIds[position])

        }
        val vc_smallimage = findViewById<RecyclerView>(R.id.vc_smallimage)
        vc_smallimage.setAdapter(adapter)

        val sharebutton = findViewById<MaterialButton>(R.id.vc_sharebutton)
        sharebutton.setOnClickListener {
            // Uses whatever shareUrl holds when the button is tapped, which is empty if no request
            // has yet returned 200.
            val finalMessage = getString(R.string.vs_message6) + " " + shareUrl
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            shareIntent.putExtra(Intent.EXTRA_TEXT, finalMessage)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }

        findViewById<MaterialButton>(R.id.vs_shareurl_copy).setOnClickListener { copyToClipboard(shareUrl) }

    }
}
