/*
 * Shows a paged media gallery with a video player. The view model delivers pages of MediaItem: the
 * first page fills the header and a two-column grid, and later pages, requested when the scroll
 * view reaches its bottom, are appended to the same list. Tapping an item, tapping play, or
 * arriving with a matching nid or media_url extra makes that item mediaObj and starts it through
 * loadVideo, which reads the localized title, date and video URL with parseData. Downloads go
 * through the system DownloadManager: startDownload enqueues the file, a background thread polls
 * its status and posts progress to mHandler, and dotHandler animates a waiting text on the main
 * thread.
 */
package `in`.rennetia.mobile

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.MediaAdapter
import androidx.core.content.ContextCompat
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.Executors
import com.bumptech.glide.request.RequestOptions
import model.MediaItem
import org.json.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import viewmodel.MediaViewModel

class MediaActivity : AppCompatActivity() {

    /**
     * The item whose details are shown and whose video is played, shared, or downloaded; it is
     * first assigned when page 0 arrives, so any click that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaObj: MediaItem
    lateinit var toolbar: Toolbar
    lateinit var mHandler: Handler
    /**
     * Set to true by the polling thread when the download succeeds or fails, which ends its loop;
     * mHandler then resets it to false and hides the progress panel.
     */
    var downloading = false
    /**
     * True while a next-page request is outstanding, so repeated scroll events at the bottom do
     * not fetch the same page twice.
     */
    private var loading = false
    /**
     * Once true, scrolling never requests another page.
     */
    private var reachedEnd = false
    /**
     * Zero-based page index; the observer treats any result that arrives while page is above 0 as
     * a page to append.
     */
    private var page = 0
    lateinit var adapter: MediaAdapter
    lateinit var viewModel: MediaViewModel
    /**
     * Id of the most recently enqueued download, which the polling thread compares against the id
     * it captured at start.
     */
    private var downloadId: Long = 0
    lateinit var downloadManager: DownloadManager
    private var mediaUrl: String = ""
    private var nodeId: String? = null
    private var dotCount = 0
    /**
     * True from a successful enqueue until the download is cancelled or removed, or until mHandler
     * handles a message after the loop ends; it blocks a second startDownload and stops the dot
     * animation.
     */
    private var downloadActive = false
    private val dotHandler = Handler(Looper.getMainLooper())
    /**
     * Backing list handed to MediaAdapter; later pages are added to this same instance so that
     * notifyDataSetChanged shows them.
     */
    private var mediaItems: ArrayList<MediaItem> = ArrayList()
    private var fullScreen = false
    /**
     * Language code read in attachBaseContext, which runs before onCreate, so parseData always has
     * it when selecting a localized entry.
     */
    lateinit var lang_code: String

