/*
 * Fetches blog posts from the blog API one page at a time and shows them in a RecyclerView. A
 * slide-up panel picks newest, oldest or most-commented order, the toolbar offers a title search,
 * and pull-to-refresh resets everything. Every load goes through fetchBlogs, which clears the
 * shared list for page 0. Offline, it falls back to the cached page-0 JSON; otherwise it sends a
 * request whose PageFetchCallback parses the reply into the shared list and then runs onPageLoaded
 * on the UI thread. The sort or group choice is saved as a query fragment under "directiont"
 * before each reload, and fetchBlogs reads it back from there. The fields page, loading and
 * hasMore gate loading further pages as the user scrolls.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.BlogAdapter;

import api.ApiUrls;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import in.rennetia.mobile.model.Blog;

import org.json.JSONArray;
import org.json.JSONException;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

import listeners.HidingScrollListener;

/**
 * Lists blog posts page by page, with a sort panel, title search and pull-to-refresh. Loaded posts
 * live in the shared m.m_bloglist on ApplicationCalss, so a page-0 request clears that list and later
 * pages append to it.
 */
public class BlogList extends AppCompatActivity {
    private RecyclerView  recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private TextView messageText;
    private Toolbar toolbar;
    private ViewGroup footerLayout;
    private BlogAdapter  blogAdapter;
    public String sortMode = "open";
    private LinearLayout dragView;
    private RelativeLayout openCloseLayout;
    private RelativeLayout newestOldestLayout;
    private RelativeLayout newestOption;
    private RelativeLayout oldestOption;
    private RippleView applyButton;
    private RelativeLayout newestSortButton;
    private RelativeLayout popularOption;
    private ImageView lockNewest;
    private ImageView lockOldest;
    private ImageView lockPopular;
    private ImageView okNewest;
    private ImageView okOldest;
    private ImageView okPopular;
    SlidingUpPanelLayout slidingPanel;
    private TextView statusText;
    TextView panelToggleText;
    TextView sortLabel;
    /**
     * Shimmering placeholder rows shown during a fresh load; PageFetchCallback also hides it when
     * a request fails.
     */
    SkeletonScreen skeletonLoader;
    int toolbarHeight;
    LinearLayoutManager layoutManager;
    /**
     * Zero-based index of the last page requested; the scroll listener increments it before
     * fetching, and the offline branch decrements it again.
     */
    int page = 0;
    /**
     * True while a scroll-triggered page is in flight, so reaching the bottom again does not start
     * a second request; onPageLoaded and the offline branch clear it.
     */
    boolean loading = false;
    /**
     * Set by parseBlogs from the size of the last reply; when false, the scroll listener stops
     * requesting pages and the adapter is told no more follow.
     */
    boolean hasMore = true;
    /**
     * First visible position recorded when a further page is requested, so the list can be put
     * back near the same spot after the append.
     */
    private int lastVisiblePosition;
    /**
     * 0 is newest first, 1 is oldest first and 2 is most comments first; it is mapped to URL
     * parameters in buildSortQuery.
     */
    public  int sortOrder = 0;
    private final int pageSize = 100;
    /**
     * "0" means no group filter; any other value comes from the "group_id" extra and restricts the
     * list to that group.
     */
    String groupId = "0";

    /**
     * Appends every post in a JSON array string to the shared list. An entry that DataParse cannot
     * read is skipped. Text that is not a JSON array adds nothing and leaves hasMore as it was.
     */
    final void parseBlogs(String data) {
        try {
            JSONArray array = new JSONArray(data);
            int length = array.length();
            // A reply of 20 or more items keeps paging going; for example, 19 items sets hasMore
            // to false, so scrolling to the end requests nothing more.
            if (length < 20) hasMore = false; else hasMore = true;
            for (int i = 0; i < length; i++) {
                // Catching per item means one malformed post does not drop the rest of the page.
                try {
                    Blog item = DataParse.MyBlog(array.getJSONObject(i));
                    ApplicationCalss.getInstance().m.m_bloglist.add(item);
                } catch (Exception ignored) {}
            }
        } catch (JSONException ignored) {}
    }

