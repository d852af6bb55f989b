/*
 * Uses the "token" extra to post a request for beneficiaries and parses a three-level payload:
 * "beneficiaries_list" holds an object whose "beneficiaries" holds an array. Each array entry
 * becomes a Beneficiary with a reference id, name and status. The shared list is then handed to a
 * BeneficiaryAdapter on the main thread, or an empty-state message is shown. A file-level flag
 * keeps the crash handler from being wrapped more than once per process.
 */
package `in`.rennetia.mobile

import adapter.BeneficiaryAdapter
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import api.ApiUrls
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import model.Beneficiary
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This is scoped to this file, so it is a separate variable from the same-named flag in
 * VaccinationStatus.kt. Each screen can install one wrapper.
 */
private var crashHandlerInstalled = false

class VaccinationStatus_List : AppCompatActivity() {

    /**
     * Cleared and refilled on each successful parse, then passed to the adapter.
     */
    val beneficiaries: MutableList<Beneficiary> = mutableListOf()

    override fun attachBaseContext(context: Context) {
        val lang = ApplicationCalss.getInstance().tdb.getString("language")
        val context = CommonFunctions.changeLocale(context, lang)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccination_status_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { v: View ->
            onBackPressed()
        }
        // Read on every onCreate, but used only when the flag shows the handler has not yet been
        // installed.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            Thread.setDefaultUncaughtExceptionHandler { t: Thread, e: Throwable ->
                try {
                    Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
                } catch (ex: RuntimeException) {
                }
                defaultHandler?.uncaughtException(t, e)
                Process.killProcess(Process.myPid())
            }
        }
        val actionBar = supportActionBar!!
        actionBar.setTitle(this.getString(R.string.vs_title1))
        // LinearLayoutManagerWrapper is used in place of a plain LinearLayoutManager and is set
        // before the adapter is attached.
        val mlayoutManager = LinearLayoutManagerWrapper(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.status_list).layoutManager = mlayoutManager
        val extras=intent.extras
        val token=extras?.getString("token").toString()
        // Runs once per onCreate, so a recreated activity fetches the list again.
        fetchBeneficiaries(token)
    }

    fun fetchBeneficiaries(token: String){
        val headers = CommonFunctions.HtppcallforGet()
        val dialog = CommonFunctions.showDialog(this)
        dialog.show()
        AndroidNetworking.post(ApiUrls().beneficiariesUrl)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(headers)
            .addBodyParameter("token",token)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        // getString coerces non-string values, so "beneficiaries_list" and
                        // "beneficiaries" may arrive either as JSON-encoded strings or as nested
                        // values. For example, {"beneficiaries_list":{"beneficiaries":[…]}} parses
                        // too.
                        val dataArrayStr = response.getString("beneficiaries_list")
                        val beneficiariesStr = JSONObject(dataArrayStr).getString("beneficiaries")
                        val dataArray = JSONArray(beneficiariesStr)
                        // Clearing happens only after both outer lookups succeed. If they throw,
                        // the earlier contents stay. A JSONException partway through the loop
                        // leaves only the entries added before it.
                        beneficiaries.clear()
                        for (i in 0 until dataArray.length()) {
                            val ob = dataArray.getJSONObject(i)
                            val benRefId = ob.getString("beneficiary_reference_id")
                            val benName = ob.getString("name")
                            val benStatus = ob.getString("vaccination_status")
                            val beneficiary= Beneficiary(
                                benRefId,
                                benName,
                                benStatus
                            )
                            beneficiaries.add(beneficiary)
                        }

                    } catch (e: JSONException) {
                        // Ignore
                    }
                    // This runs even after a parse failure, so an unreadable response with nothing
                    // parsed shows the empty-state message instead of an error.
                    runOnUiThread {
                        try {
                            if (beneficiaries.size == 0) {
                                findViewById<TextView>(R.id.messagetext).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.messagetext).visibility = View.GONE
                                // A new adapter is created for each response and gets the token
                                // for its own use.
                                val beneficiaryAdapter = BeneficiaryAdapter(this@VaccinationStatus_List, beneficiaries,token)
                                findViewById<RecyclerView>(R.id.status_list).adapter = beneficiaryAdapter
                            }
                        } catch (ex: Exception) {
                        }
                        dialog.dismiss()
                    }

                }

                // On failure only a toast appears. Both the list and the empty-state message keep
                // their current state.
                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@VaccinationStatus_List,
                        this@VaccinationStatus_List.getString(R.string.servererror),
                        Toast.LENGTH_LONG
                    ).show()
                    dialog.dismiss()
                }

            })
    }

}
