/*
 * Shows a screen with two tabs: a paged list of a channel's videos read from a JSON search
 * endpoint, and a web page shown in a WebView with parts of its layout hidden. onCreate calls
 * setupFeed, which fetches the first page and attaches a FeedScrollListener; that listener calls
 * fetchVideos(1) for each later page. parseVideos writes nextPageToken and hasMorePages, and the
 * listener reads them. feedItems is one list that the adapter holds and fetchVideos changes in
 * place. The tab buttons swap styling and visibility between the list and the WebView, and the web
 * page is reloaded on each switch to its tab.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import adapter.VideoFeedAdapter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import model.VideoItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TimelineWebview : AppCompatActivity() {
    /**
     * Token for the next results page, taken from the last response; empty once a response carries
     * none.
     */
    internal var nextPageToken = ""
    /**
     * Gate for the scroll listener: it is set false before a page fetch starts and true again when
     * a response is parsed.
     */
    internal var hasMorePages = true

    private var adapter: VideoFeedAdapter? = null
    /**
     * The adapter receives this same list object, so it is refreshed by clearing and adding to it,
     * never by replacing it.
     */
    private val feedItems = mutableListOf<VideoItem>()

    /**
     * A pToken of 0 loads the first page and replaces the list; any other value appends the page
     * named by nextPageToken.
     */
    fun fetchVideos(pToken: Int) {
        val url = if (pToken != 0)
            "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=50&pageToken=" + this.nextPageToken
        else
            "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=50"
        val loadingDialog: Dialog = CommonFunctions.showDialog(this)
        // The loading dialog appears only for the first page, so later pages load without blocking
        // the screen.
        if (pToken == 0) {
            loadingDialog.show()
        }
        val anRequest = AndroidNetworking.get(url).setPriority(Priority.MEDIUM).build()
        // The request runs asynchronously; the callbacks below run after fetchVideos has returned.
        anRequest.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onError(error: ANError) {
                loadingDialog.dismiss()
            }

            override fun onResponse(response: JSONObject) {
                val items = this@TimelineWebview.parseVideos(response)
                // Only a first-page load starts from an empty list; later pages are appended after
                // the current items.
                if (pToken == 0) {
                    feedItems.clear()
                }

                feedItems.addAll(items)
                // Adapter and view changes are posted to the UI thread.
                runOnUiThread {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    // The first response creates the adapter and attaches it to the list; later
                    // responses only notify it of changes.
                    if (adapter == null) {
                        adapter =
                            VideoFeedAdapter(this@TimelineWebview, feedItems)
                        val feedRecycler =
                            this@TimelineWebview.findViewById<RecyclerView>(R.id.recyclerViewFeed)
                        feedRecycler.adapter = adapter
                    } else {
                        // An empty token here means this page was the last one, so the adapter is
                        // told before it refreshes.
                        if (nextPageToken == "") {

                            adapter!!.onLastPageLoaded()
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Reads the page token, then turns each result into a VideoItem; results that can't be read
     * are skipped.
     */
    fun parseVideos(jsonobject: JSONObject): List<VideoItem> {
        val videoList = ArrayList<VideoItem>()
        try {
            // getString throws when the key is absent, so a response without a token ends paging
            // through the catch.
            nextPageToken = jsonobject.getString("nextPageToken")
        } catch (e: Exception) {
            hasMorePages = false
            nextPageToken = ""
        }

        // This call is outside any try, so a response without an items array throws out of this
        // method.
        val jsonArray: JSONArray = jsonobject.getJSONArray("items")
        val lengthJsonArr = jsonArray.length()
        for (i in 0 until lengthJsonArr) {

            val videoItem = VideoItem()
            try {
                val item: JSONObject = jsonArray.getJSONObject(i)
                // A result whose id has no videoId fails here and is dropped by the empty catch
                // below, so a page can return fewer items than it holds.
                val videoId = item.getJSONObject("id").getString("videoId")
                videoItem.setVideoId(videoId)
                val snippet: JSONObject = item.getJSONObject("snippet")

                videoItem.setTitle(snippet.getString("title"))
                videoItem.setPublishedAt(snippet.getString("publishedAt"))
                // The thumbnail URL is built from the video id rather than read from the snippet.
                val thumbUrl = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg"
                videoItem.setThumbnailUrl(thumbUrl)

                videoList.add(videoItem)
            } catch (e: JSONException) {
            }
        }
        // This re-opens the scroll listener's gate; after the last page, the empty nextPageToken
        // is what keeps it from fetching.
        hasMorePages = true
        return videoList
    }

    /**
     * Highlights the video button, shows the list, hides the WebView and scrolls the list back to
     * the top.
     */
    private fun selectYoutubeTab(view: View) {
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setBackground(this.getDrawable(R.drawable.buttonshape_social))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setBackground(this.getDrawable(R.drawable.s_buttonbackground))
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setIcon(this.getDrawable(R.drawable.s_youtube_white))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setIcon(this.getDrawable(R.drawable.social_twitter))
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setTextColor(this.getColor(R.color.textcolorwight))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setTextColor(this.getColor(R.color.textcolorb))
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).setVisibility(View.VISIBLE);
        this.findViewById<WebView>(R.id.aboutuswebview).setVisibility(View.GONE);
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).scrollToPosition(0);

    }

    /**
     * Highlights the other button, swaps the list for the WebView and reloads its page.
     */
    private fun selectTwitterTab(view: View) {
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setBackground(this.getDrawable(R.drawable.s_buttonbackground))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setBackground(this.getDrawable(R.drawable.buttonshape_social))
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setIcon(this.getDrawable(R.drawable.s_youtube))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setIcon(this.getDrawable(R.drawable.s_twitter_white))
        this.findViewById<MaterialButton>(R.id.youtubebutton)
            .setTextColor(this.getColor(R.color.textcolorb))
        this.findViewById<MaterialButton>(R.id.tweeterbutton)
            .setTextColor(this.getColor(R.color.textcolorwight))
        this.findViewById<WebView>(R.id.aboutuswebview).setVisibility(View.VISIBLE);
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).setVisibility(View.GONE);
        this.loadTwitterWebView()
    }

    /**
     * Dialog for the web page load, shared with TimelineWebClient; it is separate from the local
     * dialog in fetchVideos.
     */
    private lateinit var loadingDialog: Dialog

    /**
     * Applies the language saved under "language" before the activity's resources are resolved, so
     * strings load in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = ApplicationCalss.getInstance().tdb.getString("language")
        PlayerHolder.setLangCode(lang)
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, PlayerHolder.getLangCode()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_timeline)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener(View.OnClickListener { view -> onBackClicked(view) })

        val actionBar: ActionBar? = supportActionBar
        actionBar!!.setTitle(resources.getString(R.string.timeline))

        setupFeed()
        this.findViewById<MaterialButton>(R.id.youtubebutton).setOnClickListener {
            selectYoutubeTab(it)
        }
        this.findViewById<MaterialButton>(R.id.tweeterbutton).setOnClickListener {
            selectTwitterTab(it)
        }
    }

    /**
     * JavaScript must be on for the script run in onPageFinished. The view stays invisible until
     * that script has hidden the unwanted sections.
     */
    fun loadTwitterWebView() {
        this.findViewById<WebView>(R.id.aboutuswebview).setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        this.findViewById<WebView>(R.id.aboutuswebview).clearCache(true)
        val webSettings = this.findViewById<WebView>(R.id.aboutuswebview).getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        loadingDialog = CommonFunctions.showDialog(this)
        loadingDialog.show()
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(false)
        this.findViewById<WebView>(R.id.aboutuswebview).setVisibility(View.INVISIBLE)
        this.findViewById<WebView>(R.id.aboutuswebview).setBackgroundColor(Color.TRANSPARENT);
        this.findViewById<WebView>(R.id.aboutuswebview).loadUrl("https://www.portal.example/twitter-timeline/")
        // The client is set after loadUrl is called.
        this.findViewById<WebView>(R.id.aboutuswebview).setWebViewClient(TimelineWebClient())
    }

    private inner class TimelineWebClient : WebViewClient() {
        /**
         * The script hides the page's top bar, header, sidebar and footer, and the view is then
         * shown; if this step throws, the dialog is dismissed and the method returns.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Hide the page's header, sidebar and footer so only the timeline shows
                view.loadUrl("javascript:(function() {" +
                        "document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; " +
                        "document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; " +
                        "document.getElementsByClassName('sidebar')[0].style.display='none'; " +
                        "document.getElementsByClassName('footer-wrapper')[0].style.display='none'; " +
                        "})()")
                this@TimelineWebview.findViewById<WebView>(R.id.aboutuswebview).setVisibility(View.VISIBLE);
            } catch (ex: Exception) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                return
            }

            // Dismissing may throw once the activity is gone, so the call is wrapped.
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {
            }
        }

        /**
         * Returning true means the WebView never follows a link to another page; both overloads do
         * this so that every API level gets the same result.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }

    /**
     * The layout manager is set before the first fetch, and the scroll listener is handed that
     * same instance.
     */
    fun setupFeed() {

        val layoutManager = LinearLayoutManager(applicationContext)
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).itemAnimator = DefaultItemAnimator()

        this.fetchVideos(0)
        this.findViewById<RecyclerView>(R.id.recyclerViewFeed).addOnScrollListener(FeedScrollListener(layoutManager, this))
    }

    /**
     * WebView timers are process-wide, so they are resumed and paused together with this
     * activity's life cycle.
     */
    override fun onResume() {
        super.onResume()
        try {
            this.findViewById<WebView>(R.id.aboutuswebview).resumeTimers()
            this.findViewById<WebView>(R.id.aboutuswebview).onResume()
        } catch (ex: Exception) {
        }
    }

    override fun onPause() {
        try {
            this.findViewById<WebView>(R.id.aboutuswebview).onPause()
            this.findViewById<WebView>(R.id.aboutuswebview).pauseTimers()
        } catch (ex: Exception) {
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            this.findViewById<WebView>(R.id.aboutuswebview).destroy()
        } catch (ex: Exception) {
        }
        super.onDestroy()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }
}
