/*
 * Runs the podcast screen: a banner of the latest episodes, author and category lists, a filtered
 * episode list, and a sliding-up player panel that drives a MediaPlayer. onCreate wires views
 * through setupViews, then fills the shared lists either from the network (fetchPodcastDetails) or
 * from the cached details JSON, with every episode built by buildPodcast. After the lists are
 * filled, loadSavedPodcast picks the episode to show. playPodcast resets and prepares the player,
 * and the prepared listener either starts playback or holds it paused, then begins one-second seek
 * updates. State is shared through PlayerHolder and the tdb store, which also keeps the last
 * episode and playlist written on back exit.
 */
package `in`.rennetia.mobile

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.smarteist.autoimageslider.SliderView
import com.google.gson.Gson
import `in`.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import adapter.PodcastAuthorAdapter
import adapter.PodcastBannerAdapter
import adapter.PodcastCategoryAdapter
import adapter.PodcastListAdapter
import api.ApiUrls
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import model.FavouriteItem
import model.PledgeInfo
import model.PodCastnew
import model.PodcastAuthor
import model.PodcastCategory
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType

class PodcastNew : AppCompatActivity() {

    /**
     * Picks the episode for the player once the lists are filled. When the stored podcast nid is
     * "0", it restores the playlist and nid that onBackPressed saved in tdb. If no nid was saved,
     * it uses the latest list, or the filtered list when latest is empty, and its first item. That
     * episode is prepared without starting. Any other nid is fetched from the server instead.
     */
    fun loadSavedPodcast() {
        //load last played podcast content to player
        if (PlayerHolder.getPodcastNid() == "0") {
            if (ApplicationCalss.getInstance().tdb.getString("my_nid") != null && ApplicationCalss.getInstance().tdb.getString("my_nid") != "") {
                val my_nid = ApplicationCalss.getInstance().tdb.getString("my_nid")
                val playedList = ApplicationCalss.getInstance().tdb.getString("my_playedlist")
                // Gson turns the saved JSON array back into PodCastnew objects. The played object
                // is then matched against them by nid.
                val mArray = Gson().fromJson(playedList, Array<PodCastnew>::class.java)
                val arrayList = mArray.asList()
                if (arrayList != null) PlayerHolder.setPlaylist(arrayList as MutableList<PodCastnew>)
                // If no saved item matches my_nid, the played object stays whatever was set
                // before, which is the blank PodCastnew set in onCreate.
                for (i in 0 until PlayerHolder.getPlaylist().size) {
                    if (my_nid == PlayerHolder.getPlaylist()[i].nid) {
                        PlayerHolder.setPlayedObj(PlayerHolder.getPlaylist()[i])
                        // Cleared because playPodcast stops an object whose isPlaying is true.
                        // With it false, the call below takes the load branch.
                        PlayerHolder.getPlayedObj().isPlaying = false
                        break
                    }
                }

            } else {
                // Latest list first, filtered list only when latest is empty.
                if (PlayerHolder.getLatestList().size == 0) PlayerHolder.setPlaylist(PlayerHolder.getFilteredList()) else
                    PlayerHolder.setPlaylist(PlayerHolder.getLatestList())
                // Indexes the first item, so the chosen list must not be empty here.
                PlayerHolder.setPlayedObj(PlayerHolder.getPlaylist()[0])
            }
            playPodcast(PlayerHolder.getPlayedObj())
            // Set after playPodcast on purpose: prepareAsync returns before the prepared listener
            // runs, and that listener reads this flag to leave the episode loaded but paused, then
            // clears it.
            PlayerHolder.setStartPaused(true)
        }
        //play required podcast
        else {
            // Any exception while starting the fetch is caught, and the player stays as it was.
            try {
                fetchPodcastByNid(PlayerHolder.getPodcastNid())
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Wires the layout managers, banner, sliding panel, player buttons and seek bar. It must run
     * after onCreate has set the MediaPlayer, since it registers listeners on that instance. It
     * must run before any list data arrives, because fetch results call updateItems on the banner
     * adapter created here.
     */
    fun setupViews() {
        // Authors scroll horizontally, categories and filtered episodes vertically.
        findViewById<RecyclerView>(R.id.authorlistview).layoutManager =
            LinearLayoutManagerWrapper(this, RecyclerView.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.categorylistview).layoutManager =
            LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.podcast_in_listview).layoutManager =
            LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)

        // The banner adapter is kept in PlayerHolder so both the network and the cached-data paths
        // can push the latest list into it with updateItems.
        PlayerHolder.setBannerAdapter(PodcastBannerAdapter(this, findViewById<SliderView>(R.id.latest_banner)))
        findViewById<SliderView>(R.id.latest_banner).setAutoCycle(true)
        findViewById<SliderView>(R.id.latest_banner).startAutoCycle()
        // Starts in the collapsed look, with the mini bar shown and the full header hidden,
        // matching the offset-0 case of onPanelSlide.
        findViewById<RelativeLayout>(R.id.belowbar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.topview).visibility = View.GONE

        findViewById<SliderView>(R.id.latest_banner).setIndicatorAnimation(IndicatorAnimationType.THIN_WORM)
        findViewById<SliderView>(R.id.latest_banner).setSliderAdapter(PlayerHolder.getBannerAdapter())


        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            .setPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelHidden(view: View) {}
                override fun onPanelAnchored(view: View) {}
                // The toolbar slides back in when the panel collapses and slides out when it
                // expands, so the expanded player covers the screen.
                override fun onPanelCollapsed(view: View) {
                    slideToolbarIn()
                }

                override fun onPanelExpanded(view: View) {
                    slideToolbarOut()
                }

                // Cross-fades the mini bar and the full header. Both stay visible between the
                // ends, and each is hidden only at its end: for example, offset 0.3 gives the mini
                // bar alpha 0.7 and the header alpha 0.3.
                override fun onPanelSlide(view: View, slideOffset: Float) {

                    if (slideOffset == 1f) {
                        findViewById<RelativeLayout>(R.id.belowbar).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.topview).visibility = View.VISIBLE
                    } else if (slideOffset == 0f) {
                        findViewById<RelativeLayout>(R.id.belowbar).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.topview).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.belowbar).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.topview).visibility = View.VISIBLE
                    }

                    findViewById<RelativeLayout>(R.id.belowbar).alpha = 1 - slideOffset
                    findViewById<RelativeLayout>(R.id.topview).alpha = slideOffset
                }
            })


        // Tapping the handle toggles between EXPANDED and COLLAPSED. Any other state, such as
        // anchored, is treated as not expanded and so expands.
        findViewById<RelativeLayout>(R.id.open_closepannel).setOnClickListener {
            val sliding = this.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            if (sliding != null) {
                val panelState = sliding.panelState
                if (panelState === SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else {
                    sliding.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                }
            }
        }

        // Runs after every prepareAsync issued by playPodcast. The seek bar maximum is in whole
        // seconds, so progress values match getCurrentPositionSeconds in updateSeekBar.
        PlayerHolder.getMediaPlayer()!!.setOnPreparedListener { mp ->
            val duration = PlayerHolder.getMediaPlayer()!!.duration
            findViewById<SeekBar>(R.id.player_seekBar).max = PlayerHolder.getMediaPlayer()!!.getDurationSeconds()
            // Formats the duration as minutes and leftover seconds. For example, 125000 ms gives 2
            // minutes and 125 − 120 = 5 seconds, shown as "02 : 05".
            val timeLeft = java.lang.String.format(
                "%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(duration.toLong()),
                TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(duration.toLong())
                        )
            )
            findViewById<TextView>(R.id.tpalyed_time).text = timeLeft


            // Normal case: start at once. When startPaused is set (a restored or fetched episode),
            // the object is marked paused and both buttons show play, so the next tap resumes
            // instead of re-preparing.
            if (!PlayerHolder.isStartPaused()) {
                mp.start()
            } else {
                PlayerHolder.getPlayedObj().isPaused = true
                PlayerHolder.setStartPaused(false)
                findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_play_icon_b)
                findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.play_button_1)
            }
            // Seek updates begin only once the player is prepared, so position reads come from a
            // loaded source.
            startSeekUpdates()
        }

        // Only the seek bar is reset at the end of a track. The played object's flags are left as
        // they were.
        PlayerHolder.getMediaPlayer()!!.setOnCompletionListener {
            findViewById<SeekBar>(R.id.player_seekBar).progress = 0
        }

        // Three states: an object not playing is loaded through playPodcast; a playing and paused
        // one resumes; a playing and running one pauses. Both the mini and big buttons are updated
        // together so they always show the same icon.
        findViewById<ImageView>(R.id.play_pauses).setOnClickListener {
            if (PlayerHolder.getPlayedObj().isPlaying) {
                if (PlayerHolder.getPlayedObj().isPaused) {
                    PlayerHolder.getPlayedObj().isPaused = false
                    PlayerHolder.getMediaPlayer()!!.start()
                    findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_pauseb)
                    findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.pause_button)
                } else {
                    PlayerHolder.getPlayedObj().isPaused = true
                    PlayerHolder.getMediaPlayer()!!.pause()
                    findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_play_icon_b)
                    findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.play_button_1)
                }
            } else {
                playPodcast(PlayerHolder.getPlayedObj())
            }
        }

        findViewById<ImageView>(R.id.pay_previous).setOnClickListener { playPrevious() }

        findViewById<ImageView>(R.id.play_nexts).setOnClickListener { playNext() }

        //big view
        findViewById<ImageButton>(R.id.play_pauses_details).setOnClickListener {
            // Same three-state logic as the mini-bar button, kept in step so either control can be
            // used.
            if (PlayerHolder.getPlayedObj().isPlaying) {
                if (PlayerHolder.getPlayedObj().isPaused) {
                    PlayerHolder.getPlayedObj().isPaused = false
                    PlayerHolder.getMediaPlayer()!!.start()
                    findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_pauseb)
                    findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.pause_button)
                } else {
                    PlayerHolder.getPlayedObj().isPaused = true
                    PlayerHolder.getMediaPlayer()!!.pause()
                    findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_play_icon_b)
                    findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.play_button_1)
                }
            } else {
                playPodcast(PlayerHolder.getPlayedObj())
            }
        }

        findViewById<ImageButton>(R.id.pay_previous_details).setOnClickListener { playPrevious() }
        findViewById<ImageButton>(R.id.play_nexts_details).setOnClickListener { playNext() }
        // Encodes the episode alias for the share link and turns encoded slashes back into "/" so
        // path segments survive. For example, "a/b c" becomes "a/b+c". If encoding fails, the link
        // ends at the site root.
        findViewById<ImageButton>(R.id.shsre_podcast).setOnClickListener {
            val url = try {
                URLEncoder.encode(
                    PlayerHolder.getPlayedObj().m_alias,
                    "utf-8"
                ).replace("%2F", "/")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
            val shareBody = getString(
                R.string.podcastshare
            ) + " " + PlayerHolder.getPlayedObj().title + " " + getString(R.string.moredetails) + " https://www.rennetia.in/" + url
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }

        // The icon is flipped from the state before the toggle: an episode that is a favourite now
        // shows the white icon, because toggleFavourite is about to remove it, and the reverse.
        findViewById<ImageButton>(R.id.favourite_add).setOnClickListener {

            if (CommonFunctions.isFavourite(
                    this, PlayerHolder.getPlayedObj().nid
                )
            ) findViewById<ImageButton>(R.id.favourite_add).setImageResource(R.drawable.ic_favorite_w) else
                findViewById<ImageButton>(R.id.favourite_add).setImageResource(R.drawable.ic_favoritered)
            toggleFavourite()

        }


        // Progress is in seconds and seekTo takes milliseconds, so progress 42 seeks to 42000 ms.
        // Only user drags seek. The once-per-second updates in updateSeekBar arrive with fromUser
        // false and do not feed back into the player.
        findViewById<SeekBar>(R.id.player_seekBar)
            .setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        if (fromUser && PlayerHolder.getMediaPlayer() != null) {
                            PlayerHolder.getMediaPlayer()!!.seekTo(progress * 1000)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                }
            )

    }

    /**
     * Tries to add the played episode as a "podcast" favourite. When addFavourite reports false,
     * the episode is removed by nid instead, so one tap adds or removes it. A toast reports which
     * case happened.
     */
    fun toggleFavourite() {
        if (CommonFunctions.addFavourite(
                this, FavouriteItem(
                    PlayerHolder.getPlayedObj().nid, "podcast",
                    PlayerHolder.getPlayedObj().title,
                    PlayerHolder.getPlayedObj()
                        .hindiTitle,
                    PlayerHolder.getPlayedObj().innerImage,
                    PlayerHolder.getPlayedObj().hindiInnerImage,
                    "",
                    PlayerHolder.getPlayedObj().m_alias
                )
            )
        ) {
            Toast.makeText(this, getString(R.string.savefavourite), Toast.LENGTH_LONG).show()
        } else {
            CommonFunctions.removeFavourite(
                this,
                PlayerHolder.getPlayedObj()
                    .nid
            )
            Toast.makeText(
                this,
                getString(R.string.deletefavopurite),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Runs before onCreate. It reads the saved language from tdb into PlayerHolder, where later
     * code compares it with "en" to choose English or Hindi fields. The base context is wrapped
     * with that locale so resource strings follow it.
     */
    override fun attachBaseContext(newBase: Context) {
        val lan = ApplicationCalss.getInstance().tdb.getString("language")
        PlayerHolder.setLangCode(lan)
        val context: Context = CommonFunctions.changeLocale(newBase, PlayerHolder.getLangCode())
        super.attachBaseContext(context)
    }


    /**
     * Downloads the podcast details and caches the raw JSON under "podcast_details", which
     * onCreate parses when offline. The three lists are cleared before parsing, so a retry or a
     * return from the no-internet screen does not duplicate entries. Adapters are built on the UI
     * thread, and loadSavedPodcast runs last because it reads the lists just filled.
     */
    fun fetchPodcastDetails() {
        val urls = ApiUrls()
        val client = CommonFunctions.HtppcallforGet()
        val pd = CommonFunctions.showDialog(this)
        pd.show()
        AndroidNetworking.get(urls.podcastDetailsUrl)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(client)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    ApplicationCalss.getInstance().tdb.putString("podcast_details", response.toString())
                    PlayerHolder.getLatestList().clear()
                    PlayerHolder.getCategoryList().clear()
                    PlayerHolder.getAuthorList().clear()
                    parseEpisodes(response.getString("podcast"), null)
                    parseCategories(response.getString("category_list"))
                    parseAuthors(response.getString("users"))
                    runOnUiThread {
                        findViewById<TextView>(R.id.category_title).text =
                            getString(R.string.podcastauther)
                        PlayerHolder.getBannerAdapter().updateItems(PlayerHolder.getLatestList())
                        PlayerHolder.setAuthorAdapter(
                            PodcastAuthorAdapter(
                                this@PodcastNew,
                                PlayerHolder.getAuthorList(),
                                object : PodcastAuthorAdapter.OnAuthorClickListener {
                                    override fun onAuthorClick(pos: Int) {
                                        // Filter 0 asks loadPodcastsByFilter for the author field,
                                        // using the tapped author's id. The name becomes the
                                        // toolbar title.
                                        loadPodcastsByFilter(0, PlayerHolder.getAuthorList()[pos].authorId, PlayerHolder.getAuthorList()[pos].authorName)
                                        PlayerHolder.getAuthorAdapter().notifyDataSetChanged()
                                    }
                                })
                        )
                        findViewById<RecyclerView>(R.id.authorlistview).adapter =
                            PlayerHolder.getAuthorAdapter()
                        PlayerHolder.setCategoryAdapter(PodcastCategoryAdapter(this@PodcastNew, PlayerHolder.getCategoryList()))
                        findViewById<RecyclerView>(R.id.categorylistview).adapter =
                            PlayerHolder.getCategoryAdapter()
                        loadSavedPodcast()
                        pd.dismiss()
                    }
                }

                // On failure only the dialog is closed. The lists and adapters keep whatever they
                // held before.
                override fun onError(error: ANError) {
                    pd.dismiss()
                }
            })
    }

    /**
     * Appends one PodcastAuthor per array item. An item missing any of the three keys is skipped
     * alone. A string that is not a JSON array adds nothing.
     */
    fun parseAuthors(author: String) {
        try {
            val array = JSONArray(author)
            for (i in 0 until array.length()) {
                try {
                    val obj = array.getJSONObject(i)
                    val author_id = obj.getString("author_id")
                    val author_name = obj.getString("author_name")
                    val author_image = obj.getString("author_image")
                    val authorObject = PodcastAuthor(author_id, author_name, author_image)
                    PlayerHolder.getAuthorList().add(authorObject)
                } catch (e: JSONException) {
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * For each category, its "podcast_list" is parsed into the category's own podcasts before the
     * category is added. An item missing a key, or failing at parseEpisodes's top level, is
     * skipped whole and does not reach the list.
     */
    fun parseCategories(category: String) {
        try {
            val array = JSONArray(category)
            for (i in 0 until array.length()) {
                try {
                    val obj = array.getJSONObject(i)
                    val category_title = obj.getString("category_title")
                    val category_id = obj.getString("category_id")
                    val podcast_list = obj.getString("podcast_list")
                    val categoryObject = PodcastCategory(category_id, category_title)
                    parseEpisodes(podcast_list, categoryObject)
                    PlayerHolder.getCategoryList().add(categoryObject)
                } catch (e: JSONException) {
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * With a null category the episodes go to the shared latest list, which feeds the banner and
     * the default playlist. Otherwise they go to that category. A malformed item, including one
     * buildPodcast rejects, is skipped and the rest are kept.
     */
    fun parseEpisodes(latest: String, category: PodcastCategory?) {
        try {
            val array = JSONArray(latest)
            for (i in 0 until array.length()) {
                try {
                    val obj = array.getJSONObject(i)
                    val podObject = buildPodcast(obj)
                    if (category == null) PlayerHolder.getLatestList().add(
                        podObject
                    ) else category.podcasts.add(
                        podObject
                    )
                } catch (e: JSONException) {
                    e.toString()
                }
            }
        } catch (e: JSONException) {
            e.toString()
        }
    }

    /**
     * Swaps the home scroll view for the episode list and loads episodes by author (filter 0) or
     * by category (any other value). The results go into the filtered list, and the toolbar title
     * and search item are updated.
     */
    fun loadPodcastsByFilter(
        filter: Int,
        c_id: String,
        title: String
    ) {
        val urls = ApiUrls()
        val client = CommonFunctions.HtppcallforGet()
        findViewById<NestedScrollView>(R.id.nestedview).visibility = View.GONE
        findViewById<RecyclerView>(R.id.podcast_in_listview).visibility = View.VISIBLE
        val pd = CommonFunctions.showDialog(this)
        pd.show()
        // For example, filter 0 with c_id "12" appends "&parameters[field_author_name]=12" to the
        // list URL. Any other filter value uses field_podcast_category.
        val url: String = if (filter == 0) urls.podcastListUrl + "&parameters[field_author_name]=" + c_id else urls.podcastListUrl + "&parameters[field_podcast_category]=" + c_id
        AndroidNetworking.get(url)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(client)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    // Cleared before parsing so each filter shows only its own results.
                    PlayerHolder.getFilteredList().clear()

                    parseEpisodeList(response)

                    runOnUiThread {
                        val bar = supportActionBar
                        bar!!.title = title

                        //setup toolbar
                        if (PlayerHolder.getMenu() != null) {
                            PlayerHolder.setSearchVisible(true)
                            invalidateOptionsMenu()
                        }

                        PlayerHolder.setPodcastListAdapter(
                            PodcastListAdapter(
                                this@PodcastNew, PlayerHolder.getFilteredList(),
                                object : PodcastListAdapter.OnPodcastClickListener {
                                    // Every row's flags are cleared before playPodcast, so only
                                    // the clicked item ends up marked. Tapping the row already
                                    // playing therefore restarts it: its isPlaying is reset to
                                    // false, and playPodcast takes the load branch. The filtered
                                    // list then becomes the playlist used by next and previous.
                                    override fun onPodcastClick(item: PodCastnew) {
                                        //reset playing status tasks
                                        for (i in PlayerHolder.getFilteredList().indices) {
                                            PlayerHolder.getFilteredList()[i].isPlaying = false
                                            PlayerHolder.getFilteredList()[i].isPaused = false
                                        }
                                        playPodcast(item)
                                        PlayerHolder.setPlaylist(PlayerHolder.getFilteredList())
                                        PlayerHolder.getPodcastListAdapter().notifyDataSetChanged()
                                    }
                                })
                        )
                        findViewById<RecyclerView>(R.id.podcast_in_listview).adapter =
                            PlayerHolder.getPodcastListAdapter()
                        pd.dismiss()
                    }
                }

                override fun onError(error: ANError) {
                    pd.dismiss()
                }
            })
    }

    /**
     * Builds the filtered list and marks the item whose nid matches the current played object, so
     * the list shows it as playing. The try lets the loop go on when reading the played object
     * throws UninitializedPropertyAccessException. A JSON failure on any item ends the loop and
     * keeps the items added before it.
     */
    fun parseEpisodeList(jsonArray: JSONArray) {
        try {
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val playingObject = buildPodcast(obj)
                try {
                    if (PlayerHolder.getPlayedObj() != null && PlayerHolder.getPlayedObj().nid == playingObject.nid)
                        playingObject.isPlaying = true
                } catch (e: UninitializedPropertyAccessException) {
                }
                PlayerHolder.getFilteredList().add(playingObject)
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * 303 is the request code used when onCreate opens NoInternetFound. On return, the details are
     * fetched if the network is now up; otherwise the screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 303) {
            val isOnline = CommonFunctions.isNetworkOnline(
                this
            )
            if (isOnline) {
                fetchPodcastDetails()
            } else {
                finish()
            }
        }
    }

    /**
     * Back works in three steps: an expanded panel collapses, with its anchor point reset to 0; an
     * open filtered list returns to the home view and hides search; otherwise the current episode
     * is saved and the activity closes.
     */
    override fun onBackPressed() {
        val sliding = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        if (sliding != null && sliding.panelState === SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding.setAnchorPoint(0f)
            sliding.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else if (findViewById<RecyclerView>(R.id.podcast_in_listview).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.podcast_in_listview).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.nestedview).visibility = View.VISIBLE
            val bar = supportActionBar
            bar!!.title = getString(R.string.Podcasttitle1)
            //setup toolbar
            PlayerHolder.setSearchVisible(false)
            invalidateOptionsMenu()
        } else {
            // The reminder description uses the episode label in the current language, "en" or
            // otherwise Hindi.
            val description2: String
            description2 = if (PlayerHolder.getLangCode() == "en") PlayerHolder.getPlayedObj()
                .episode else PlayerHolder.getPlayedObj().hindiEpisode
            val mobjectreminder = PledgeInfo(
                PlayerHolder.getPlayedObj().nid,
                "podcast",
                PlayerHolder.getPlayedObj().title,
                PlayerHolder.getPlayedObj()
                    .hindiTitle,
                PlayerHolder.getPlayedObj().image,
                PlayerHolder.getPlayedObj().hindiImage,
                description2
            )
            // After the reminder is saved, the played nid and the playlist JSON are written. These
            // are the "my_nid" and "my_playedlist" entries that loadSavedPodcast restores on the
            // next launch.
            CommonFunctions.saveReminder(
                this, mobjectreminder
            )
            ApplicationCalss.getInstance().tdb.putString("my_nid", PlayerHolder.getPlayedObj().nid)
            val playedList: String = Gson().toJson(PlayerHolder.getPlaylist())
            ApplicationCalss.getInstance().tdb.putString("my_playedlist", playedList)


            super.onBackPressed()
        }
    }

    /**
     * Sets up the toolbar and a blank played object, so getPlayedObj has a value before any data
     * loads. It creates the MediaPlayer before setupViews registers listeners on it. It then loads
     * data online, from the cache, or through the no-internet screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast_new)
        PlayerHolder.setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        setSupportActionBar(PlayerHolder.getToolbar())
        PlayerHolder.setPlayedObj(PodCastnew())
        val bar = supportActionBar
        bar!!.title = getString(R.string.Podcasttitle1)

        PlayerHolder.getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        PlayerHolder.getToolbar()
            .setNavigationOnClickListener { onBackPressed() }

        PlayerHolder.setMediaPlayer(MediaPlayer())

        val extras = this.intent.extras
        // The podcast nid is taken from the extras only when the intent carries extras. Otherwise
        // the value already in PlayerHolder is kept.
        extras?.let { PlayerHolder.setPodcastNid(extras.getString("podcast_nid").toString()) }

        setupViews()
        val isOnline = CommonFunctions.isNetworkOnline(
            this
        )
        // Online, the details are fetched. Offline with a cache, the same parsing and adapter
        // setup as fetchPodcastDetails runs directly on the main thread, and a snackbar offers a
        // retry. Offline with no cache, the no-internet screen opens for a result.
        if (isOnline) {
            fetchPodcastDetails()
        } else {
            //check if data is available
            val podcast_details = ApplicationCalss.getInstance().tdb.getString("podcast_details")
            if (podcast_details != null && podcast_details != "") {
                val response = JSONObject(podcast_details)
                val snackbar = Snackbar
                    .make(
                        findViewById(android.R.id.content), getString(
                            R.string.nointernet
                        ),
                        Snackbar.LENGTH_INDEFINITE
                    )
                    .setAction(getString(R.string.ds_retry)) { fetchPodcastDetails() }
                // Anchored to the drag view so the snackbar sits above the player panel rather
                // than under it.
                snackbar.setAnchorView(
                    findViewById<View>(R.id.dragView) as LinearLayout
                )
                snackbar.show()
                PlayerHolder.getLatestList().clear()
                PlayerHolder.getCategoryList().clear()
                PlayerHolder.getAuthorList().clear()
                parseEpisodes(response.getString("podcast"), null)
                parseCategories(response.getString("category_list"))
                parseAuthors(response.getString("users"))
                findViewById<TextView>(R.id.category_title).text =
                    getString(R.string.podcastauther)
                PlayerHolder.getBannerAdapter().updateItems(PlayerHolder.getLatestList())
                PlayerHolder.setAuthorAdapter(
                    PodcastAuthorAdapter(
                        this,
                        PlayerHolder.getAuthorList(),
                        object : PodcastAuthorAdapter.OnAuthorClickListener {
                            // While offline, an author tap checks the network before loading, and
                            // shows the no-internet message instead.
                            override fun onAuthorClick(pos: Int) {
                                val isOnline = CommonFunctions.isNetworkOnline(
                                    this@PodcastNew
                                )
                                if (isOnline) {
                                    loadPodcastsByFilter(0, PlayerHolder.getAuthorList()[pos].authorId, PlayerHolder.getAuthorList()[pos].authorName)
                                    PlayerHolder.getAuthorAdapter().notifyDataSetChanged()
                                } else {
                                    CommonFunctions.ShowMessageToUser(
                                        this@PodcastNew, getString(R.string.nointernet)
                                    )
                                }
                            }
                        })
                )
                findViewById<RecyclerView>(R.id.authorlistview).adapter =
                    PlayerHolder.getAuthorAdapter()
                PlayerHolder.setCategoryAdapter(PodcastCategoryAdapter(this, PlayerHolder.getCategoryList()))
                findViewById<RecyclerView>(R.id.categorylistview).adapter =
                    PlayerHolder.getCategoryAdapter()
                loadSavedPodcast()
            }
            //show no internet screen
            else {
                startActivityForResult(
                    Intent(
                        this,
                        NoInternetFound::class.java
                    ), 303
                )
            }
        }

    }

    /**
     * Stores the menu in PlayerHolder so loadPodcastsByFilter can tell it has been created, and
     * attaches SearchListener to the search action view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        PlayerHolder.setMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_podcast, menu)
        val myActionMenuItem = menu.findItem(R.id.menu_search)
        val searchView = myActionMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(SearchListener())

        return true
    }

    /**
     * Pending seek updates are removed before the player is released, so no queued runnable reads
     * a released MediaPlayer.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlayerHolder.getHandler().removeCallbacksAndMessages(null)
        releasePlayer()
    }


    /**
     * A running player is stopped before release. A paused or idle one is released directly.
     */
    private fun releasePlayer() {
        if (PlayerHolder.getMediaPlayer()!!.isPlaying) {
            PlayerHolder.getMediaPlayer()!!.stop()
        }
        PlayerHolder.getMediaPlayer()!!.release()
    }


    /**
     * The search item shows only while the filtered list is open. loadPodcastsByFilter sets the
     * flag and onBackPressed clears it.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.menu_search)
        item.isVisible = PlayerHolder.isSearchVisible()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Playback pauses when the screen stops. The object is marked paused and both buttons show
     * play, so a later tap resumes from the same spot instead of re-preparing.
     */
    override fun onStop() {
        super.onStop()
        if (PlayerHolder.getMediaPlayer()!!.isPlaying) {
            findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_play_icon_b)
            findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.play_button_1)
            PlayerHolder.getPlayedObj().isPaused = true
            PlayerHolder.getMediaPlayer()!!.pause()
        }
    }

    /**
     * Makes the object the played one, then toggles it. If it was playing, the player is stopped
     * and the play icons are shown. Otherwise it is marked playing, its language-specific text and
     * images are shown, and the player is reset and prepared asynchronously. The prepared listener
     * from setupViews then starts playback or holds it paused.
     */
    fun playPodcast(podcastobject: PodCastnew) {
        PlayerHolder.setPlayedObj(podcastobject)
        if (podcastobject.isPlaying) {
            //stop the player
            podcastobject.isPlaying = false
            PlayerHolder.getMediaPlayer()!!.stop()
            findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_play_icon_b)
            findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.play_button_1)
        } else {
            podcastobject.isPlaying = true
            val img: String
            //show the podcast details in the current language
            if (PlayerHolder.getLangCode() == "en") {
                findViewById<TextView>(R.id.titlepd).text = podcastobject.title
                findViewById<TextView>(R.id.titleep).text = podcastobject.episode
                findViewById<TextView>(R.id.episodenumber).text = podcastobject.episode
                img = podcastobject.image
                findViewById<TextView>(R.id.details_podcast).text = podcastobject.body
                findViewById<TextView>(R.id.player_title).text = podcastobject.title
            } else {
                findViewById<TextView>(R.id.titlepd).text = podcastobject.hindiTitle
                findViewById<TextView>(R.id.titleep).text = podcastobject.hindiEpisode
                findViewById<TextView>(R.id.episodenumber).text = podcastobject.hindiEpisode
                img = podcastobject.hindiImage
                findViewById<TextView>(R.id.details_podcast).text = podcastobject.hindiBody
                findViewById<TextView>(R.id.player_title).text = podcastobject.hindiTitle
            }



            // An IllegalArgumentException from Glide is caught, and the method continues without
            // that image.
            try {
                val splaed: ImageView = findViewById(R.id.image_played)
                Glide.with(splaed.context)
                    .load(img)
                    .apply(
                        RequestOptions
                            .placeholderOf(R.drawable.defaultimg)
                            .error(R.drawable.defaultimg)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    )
                    .into(splaed)
            } catch (i: IllegalArgumentException) {
            }

            try {
                val bplaed: ImageView = findViewById(R.id.image_played_big)
                Glide.with(bplaed.context)
                    .load(img)
                    .apply(
                        RequestOptions
                            .placeholderOf(R.drawable.defaultimg)
                            .error(R.drawable.defaultimg)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    )
                    .into(bplaed)
            } catch (i: IllegalArgumentException) {
            }

            findViewById<ImageView>(R.id.play_pauses).setImageResource(R.drawable.ic_pauseb)
            findViewById<ImageButton>(R.id.play_pauses_details).setImageResource(R.drawable.pause_button)
            // reset returns the reused player to idle so setDataSource is accepted. Any exception
            // here is caught, and the favourite icon below is still updated.
            try {
                PlayerHolder.getMediaPlayer()!!.reset()
                PlayerHolder.getMediaPlayer()!!.setDataSource(podcastobject.mp3Url)
                PlayerHolder.getMediaPlayer()!!.prepareAsync()
            } catch (e: Exception) {
            }

            //check for favourite
            if (CommonFunctions.isFavourite(
                    this, PlayerHolder.getPlayedObj()
                        .nid
                )
            ) {
                findViewById<ImageButton>(R.id.favourite_add).setImageResource(R.drawable.ic_favoritered)
            } else {
                findViewById<ImageButton>(R.id.favourite_add).setImageResource(R.drawable.ic_favorite_w)
            }
        }
    }

    //json parser: each field holds "en"/"und" and "hi" entries, an empty one takes the other's value
    private fun buildPodcast(j: JSONObject): PodCastnew {
        // nid, created and alias are required. If one is missing, the JSONException leaves
        // buildPodcast, and the caller drops the item, stops its loop or falls back.
        val nid = j.getString("nid")
        val created = j.getString("created")
        val alias = j.getString("alias")

        // Each language map holds arrays, and only element 0 of each is read. An empty side takes
        // the other's value. For example, if "hi" is read first with URL B and "en" then gives A,
        // the result is A and B. If only "en" is present, both become A. The file size comes from
        // whichever key was read last.
        var mp3_file = ""
        var hmf = ""
        var file_size = ""
        try {
            val jsonObj7 = JSONObject(j.getString("field_mp3_file"))
            val keys = jsonObj7.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj7.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        mp3_file = jsonObj2.getString("full_url")
                        file_size = jsonObj2.getString("filesize")
                        if (hmf == "") mp3_file.also { hmf = it }
                    }
                    "hi" -> {
                        hmf = jsonObj2.getString("full_url")
                        file_size = jsonObj2.getString("filesize")
                        if (mp3_file == "") mp3_file = hmf
                    }
                }
            }
        } catch (e: JSONException) {
            // the node carries a plain "mp3_file" entry instead
            mp3_file = j.getString("mp3_file")
            // In this fallback both languages share the plain URL and the file size is blank. A
            // node with neither form throws out of buildPodcast.
            hmf = mp3_file
            file_size = ""
        }

        // Body, title and inner image follow the same en/und and hi rule. A missing or malformed
        // field leaves both values empty rather than failing the episode.
        var body_content = ""
        var hbc = ""
        try {
            val jsonObj1 = JSONObject(j.getString("body"))
            val keys = jsonObj1.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj1.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        body_content = jsonObj2.getString("value")
                        if (hbc == "") hbc = body_content
                    }
                    "hi" -> {
                        hbc = jsonObj2.getString("value")
                        if (body_content == "") body_content = hbc
                    }
                }
            }
        } catch (e: JSONException) {
        }

        var title = ""
        var htitle = ""
        try {
            val jsonObj1 = JSONObject(j.getString("title_field"))
            val keys = jsonObj1.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj1.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        title = jsonObj2.getString("value")
                        if (htitle == "") htitle = title
                    }
                    "hi" -> {
                        htitle = jsonObj2.getString("value")
                        if (title == "") title = htitle
                    }
                }
            }
        } catch (e: JSONException) {
        }

        var inner = ""
        var hinner = ""
        try {
            val jsonObj3 = JSONObject(j.getString("field_base_new_inner_image"))
            val keys = jsonObj3.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj3.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        inner = jsonObj2.getString("full_url")
                        if (hinner == "") hinner = inner
                    }
                    "hi" -> {
                        hinner = jsonObj2.getString("full_url")
                        if (inner == "") inner = hinner
                    }
                }
            }
        } catch (e: JSONException) {
        }

        // Like the audio field, the image falls back to a plain "podcast_image" entry shared by
        // both languages. If that is missing too, buildPodcast throws.
        var pic = ""
        var hpic = ""
        try {
            val jsonObj7 = JSONObject(j.getString("field_podcast_image"))
            val keys = jsonObj7.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj7.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        pic = jsonObj2.getString("full_url")
                        if (hpic == "") hpic = pic
                    }
                    "hi" -> {
                        hpic = jsonObj2.getString("full_url")
                        if (pic == "") pic = hpic
                    }
                }
            }
        } catch (e: JSONException) {
            pic = j.getString("podcast_image")
            hpic = pic
        }

        var epnum = ""
        var hpnum = ""
        // Catches any exception, so a missing or odd episode field leaves both labels empty.
        try {
            val jsonObj1 = JSONObject(j.getString("field_episode"))
            val keys = jsonObj1.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonObj2 = JSONArray(jsonObj1.getString(key)).getJSONObject(0)
                when (key) {
                    "en", "und" -> {
                        epnum = jsonObj2.getString("value")
                        if (hpnum == "") hpnum = epnum
                    }
                    "hi" -> {
                        hpnum = jsonObj2.getString("value")
                        if (epnum == "") epnum = hpnum
                    }
                }
            }
        } catch (e: Exception) {
        }
        // The labels get their prefixes only when some episode value was found. For example, "3"
        // becomes "Episode 3" plus the Hindi label with the same number.
        if (epnum != "") {
            epnum = "Episode $epnum"
            hpnum = "एपिसोड $hpnum"
        }
        return PodCastnew(
            nid, title, htitle, epnum, hpnum, body_content, hbc, mp3_file, hmf,
            pic, hpic, created, file_size, alias, inner, hinner
        )
    }

    /**
     * Integer division truncates, so 125999 ms gives 125 seconds.
     */
    fun MediaPlayer.getDurationSeconds(): Int {
        return duration / 1000
    }

    fun MediaPlayer.getCurrentPositionSeconds(): Int {
        return currentPosition / 1000
    }

    /**
     * Stores a runnable bound to this activity and posts its first run one second after
     * preparation. PlayerHolder's handler is what onDestroy clears.
     */
    private fun startSeekUpdates() {
        PlayerHolder.setRunnable(Runnable { updateSeekBar(this) })
        PlayerHolder.getHandler().postDelayed(PlayerHolder.getRunnable(), 1000)
    }

    /**
     * Copies the position in whole seconds into the seek bar and shows it as "mm : ss" in the
     * total_time view. For example, 65000 ms shows "01 : 05". It then re-posts the stored
     * runnable, so updates repeat every second until onDestroy removes them.
     */
    private fun updateSeekBar(activity: PodcastNew) {
        activity.findViewById<SeekBar>(R.id.player_seekBar)
            .progress = PlayerHolder.getMediaPlayer()!!.getCurrentPositionSeconds()
        val currentPosition = PlayerHolder.getMediaPlayer()!!.currentPosition.toLong()
        val timeLeft = java.lang.String.format(
            "%02d : %02d",
            TimeUnit.MILLISECONDS.toMinutes(currentPosition),
            TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            currentPosition
                        )
                    )
        )
        activity.findViewById<TextView>(R.id.total_time).text = timeLeft
        PlayerHolder.getHandler().postDelayed(PlayerHolder.getRunnable(), 1000)
    }

    /**
     * Requests the one episode with this nid and plays its first returned element. If the array is
     * empty or the item fails to build, the first playlist item, when there is one, is used
     * instead. The playlist is then set to the latest list, and the episode is held paused after
     * preparation.
     */
    fun fetchPodcastByNid(nid: String) {
        val client = CommonFunctions.HtppcallforGet()
        val pd = CommonFunctions.showDialog(this)
        pd.show()
        val urls = ApiUrls()
        val url = urls.podcastListUrl + "&parameters[nid]=" + nid
        AndroidNetworking.get(url)
            .setPriority(Priority.HIGH)
            .setOkHttpClient(client)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    try {
                        PlayerHolder.setPlayedObj(
                            buildPodcast(
                                response.getJSONObject(0)
                            )
                        )
                    } catch (e: Exception) {
                        if (PlayerHolder.getPlaylist().size > 0) PlayerHolder.setPlayedObj(
                            PlayerHolder.getPlaylist()[0]
                        )
                    }

                    runOnUiThread {
                        PlayerHolder.setPlaylist(PlayerHolder.getLatestList())
                        if (PlayerHolder.getPlayedObj() != null) {
                            playPodcast(PlayerHolder.getPlayedObj())
                            PlayerHolder.setStartPaused(true)
                        }
                        pd.dismiss()
                    }
                }

                override fun onError(error: ANError) {
                    pd.dismiss()
                }
            })
    }

    /**
     * Finds the played episode in the playlist by nid and clears its flags, then moves to the item
     * before it. At index 0 nothing new plays. For example, in a three-item list, index 2 moves to
     * index 1. The list adapter is refreshed so row marks follow.
     */
    fun playPrevious() {
        var ispres = false
        for (i in 0 until PlayerHolder.getPlaylist().size) {
            if (PlayerHolder.getPlayedObj().nid == PlayerHolder.getPlaylist()[i].nid) {
                PlayerHolder.getPlaylist()[i].isPlaying = false
                PlayerHolder.getPlaylist()[i].isPaused = false
                if (i > 0) {
                    ispres = true
                    PlayerHolder.setPlayedObj(PlayerHolder.getPlaylist()[i - 1])
                    break
                }
            }
        }
        if (ispres) {
            playPodcast(PlayerHolder.getPlayedObj())
            try {
                if (PlayerHolder.getPodcastListAdapter() != null) PlayerHolder.getPodcastListAdapter().notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Mirror of playPrevious: it clears the current item's flags and moves to the next one. On the
     * last item nothing new plays. For example, index 0 of three moves to 1, and index 2 stays
     * where it is.
     */
    fun playNext() {
        var ispres = false
        for (i in 0 until PlayerHolder.getPlaylist().size) {
            if (PlayerHolder.getPlayedObj().nid == PlayerHolder.getPlaylist()[i].nid) {
                PlayerHolder.getPlaylist()[i].isPlaying = false
                PlayerHolder.getPlaylist()[i].isPaused = false
                if (i < PlayerHolder.getPlaylist().size - 1) {
                    ispres = true
                    PlayerHolder.setPlayedObj(PlayerHolder.getPlaylist()[i + 1])
                    break
                }
            }
        }
        if (ispres) {
            playPodcast(PlayerHolder.getPlayedObj())
            try {
                if (PlayerHolder.getPodcastListAdapter() != null) PlayerHolder.getPodcastListAdapter().notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Animates the toolbar back to its resting position when the panel collapses.
     */
    private fun slideToolbarIn() {
        PlayerHolder.getToolbar()
            .animate()
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(2f))
    }

    /**
     * Moves the toolbar up by its own height so it leaves the screen while the panel is expanded.
     */
    private fun slideToolbarOut() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val height = toolbar.height
        PlayerHolder.getToolbar()
            .animate()
            .translationY(-height.toFloat())
            .setInterpolator(AccelerateInterpolator(2f))
    }
}
