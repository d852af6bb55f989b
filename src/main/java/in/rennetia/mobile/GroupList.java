/*
 * Shows a paged, sortable and searchable list of groups loaded over HTTP, with a sliding-up panel
 * for choosing the sort order. onCreate wires the views and listeners and then calls reloadGroups,
 * which starts a GroupLoadTask. In the background the task builds a URL from the sort parameter
 * stored in tdb under "directiont", the page number and any search text, fetches it with OkHttp,
 * and parseGroups appends the parsed entries to the shared m_groupslist. onPostExecute then
 * refreshes the adapter or shows a message. The fields page, loading and hasMore are shared
 * between the scroll listener and the task. The sort parameter must be stored before a task is
 * executed, because the task reads it back from tdb. Page 0 clears the list and caches the raw
 * response under "groupdata", and that cached text is reused when there is no network.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.GroupRecyclerViewAdapter;

import api.ApiUrls;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import java.io.IOException;

import listeners.HidingScrollListener;

import in.rennetia.mobile.model.Groups;

import org.json.JSONArray;
import org.json.JSONException;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

public class GroupList extends AppCompatActivity {

    /**
     * Tapping this row opens the sort panel, anchored at full height.
     */
    private RelativeLayout sortNewestLayout;
    private RelativeLayout newestLayout, oldestLayout, mostPopularLayout;
    int toolbarHeight;
    /**
     * The lock* images are the tinted icons of the three sort options. Exactly one of the ok*
     * checkmarks is visible at a time, and its visibility is what applyButton reads to pick
     * sortMode.
     */
    private ImageView lockNewest, lockOldest, lockMost, okNewest, okOldest, okMost;
    private RippleView applyButton;
    SlidingUpPanelLayout slidingLayout;
    TextView sortText, openCloseText;
    /**
     * 0 means newest (created DESC), 1 means oldest (created ASC) and 2 means A-Z (title ASC).
     * getSortParam maps these values to query text.
     */
    public int sortMode = 0;

    /**
     * Set to "newest" each time the sort panel is opened.
     */
    public String sortKey = "open";
    private LinearLayout dragView;
    private TextView statusText;
    private ViewGroup footer;
    private RelativeLayout openCloseLayout, sortOptionsLayout;
    /**
     * The scroll listener asks this manager for the first and last visible positions to decide
     * when to fetch the next page.
     */
    LinearLayoutManagerWrapper layoutManager;

    private final int pageSize = 100;
    /**
     * page is sent as the page query value, and 0 means a fresh list.
     */
    int page = 0;
    /**
     * loading is set before a scroll-triggered fetch so that later scroll events do not start the
     * same page again.
     */
    boolean loading = false;
    /**
     * hasMore is cleared by a short page, an empty result or any failure, and it stops further
     * scroll loads.
     */
    boolean hasMore = true;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GroupRecyclerViewAdapter adapter;
    private MenuItem searchItem;
    private SearchView searchView;
    private TextView messageText;
    private SwipeRefreshLayout swipeRefresh;
    private SkeletonScreen skeleton;
    /**
     * Saved before a next-page fetch so the list can be scrolled back near the same place once the
     * new rows are bound.
     */
    private int lastVisiblePosition;

    /**
     * Resets paging and the sort order to newest, stores the matching sort parameter and starts a
     * progress load of page 0. Page 0 makes the task clear m_groupslist before fetching. It is
     * called from onCreate and from swipe-to-refresh.
     */
    public void reloadGroups() {
        sortMode = 0;
        page = 0;
        hasMore = true;
        loading = false;
        // This needs the checkmark views that initViews finds, so onCreate calls initViews first.
        updateSortIndicator(0);
        String sortParam =getSortParam();
        // Stored before execute because doInBackground reads "directiont" from tdb rather than
        // taking it as a parameter.
        ApplicationCalss.getInstance().tdb.putString("directiont", sortParam);
        new GroupLoadTask(true).execute(String.valueOf(page));
    }

    /**
     * Finds and tints the footer, sort panel and checkmark views. It must run before
     * setupListeners and reloadGroups, since both use these fields.
     */
    public void initViews() {
        CardView mainfooter = (CardView) findViewById(R.id.mainfooter);
        CardView footer1 = (CardView) findViewById(R.id.newestoldest1);
        mainfooter.setVisibility(View.GONE);
        footer1.setVisibility(View.VISIBLE);
        TextView buttontext = (TextView) findViewById(R.id.buttontext);
        // mutate() gives this view its own drawable state, so changing the color does not recolor
        // other views that share the same background resource.
        GradientDrawable drawable=(GradientDrawable) buttontext.getBackground().mutate();
        drawable.setColor(ContextCompat.getColor(this,R.color.groupcolor));
        drawable.invalidateSelf();

        sortNewestLayout = (RelativeLayout) findViewById(R.id.newestoldest11);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        statusText = (TextView) findViewById(R.id.status);
        openCloseLayout = (RelativeLayout) findViewById(R.id.openclose);
        sortOptionsLayout = (RelativeLayout) findViewById(R.id.newstoldest);
        // In the panel, the open/close block is hidden and the newest/oldest/A-Z block is shown.
        openCloseLayout.setVisibility(View.GONE);
        sortOptionsLayout.setVisibility(View.VISIBLE);

        newestLayout = (RelativeLayout) findViewById(R.id.newest);
        oldestLayout = (RelativeLayout) findViewById(R.id.oldest);
        mostPopularLayout = (RelativeLayout) findViewById(R.id.mostpopular);

        lockNewest = (ImageView) findViewById(R.id.lockimage_new);
        lockOldest = (ImageView) findViewById(R.id.lockimage_old);
        lockMost = (ImageView) findViewById(R.id.lockimage_most);
        lockNewest.setImageResource(R.drawable.icon_newest);
        DrawableCompat.setTint(lockNewest.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));
        lockOldest.setImageResource(R.drawable.icon_oldest);
        DrawableCompat.setTint(lockOldest.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));
        lockMost.setImageResource(R.drawable.icon_popular);
        DrawableCompat.setTint(lockMost.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));

        okNewest = (ImageView) findViewById(R.id.okikonn);
        okNewest.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okNewest.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));
        okOldest = (ImageView) findViewById(R.id.okikonn1);
        okOldest.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okOldest.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));
        okMost = (ImageView) findViewById(R.id.okikonn2);
        okMost.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okMost.getDrawable(), ContextCompat.getColor(this, R.color.groupcolor));


        applyButton = (RippleView) findViewById(R.id.applybutton);

        openCloseText = (TextView) findViewById(R.id.openclosetext);
        sortText = (TextView) findViewById(R.id.newestoldesttext1);
        messageText = (TextView) findViewById(R.id.messagetext);
        messageText.setVisibility(View.GONE);
        ImageView arrowdown=(ImageView)findViewById(R.id.myicon02);
        arrowdown.setImageResource(R.drawable.grouparrow);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String lan = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lan));
    }

    /**
     * For example, sortMode 1 gives "&sort=created&direction=ASC". Any value outside 0 to 2 keeps
     * the default created DESC text.
     */
    public String getSortParam(){
        String sort = "&sort=created&direction=DESC";
        if(sortMode==0)
            sort = "&sort=created&direction=DESC";
        else if(sortMode==1)
            sort = "&sort=created&direction=ASC";
        else if(sortMode==2)
            sort = "&sort=title&direction=ASC";
        return sort;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the no-internet screen
        if (requestCode == 303) {
            if (CommonFunctions.isNetworkOnline(this)) {
                page = 0;
                new GroupLoadTask(true).execute("0");
            } else {
                onBackPressed();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        Window window = getWindow();
        footer = (ViewGroup) findViewById(R.id.layout_footer);
        // It is shown again by onPostExecute after the page 0 result.
        footer.setVisibility(View.INVISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.groupcolor));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.task_listview);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
         toolbar.setTitle(R.string.group0);
        recyclerView.setLayoutManager(layoutManager);
        TextView postTxtForTab1=(TextView)findViewById(R.id.mosttext);
        postTxtForTab1.setText("A-Z");
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.groupcolor)));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
                super.onScrollStateChanged(recyclerView, dx);
                if (adapter == null) {
                    return;
                }
                if ((layoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) && !loading && hasMore) {
                    //reached bottom - load data
                    lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // loading is set before execute so that the next state change cannot start a
                    // duplicate fetch. It is cleared only by a successful append or by a reset.
                    loading = true;
                    page++;
                    new GroupLoadTask(false).execute(String.valueOf(page));
                }
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipetask);
        // All four spinner colors are transparent, so the refresh indicator is drawn invisibly.
        // The 700 sets how far the user must pull to trigger a refresh.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent));
        swipeRefresh.setDistanceToTriggerSync(700);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                // Collapsing the search runs onMenuItemActionCollapse. Because isRefreshing() is
                // true at that point, it only stops the spinner and leaves the reload to
                // reloadGroups below. searchItem is set in onCreateOptionsMenu.
                searchItem.collapseActionView();
                sortText.setText(getString(R.string.newest));
                reloadGroups();
            }
        });

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material); // set drawable icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Records the toolbar's height from its layout params at creation.
        toolbarHeight = params.height;
        adapter = new GroupRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        initViews();
        setupListeners();
        reloadGroups();

        // A second scroll listener, separate from paging, slides the toolbar and footer away or
        // back.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBars();
            }

            @Override
            public void onShow() {
                showBars();
            }
        });

    }

    private void hideBars() {
        // The toolbar moves up by its own height and the footer down by its own height, both with
        // an accelerating curve.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        footer.animate().translationY(footer.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();

    }

    private void showBars() {
        // Both bars return to translation 0 with a decelerating curve.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        footer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tasklist, menu);
        searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Clearing focus dismisses the keyboard. A query shorter than 3 characters, such
                // as "ab", shows a toast and loads nothing. "abc" starts a progress load of page 0
                // with the query as the second parameter.
                searchView.clearFocus();
                if (s.length() < 3) {
                    Toast.makeText(GroupList.this, GroupList.this.getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                    return false;
                }
                page = 0;
                new GroupLoadTask(true).execute(String.valueOf(page), s);
                return false;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search clears the query; unless swipeRefresh.isRefreshing() holds, the
                // unfiltered list is then loaded from page 0.
                searchView.setQuery("", false);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    page = 0;
                    new GroupLoadTask(true).execute(String.valueOf(0));
                }
                // Returning true lets the collapse go ahead.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows exactly one checkmark. Any mode other than 0 or 1 selects the third option.
     */
    public void updateSortIndicator(int mode){
        if (mode == 0) {
            okNewest.setVisibility(View.VISIBLE);
            okOldest.setVisibility(View.INVISIBLE);
            okMost.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            okNewest.setVisibility(View.INVISIBLE);
            okOldest.setVisibility(View.VISIBLE);
            okMost.setVisibility(View.INVISIBLE);
        } else {
            okNewest.setVisibility(View.INVISIBLE);
            okOldest.setVisibility(View.INVISIBLE);
            okMost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Depends on the views found in initViews, and it must be called after that method.
     */
    public void setupListeners() {

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });

        // The panel's slide callbacks take no action.
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

        });

        sortNewestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Anchor point 1.0 makes the anchored state full height. Resetting the indicator
                 // to the current sortMode discards picks made during an earlier open that were
                 // never applied.
                 if (slidingLayout != null) {
                    sortKey = "newest";
                    slidingLayout.setAnchorPoint(1.0f);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    updateSortIndicator(sortMode);
                }
            }
        });

        newestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option rows only move the checkmark. Nothing is loaded until applyButton
                // completes its ripple.
                okNewest.setVisibility(View.VISIBLE);
                okOldest.setVisibility(View.INVISIBLE);
                okMost.setVisibility(View.INVISIBLE);
            }
        });
        oldestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okNewest.setVisibility(View.INVISIBLE);
                okOldest.setVisibility(View.VISIBLE);
                okMost.setVisibility(View.INVISIBLE);
            }
        });
        mostPopularLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okNewest.setVisibility(View.INVISIBLE);
                okOldest.setVisibility(View.INVISIBLE);
                okMost.setVisibility(View.VISIBLE);
            }
        });

        applyButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Reads which checkmark is visible to set sortMode and the label. It then
                // collapses the panel, resets paging, stores the new sort parameter and reloads
                // page 0 with progress. If no checkmark is visible, sortMode keeps its previous
                // value.
                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                if (okNewest.getVisibility() == View.VISIBLE) {
                    sortMode = 0;
                    sortText.setText(GroupList.this.getString(R.string.newest));

                } else if (okOldest.getVisibility() == View.VISIBLE) {
                    sortMode = 1;
                    sortText.setText(GroupList.this.getString(R.string.oldest));

                } else if (okMost.getVisibility() == View.VISIBLE) {
                    sortMode = 2;
                    // This literal matches the "A-Z" label set on the option row in onCreate.
                    sortText.setText("A-Z");

                }

                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                page = 0;
                hasMore = true;
                loading = false;
                String sortParam =getSortParam();
                ApplicationCalss.getInstance().tdb.putString("directiont", sortParam);
                new GroupLoadTask(true).execute(String.valueOf(page));

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshGroupList(){
        // Applies the fall-down layout animation and clears the recycled view pool so that every
        // row is rebound from a new view. It then hands the whole shared list to the adapter.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(GroupList.this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getRecycledViewPool().clear();
        adapter.updateData(ApplicationCalss.getInstance().m.m_groupslist);
    }


    /**
     * Appends to m_groupslist and never clears it; clearing is done by the task for page 0. Text
     * that is not a JSON array returns early, leaving hasMore and the list unchanged.
     */
    private void parseGroups(String response){
        JSONArray jsonArray;
        int len;
        try {
            jsonArray = new JSONArray(response);
            len = jsonArray.length();
            // a page with fewer than 20 entries is the last one
            if (len < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } catch (JSONException e) {
            return;
        }
        // Each entry is parsed on its own, and an entry that throws is skipped while the others
        // are still added. For example, 25 entries with one bad entry add 24, and hasMore stays
        // true.
        for(int i=0;i<len;i++){
            try {
                Groups request = DataParse.MyGroups(jsonArray.getJSONObject(i));
                ApplicationCalss.getInstance().m.m_groupslist.add(request);
            }catch (Exception ex){
            }
        }
    }

    /**
     * One instance is used per load. showProgress true means a full page-0 load behind a skeleton;
     * false means appending a page triggered by scrolling. The flags set in doInBackground are
     * read in onPostExecute.
     */
    public class GroupLoadTask extends AsyncTask<String, Void, String> {

        boolean showProgress;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean success = true;
        private boolean hasNetwork = false;
        private boolean noInternet = false;
        String pageParam ="0";
        public GroupLoadTask(boolean b) {
            showProgress = b;
        }

        @Override
        protected String doInBackground(String... params) {
            if (CommonFunctions.isNetworkOnline(GroupList.this)) {
                hasNetwork = true;
            }

            ApiUrls apiUrls = new ApiUrls();
            pageParam = params[0];

            if(pageParam.equals("0")) {
                ApplicationCalss.getInstance().m.m_groupslist.clear();
            }
            String searchString = null;
            if (params.length > 1) {
                if (params.length > 1) {
                    searchString = params[1];
                }
            }
            // Once the menu exists, the search box text is used instead of params[1]. It is
            // non-null even when empty, so the search form of the URL is chosen in that case.
            if (searchView != null) {
                searchString = searchView.getQuery().toString();
            }
            String directiont = ApplicationCalss.getInstance().tdb.getString("directiont");
            // The page number in the URL comes from pageParam, which also decides whether the list
            // is cleared and the response cached.
            String urlBase ="https://api.portal.example/group/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias"+directiont+"&page=" + pageParam;
            String url ="";
            // With a network the request is made. Without one, only the cached first page can be
            // shown.
            if(hasNetwork){
                if(searchString !=null){
                    url = "https://api.portal.example/group/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" +directiont+"&page=" + pageParam + "&parameters[title]=" + searchString;
                }else {
                    url = urlBase;
                }
            try {
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    final String responseString = response.body().string();
                    // A successful response containing this text ends paging and counts as
                    // failure, and it leaves the list as it is.
                    if(responseString.contains("No entities found")){
                        hasMore = false;
                        success =false;
                        return null;
                    }
                    // Only the first page's raw text is cached. The offline branch below parses
                    // this cache.
                    if (pageParam.equals("0")) {
                        ApplicationCalss.getInstance().tdb.putString("groupdata", responseString);
                    }
                    parseGroups(responseString);
                    success = true;
                }
                else{
                    // A non-successful HTTP status stops paging, and onPostExecute then takes its
                    // failure branch.
                    hasMore = false;
                    success =false;
                    return null;
                }
            }
            catch (IOException io)
            {
                hasMore = false;
                success =false;
                return null;
            }
            catch (IllegalArgumentException io)
            {
                hasMore = false;
                success =false;
                return null;
            }
            catch (Exception e)
            {
                hasMore = false;
                success =false;
                return null;
            }
            } else {
                // Offline, page 0 is filled from the cached "groupdata" text when it is present
                // and non-empty. success stays true, so onPostExecute shows it. Later pages load
                // nothing.
                noInternet = false;
                if (pageParam.equals("0")) {
                    String groupdata = ApplicationCalss.getInstance().tdb.getString("groupdata");
                    if (groupdata != null && !groupdata.equals("")) {
                        noInternet = false;
                        parseGroups(groupdata);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String xmlResponseFromUrl) {
            super.onPostExecute(xmlResponseFromUrl);
            try {
            if (noInternet) {
                Intent intent = new Intent(GroupList.this, NoInternetFound.class);
                startActivityForResult(intent, 303);
            } else if (!hasNetwork) {
                // The snackbar stays until dismissed, and its retry action reloads page 0 with
                // progress.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.ds_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        page = 0;
                        new GroupLoadTask(true).execute(String.valueOf(0));
                    }
                }).show();
            }
            if (skeleton != null) {
                skeleton.hide();
            }

            // Restores the toolbar hidden in onPreExecute and the footer hidden in onCreate.
            if (pageParam.equals("0")) {

                footer.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);


            }



            if (!success) {
                // loading stays true after a failure, so scrolling cannot request more pages until
                // reloadGroups or applyButton resets it. The message is shown only when nothing is
                // listed.
                loading = true;
                if(ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.nodiscussfound));
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                }
                return;
            }
            // For a full load, an empty list shows a message that depends on whether a network was
            // found. Otherwise the adapter gets hasMore and is rebound with animation.
            if (showProgress) {
                skeleton.hide();
                if(ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if(hasNetwork) {
                        messageText.setText(getString(R.string.notaskfound));
                    }else{
                        messageText.setText(getString(R.string.nointernet));
                    }
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    adapter.setHasMore(hasMore);
                    refreshGroupList();
                }
            } else {
                // Clearing loading allows the next scroll-triggered page.
                loading = false;
                if(ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    adapter.setHasMore(hasMore);
                    // For example, if the first visible row was 12 when the fetch began, the list
                    // scrolls to 13 and then the adapter receives the whole grown list.
                    int position = lastVisiblePosition + 1;
                    recyclerView.scrollToPosition(position);
                    recyclerView.getRecycledViewPool().clear();
                    adapter.updateData(ApplicationCalss.getInstance().m.m_groupslist);
                }
            }
        }catch (Exception ex){}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For a progress load the toolbar is hidden and the list is bound to the item_skeleton
            // layout through Skeleton while the request runs.
            if (showProgress) {
                toolbar.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Twenty placeholder rows shimmer on a 1200 ms cycle at a 10 degree angle until
                // skeleton.hide() is called in onPostExecute.
                skeleton = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .shimmer(true)
                        .count(20)
                        .frozen(false)
                        .duration(1200)
                        .angle(10)
                        .show();
            }
        }
    }
}
