/*
 * Shows a paged, filterable list of polls held in the shared list
 * ApplicationCalss.getInstance().m.m_polllist. The filter state (statusFilter, sortPosition,
 * sectorId, groupId) is turned into a query string by buildFilterQuery and stored under
 * "directiont". loadPolls reads that string back, so it has to be stored before each fresh load.
 * loadPolls empties the shared list for page "0", then sends a GET whose FetchCallback feeds
 * parseSurveys; when offline it parses the cached "polldata" text instead. Paging runs from the
 * scroll listener through pageNumber, loadingMore and hasMorePages. Filters change from a sliding
 * panel, AllFilterActivity, pull-to-refresh or the search box.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.PollListAdapter;

import api.ApiUrls;

import com.androidnetworking.AndroidNetworking;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import java.util.ArrayList;

import listeners.HidingScrollListener;

import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

public class PollSurveyList extends AppCompatActivity {
    ArrayList<String> ids = new ArrayList<>();
    /**
     * Used by the scroll listener to find the first and last visible rows.
     */
    LinearLayoutManagerWrapper layoutManager;
    /**
     * pageNumber is the last page asked for. lastVisiblePosition holds the first visible row at
     * the moment a next page was requested, so updateListUi can scroll back near it.
     */
    int pageNumber = 0, toolbarHeight, lastVisiblePosition;
    ViewGroup footerLayout;
    RecyclerView pollRecyclerView;
    SkeletonScreen skeletonScreen;
    /**
     * loadingMore blocks a second page request while one is pending. hasMorePages turns false once
     * a page brings fewer than 20 polls.
     */
    boolean loadingMore = false, hasMorePages = true;
    private MenuItem searchMenuItem;
    Toolbar toolbar;
    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 0 sorts newest first, 1 oldest first and 2 by comment_count; this is how buildFilterQuery
     * and updateSortIcons read it.
     */
    public int sortPosition = 0;
    private PollListAdapter pollAdapter;
    /**
     * statusFilter takes "all", "open" or "close". A value of "0" in sectorId or groupId means no
     * sector or group filter.
     */
    public String statusFilter = "open", sectorId = "0", groupId = "0";
    private RelativeLayout openCloseLayout, newestOldestLayout, newestSortLayout, oldestSortLayout, mostPopularLayout, filterLayout, statusLayout, sortLayout, clearFilterLayout, allNewLayout, openStatusLayout, closeStatusLayout;
    private RippleView applyButton;
    private ImageView newestCheckIcon, oldestCheckIcon, popularCheckIcon, okOpenImage, okCloseImage, okAllImage, lockNewestImage, lockOldestImage, lockPopularImage, lockAllImage, lockOpenImage, lockCloseImage;
    TextView openCloseText, sortText;
    private TextView messageText;
    SlidingUpPanelLayout slidingLayout;
    /**
     * onActivityResult matches this code to read the choices returned by AllFilterActivity.
     */
    private final int filterRequestCode = 100;
    private LinearLayout dragView;

    /**
     * Allows one widened retry after a 404. FetchCallback clears it on any success and just before
     * it retries.
     */
    boolean canRetry = true;
    /**
     * The status that the clear-filter button and a reset from AllFilterActivity go back to.
     * FetchCallback switches it to "all" when it retries after a 404.
     */
    String defaultStatus = "open";

    final private void hideToolbarAndFooter() {
        // Slides the toolbar up by its own height and the footer down by its own height. Only the
        // HidingScrollListener's onHide calls this.
        toolbar.animate().translationY(-toolbar.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
        footerLayout.animate().translationY(footerLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2)).start();
    }

    // ========== Animate List Reload ==========
    private void animateListReload() {
        // The fall-down layout animation is set before the adapter gets its items, so the reload
        // plays it.
        LayoutAnimationController controller = AnimationUtils.
                loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        pollRecyclerView.setLayoutAnimation(controller);
        // Emptying the recycled pool makes the rows be built again rather than reused with their
        // old content.
        pollRecyclerView.getRecycledViewPool().clear();
        pollAdapter.updateItems(ApplicationCalss.getInstance().m.m_polllist);
    }

    // ---- Show/Hide animations ----
    private void showToolbarAndFooter() {
        // Returns both bars to their resting position when the HidingScrollListener reports
        // onShow.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        footerLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Refreshes the list after a page has been parsed, for example straight after the cached text
     * is parsed offline. isFirstPage chooses between a full reload with animation and a next-page
     * update that keeps the scroll place. Any exception thrown inside is swallowed, leaving the
     * views as they were.
     */
    final void updateListUi(boolean isFirstPage) {
        try {
            // skeletonScreen is created only when loadPolls runs with clearList true, so it can
            // still be null on a next-page update.
            if (skeletonScreen != null) skeletonScreen.hide();
            footerLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            // Tells the adapter whether a further page may follow, as parseSurveys decided from
            // the size of the last reply.
            pollAdapter.setHasMore(hasMorePages);

            if (isFirstPage) {
                skeletonScreen.hide();
                // An empty shared list after a first page shows the no-task message in place of
                // the list.
                if (ApplicationCalss.getInstance().m.m_polllist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    pollRecyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    // The list is made visible again here because an earlier empty result may have
                    // hidden it.
                    pollRecyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    animateListReload();
                }
            } else {
                // Releases the guard set by the scroll listener, so the next scroll to the end can
                // ask for another page.
                loadingMore = false;
                if (ApplicationCalss.getInstance().m.m_polllist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    pollRecyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    pollRecyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    // For example, if row 15 was the first visible row when the request started,
                    // the list jumps to row 16 once the appended items are set.
                    int reloadPos = lastVisiblePosition + 1;
                    pollRecyclerView.scrollToPosition(reloadPos);
                    pollRecyclerView.getRecycledViewPool().clear();
                    pollAdapter.updateItems(ApplicationCalss.getInstance().m.m_polllist);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends every parsed poll to the shared m.m_polllist and never clears it. Clearing
     * happens only in loadPolls for page "0". A top-level array that does not parse adds nothing
     * and reports nothing. A single bad element is skipped without stopping the rest.
     */
    final void parseSurveys(String data) {
        try {
            // A reply that is not a JSON array ends in the outer catch before hasMorePages is
            // touched, so paging keeps its previous state.
            JSONArray jsonMainArr = new JSONArray(data);
            int length = jsonMainArr.length();
            // 20 or more items keep paging on. A page of 7 items sets hasMorePages to false, which
            // stops the scroll listener from asking again.
            hasMorePages = length >= 20;

            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonobject = jsonMainArr.getJSONObject(i);
                    // If getJSONObject or DataParse.MyPoll throws, the outer catch skips only this
                    // element.
                    Poll survey = DataParse.MyPoll(jsonobject);
                    try {
                        // field_questions is itself JSON text holding an "und" array of objects
                        // with target_id. Each id becomes a PollQuestion whose m_nid is also that
                        // id. If a step fails, the poll is still added with the questions read up
                        // to that point.
                        String fieldQuestions = jsonobject.getString("field_questions");
                        JSONObject obj = new JSONObject(fieldQuestions);
                        String undQuestions = obj.getString("und");
                        JSONArray arr = new JSONArray(undQuestions);
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject obj1 = arr.getJSONObject(j);
                            String targetId = obj1.getString("target_id");
                            final PollQuestion question = new PollQuestion(targetId, "", "0");
                            question.m_nid = targetId;
                            survey.m_pollquestionlist.add(question);
                        }
                    } catch (JSONException e) {
                    }
                    ApplicationCalss.getInstance().m.m_polllist.add(survey);
                } catch (Exception ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
    }


    /**
     * Requests one page of polls. clearList true shows a 20-row shimmering skeleton and hides the
     * toolbar. Page "0" empties the shared list before anything is fetched, so a first-page
     * request that fails leaves the list empty. The filter is read from "directiont", so callers
     * store buildFilterQuery() first.
     */
    final void loadPolls(String page, boolean clearList, String searchQuery) {
        CommonFunctions.hideKeyboard(this);

        // -----------------------------
        // INIT UI FOR NEW LOAD
        // -----------------------------
        if (clearList) {
            // The toolbar stays hidden while the skeleton is shown; updateListUi makes it visible
            // again.
            toolbar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            pollRecyclerView.setVisibility(View.VISIBLE);
            // The skeleton is bound with pollAdapter as the real adapter, so hiding the skeleton
            // puts the poll rows back.
            skeletonScreen = Skeleton.bind(pollRecyclerView)
                    .adapter(pollAdapter)
                    .load(R.layout.item_skeleton)
                    .shimmer(true)
                    .count(20)
                    .frozen(false)
                    .duration(1200)
                    .angle(10)
                    .show();
        }

        // -----------------------------
        // CLEAR LIST IF FIRST PAGE
        // -----------------------------
        if (page.equals("0")) {
            ApplicationCalss.getInstance().m.m_polllist.clear();
        }
        // Online, the page is fetched. Offline, only page 0 can be served, and only from the
        // cache.
        if (CommonFunctions.isNetworkOnline(this)) {
            // -----------------------------
            // BUILD REQUEST URL FROM STORED FILTER
            // -----------------------------
            ApiUrls apiUrls = new ApiUrls();
            // Read from storage rather than rebuilt, so the query is the one last saved by
            // CallApi, the apply button, onActivityResult or the FetchCallback retry.
            String filCond = ApplicationCalss.getInstance().tdb.getString("directiont");
            String baseUrl = "https://api.civic-portal.example/poll/?fields=vid,uid,status,comment,nid,type," +
                    "language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions," +
                    "field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes," +
                    "field_caption,comment_count,alias,field_survey_image,field_poll_attachment," +
                    "field_survey_id,field_base_new_inner_image";
            // For example, filCond "&sort=created&direction=DESC" with page "2" appends
            // "&sort=created&direction=DESC&page=2" to baseUrl.
            String pageUrl = baseUrl + filCond + "&page=" + page;

            // the text in the search box wins over the given query
            if (searchView != null) {
                searchQuery = searchView.getQuery().toString();
            }

            // A non-empty search adds an encoded parameters[title] and takes its page from the
            // field pageNumber instead of the page argument. An empty search uses pageUrl.
            // FetchCallback gets clearList as its first-page flag.
            AndroidNetworking.get(!searchQuery.equals("")
                    ? baseUrl + filCond + "&page=" + pageNumber + "&parameters[title]=" + Uri.encode(searchQuery)
                    : pageUrl)
                    .addHeaders(CommonFunctions.getHeaders())
                    .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new FetchCallback(this, page, clearList));

        } else {
            // Offline, only page 0 has a fallback. It uses the raw response FetchCallback cached
            // under "polldata". Without that cache, the result of request 303 decides whether
            // to retry or leave.
            if (page.equals("0")) {
                String poll = ApplicationCalss.getInstance().tdb.getString("polldata");
                if (poll != null && !poll.equals("")) {
                    parseSurveys(poll);
                    updateListUi(clearList);
                } else {
                    Intent intent = new Intent(this, NoInternetFound.class);
                    startActivityForResult(intent, 303);
                }
            } else {
                // Nothing to show offline, so the same page can be asked for again later.
                pageNumber = Integer.parseInt(page) - 1;
                // For example, page "3" sets pageNumber back to 2, so the next ++pageNumber in the
                // scroll listener asks for page 3 again.
                loadingMore = false;
            }
        }

    }

    // -------------------------
// METHOD: Build Filter Query
// -------------------------
    public String buildFilterQuery() {

        // SORT ONLY + ALL FILTERS
        if (statusFilter.equals("all") && sectorId.equals("0") && groupId.equals("0")) {

            // Each of the eight branches covers one combination of status ("all" or not), sector
            // ("0" or not) and group ("0" or not), and puts the sort fragment last. Sort 0 adds
            // created with direction DESC, 1 adds created with ASC, and 2 adds comment_count with
            // no direction.
            if (sortPosition == 0) {
                return "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&sort=comment_count";
            }
        }

        // SORT + GROUP ONLY
        else if (statusFilter.equals("all") && sectorId.equals("0") && !groupId.equals("0")) {

            if (sortPosition == 0) {
                return "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[og_group_ref]=" + groupId + "&sort=comment_count";
            }
        }

        // SORT + SECTOR ONLY
        else if (statusFilter.equals("all") && !sectorId.equals("0") && groupId.equals("0")) {

            if (sortPosition == 0) {
                return "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[field_sectors]=" + sectorId + "&sort=comment_count";
            }
        }

        // STATUS ONLY + ALL
        else if (!statusFilter.equals("all") && sectorId.equals("0") && groupId.equals("0")) {

            // For example, statusFilter "open" with sector and group "0" and sortPosition 0 gives
            // "&parameters[current_status]=open&sort=created&direction=DESC".
            if (sortPosition == 0) {
                return "&parameters[current_status]=" + statusFilter +
                        "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[current_status]=" + statusFilter +
                        "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[current_status]=" + statusFilter +
                        "&sort=comment_count";
            }
        }

        // STATUS + SORT + SECTOR
        else if (!statusFilter.equals("all") && !sectorId.equals("0") && groupId.equals("0")) {

            if (sortPosition == 0) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=comment_count";
            }
        }

        // STATUS + SORT + GROUP
        else if (!statusFilter.equals("all") && sectorId.equals("0") && !groupId.equals("0")) {

            if (sortPosition == 0) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=comment_count";
            }
        }

        // SORT + SECTOR + GROUP
        else if (statusFilter.equals("all") && !sectorId.equals("0") && !groupId.equals("0")) {

            // This branch puts the sector before the group; the last branch puts the group before
            // the sector.
            if (sortPosition == 0) {
                return "&parameters[field_sectors]=" + sectorId +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[field_sectors]=" + sectorId +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[field_sectors]=" + sectorId +
                        "&parameters[og_group_ref]=" + groupId +
                        "&sort=comment_count";
            }
        }

        // STATUS + SECTOR + GROUP + SORT
        else {

            // The else branch is reached only when status, sector and group are all set, because
            // the branches above cover the other seven combinations.
            if (sortPosition == 0) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&parameters[current_status]=" + statusFilter +
                        "&parameters[og_group_ref]=" + groupId +
                        "&parameters[field_sectors]=" + sectorId +
                        "&sort=comment_count";
            }
        }
        // unknown sort position: plain newest first
        return "&sort=created&direction=DESC";
    }


    public void updateSortIcons(int position) {
        // Exactly one of the three sort check marks ends up visible. Any position other than 0 or
        // 1 marks most popular.
        if (position == 0) {
            newestCheckIcon.setVisibility(View.VISIBLE);
            oldestCheckIcon.setVisibility(View.INVISIBLE);
            popularCheckIcon.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            newestCheckIcon.setVisibility(View.INVISIBLE);
            oldestCheckIcon.setVisibility(View.VISIBLE);
            popularCheckIcon.setVisibility(View.INVISIBLE);
        } else {
            newestCheckIcon.setVisibility(View.INVISIBLE);
            oldestCheckIcon.setVisibility(View.INVISIBLE);
            popularCheckIcon.setVisibility(View.VISIBLE);
        }
    }

    public void updateStatusIcons(String statusFilter) {
        // Any status other than "all" or "open" marks the closed row. The parameter hides the
        // field of the same name, so callers pass the value to show.
        if (statusFilter.equals("all")) {
            okAllImage.setVisibility(View.VISIBLE);
            okOpenImage.setVisibility(View.INVISIBLE);
            okCloseImage.setVisibility(View.INVISIBLE);
        } else if (statusFilter.equals("open")) {
            okAllImage.setVisibility(View.INVISIBLE);
            okOpenImage.setVisibility(View.VISIBLE);
            okCloseImage.setVisibility(View.INVISIBLE);
        } else {
            okAllImage.setVisibility(View.INVISIBLE);
            okOpenImage.setVisibility(View.INVISIBLE);
            okCloseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the panel, filter and sort controls, using the fields filled by initViews. The row
     * clicks in the panel only move check marks. The chosen values are read back from those check
     * marks when applyButton finishes its ripple.
     */
    public void setupListeners() {

        pollRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the panel is not collapsed, a touch on the list collapses it and is
                // consumed, so no row reacts to that touch.
                if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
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
            public void onPanelHidden(View panel) {
            }

            @Override
            public void onPanelAnchored(View panel) {
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters to AllFilterActivity; its reply comes back under
                // filterRequestCode. The key "shortposition" matches the one read in
                // onActivityResult.
                Intent intent = new Intent(PollSurveyList.this, AllFilterActivity.class);

                intent.putExtra("shortposition", sortPosition);
                intent.putExtra("openclose", statusFilter);
                intent.putExtra("sectorid", sectorId);
                intent.putExtra("groupid", groupId);
                intent.putExtra("position", 3);

                startActivityForResult(intent, filterRequestCode);
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLayout != null) {
                    // An anchor point of 1.0 opens the panel fully. It then shows the status rows,
                    // hides the sort rows and sets the check marks from the current statusFilter.
                    slidingLayout.setAnchorPoint(1.0F);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    openCloseLayout.setVisibility(View.VISIBLE);
                    newestOldestLayout.setVisibility(View.GONE);

                    updateStatusIcons(statusFilter);

                }
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLayout != null) {
                    // Opens the same panel, showing the sort rows in place of the status rows.
                    slidingLayout.setAnchorPoint(1.0F);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    openCloseLayout.setVisibility(View.GONE);
                    newestOldestLayout.setVisibility(View.VISIBLE);

                    updateSortIcons(sortPosition);
                }
            }
        });

        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when every filter is already at its default, so a clear with
                // nothing to clear sends no request.
                if (sortPosition != 0 || !statusFilter.equals(defaultStatus) || !sectorId.equals("0") || !groupId.equals("0")) {
                    if (messageText.getVisibility() == View.VISIBLE)
                        messageText.setVisibility(View.GONE);

                    sortPosition = 0;
                    statusFilter = defaultStatus;
                    sectorId = "0";
                    groupId = "0";
                    sortText.setText(getString(R.string.newest));

                    // defaultStatus is "open" unless FetchCallback widened it to "all" after a
                    // 404; any value other than "open" gets the "all" label.
                    if (defaultStatus.equals("open"))
                        openCloseText.setText(getString(R.string.open));
                    else
                        openCloseText.setText(getString(R.string.all));

                    // CallApi resets paging, stores the rebuilt filter and loads page 0.
                    CallApi();
                }
            }
        });

        allNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the check mark changes here. statusFilter is set when applyButton
                // completes.
                okAllImage.setVisibility(View.VISIBLE);
                okOpenImage.setVisibility(View.INVISIBLE);
                okCloseImage.setVisibility(View.INVISIBLE);
            }
        });

        openStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okAllImage.setVisibility(View.INVISIBLE);
                okOpenImage.setVisibility(View.VISIBLE);
                okCloseImage.setVisibility(View.INVISIBLE);
            }
        });

        closeStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okAllImage.setVisibility(View.INVISIBLE);
                okOpenImage.setVisibility(View.INVISIBLE);
                okCloseImage.setVisibility(View.VISIBLE);
            }
        });

        newestSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort rows work the same way: sortPosition changes only on apply.
                newestCheckIcon.setVisibility(View.VISIBLE);
                oldestCheckIcon.setVisibility(View.INVISIBLE);
                popularCheckIcon.setVisibility(View.INVISIBLE);
            }
        });

        oldestSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheckIcon.setVisibility(View.INVISIBLE);
                oldestCheckIcon.setVisibility(View.VISIBLE);
                popularCheckIcon.setVisibility(View.INVISIBLE);
            }
        });

        mostPopularLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheckIcon.setVisibility(View.INVISIBLE);
                oldestCheckIcon.setVisibility(View.INVISIBLE);
                popularCheckIcon.setVisibility(View.VISIBLE);
            }
        });

        applyButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                if (messageText.getVisibility() == View.VISIBLE)
                    messageText.setVisibility(View.GONE);


                //---set openclose filter---
                if (okAllImage.getVisibility() == View.VISIBLE) {
                    // The visible check mark decides the status. If no mark is visible,
                    // statusFilter keeps its value.
                    statusFilter = "all";
                    openCloseText.setText(getString(R.string.all));
                } else if (okOpenImage.getVisibility() == View.VISIBLE) {
                    statusFilter = "open";
                    openCloseText.setText(getString(R.string.open));
                } else if (okCloseImage.getVisibility() == View.VISIBLE) {
                    statusFilter = "close";
                    openCloseText.setText(getString(R.string.closed));
                }

                //---set newestoldest
                if (newestCheckIcon.getVisibility() == View.VISIBLE) {
                    sortPosition = 0;
                    sortText.setText(getString(R.string.newest));
                } else if (oldestCheckIcon.getVisibility() == View.VISIBLE) {
                    sortPosition = 1;
                    sortText.setText(getString(R.string.oldest));
                } else if (popularCheckIcon.getVisibility() == View.VISIBLE) {
                    sortPosition = 2;
                    sortText.setText(getString(R.string.mostpopular));
                    // Most popular forces the status to "all", overriding the status chosen just
                    // above.
                    statusFilter = "all";
                    openCloseText.setText(getString(R.string.all));
                }


                // Closes the panel, resets paging and stores the new filter before loading page 0.
                // These are the steps of CallApi without the icon refresh.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                pageNumber = 0;
                hasMorePages = true;
                loadingMore = false;
                String filCond = buildFilterQuery();
                ApplicationCalss.getInstance().tdb.putString("directiont", filCond);
                loadPolls(String.valueOf(pageNumber), true, "");

            }
        });

    }

    public void initViews() {
        // Fills the view fields and tints the panel icons. onCreate calls it before setupListeners
        // and before any filter label is set, since both use the fields filled here.
        CardView cardview1 = findViewById(R.id.mainfooter);
        CardView cardview2 = findViewById(R.id.newestoldest1);

        cardview1.setVisibility(View.VISIBLE);
        cardview2.setVisibility(View.GONE);

        TextView buttontext = findViewById(R.id.buttontext);
        // mutate() gives this view its own copy of the background drawable, so the colour change
        // does not reach other views that share it.
        GradientDrawable drawable = (GradientDrawable) buttontext.getBackground().mutate();
        drawable.setColor(ContextCompat.getColor(this, R.color.pollcolor));
        drawable.invalidateSelf();

        filterLayout = findViewById(R.id.openallfilter);
        statusLayout = findViewById(R.id.openopenclose);
        sortLayout = findViewById(R.id.newestoldest);
        clearFilterLayout = findViewById(R.id.clearfilter);

        slidingLayout = findViewById(R.id.sliding_layout);
        dragView = findViewById(R.id.dragView);

        // --- openclose layout ---
        allNewLayout = findViewById(R.id.all_new);
        openStatusLayout = findViewById(R.id.open_old);
        closeStatusLayout = findViewById(R.id.close_most);

        // --- newestoldest layout buttons ---
        newestSortLayout = findViewById(R.id.newest);
        oldestSortLayout = findViewById(R.id.oldest);
        mostPopularLayout = findViewById(R.id.mostpopular);

        openCloseLayout = findViewById(R.id.openclose);
        newestOldestLayout = findViewById(R.id.newstoldest);


//lock icons..
        lockAllImage = findViewById(R.id.lockimageall_new);
        lockOpenImage = findViewById(R.id.lockimageopen_old);
        lockCloseImage = findViewById(R.id.lockimageclose_most);
        lockAllImage.setImageResource(R.drawable.lock_icon_all);
        DrawableCompat.setTint(lockAllImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        lockOpenImage.setImageResource(R.drawable.lock_icon_open);
        DrawableCompat.setTint(lockOpenImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        lockCloseImage.setImageResource(R.drawable.lock_icon_close);
        DrawableCompat.setTint(lockCloseImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));


        lockNewestImage = findViewById(R.id.lockimage_new);
        lockOldestImage = findViewById(R.id.lockimage_old);
        lockPopularImage = findViewById(R.id.lockimage_most);
        lockNewestImage.setImageResource(R.drawable.icon_newest);
        DrawableCompat.setTint(lockNewestImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        lockOldestImage.setImageResource(R.drawable.icon_oldest);
        DrawableCompat.setTint(lockOldestImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        lockPopularImage.setImageResource(R.drawable.icon_popular);
        DrawableCompat.setTint(lockPopularImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));

// ---- Find all check/ok icons ----
        okAllImage = findViewById(R.id.okikon);
        okAllImage.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okAllImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        okOpenImage = findViewById(R.id.okikon1);
        okOpenImage.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okOpenImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        okCloseImage = findViewById(R.id.okikon2);
        okCloseImage.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okCloseImage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));

        newestCheckIcon = findViewById(R.id.okikonn);
        newestCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(newestCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        oldestCheckIcon = findViewById(R.id.okikonn1);
        oldestCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(oldestCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));
        popularCheckIcon = findViewById(R.id.okikonn2);
        popularCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(popularCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));

        // Every check mark starts hidden. The panel click handlers set them from the current
        // filters when the panel opens.
        okAllImage.setVisibility(View.INVISIBLE);
        okOpenImage.setVisibility(View.INVISIBLE);
        okCloseImage.setVisibility(View.INVISIBLE);
        newestCheckIcon.setVisibility(View.INVISIBLE);
        oldestCheckIcon.setVisibility(View.INVISIBLE);
        popularCheckIcon.setVisibility(View.INVISIBLE);

        // ---- Apply button ----
        applyButton = findViewById(R.id.applybutton);

        // ---- TextViews for filter labels ----
        openCloseText = findViewById(R.id.openclosetext);
        sortText = findViewById(R.id.newestoldesttext);

        // ---- Message text ----
        messageText = findViewById(R.id.messagetext);
        messageText.setVisibility(View.GONE);

        ImageView allfilterimage = findViewById(R.id.allfilterimage);
        DrawableCompat.setTint(allfilterimage.getDrawable(), ContextCompat.getColor(this, R.color.pollcolor));

        ImageView icon1 = findViewById(R.id.myicon1);
        icon1.setImageResource(R.drawable.pollarrow);

        ImageView icon2 = findViewById(R.id.myicon2);
        icon2.setImageResource(R.drawable.pollarrow);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale saved under "language" before the activity is set
        // up, so getString returns text in that language.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Starts a fresh first-page load with the current filters. It resets paging, syncs the check
     * marks, stores buildFilterQuery() under "directiont" for loadPolls to read, and loads page 0
     * with the skeleton.
     */
    public void CallApi() {

        pageNumber = 0;
        hasMorePages = true;
        loadingMore = false;

        updateStatusIcons(statusFilter);
        updateSortIcons(sortPosition);
        String filCond = buildFilterQuery();
        ApplicationCalss.getInstance().tdb.putString("directiont", filCond);
        loadPolls(String.valueOf(pageNumber), true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reply from AllFilterActivity replaces all four filters and resets paging before page
        // 0 is loaded again.
        if (requestCode == filterRequestCode) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                if (b != null) {
                    sortPosition = b.getInt("shortposition");
                    statusFilter = b.getString("openclose");
                    sectorId = b.getString("sectorid");
                    groupId = b.getString("groupid");
                    String shouldReset = b.getString("reset");

                    pageNumber = 0;
                    hasMorePages = true;
                    loadingMore = false;

                    if (statusFilter.equals("all"))
                        openCloseText.setText(getString(R.string.all));
                    else if (statusFilter.equals("open"))
                        openCloseText.setText(getString(R.string.open));
                    else if (statusFilter.equals("close"))
                        openCloseText.setText(getString(R.string.closed));


                    // a reset restores the default status
                    if (shouldReset.equals("0") && (statusFilter = defaultStatus).equals("all")) {
                        // The assignment in the condition above runs only when reset is "0" and
                        // sets statusFilter to defaultStatus. The label is changed here only when
                        // that default is "all".
                        openCloseText.setText(getString(R.string.all));

                    }

                    // ---- Sort ----
                    if (sortPosition == 0)
                        sortText.setText(getString(R.string.newest));
                    else if (sortPosition == 1)
                        sortText.setText(getString(R.string.oldest));
                    else if (sortPosition == 2) {
                        // Most popular forces status "all", as in the apply handler, and this
                        // happens after any reset.
                        statusFilter = "all";
                        openCloseText.setText(getString(R.string.all));
                        sortText.setText(getString(R.string.mostpopular));
                    }

                    updateSortIcons(sortPosition);
                    updateStatusIcons(statusFilter);

                    String filCond = buildFilterQuery();
                    // Stored before loadPolls, which reads the filter back from this key.
                    ApplicationCalss.getInstance().tdb.putString("directiont", filCond);

                    loadPolls(String.valueOf(pageNumber), true, "");
                }
            }
        } else if (requestCode == 303) {
            // On return from NoInternetFound, page 0 is loaded again if the network is back;
            // otherwise this screen is left.
            if (CommonFunctions.isNetworkOnline(this)) {

                loadPolls(String.valueOf(0), true, "");
            } else {
                onBackPressed();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel. In any other panel state the
        // activity handles back as usual.
        if (slidingLayout != null &&
                (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The set-up order matters. Views and the adapter come first, then initViews and
        // setupListeners, then the intent extras set the filters, and only then does CallApi send
        // the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        Window window = this.getWindow();

        footerLayout = findViewById(R.id.layout_footer);
        // The footer stays invisible until updateListUi shows it after a page arrives.
        footerLayout.setVisibility(View.INVISIBLE);
        //---status bar color change---
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.pollcolor));

        toolbar = findViewById(R.id.toolbar);
        pollRecyclerView = findViewById(R.id.task_listview);
        pollRecyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);

        //---add toolbar name as Poll---
        toolbar.setTitle(R.string.Polltitle);

        // Each new screen gets one widened retry after a 404.
        canRetry = true;

        // use a linear layout manager
        pollRecyclerView.setLayoutManager(layoutManager);
        //---set the toolbar as the support action bar---
        setSupportActionBar(toolbar);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.pollcolor)));


        // When the scroll state changes with the last adapter row visible, asks for the next page
        // unless a request is pending or the last page has arrived. The pre-increment makes
        // pageNumber the page being requested, so 0 becomes 1.
        pollRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can come before pollAdapter is created further down this method.
                if (pollAdapter == null) return;
                int lastvisibleitemPos = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = pollAdapter.getItemCount();
                if (lastvisibleitemPos == (totalItemCount - 1)) {
                    if (!loadingMore && hasMorePages) {
                        // Saved so updateListUi can scroll back near this row once the new items
                        // are set.
                        lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        loadingMore = true;
                        loadPolls(String.valueOf(++pageNumber), false, "");
                    }
                }
            }
        });


        swipeRefresh = findViewById(R.id.swipetask);

        // All four progress colours are transparent, so the refresh spinner cannot be seen.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent));
        swipeRefresh.setDistanceToTriggerSync(700);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (messageText.getVisibility() == View.VISIBLE)
                    messageText.setVisibility(View.GONE);

                // Collapsing the search runs onMenuItemActionCollapse. Because the refresh is in
                // progress there, it only stops the refresh indicator, and the load is left to
                // CallApi. The filters then reset to newest and open.
                searchMenuItem.collapseActionView();
                sortPosition = 0;
                statusFilter = "open";
                sectorId = "0";
                groupId = "0";
                sortText.setText(getString(R.string.newest));
                openCloseText.setText(getString(R.string.open));

                CallApi();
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

        pollAdapter = new PollListAdapter(this);
        pollRecyclerView.setAdapter(pollAdapter);

        initViews();
        setupListeners();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Opened with extras, the screen shows the given group's polls with status "all" and
            // newest first.
            groupId = b.getString("group_id");
            sortPosition = 0;
            statusFilter = "all";
            sectorId = "0";
            sortText.setText(getString(R.string.newest));
            openCloseText.setText(getString(R.string.all));


        } else {
            sortPosition = 0;
            statusFilter = "open";
            sectorId = "0";
            groupId = "0";
            sortText.setText(getString(R.string.newest));
            openCloseText.setText(getString(R.string.open));
        }

        // First request. The filters above must be set before this call, because CallApi builds
        // the query from them.
        CallApi();


        // Hides or shows the toolbar and footer when HidingScrollListener calls onHide or onShow.
        pollRecyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideToolbarAndFooter();
            }

            @Override
            public void onShow() {
                showToolbarAndFooter();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_tasklist, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);

        // searchView is set here. Until the menu exists, loadPolls uses the query it is given,
        // because searchView is still null.
        searchView = (SearchView) searchMenuItem.getActionView();

        // -------------------
        // SearchView query listener
        // -------------------
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false lets the SearchView handle typing as usual, without any request.
                return false; // no auto-search on typing
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Called when search button pressed
                searchView.clearFocus();
                // A query shorter than 3 characters after trimming gets a toast and sends no
                // request; for example, "ab " is refused.
                if (query.toString().trim().length() < 3) {
                    Toast.makeText(PollSurveyList.this, getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                    return false;
                }

                // Fetch the first page with searchValue
                pageNumber = 0;
                // pageNumber is set to 0 first because the search request takes its page number
                // from this field.
                loadPolls(String.valueOf(pageNumber), true, query);
                return false;
            }
        });

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // SearchView expanded
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // The query is emptied first because loadPolls reads the search box, so the reload
                // below fetches the list without a search.
                searchView.setQuery("", false);
                // Collapse SwipeRefresh to hide progress
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                } else {

                    // Reloads page 0 with the stored filter and no search.
                    loadPolls(String.valueOf(0), true, "");
                }
                return true; // allow collapse
            }
        });

        return super.onCreateOptionsMenu(menu);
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