    /**
     * Loads one page: "0" rebuilds the list from scratch, and any other number appends to it.
     * showSkeleton marks a fresh load. searchQuery is only used while the search view does not
     * exist yet, before the options menu is created.
     */
    private void fetchBlogs(final String pageNumber, final boolean showSkeleton, String searchQuery) {
        // A fresh load hides the toolbar and message and covers the list with 20 shimmering
        // placeholder rows until onPageLoaded or an error hides them.
        if (showSkeleton) {
            toolbar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            skeletonLoader = Skeleton.bind(recyclerView)
                    .adapter(blogAdapter)
                    .load(R.layout.item_skeleton)
                    .shimmer(true)
                    .count(20)
                    .frozen(false)
                    .duration(1200)
                    .angle(10)
                    .show();
        }
        // Cleared before the network check, so the offline fallback also starts from an empty list
        // rather than appending to stale posts.
        if (pageNumber.equals("0")) ApplicationCalss.getInstance().m.m_bloglist.clear();
        // Offline, page 0 uses the JSON cached by PageFetchCallback. If nothing is cached,
        // NoInternetFound opens with request code 303, which onActivityResult handles.
        if (!CommonFunctions.isNetworkOnline(BlogList.this)) {
            if (pageNumber.equals("0")) {
                String stored = ApplicationCalss.getInstance().tdb.getString("blogdata");
                if (stored != null && !stored.equals("")) {
                    parseBlogs(stored);
                    onPageLoaded(showSkeleton);
                } else {
                    startActivityForResult(new Intent(BlogList.this, NoInternetFound.class), 303);
                }
            } else {
                // For a later page, undo the scroll listener's increment and clear loading, so the
                // next scroll to the end retries the same page number.
                loading = false;
                page--;
            }
            return;
        }

        new ApiUrls();
        // Query fragment saved by refreshBlogs or the apply button, for example
        // "&sort=created&direction=ASC" or a group filter.
        String directionParam = ApplicationCalss.getInstance().tdb.getString("directiont");
        String pageUrl = "https://api.rennetia.in/blog/?fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,aliasm,field_base_new_inner_image" + directionParam + "&page=" + pageNumber;
        // Live text in the search view wins over the argument, so paging and reloads stay filtered
        // while a query is entered.
        String currentQuery = searchView != null ? searchView.getQuery().toString() : searchQuery;
        // A non-empty query adds a title filter to the same field list and sort fragment; an empty
        // query uses the plain page URL.
        String finalUrl = !currentQuery.equals("")
                ? "https://api.rennetia.in/blog/?fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,aliasm,field_base_new_inner_image" + directionParam + "&page=" + page + "&parameters[title]=" + currentQuery
                : pageUrl;
        // The callback carries pageNumber and showSkeleton so the reply can be cached and shown
        // the right way.
        AndroidNetworking.get(finalUrl)
                .addHeaders(CommonFunctions.getHeaders())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new PageFetchCallback(this, pageNumber, showSkeleton));
    }

    /**
     * Refreshes the screen once the shared list holds the new data. A fresh load shows the "no
     * blog found" message for an empty list, or otherwise plays the fall-down animation. A paged
     * load clears loading, restores the scroll spot and hands the adapter the whole list. Any
     * exception here is swallowed.
     */
    final void onPageLoaded(boolean showSkeleton) {
        try {
            if (skeletonLoader != null) skeletonLoader.hide();
            // The footer stays invisible from onCreate until the first page arrives.
            footerLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            blogAdapter.setHasMore(hasMore);
            if (showSkeleton) {
                skeletonLoader.hide();
                if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.noblogfound));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    playListAnimation();
                }
            } else {
                loading = false;
                if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.noblogfound));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    // Scrolls to one past the recorded first-visible row; for example, if row 37
                    // was at the top when paging began, the list shows row 38.
                    recyclerView.scrollToPosition(lastVisiblePosition + 1);
                    // Cached row views are dropped so none are reused with layouts from before the
                    // list grew.
                    recyclerView.getRecycledViewPool().clear();
                    blogAdapter.setItems(ApplicationCalss.getInstance().m.m_bloglist);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Driven by the HidingScrollListener: the toolbar slides up and the footer slides down, each
     * by its own height, and showHeaderFooter moves both back to offset 0.
     */
    private void hideHeaderFooter() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
        footerLayout.animate().translationY(footerLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();
    }

    /**
     * The layout animation is set before the items, so the rows play it when they are laid out
     * with the new data.
     */
    private void playListAnimation() {
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        recyclerView.setLayoutAnimation(animation);
        blogAdapter.setItems(ApplicationCalss.getInstance().m.m_bloglist);
    }

    private void showHeaderFooter() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
        footerLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    /**
     * Binds the sort panel views and shows the newest/oldest section instead of the open/closed
     * one. It tints the button background and every sort and check icon with the blog colour. It
     * must run before refreshBlogs, which reads the check icons.
     */
    public void initViews() {
        CardView footerCard = findViewById(R.id.mainfooter);
        CardView sortCard = findViewById(R.id.newestoldest1);
        footerCard.setVisibility(View.GONE);
        sortCard.setVisibility(View.VISIBLE);
        TextView textDrawableView = findViewById(R.id.buttontext);
        // mutate() gives this view its own drawable, so recolouring it does not change other views
        // that share the same background resource.
        GradientDrawable cardDrawable = (GradientDrawable) textDrawableView.getBackground().mutate();
        cardDrawable.setColor(ContextCompat.getColor(this, R.color.blogcolor));
        cardDrawable.invalidateSelf();
        newestSortButton = findViewById(R.id.newestoldest11);
        slidingPanel = findViewById(R.id.sliding_layout);
        dragView = findViewById(R.id.dragView);
        statusText = findViewById(R.id.status);
        openCloseLayout = findViewById(R.id.openclose);
        newestOldestLayout = findViewById(R.id.newstoldest);
        openCloseLayout.setVisibility(View.GONE);
        newestOldestLayout.setVisibility(View.VISIBLE);
        newestOption = findViewById(R.id.newest);
        oldestOption = findViewById(R.id.oldest);
        popularOption = findViewById(R.id.mostpopular);
        lockNewest = findViewById(R.id.lockimage_new);
        lockOldest = findViewById(R.id.lockimage_old);
        lockPopular = findViewById(R.id.lockimage_most);
        lockNewest.setImageResource(R.drawable.icon_newest);
        DrawableCompat.setTint(lockNewest.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        lockOldest.setImageResource(R.drawable.icon_oldest);
        DrawableCompat.setTint(lockOldest.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        lockPopular.setImageResource(R.drawable.icon_popular);
        DrawableCompat.setTint(lockPopular.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        okNewest = findViewById(R.id.okikonn);
        okNewest.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okNewest.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        okOldest = findViewById(R.id.okikonn1);
        okOldest.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okOldest.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        okPopular = findViewById(R.id.okikonn2);
        okPopular.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okPopular.getDrawable(), ContextCompat.getColor(this, R.color.blogcolor));
        applyButton = findViewById(R.id.applybutton);
        panelToggleText = findViewById(R.id.openclosetext);
        sortLabel = findViewById(R.id.newestoldesttext1);
        messageText = findViewById(R.id.messagetext);
        messageText.setVisibility(View.GONE);
        ImageView arrowIcon = findViewById(R.id.myicon02);
        arrowIcon.setImageResource(R.drawable.blogarrow);
    }

    /**
     * Example: groupId "12" gives "&parameters[og_group_ref]=12", and the chosen sort is not sent.
     */
    public String buildSortQuery() {
        // Any sortOrder other than 1 or 2 keeps newest-first.
        String sortQuery = "&sort=created&direction=DESC";
        if (sortOrder == 1) sortQuery = "&sort=created&direction=ASC";
        else if (sortOrder == 2) sortQuery = "&sort=comment_count&direction=DESC";
        // A group filter replaces the sort parameters
        return !groupId.equals("0") ? "&parameters[og_group_ref]=" + groupId : sortQuery;
    }

    /**
     * Wraps the base context in the stored "language" locale, so every string and resource of this
     * screen resolves in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Starts the list over: it resets the paging state, moves the check marks to the committed
     * sortOrder, saves the sort or group fragment and loads page 0 with the skeleton.
     */
    public void refreshBlogs() {
        page = 0;
        hasMore = true;
        loading = false;
        updateSortIcons(sortOrder);
        String sortQuery = buildSortQuery();
        // Saved before fetching because fetchBlogs reads the fragment from storage, not from
        // sortOrder or groupId.
        ApplicationCalss.getInstance().tdb.putString("directiont", sortQuery);
        fetchBlogs(String.valueOf(page), true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 303 is the return from NoInternetFound: it retries the first page if the network is
        // back, or otherwise leaves the screen.
        if (requestCode == 303) {
            if (CommonFunctions.isNetworkOnline(this)) fetchBlogs(String.valueOf(0), true, "");
            else onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // An open sort panel takes the first back press and collapses; only a collapsed panel lets
        // back leave the activity.
        if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        Window window = getWindow();
        footerLayout = findViewById(R.id.layout_footer);
        // Kept invisible until onPageLoaded shows it after the first page.
        footerLayout.setVisibility(View.INVISIBLE);
        // Drop the translucent status bar and draw the status bar background in the blog colour
        window.clearFlags(67108864);
        window.addFlags(-2147483648);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.blogcolor));
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.task_listview);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        toolbar.setTitle(R.string.Blogtitle);
        recyclerView.setLayoutManager(layoutManager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.blogcolor)));
        blogAdapter = new BlogAdapter(this);
        recyclerView.setAdapter(blogAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling changes state, so a next page is requested only when the
                // last adapter item is visible and no request is pending.
                if (blogAdapter == null) return;
                // Load the next page once the last item is reached
                if (layoutManager.findLastVisibleItemPosition() == blogAdapter.getItemCount() - 1 && !loading && hasMore) {
                    // Recorded so onPageLoaded can return the user near where they were after the
                    // list is replaced.
                    lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    loading = true;
                    // Incremented before the request; fetchBlogs decrements it again if the device
                    // is offline.
                    page++;
                    fetchBlogs(String.valueOf(page), false, "");
                }
            }
        });
        swipeRefresh = findViewById(R.id.swipetask);
        // All four spinner colours are transparent, so the pull gesture triggers a refresh without
        // a visible spinner.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent));
        // The user must drag 700 pixels before the refresh fires.
        swipeRefresh.setDistanceToTriggerSync(700);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (messageText.getVisibility() == View.VISIBLE) messageText.setVisibility(View.GONE);
                // Collapsing search clears the query before the reload; the collapse listener sees
                // the refresh in progress and does not start its own load.
                searchMenuItem.collapseActionView();
                // A pull-to-refresh also drops any group filter and returns to newest first.
                sortOrder = 0;
                groupId = "0";
                sortLabel.setText(getString(R.string.newest));
                refreshBlogs();
            }
        });

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarHeight = toolbar.getLayoutParams().height;
        // Views and listeners are bound before the extras are read, because setting sortLabel and
        // the refreshBlogs call below use them.
        initViews();
        setupListeners();
        Bundle extras = getIntent().getExtras();
        // Any extras mean a group listing: "group_id" selects the group, and sorting starts at
        // newest.
        if (extras != null) {
            groupId = extras.getString("group_id");
            sortOrder = 0;
            sortLabel.setText(getString(R.string.newest));
        } else {
            sortOrder = 0;
            groupId = "0";
        }
        refreshBlogs();
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideHeaderFooter();
            }

            @Override
            public void onShow() {
                showHeaderFooter();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tasklist, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Queries shorter than three characters after trimming are refused with a toast
                // and trigger no request.
                if (query.toString().trim().length() < 3) {
                    Toast.makeText(BlogList.this, getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                    return false;
                }
                // fetchBlogs reads the query back from the search view, so only the page is reset
                // here.
                page = 0;
                fetchBlogs(String.valueOf(page), true, query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The query is cleared first because fetchBlogs reads the search view text, so the
                // reload below is unfiltered.
                searchView.setQuery("", false);
                // When the collapse comes from pull-to-refresh, refreshBlogs is already loading,
                // so only the refresh indicator is stopped to avoid a second load.
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                else fetchBlogs(String.valueOf(0), true, "");
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows exactly one check mark; any value other than 0 or 1 selects the most-popular check.
     */
    public void updateSortIcons(int sortOrder) {
        if (sortOrder == 0) {
            okNewest.setVisibility(View.VISIBLE);
            okOldest.setVisibility(View.INVISIBLE);
            okPopular.setVisibility(View.INVISIBLE);
        } else if (sortOrder == 1) {
            okNewest.setVisibility(View.INVISIBLE);
            okOldest.setVisibility(View.VISIBLE);
            okPopular.setVisibility(View.INVISIBLE);
        } else {
            okNewest.setVisibility(View.INVISIBLE);
            okOldest.setVisibility(View.INVISIBLE);
            okPopular.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping an option only moves the check mark; nothing is applied until the apply button,
     * which reads which check is visible. Tapping the list closes an open panel.
     */
    public void setupListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                // A touch on the list closes an open sort panel
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    // Returning true consumes the touch, so the tap that closes the panel does not
                    // also open a list item.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {}
            @Override
            public void onPanelExpanded(View panel) {}
            @Override
            public void onPanelCollapsed(View panel) {}
            @Override
            public void onPanelAnchored(View panel) {}
            @Override
            public void onPanelHidden(View panel) {}
        });

        newestSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    sortMode = "newest";
                    // An anchor point of 1.0 makes the anchored state the fully opened panel.
                    slidingPanel.setAnchorPoint(1.0f);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    // Resets the check marks to the committed sortOrder, discarding any pick made
                    // earlier without pressing apply.
                    updateSortIcons(sortOrder);
                }
            }
        });

        newestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okNewest.setVisibility(View.VISIBLE);
                okOldest.setVisibility(View.INVISIBLE);
                okPopular.setVisibility(View.INVISIBLE);
            }
        });

        oldestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okNewest.setVisibility(View.INVISIBLE);
                okOldest.setVisibility(View.VISIBLE);
                okPopular.setVisibility(View.INVISIBLE);
            }
        });

        popularOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okNewest.setVisibility(View.INVISIBLE);
                okOldest.setVisibility(View.INVISIBLE);
                okPopular.setVisibility(View.VISIBLE);
            }
        });

        // The visible check decides the new sortOrder; if none is visible, sortOrder keeps its
        // value. Paging then restarts from page 0 with the new fragment. groupId is left
        // unchanged, so an active group filter still replaces the sort in buildSortQuery.
        applyButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (messageText.getVisibility() == View.VISIBLE) messageText.setVisibility(View.GONE);
                if (okNewest.getVisibility() == View.VISIBLE) {
                    sortOrder = 0;
                    sortLabel.setText(getString(R.string.newest));
                } else if (okOldest.getVisibility() == View.VISIBLE) {
                    sortOrder = 1;
                    sortLabel.setText(getString(R.string.oldest));
                } else if (okPopular.getVisibility() == View.VISIBLE) {
                    sortOrder = 2;
                    sortLabel.setText(getString(R.string.mostpopular));
                }
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                page = 0;
                hasMore = true;
                loading = false;
                String sortQuery = buildSortQuery();
                ApplicationCalss.getInstance().tdb.putString("directiont", sortQuery);
                fetchBlogs(String.valueOf(page), true, "");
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
}