    override fun attachBaseContext(newBase: Context?) {
        lang_code = ApplicationCalss.getInstance().tdb.getString("language")
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang_code))
    }

    override fun onBackPressed() {
        // Back in full-screen mode reverses each step of onFullScreenClick instead of leaving the
        // screen.
        if (fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            findViewById<LinearLayout>(R.id.cardBack).setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundcolor))
            val actionBar = supportActionBar
            actionBar?.show()
            fullScreen = false
            findViewById<ImageView>(R.id.fullScreen).visibility = View.VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        // Both extras are optional; without extras, mediaUrl stays empty and nodeId stays null, so
        // the first item is shown without autoplay.
        intent.extras?.run {
            mediaUrl = getString("media_url").toString()
            nodeId = getString("nid")
        }
        val actionBar = supportActionBar
        actionBar!!.title = getString(R.string.mygovmedia)
        val fullScreen = findViewById<ImageView>(R.id.fullScreen)
        fullScreen.setOnClickListener { onFullScreenClick(it) }
        findViewById<ImageView>(R.id.playVideo).setOnClickListener { onPlayClick(it) }
        findViewById<NestedScrollView>(R.id.nestLayout).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener {
                    v: NestedScrollView?,
                    _: Int,
                    scrollY: Int,
                    _: Int,
                    oldScrollY: Int,
                ->
                onScrollChanged(
                    v,
                    scrollY,
                    oldScrollY,
                )
            },
        )
        // Two columns per row in the media grid.
        val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mediaList).layoutManager = mLayoutManager
        // The blocking dialog stays up until the first page reaches the observer.
        val progressDialog: Dialog? = CommonFunctions.showDialog(this)
        progressDialog!!.show()
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        viewModel = ViewModelProvider(this, factory).get(
            MediaViewModel::class.java,
        )
        viewModel.fetchMedia(page)
        viewModel.mediaList
            .observe(
                this,
                { mediaList ->
                    try {
                        if (mediaList != null) {
                            // Page 0 builds the whole screen; any later page only extends the
                            // list.
                            if (page == 0) {
                                progressDialog.dismiss()
                                findViewById<LinearLayout>(R.id.layoutShare).visibility = View.VISIBLE
                                // An empty first page stops here, so the grid is never set up and
                                // mediaObj stays unassigned.
                                if (mediaList.isEmpty()) {
                                    Toast.makeText(this, getString(R.string.servererror), Toast.LENGTH_LONG).show()
                                    return@observe
                                }
                                mediaItems.clear()
                                mediaItems.addAll(mediaList)
                                findViewById<RelativeLayout>(R.id.rel1).visibility = View.VISIBLE
                                findViewById<NestedScrollView>(R.id.nestLayout).visibility = View.VISIBLE
                                // With a nid, the first item is shown by default, and a
                                // case-sensitive match on mNid switches to that item and starts
                                // it.
                                if (nodeId != null) {
                                    mediaObj = mediaList[0]
                                    for (media in mediaList) {
                                        if (nodeId!!.equals(media.mNid, false)) {
                                            mediaObj = media
                                            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                                            mediaObj.isPlaying = true
                                            loadVideo()
                                            break
                                        }
                                    }
                                } else {
                                    mediaObj = mediaList[0]
                                }
                                // A media_url match is checked after the nid match and wins; for
                                // example, a URL that ends in videos/clip-1 selects the item whose
                                // mAlias is videos/clip-1.
                                if (!mediaUrl.isEmpty()) {
                                    for (i in mediaList.indices) {
                                        if (mediaUrl.contains(
                                                mediaList[i].mAlias,
                                                false,
                                            )
                                        ) {
                                            mediaObj = mediaList[i]
                                            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                                            mediaObj.isPlaying = true
                                            loadVideo()
                                            break
                                        }
                                    }
                                }
                                findViewById<TextView>(R.id.mDate).text =
                                    getString(R.string.postedon) + " :- " + CommonFunctions.Datecheck2(mediaObj.mDate)
                                findViewById<TextView>(R.id.mTitle).text =
                                    parseData(mediaObj.mTitle, "value")
                                com.bumptech.glide.Glide.with(findViewById<ImageView>(R.id.image).context)
                                    .load(parseData(mediaObj.mImage, "url"))
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC),
                                    )
                                    .into(findViewById<ImageView>(R.id.image))
                                // The adapter is created only on page 0, and it holds the shared
                                // mediaItems list.
                                adapter = MediaAdapter(
                                    this,
                                    mediaItems,
                                    object : MediaAdapter.OnItemClickListener {
                                        override fun onItemClick(obj: MediaItem) {
                                            // Tapping the item that is already playing does
                                            // nothing; otherwise the old item's flag is cleared,
                                            // so only one item is flagged as playing, and the
                                            // player is suspended before the new URI is loaded.
                                            if (obj.isPlaying) return
                                            mediaObj.isPlaying = false
                                            mediaObj = obj
                                            mediaObj.isPlaying = true
                                            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                                            findViewById<VideoView>(R.id.videoPlayer).suspend()
                                            loadVideo()
                                        }
                                    },
                                )
                                findViewById<RecyclerView>(R.id.mediaList).adapter = adapter
                            } else {
                                // Pages hold 20 items, so a short page marks the end; for example,
                                // 13 items set reachedEnd and stop further fetches.
                                if (mediaList.isEmpty() || mediaList.size < 20) {
                                    reachedEnd = true
                                }
                                loading = false
                                mediaItems.addAll(mediaList)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                    }
                },
            )
        findViewById<LinearLayout>(R.id.downloadButton).setOnClickListener { onDownloadClick(it) }
        findViewById<TextView>(R.id.yCancel).setOnClickListener { onDownloadCancel(it) }
        findViewById<LinearLayout>(R.id.shareButton).setOnClickListener { onShareClick(it) }
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so progress messages from the polling thread update views on the UI thread.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                findViewById<ProgressBar>(R.id.progress).progress = msg.arg1
                // The first message after the poll loop has finished closes the progress panel.
                if (downloading) {
                    downloading = false
                    downloadActive = false
                    findViewById<RelativeLayout>(R.id.progressRel).visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun loadVideo() {
        findViewById<TextView>(R.id.mDate).text =
            getString(R.string.postedon) + " :- " + CommonFunctions.Datecheck2(mediaObj.mDate)
        findViewById<TextView>(R.id.mTitle).text = parseData(mediaObj.mTitle, "value")
        // The video URL is the url field of the localized mVediolink JSON.
        val uri = Uri.parse(parseData(mediaObj.mVediolink, "url"))
        val mediaController = MediaController(this)
        mediaController.setMediaPlayer(findViewById<VideoView>(R.id.videoPlayer))
        findViewById<VideoView>(R.id.videoPlayer).setMediaController(mediaController)
        findViewById<VideoView>(R.id.videoPlayer).requestFocus()
        findViewById<VideoView>(R.id.videoPlayer).start()
        findViewById<VideoView>(R.id.videoPlayer).setVideoURI(uri)
        // Playback loops, and once the media is prepared the video layout replaces the still image
        // and the spinner is hidden.
        findViewById<VideoView>(R.id.videoPlayer)
            .setOnPreparedListener { mp: MediaPlayer ->
                mp.isLooping = true
                val params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                    )
                findViewById<RelativeLayout>(R.id.videoLayout).layoutParams = params
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.videoLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE
                findViewById<VideoView>(R.id.videoPlayer).start()
            }
    }

    override fun onDestroy() {
        // Pending dot callbacks are dropped so that none of them runs against this activity after
        // it is destroyed.
        dotHandler.removeCallbacksAndMessages(null)
        findViewById<VideoView>(R.id.videoPlayer).stopPlayback()
        super.onDestroy()
    }

    override fun onPause() {
        // Suspending on pause and resuming on resume keep the VideoView's playback tied to the
        // activity's visibility.
        findViewById<VideoView>(R.id.videoPlayer).suspend()
        super.onPause()
    }

    override fun onResume() {
        findViewById<VideoView>(R.id.videoPlayer).resume()
        super.onResume()
    }

    // Picks the entry for the current language; otherwise falls back to the last key read.
    private fun parseData(data: String, tag: String): String {
        // The data is a JSON object keyed by language code, and each key maps to an array whose
        // first object holds the field named by tag.
        val jsonObj = JSONObject(data)
        val keys = jsonObj.keys()
        // The starting value und is only used when the object has no keys, and then getJSONArray
        // throws a JSONException.
        var key = "und"
        var value = ""
        while (keys.hasNext()) {
            key = keys.next()
            if (key == lang_code) {
                val jsonObj2 = jsonObj.getJSONArray(key).getJSONObject(0)
                value = jsonObj2.getString(tag)
                break
            }
        }
        // For example, with lang_code hi and data {"en":[{"value":"A"}],"und":[{"value":"B"}]}, no
        // key matches, so key holds the last key the iterator returned and that key's entry is
        // used.
        if (value == "") {
            val jsonObj2 = jsonObj.getJSONArray(key).getJSONObject(0)
            value = jsonObj2.getString(tag)
        }
        return value
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun onFullScreenClick(view: View?) {
        // Full-screen mode hides the status bar and the action bar, darkens the background and
        // locks landscape; onBackPressed restores each of these.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        findViewById<LinearLayout>(R.id.cardBack).setBackgroundColor(ContextCompat.getColor(this, R.color.textcolorblack))
        val actionBar = supportActionBar
        actionBar?.hide()
        fullScreen = true
        findViewById<ImageView>(R.id.fullScreen).visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun onPlayClick(view: View?) {
        // Plays whatever mediaObj currently is, which is the first item unless an extra or a tap
        // selected another.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mediaObj.isPlaying = true
        loadVideo()
    }

    private fun onNavigationClick(view: View?) {
        onBackPressed()
    }

    // Requests the next page once the list is scrolled down to its end.
    private fun onScrollChanged(
        v: NestedScrollView?,
        y: Int,
        oldy: Int,
    ) {
        if (v == null) return
        // The last child is the scrolled content, so diff is the largest possible scroll offset;
        // for example, with 3000px of content in an 1800px viewport, diff is 1200.
        val view = v.getChildAt(v.childCount - 1) ?: return
        val diff = view.measuredHeight - v.measuredHeight
        if (y >= diff) {
            // Only a downward scroll that reaches the bottom triggers a fetch, and loading stays
            // true until the observer receives the page.
            if (y > oldy) {
                if (!loading && !reachedEnd) {
                    loading = true
                    page += 1
                    viewModel.fetchMedia(page)
                }
            }
        }
    }

    private fun onShareClick(view: View?) {
        var encodedURL1 = ""
        try {
            // The alias is form-encoded but keeps its slashes as path separators; for example,
            // media/my clip becomes media/my+clip.
            encodedURL1 = URLEncoder.encode(mediaObj.mAlias, "utf-8").replace("%2F", "/")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The shared text joins two localized strings, the site link and the encoded alias.
        val text = getString(R.string.seedetailsm) + " " + getString(R.string.moredetails) + " https://www.rennetia.in/" + encodedURL1
        val intent = Intent(android.content.Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, "Share via"))
    }

    private fun onDownloadCancel(view: View?) {
        // Removing the download deletes its row, so the polling thread's next query finds no row
        // and stops.
        downloadManager.remove(downloadId)
        downloading = false
        downloadActive = false
        findViewById<RelativeLayout>(R.id.progressRel).visibility = View.GONE
    }

    private fun onDownloadClick(view: View?) {
        // A new download starts only when the network is online and no finished download is still
        // waiting for mHandler to reset its state.
        if (CommonFunctions.isNetworkOnline(this) && !downloading) {
            startDownload()
        } else {
            Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show()
        }
    }

    private fun startDownload() {
        if (downloadActive) return
        try {
            // A millisecond timestamp makes each file name distinct, so repeated downloads of one
            // video do not reuse a name in the public Downloads folder.
            val lName = "RenneTiaMedia" + System.currentTimeMillis() + ".mp4"
            val uri = Uri.parse(parseData(mediaObj.mVediolink, "url"))
            val request =
                DownloadManager.Request(uri)
                    .setMimeType("video/mp4")
                    .setTitle(lName)
                    .setDescription("RenneTia Media")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, lName)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
            // Both Wi-Fi and mobile data are allowed, in line with the metered and roaming
            // settings above.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            downloadManager =
                getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager.enqueue(request)
            // The active flag and the progress panel are set only after enqueue returns an id.
            downloadActive = true
            findViewById<RelativeLayout>(R.id.progressRel).visibility = View.VISIBLE
            scheduleDotAnimation()
            // Each download gets its own single-thread executor, which runs the polling loop off
            // the main thread.
            val service = Executors.newSingleThreadExecutor()
            service.execute { pollDownloadProgress() }
        } catch (ex: Exception) {
        }
    }

    fun scheduleDotAnimation() {
        // Clearing pending callbacks first keeps a single dot chain, even when a new download
        // starts while an older chain is still scheduled.
        dotHandler.removeCallbacksAndMessages(null)
        // Adds a dot every second and resets the text after four. The callback reposts itself
        // while a download is active.
        dotHandler.postDelayed({
            if (!downloadActive) return@postDelayed
            val msg = findViewById<TextView>(R.id.y1)
            msg.text = msg.text.toString() + "."
            dotCount++
            if (dotCount == 4) {
                dotCount = 0
                msg.text = getString(R.string.download1)
            }
            scheduleDotAnimation()
        }, 1000)
    }

    // Polls the download status and posts the progress to mHandler until it succeeds or fails.
    private fun pollDownloadProgress() {
        // Clears the flag left by a previous download, so this loop runs until its own download
        // succeeds or fails.
        downloading = false
        var progress = 0
        // The id is captured once, so a later download that replaces downloadId does not change
        // which row this thread polls.
        val id = downloadId
        while (!downloading) {
            val query = DownloadManager.Query().setFilterById(id)
            val cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        progress = 100
                        downloading = true
                    }

                    DownloadManager.STATUS_RUNNING -> {
                        val totalBytes =
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        // When the total size is not yet known, progress keeps its last value; for
                        // example, 2,500,000 of 10,000,000 bytes gives 25.
                        if (totalBytes > 0) {
                            val downloadedBytes =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            progress = (downloadedBytes * 100 / totalBytes).toInt()
                        }
                    }

                    DownloadManager.STATUS_FAILED -> {
                        downloading = true
                    }
                }
                // A message is posted on every pass, including the final pass after success or
                // failure, which lets mHandler hide the panel.
                val msg = Message.obtain()
                msg.what = 1
                msg.arg1 = progress
                mHandler.sendMessage(msg)
            } else {
                // The row is gone once the download is removed, so polling stops.
                cursor.close()
                runOnUiThread {
                    // The panel is hidden only if no newer download has started since this thread
                    // began.
                    if (downloadId == id) {
                        downloadActive = false
                        findViewById<RelativeLayout>(R.id.progressRel).visibility = View.GONE
                    }
                }
                break
            }
            cursor.close()
        }
    }
}
