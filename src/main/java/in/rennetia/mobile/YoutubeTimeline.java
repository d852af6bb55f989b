/*
 * Lists a YouTube channel's videos by date with endless scrolling, under a header of channel
 * statistics. onCreate starts a VideoFetchTask for page "0", and the scroll listener starts
 * another with the saved nextPageToken once the last row is visible. Each task makes two requests
 * on a background thread, one for channel statistics and one for a page of search results. On the
 * main thread it then appends the page to the shared videos list, fills the header counts and
 * creates the VideoFeedAdapter on first use. The activity fields nextPageToken, loadingMore and
 * the three count strings are shared by the listener and every task.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.VideoFeedAdapter;

import model.VideoItem;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeTimeline extends AppCompatActivity {
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private TextView subscriberCountView, videoCountView;
    /**
     * The backing list given to VideoFeedAdapter; tasks add to it only in onPostExecute, on the
     * main thread.
     */
    private List<VideoItem> videos = new ArrayList<>();
    /**
     * True while a page request is pending, and also after the last page, so the scroll listener
     * doesn't start another request.
     */
    private boolean loadingMore;
    /**
     * "0" means the first page, "" means there are no more pages, and any other value is the token
     * from the last search response.
     */
    private String nextPageToken = "0";

    /**
     * Raw count strings from the statistics JSON, filled in doInBackground and formatted in
     * onPostExecute.
     */
    String viewCount, subscriberCount, videoCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_timeline);
        Window window = getWindow();
        window.setStatusBarColor(Color.RED);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.youtitle));
        recyclerView = findViewById(R.id.recyclerViewFeed);
        subscriberCountView = findViewById(R.id.numbersubscribe);
        videoCountView = findViewById(R.id.totlanumber);
        nextPageToken = "0";
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The first fetch starts before the scroll listener is attached; adapter stays null until
        // it finishes, so the listener returns early until then.
        new VideoFetchTask(nextPageToken).execute();
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (adapter == null)
                    return;
                if (nextPageToken.equals(""))
                    return;
                // Load the next page once the last item is reached.
                if ((llm.findLastVisibleItemPosition() == adapter.getItemCount() - 1) && !loadingMore) {
                    new VideoFetchTask(nextPageToken).execute();
                    // The task's onPostExecute runs later on the main thread, so setting the flag
                    // right after execute still blocks further requests until loadingMore is
                    // cleared there.
                    loadingMore = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    /**
     * Fetches channel statistics and one page of videos in doInBackground, and hands its results
     * to onPostExecute through fields rather than the return value, which is always null.
     */
    public class VideoFetchTask extends AsyncTask<String, Void, String> {
        final OkHttpClient client;
        final Dialog progressDialog;
        String pageToken;
        boolean failed = false;
        List<VideoItem> fetched;

        public VideoFetchTask(String pagetoken) {
            this.pageToken = pagetoken;
            client = CommonFunctions.HtppcallforGet();
            // Each task builds its own dialog, but onPreExecute shows it only for the first page.
            progressDialog = CommonFunctions.showDialog(YoutubeTimeline.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            List<VideoItem> newvideo = new ArrayList<>();
            try {
                // The statistics request; the search request below runs only if this one either
                // succeeds or fails by throwing.
                Request httpRequest = new Request.Builder().url("https://www.googleapis.com/youtube/v3/channels?part=statistics&id=YOUR_CHANNEL_ID&key=YOUR_API_KEY").build();
                Call call = client.newCall(httpRequest);
                Response httpResponse = call.execute();
                if (httpResponse.isSuccessful()) {
                    String responseText = httpResponse.body().string();
                    // The raw response is stored so that the catch branch below can rebuild the
                    // counts after a later request that throws.
                    ApplicationCalss.getInstance().tdb.putString("Youtube_Statics", responseText);
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONArray items = jsonObject.getJSONArray("items");
                    JSONObject item = items.getJSONObject(0);
                    JSONObject statistics = item.getJSONObject("statistics");
                    viewCount = statistics.getString("viewCount");
                    subscriberCount = statistics.getString("subscriberCount");
                    videoCount = statistics.getString("videoCount");

                } else {
                    // A non-2xx reply skips the video request; onPostExecute then opens the
                    // channel page in a browser and closes this activity.
                    failed = true;
                    return null;
                }

            } catch (Exception e) {
                // Fall back to the statistics cached by the last successful request.
                try {
                    // If nothing has been cached yet, the counts keep their earlier values, null
                    // on a first run, and the method goes on to the video request.
                    String responseText = ApplicationCalss.getInstance().tdb.getString("Youtube_Statics");
                    if (responseText != null) {
                        JSONObject jsonObject = new JSONObject(responseText);
                        JSONArray items = jsonObject.getJSONArray("items");
                        JSONObject item = items.getJSONObject(0);
                        JSONObject statistics = item.getJSONObject("statistics");
                        viewCount = statistics.getString("viewCount");
                        subscriberCount = statistics.getString("subscriberCount");
                        videoCount = statistics.getString("videoCount");
                    }
                } catch (Exception ex) {
                    return null;
                }
            }
            try {
                failed = false;
                // For page "0" no pageToken is sent; for any other token, say "X", the URL ends
                // with "&pageToken=X".
                String url = pageToken.equals("0") ?
                        "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=100" :
                        "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=100&pageToken=" + pageToken;
                Request httpRequest = new Request.Builder().url(url).build();
                Call call = client.newCall(httpRequest);
                Response httpResponse = call.execute();
                if (httpResponse.isSuccessful()) {
                    String responseText = httpResponse.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);
                    try {
                        // A response without nextPageToken is the last page, which the "" value
                        // tells onPostExecute and the scroll listener.
                        nextPageToken = jsonObject.getString("nextPageToken");
                    } catch (Exception e1) {
                        nextPageToken = "";
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoItem item = new VideoItem();
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            JSONObject ident = object.getJSONObject("id");
                            String videoId = ident.getString("videoId");
                            item.setVideoId(videoId);
                            JSONObject snippet = object.getJSONObject("snippet");
                            item.setTitle(snippet.getString("title"));
                            String date = snippet.getString("publishedAt");
                            item.setPublishedAt(date);
                            String url_img = "https://i.ytimg.com/vi/" + videoId + "/maxresdefault.jpg";
                            item.setThumbnailUrl(url_img);
                            newvideo.add(item);
                        } catch (JSONException e) {
                            // An item missing id.videoId or one of the snippet fields is skipped
                            // and also ends paging by clearing nextPageToken.
                            nextPageToken = "";
                        }
                    }
                    // The list is updated on the main thread in onPostExecute.
                    fetched = newvideo;
                    isCancelled();
                } else {
                    failed = true;
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Opens the channel page in a browser and finishes the activity instead of showing the
            // list.
            if (failed) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/examplechannel"));
                startActivity(i);
                finish();
            } else {
                if (fetched != null) {
                    // The first page replaces the list, so a fresh first-page load doesn't append
                    // duplicates.
                    if (pageToken.equals("0"))
                        videos.clear();
                    videos.addAll(fetched);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                try {

                    // With more than one grouping separator, DecimalFormat groups by the last
                    // interval, three digits here, so 1234567 becomes "1,234,567".
                    java.text.DecimalFormat myFormatter = new java.text.DecimalFormat("#,##,##,##,###");
                    // A count that doesn't parse as an int, including a null one or one above
                    // Integer.MAX_VALUE, throws NumberFormatException, an
                    // IllegalArgumentException, and the rest of the block, adapter setup and the
                    // loadingMore reset included, is skipped.
                    String formattedString = myFormatter.format(Integer.parseInt(viewCount));
                    String subscribers = CommonFunctions.formatCount(YoutubeTimeline.this, Integer.parseInt(subscriberCount));
                    String msg = subscribers + " " + getString(R.string.subscriber) + " " + formattedString + " " + getString(R.string.views);
                    subscriberCountView.setText(msg);
                    SpannableStringBuilder setboldtext = new SpannableStringBuilder();
                    // The video count is drawn bold in the error red colour, with the word
                    // "Videos" on the line below.
                    SpannableString videocountext = new SpannableString(videoCount);
                    videocountext.setSpan(new StyleSpan(Typeface.BOLD), 0, videoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    videocountext.setSpan(new ForegroundColorSpan(ContextCompat.getColor(YoutubeTimeline.this, R.color.red_error)), 0, videoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setboldtext.append(videocountext);
                    setboldtext.append("\n" + "Videos");
                    videoCountView.setText(setboldtext, TextView.BufferType.SPANNABLE);
                    loadingMore = false;
                    // The first successful result creates the adapter over the shared videos list;
                    // later pages only need a refresh.
                    if (adapter == null) {
                        adapter = new VideoFeedAdapter(YoutubeTimeline.this, videos);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // After the last page the adapter is told so, and loadingMore stays true
                        // so scrolling never starts another request.
                        if (nextPageToken.equals("")) {
                            adapter.onLastPageLoaded();
                            loadingMore = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (IllegalArgumentException ex){

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the first page showed the dialog, so only that page dismisses it here.
                if (pageToken.equals("0") && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later pages load without the blocking dialog; the first one is shown cancelable by
            // the back key but not by a tap outside it.
            if (pageToken.equals("0")) {
                progressDialog.show();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

}
