/*
 * Shows winners fetched as JSON, 20 per page, in a RecyclerView inside a NestedScrollView.
 * onCreate asks for page 1 behind a progress dialog. A scroll that lands exactly on the bottom
 * asks for the next page, but only if the last response did not set last_page and no request is in
 * flight. loadPage sets loading, and both callbacks clear it; an error steps pageNumber back so
 * the same page is asked for again. Like WinnerDetailsActivity, it installs its own default
 * uncaught-exception handler until it is destroyed.
 */
package `in`.rennetia.mobile

import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import jc.WinnerAdapter
import kotlinx.android.synthetic.main.activity_winner_list.*
import nc.Winner
import okhttp3.OkHttpClient
import org.json.JSONObject
import api.ApiUrls

class WinnerListActivity : AppCompatActivity() {

    /**
     * Grows across pages; each response appends to it, and only onCreate clears it.
     */
    val winners : MutableList<Winner> = ArrayList<Winner>()
    private var pageNumber = 1
    lateinit var adapter: WinnerAdapter
    /**
     * Copied from the "last_page" field of the latest successful response.
     */
    var lastPage = false
    /**
     * Blocks a second request while one is in flight, since a scroll can hit the bottom again
     * before the response arrives.
     */
    private var loading = false
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var ownHandler: Thread.UncaughtExceptionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner_list)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { v -> this@WinnerListActivity.onBackPressed() }

        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = defaultHandler
        ownHandler = Thread.UncaughtExceptionHandler { thread, e -> onUncaughtException(defaultHandler, thread, e) }
        Thread.setDefaultUncaughtExceptionHandler(ownHandler)
        supportActionBar!!.title = getString(R.string.winnert)

        val layoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.winnerList).setLayoutManager(layoutManager)
        winners.clear()
        loadPage(pageNumber)

        findViewById<NestedScrollView>(R.id.idNestedSV).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v,scrollX,scrollY,oldScrollX,oldScrollY)
        })
    }

    override fun onDestroy() {
        // Restores the earlier handler only if this activity's handler is still the default.
        if (Thread.getDefaultUncaughtExceptionHandler() === ownHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        super.onDestroy()
    }

    private fun loadPage(page: Int){

        var apiUrls = ApiUrls()
        loading = true
        // A dialog is built on every call but shown only for page 1; later pages show loadingPB
        // instead, and dismissing a dialog that was never shown does nothing.
        val dialog = CommonFunctions.showDialog(this)
        if(page == 1)
            dialog.show()

        val httpClient: OkHttpClient = CommonFunctions.HtppcallforGet()
        // For example, page 3 requests baseUrl followed by "/?page=3&pagesize=20".
        val fullApi = apiUrls.baseUrl + "/?page=" + page + "&pagesize=20"
        AndroidNetworking
            .get(fullApi)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(httpClient)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(error: ANError) {
                    CommonFunctions.ShowMessageToUser(this@WinnerListActivity, getString(R.string.servererror))
                    // If page 3 fails, pageNumber becomes 2, so the next bottom scroll increments
                    // it back to 3; if page 1 fails, it becomes 0, and the next scroll asks for
                    // page 1.
                    pageNumber = page - 1
                    loading = false
                    loadingPB.setVisibility(View.GONE)
                    dialog.dismiss()
                }

                override fun onResponse(response: JSONObject) {
                    loading = false
                    lastPage = response.getBoolean("last_page")
                    // "result" is read as a string and parsed by StateParser.Winnerlist before it
                    // is appended.
                    var resultjson = response.getString("result")
                    winners.addAll(StateParser.Winnerlist(resultjson))
                    loadingPB.setVisibility(View.GONE)
                    runOnUiThread(Runnable {
                        // A new adapter over the whole list is set after each page.
                        adapter = WinnerAdapter(this@WinnerListActivity,winners)
                        winnerList.setAdapter(adapter)
                    })
                    dialog.dismiss()
                }
            })
    }

    /**
     * Toasts if it can, passes the throwable to the handler captured in onCreate, then kills the
     * process.
     */
    private fun onUncaughtException(handler: Thread.UncaughtExceptionHandler?, paramThread: Thread, paramThrowable: Throwable) {
        try {
            Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
        } catch (e: RuntimeException) {
        }
        handler?.uncaughtException(paramThread, paramThrowable)
        Process.killProcess(Process.myPid())
    }

    // Loads the next page once the scroll view reaches its bottom
    private fun onScrollChanged(paramNestedScrollView: NestedScrollView, paramInt1: Int, paramInt2: Int, paramInt3: Int, paramInt4: Int)
    {
        // True only when scrollY equals the content height minus the view height, the largest
        // scroll offset. For example, content 3000 px tall in a 1800 px view triggers at 1200.
        if(paramInt2 == paramNestedScrollView.getChildAt(0).getMeasuredHeight() - paramNestedScrollView.getMeasuredHeight())
        {
            if (!lastPage && !loading) {
                // pageNumber advances before the request; onError moves it back if the request
                // fails.
                pageNumber++
                loadingPB.setVisibility(View.VISIBLE)
                loadPage(pageNumber)
            }
        }
    }
}
