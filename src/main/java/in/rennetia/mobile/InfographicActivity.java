/*
 * Lists infographics fetched page by page as JSON arrays, filtered by one of four categories
 * (english, hindi, pdf, video) chosen from filter tabs. The fields category and pageNumber
 * describe the newest request: filter taps reset the page to "1", scrolling to the last row
 * increments it, and each response is applied only if both still match, so late replies from
 * earlier requests are dropped. The loadingMore flag keeps the scroll listener from asking for
 * another page while one is pending. attachBaseContext must store languageCode before onCreate
 * runs initViews, which picks the starting category from it.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import java.util.ArrayList;
import java.util.List;

import adapters.InfographicAdapter;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.JSONArrayRequestListener;

import models.Infographic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;

public class InfographicActivity extends AppCompatActivity {

    /**
     * Built on the first applied response and afterwards only notified; until then the scroll
     * listener does nothing.
     */
    InfographicAdapter adapter;
    /**
     * Backing list handed to the adapter: cleared when page "1" arrives and extended for every
     * later page.
     */
    List<Infographic> infographics = new ArrayList<>();
    private RecyclerView infographicsList;
    /**
     * True while a next page is pending, and also left true after a page with an unreadable item,
     * which stops further page requests from scrolling.
     */
    private boolean loadingMore;
    private RelativeLayout filterEnglish, filterHindi, filterVideo, filterPdf;
    private View indicatorEnglish, indicatorHindi, indicatorVideo, indicatorPdf;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Page numbers are kept as strings and parsed for arithmetic; "1" marks a fresh list.
     */
    String category = "english", pageNumber = "1";
    private LinearLayout dragView;
    private CardView allFilter;
    String languageCode;


    /**
     * Only first-page loads show the blocking dialog; later pages load in the background, and each
     * exit path dismisses the dialog only when it is showing.
     */
    private void loadInfographics(final String page, final String type) {
        final Dialog dialog = CommonFunctions.showDialog(this);
        if (page.equals("1")) {
            dialog.show();
        }

        ApiUrls urls = new ApiUrls();
        // Each request asks for 20 items of the given type at the given page.
        String url = "https://transformingindia.rennetia.in/api/covid/covid_api//?type=" +  type + "&pagesize=20&page=" + page;
        AndroidNetworking.get(url)
                .setOkHttpClient(CommonFunctions.HtppcallforGet())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Stale check: if english page 1 is pending and the user taps pdf, the
                        // english reply arrives while category is "pdf", so it only closes its own
                        // dialog and changes nothing.
                        if (!type.equals(category) || !page.equals(pageNumber)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        boolean error = false;

                        List<Infographic> temp = new ArrayList<>();


                        // Each item is parsed on its own; a field that cannot be read throws
                        // JSONException, which skips that item and sets error, while the rest of
                        // the page is still kept.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String idStr = jsonObject.getString("id");
                                String title = jsonObject.getString("title");
                                String typeCategory = jsonObject.getString("type");
                                String imageStr = jsonObject.getString("image");
                                // The link depends on type: the "pdf" field for pdf items,
                                // "youtube_url" for video, and empty for other types.
                                String url = "";
                                if (typeCategory.equals("pdf")) {
                                    url = jsonObject.getString("pdf");
                                } else if (typeCategory.equals("video")) {
                                    url = jsonObject.getString("youtube_url");
                                }
                                String date = jsonObject.getString("published");

                                temp.add(new Infographic(idStr, title, typeCategory, imageStr, url, date));
                            } catch (JSONException e) {
                                error = true;

                            }

                        }

                        // Page "1" replaces the list and later pages append, so a newly chosen
                        // filter starts from an empty list.
                        if (page.equals("1")) {
                            infographics.clear();
                        }
                        infographics.addAll(temp);
                        boolean finalError = error;
                        // Adapter and view updates are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Clearing loadingMore lets the next scroll to the end request
                                    // another page; the error path sets it back to true after
                                    // telling the adapter through onLoadError.
                                    loadingMore = false;
                                    // The first response only creates and attaches the adapter;
                                    // the error flag is not applied on that path.
                                    if (adapter == null) {
                                        adapter = new InfographicAdapter(InfographicActivity.this, infographics);
                                        infographicsList.setAdapter(adapter);
                                    } else {
                                        if (finalError) {
                                            adapter.onLoadError();
                                            loadingMore = true;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (IllegalArgumentException e) {
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A toast is shown for every failure, but state changes only for the
                        // current request.
                        Toast.makeText(InfographicActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        if (type.equals(category) && page.equals(pageNumber)) {
                            loadingMore = false;
                            // Rolling pageNumber back makes the next scroll retry the same page:
                            // if page "3" fails, pageNumber becomes "2" and reaching the end again
                            // requests "3".
                            if (!page.equals("1")) {
                                pageNumber = String.valueOf(Integer.parseInt(page) - 1);
                            }
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    public void initViews() {

        allFilter = findViewById(R.id.allfilter);
        // The all-filters card starts hidden; its listener is still attached in setupListeners.
        allFilter.setVisibility(View.GONE);
        filterEnglish = findViewById(R.id.filtereng);
        filterHindi = findViewById(R.id.filterhindi);
        filterVideo = findViewById(R.id.filtervedio);
        filterPdf = findViewById(R.id.filterpdf);
        indicatorEnglish = findViewById(R.id.viewe);
        indicatorHindi = findViewById(R.id.viewh);
        indicatorVideo = findViewById(R.id.viewv);
        indicatorPdf = findViewById(R.id.viewp);
        infographicsList = findViewById(R.id.infographicslistview);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(InfographicActivity.this, LinearLayoutManager.VERTICAL, false);
        infographicsList.setLayoutManager(layoutManager);
        slidingLayout = findViewById(R.id.sliding_layout);
        // setupListeners must run after every view above is found, since it attaches listeners to
        // each filter, the card and the list.
        setupListeners();

        dragView = findViewById(R.id.dragView);
        // A language code containing "en", such as "en", selects english; any other code, such as
        // "hi", selects hindi, and only that category's indicator is shown.
        if (languageCode.contains("en")) {
            category = "english";
            indicatorEnglish.setVisibility(View.VISIBLE);
            indicatorHindi.setVisibility(View.GONE);
            indicatorVideo.setVisibility(View.GONE);
            indicatorPdf.setVisibility(View.GONE);
        } else {
            category = "hindi";
            indicatorEnglish.setVisibility(View.GONE);
            indicatorHindi.setVisibility(View.VISIBLE);
            indicatorVideo.setVisibility(View.GONE);
            indicatorPdf.setVisibility(View.GONE);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so languageCode is set by the time initViews reads it, and the
        // locale-wrapped context makes resources resolve in that language.
        languageCode = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, languageCode));
    }

    public void setupListeners() {
        // Each filter sets category and resets pageNumber before loading, which marks any reply
        // still pending for the old filter as stale; then only the chosen indicator stays visible.
        filterEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "english";
                pageNumber = "1";
                loadInfographics(pageNumber, category);
                indicatorEnglish.setVisibility(View.VISIBLE);
                indicatorHindi.setVisibility(View.GONE);
                indicatorVideo.setVisibility(View.GONE);
                indicatorPdf.setVisibility(View.GONE);
            }
        });
        filterHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "hindi";
                pageNumber = "1";
                loadInfographics(pageNumber, category);
                indicatorEnglish.setVisibility(View.GONE);
                indicatorHindi.setVisibility(View.VISIBLE);
                indicatorVideo.setVisibility(View.GONE);
                indicatorPdf.setVisibility(View.GONE);
            }
        });
        filterPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "pdf";
                pageNumber = "1";
                loadInfographics(pageNumber, category);
                indicatorEnglish.setVisibility(View.GONE);
                indicatorHindi.setVisibility(View.GONE);
                indicatorVideo.setVisibility(View.GONE);
                indicatorPdf.setVisibility(View.VISIBLE);
            }
        });
        filterVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "video";
                pageNumber = "1";
                loadInfographics(pageNumber, category);
                indicatorEnglish.setVisibility(View.GONE);
                indicatorHindi.setVisibility(View.GONE);
                indicatorVideo.setVisibility(View.VISIBLE);
                indicatorPdf.setVisibility(View.GONE);
            }
        });

        allFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLayout != null) {
                    // An anchor point of 1.0 anchors the panel at its full height.
                    slidingLayout.setAnchorPoint(1.0f);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                }
            }
        });
        infographicsList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the panel is open, the first touch on the list is consumed to collapse it,
                // so that touch neither scrolls nor selects a row; once collapsed, touches reach
                // the list normally.
                SlidingUpPanelLayout.PanelState mPanelState = slidingLayout.getPanelState();
                if (mPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    return false;
                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        infographicsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                if (adapter == null) return;

                // Load the next page once the last item is reached
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && !loadingMore) {
                    // With 20 rows the last index is 19; once it is visible and nothing is
                    // pending, pageNumber goes from "1" to "2" and that page is requested.
                    int value = Integer.parseInt(pageNumber);
                    value++;
                    pageNumber = String.valueOf(value);
                    loadInfographics(pageNumber, category);
                    // The reply arrives asynchronously and clears loadingMore later, so setting it
                    // here keeps a burst of scroll events to a single request.
                    loadingMore = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infographic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.infographic));
        // initViews must run before the first load, because it sets category from the language and
        // finds the list that the first response fills.
        initViews();
        loadInfographics(pageNumber, category);

    }
}
