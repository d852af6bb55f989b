/*
 * Shows a scrolling, paged list of discussion items loaded from a REST endpoint. It also offers a
 * sliding footer panel for status and sort choices, a separate filter screen, text search,
 * pull-to-refresh and an offline fallback to the cached first page. The filter state (sortIndex,
 * statusFilter, sectorId, groupId) is turned into query parameters by buildSortParams and stored
 * under "directiont" in the tdb store, and loadPage reads it back when building the URL, so the
 * store must be written before loadPage is called. Responses go to LoadCallback, which appends
 * items through parseItems into the list held by the ApplicationCalss singleton and then posts
 * onLoadComplete to the UI thread via RefreshRunnable. The fields page, isLoading and hasMore
 * coordinate infinite scrolling between the scroll listener, loadPage and that callback.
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

import api.ApiUrls;

import com.androidnetworking.AndroidNetworking;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import java.util.ArrayList;

import listeners.HidingScrollListener;

import in.rennetia.mobile.model.Discuss;

import org.json.JSONArray;
import org.json.JSONException;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

public class DiscussList extends AppCompatActivity {

    private RecyclerView taskList;
    private ViewGroup footerLayout;
    private adapters.DiscussListAdapter adapter;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Used by the paging scroll listener to read the first and last visible adapter positions.
     */
    LinearLayoutManagerWrapper layoutManager;
    /**
     * First visible position recorded just before a next-page request; onLoadComplete scrolls to
     * one past it after appending, so a recorded 14 gives a scroll to position 15.
     */
    int firstVisiblePosition;
    int toolbarHeight;
    private SwipeRefreshLayout swipeRefresh;
    private MenuItem searchMenuItem;
    /**
     * Placeholder screen over the list, created by loadPage for each skeleton load and hidden in
     * onLoadComplete or, on a failed request, by LoadCallback.
     */
    SkeletonScreen skeletonScreen;

    private RelativeLayout allFilterButton, openCloseButton, newestOldestButton, clearFilterButton, allNewItem, openOldItem, closeMostItem, newestItem, oldestItem, popularItem, openCloseSection, newestOldestSection;

    /**
     * The ok and check icons hold the panel's pending choices: item taps only toggle their
     * visibility, and the apply button reads which one is VISIBLE to set statusFilter and
     * sortIndex.
     */
    private ImageView lockImageAllNew, lockImageOpenOld, lockImageCloseMost, lockImageNewest, lockImageOldest, lockImagePopular, okIconAll, okIconOpen, okIconClose, newestCheckIcon, oldestCheckIcon, popularCheckIcon;
    private TextView messageText;
    private RippleView applyButton;
    SlidingUpPanelLayout slidingPanel;
    private ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Zero-based page index sent to the server; the scroll listener increments it before a
     * next-page load and the offline path in loadPage decrements it again when that load cannot
     * run.
     */
    int page = 0;
    /**
     * Blocks a second next-page request while one is in flight; set by the scroll listener,
     * cleared in onLoadComplete for appended pages, on the offline rollback and by the filter
     * resets.
     */
    private boolean isLoading = false;
    private boolean hasMore = true; // true until a page returns fewer than 20
    TextView statusText, sortText;
    /**
     * Filter state read by buildSortParams: sortIndex 0 is newest, 1 oldest, 2 by comment count;
     * statusFilter is "all", "open" or "close"; sectorId and groupId of "0" mean no filter on that
     * field.
     */
    public int sortIndex = 0;
    public String statusFilter = "open", sectorId = "0", groupId = "0";
    /**
     * Request code for AllFilterActivity; it has to be a compile-time constant because
     * onActivityResult uses it as a case label.
     */
    private final int filterRequestCode = 100;
    /**
     * True until the first response or handled 404; LoadCallback uses it to retry the first
     * request once with status "all" after a 404.
     */
    boolean firstLoad = true;
    /**
     * Status the clear-filter button returns to; starts as "open" and LoadCallback switches it to
     * "all" after a first-load 404.
     */
    String defaultStatus = "open";
    ApiUrls sessionHelper = new ApiUrls();

    /**
     * Slides the toolbar up and the footer down by their own heights while the list scrolls;
     * showBars moves both back to translation 0.
     */
    private void hideBars() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        footerLayout.animate().translationY(footerLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Full redraw used after a fresh first-page load: sets the fall-down layout animation, clears
     * the recycled view pool so holders from the previous result set are not reused, and hands the
     * shared list to the adapter.
     */
    private void refreshAdapter() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        taskList.setLayoutAnimation(controller);
        taskList.getRecycledViewPool().clear();
        adapter.updateItems(ApplicationCalss.getInstance().m.m_discusslist);
    }

    private void showBars() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        footerLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Finishes a load on the UI thread; it is called through RefreshRunnable after a network
     * response and directly from the offline path. showSkeleton true marks a fresh first-page
     * load, which hides the placeholders and rebuilds the list with animation. False marks an
     * appended page, which clears isLoading and restores the scroll near where the user was. In
     * both cases an empty shared list swaps the list for the "no task found" message, and
     * exceptions are swallowed so a failed UI update does not crash the screen.
     */
    final void onLoadComplete(boolean showSkeleton) {
        try {
            // skeletonScreen is assigned only when loadPage runs with showSkeleton true, so it can
            // still be null here.
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
            // The footer starts INVISIBLE in onCreate and the toolbar is GONE while placeholders
            // show; a completed load brings both back.
            footerLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            // hasMore was just set by parseItems from the size of the page it parsed.
            adapter.setHasMore(hasMore);
            if (showSkeleton) {
                skeletonScreen.hide();
                if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    taskList.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    taskList.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    refreshAdapter();
                }
            } else {
                isLoading = false;
                if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    taskList.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    taskList.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    // Example: firstVisiblePosition 14 was recorded when the end was reached, so
                    // the list scrolls to position 15 while the new items are added below.
                    taskList.scrollToPosition(firstVisiblePosition + 1);
                    // Clears recycled holders before the adapter takes the longer list, as
                    // refreshAdapter does but without the layout animation.
                    taskList.getRecycledViewPool().clear();
                    adapter.updateItems(ApplicationCalss.getInstance().m.m_discusslist);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends the items of one JSON array page to the shared list and does not clear it; loadPage
     * empties the list for page "0". hasMore comes from the array length: 20 items gives true, 7
     * gives false. An element that fails to parse is skipped and the rest are still added; if the
     * whole string is not a JSON array, nothing is added and hasMore keeps its old value.
     */
    final void parseItems(String data) {
        try {
            JSONArray taskArray = new JSONArray(data);
            int count = taskArray.length();
            hasMore = count >= 20;       // fewer than 20 means last page

            for (int i = 0; i < count; i++) {
                try {
                    // A throw while building one model drops just that item, because the inner
                    // catch keeps the loop going.
                    Discuss model = DataParse.MyDiscuss(taskArray.getJSONObject(i));

                    ApplicationCalss.getInstance().m.m_discusslist.add(model);
                } catch (Exception ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Requests one page. key is the page number as a string, and "0" starts over by emptying the
     * shared list. showSkeleton shows shimmer placeholders and hides the toolbar until
     * onLoadComplete. id is search text, but the search view's current query replaces it once the
     * menu has created that view. Online, the URL is the field list plus the stored "directiont"
     * parameters plus the page; offline, page 0 falls back to the cached JSON or the no-internet
     * screen, and later pages are rolled back.
     */
    final void loadPage(final String key, final boolean showSkeleton, String id) {
        CommonFunctions.hideKeyboard(this);
        if (showSkeleton) {
            toolbar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            taskList.setVisibility(View.VISIBLE);
            // Twenty shimmering placeholder rows, matching the 20-item page size that parseItems
            // uses to decide hasMore.
            skeletonScreen = Skeleton.bind(taskList).adapter(adapter).load(R.layout.item_skeleton).shimmer(true).count(20).frozen(false).duration(1200).angle(10).show();
        }

        // Clearing before the request means the page-0 response replaces the old list rather than
        // being appended to it.
        if (key.equals("0")) {
            ApplicationCalss.getInstance().m.m_discusslist.clear();
        }
        if (CommonFunctions.isNetworkOnline(this)) {
            new ApiUrls();
            // These query parameters are written by buildSortParams' callers just before loadPage;
            // if they are not stored first, the previous filter is requested.
            String direction = ApplicationCalss.getInstance().tdb.getString("directiont");
            // Example: with "directiont" set to "&sort=created&direction=DESC" and key "2", the
            // URL ends in "field_base_new_inner_image&sort=created&direction=DESC&page=2".
            String likeurl = "https://api.rennetia.in/discuss/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body," + "field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags" + ",current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement" + ",current_status,field_suggested_hashtags,field_hashtags,field_base_new_inner_image" + direction +
                    "&page=" + key;

            // Once the menu exists, the text in the search box wins over the id argument, so a
            // call with "" still searches if the box holds text; the collapse handler clears the
            // box before its reload for this reason.
            if (searchView != null) {
                id = searchView.getQuery().toString();
            }
            // With search text the title parameter is added after Uri.encode, so "road repair" is
            // sent as "road%20repair".
            String url = !id.equals("") ?
                    "https://api.rennetia.in/discuss/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,current_status,field_suggested_hashtags,field_hashtags,field_base_new_inner_image" + direction +
                            "&page=" + page + "&parameters[title]=" + Uri.encode(id) : likeurl;
            // LoadCallback receives key and showSkeleton so it can cache page 0 and finish the
            // load the same way it was started.
            AndroidNetworking.get(url).addHeaders(CommonFunctions.getHeaders()).setPriority(com.androidnetworking.common.Priority.MEDIUM).build().getAsJSONArray(new LoadCallback(this, key, showSkeleton));
        } else {
            if (key.equals("0")) {
                // JSON of the last successful page-0 response, cached by LoadCallback.onResponse.
                String jsonString = ApplicationCalss.getInstance().tdb.getString("discussdata");
                if (jsonString != null && !jsonString.equals("")) {
                    parseItems(jsonString);
                    onLoadComplete(showSkeleton);
                } else {
                    Intent mainintent = new Intent(this, NoInternetFound.class);
                    // The result comes back to onActivityResult under request code 303, which
                    // retries or leaves the screen.
                    startActivityForResult(mainintent, 303);
                }
            } else {
                // Undoes the increment made by the scroll listener so the same page is requested
                // again, and clears isLoading so the next scroll can retry.
                page--;
                isLoading = false;
            }
        }
    }

    /**
     * Shows exactly one sort check icon for the given index; any value other than 0 or 1, such as
     * 2 or 5, selects the popular icon.
     */
    public void updateSortIcons(int sortIndex) {
        if (sortIndex == 0) {
            newestCheckIcon.setVisibility(View.VISIBLE);
            oldestCheckIcon.setVisibility(View.INVISIBLE);
            popularCheckIcon.setVisibility(View.INVISIBLE);
        } else if (sortIndex == 1) {
            newestCheckIcon.setVisibility(View.INVISIBLE);
            oldestCheckIcon.setVisibility(View.VISIBLE);
            popularCheckIcon.setVisibility(View.INVISIBLE);
        } else {
            newestCheckIcon.setVisibility(View.INVISIBLE);
            oldestCheckIcon.setVisibility(View.INVISIBLE);
            popularCheckIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows exactly one status icon; "all" and "open" match their own icons, and any other string,
     * such as "close", marks the closed icon.
     */
    public void updateStatusIcons(String status) {
        if (status.equals("all")) {
            okIconAll.setVisibility(View.VISIBLE);
            okIconOpen.setVisibility(View.INVISIBLE);
            okIconClose.setVisibility(View.INVISIBLE);
        } else if (status.equals("open")) {
            okIconAll.setVisibility(View.INVISIBLE);
            okIconOpen.setVisibility(View.VISIBLE);
            okIconClose.setVisibility(View.INVISIBLE);
        } else {
            okIconAll.setVisibility(View.INVISIBLE);
            okIconOpen.setVisibility(View.INVISIBLE);
            okIconClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up and styles the footer and panel views and stores them in fields; it must run before
     * setupListeners and before any load touches messageText, since those fields stay null until
     * here.
     */
    public void bindViews() {
        CardView mainLayout = findViewById(R.id.mainfooter);
        CardView filterLayout = findViewById(R.id.newestoldest1);
        mainLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);

        TextView fullFilterButton = findViewById(R.id.buttontext);
        // The cast requires this view's background to be a shape drawable; mutate() gives it its
        // own drawable state so the colour change does not reach other views that use the same
        // resource.
        GradientDrawable background = (GradientDrawable) fullFilterButton.getBackground().mutate();
        background.setColor(ContextCompat.getColor(this, R.color.discusscolor));
        background.invalidateSelf();

        allFilterButton = findViewById(R.id.openallfilter);
        openCloseButton = findViewById(R.id.openopenclose);
        newestOldestButton = findViewById(R.id.newestoldest);
        clearFilterButton = findViewById(R.id.clearfilter);
        slidingPanel = findViewById(R.id.sliding_layout);

        allNewItem = findViewById(R.id.all_new);
        openOldItem = findViewById(R.id.open_old);
        closeMostItem = findViewById(R.id.close_most);

        newestItem = findViewById(R.id.newest);
        oldestItem = findViewById(R.id.oldest);
        popularItem = findViewById(R.id.mostpopular);

        openCloseSection = findViewById(R.id.openclose);
        newestOldestSection = findViewById(R.id.newstoldest);

        lockImageAllNew = findViewById(R.id.lockimageall_new);
        lockImageOpenOld = findViewById(R.id.lockimageopen_old);
        lockImageCloseMost = findViewById(R.id.lockimageclose_most);

        // The panel icons are tinted with the same discusscolor used for the toolbar, the status
        // bar and the filter button.
        lockImageAllNew.setImageResource(R.drawable.lock_icon_all);
        DrawableCompat.setTint(lockImageAllNew.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        lockImageOpenOld.setImageResource(R.drawable.lock_icon_open);
        DrawableCompat.setTint(lockImageOpenOld.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        lockImageCloseMost.setImageResource(R.drawable.lock_icon_close);
        DrawableCompat.setTint(lockImageCloseMost.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));

        lockImageNewest = findViewById(R.id.lockimage_new);
        lockImageOldest = findViewById(R.id.lockimage_old);
        lockImagePopular = findViewById(R.id.lockimage_most);

        lockImageNewest.setImageResource(R.drawable.icon_newest);
        DrawableCompat.setTint(lockImageNewest.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        lockImageOldest.setImageResource(R.drawable.icon_oldest);
        DrawableCompat.setTint(lockImageOldest.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        lockImagePopular.setImageResource(R.drawable.icon_popular);
        DrawableCompat.setTint(lockImagePopular.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));

        okIconAll = findViewById(R.id.okikon);
        okIconAll.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okIconAll.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        okIconOpen = findViewById(R.id.okikon1);
        okIconOpen.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okIconOpen.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        okIconClose = findViewById(R.id.okikon2);
        okIconClose.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(okIconClose.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));

        newestCheckIcon = findViewById(R.id.okikonn);
        newestCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(newestCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        oldestCheckIcon = findViewById(R.id.okikonn1);
        oldestCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(oldestCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));
        popularCheckIcon = findViewById(R.id.okikonn2);
        popularCheckIcon.setImageResource(R.drawable.iconok);
        DrawableCompat.setTint(popularCheckIcon.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));

        // The check icons start hidden; opening a panel section sets the matching one from the
        // current filter.
        okIconAll.setVisibility(View.INVISIBLE);
        okIconOpen.setVisibility(View.INVISIBLE);
        okIconClose.setVisibility(View.INVISIBLE);
        newestCheckIcon.setVisibility(View.INVISIBLE);
        oldestCheckIcon.setVisibility(View.INVISIBLE);
        popularCheckIcon.setVisibility(View.INVISIBLE);

        applyButton = findViewById(R.id.applybutton);
        statusText = findViewById(R.id.openclosetext);
        sortText = findViewById(R.id.newestoldesttext);
        messageText = findViewById(R.id.messagetext);
        // Stays hidden until a load finishes with an empty list.
        messageText.setVisibility(View.GONE);

        ImageView filterIcon = findViewById(R.id.allfilterimage);
        DrawableCompat.setTint(filterIcon.getDrawable(), ContextCompat.getColor(this, R.color.discusscolor));

        ImageView icon1 = findViewById(R.id.myicon1);
        icon1.setImageResource(R.drawable.discussarrow);
        ImageView icon2 = findViewById(R.id.myicon2);
        icon2.setImageResource(R.drawable.discussarrow);
    }

    /**
     * Wires the list, the footer buttons and the sliding panel. Choices made inside the panel are
     * held only as icon visibility and take effect when the apply button's ripple finishes; the
     * full filter screen returns its choices through onActivityResult instead.
     */
    public void setupListeners() {
        taskList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the panel is open, a touch on the list collapses it and returns true, so
                // the gesture goes to the empty onTouchEvent instead of scrolling the list or
                // reaching an item.
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });

        allFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(DiscussList.this, AllFilterActivity.class);
                // These extra keys must match the ones read back in onActivityResult:
                // shortposition, openclose, sectorid and groupid.
                filterIntent.putExtra("shortposition", sortIndex);
                filterIntent.putExtra("openclose", statusFilter);
                filterIntent.putExtra("sectorid", sectorId);
                filterIntent.putExtra("groupid", groupId);
                filterIntent.putExtra("position", 2);
                startActivityForResult(filterIntent, filterRequestCode);
            }
        });

        openCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    // Opens the panel anchored with only the status section shown;
                    // updateStatusIcons resets the ticks to the applied statusFilter, so unapplied
                    // picks from an earlier opening are dropped.
                    slidingPanel.setAnchorPoint(1);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    openCloseSection.setVisibility(View.VISIBLE);
                    newestOldestSection.setVisibility(View.GONE);
                    updateStatusIcons(statusFilter);
                }
            }
        });

        newestOldestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    // Same as the status button, but for the sort section and sortIndex.
                    slidingPanel.setAnchorPoint(1);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    openCloseSection.setVisibility(View.GONE);
                    newestOldestSection.setVisibility(View.VISIBLE);
                    updateSortIcons(sortIndex);
                }
            }
        });

        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the filter already matches the defaults, for example sortIndex
                // 0, statusFilter equal to defaultStatus and both ids "0"; otherwise it resets
                // them and reloads from page 0.
                if (sortIndex != 0 || !statusFilter.equals(defaultStatus) || !sectorId.equals("0") || !groupId.equals("0")) {
                    if (messageText.getVisibility() == View.VISIBLE) {
                        messageText.setVisibility(View.GONE);
                    }

                    sortIndex = 0;
                    statusFilter = defaultStatus;
                    sectorId = "0";
                    groupId = "0";
                    sortText.setText(getString(R.string.newest));

                    // The label follows defaultStatus, which is "open" unless a first-load 404
                    // switched it to "all".
                    if (defaultStatus.equals("open")) {
                        statusText.setText(getString(R.string.open));
                    } else {
                        statusText.setText(getString(R.string.all));
                    }

                    reloadFromStart();
                }
            }
        });

        // These six item taps only move the tick within their group; nothing in the filter or the
        // list changes until apply.
        allNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okIconAll.setVisibility(View.VISIBLE);
                okIconOpen.setVisibility(View.INVISIBLE);
                okIconClose.setVisibility(View.INVISIBLE);
            }
        });

        openOldItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okIconAll.setVisibility(View.INVISIBLE);
                okIconOpen.setVisibility(View.VISIBLE);
                okIconClose.setVisibility(View.INVISIBLE);
            }
        });

        closeMostItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okIconAll.setVisibility(View.INVISIBLE);
                okIconOpen.setVisibility(View.INVISIBLE);
                okIconClose.setVisibility(View.VISIBLE);
            }
        });

        newestItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheckIcon.setVisibility(View.VISIBLE);
                oldestCheckIcon.setVisibility(View.INVISIBLE);
                popularCheckIcon.setVisibility(View.INVISIBLE);
            }
        });

        oldestItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheckIcon.setVisibility(View.INVISIBLE);
                oldestCheckIcon.setVisibility(View.VISIBLE);
                popularCheckIcon.setVisibility(View.INVISIBLE);
            }
        });

        popularItem.setOnClickListener(new View.OnClickListener() {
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
                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                // If no status tick is visible, for example when only the sort section was opened
                // since start, statusFilter keeps its previous value.
                if (okIconAll.getVisibility() == View.VISIBLE) {
                    statusFilter = "all";
                    statusText.setText(getString(R.string.all));
                } else if (okIconOpen.getVisibility() == View.VISIBLE) {
                    statusFilter = "open";
                    statusText.setText(getString(R.string.open));
                } else if (okIconClose.getVisibility() == View.VISIBLE) {
                    statusFilter = "close";
                    statusText.setText(getString(R.string.closed));
                }

                if (newestCheckIcon.getVisibility() == View.VISIBLE) {
                    sortIndex = 0;
                    sortText.setText(getString(R.string.newest));
                } else if (oldestCheckIcon.getVisibility() == View.VISIBLE) {
                    sortIndex = 1;
                    sortText.setText(getString(R.string.oldest));
                } else if (popularCheckIcon.getVisibility() == View.VISIBLE) {
                    sortIndex = 2;
                    sortText.setText(getString(R.string.mostpopular));
                    statusFilter = "all";
                    statusText.setText(getString(R.string.all));
                }

                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // Paging is reset and the new parameters are stored before the request, since
                // loadPage reads "directiont" from the store when it builds the URL.
                page = 0;
                hasMore = true;
                isLoading = false;
                String directionValue = buildSortParams();
                ApplicationCalss.getInstance().tdb.putString("directiont", directionValue);
                loadPage(String.valueOf(page), true, "");
            }
        });
    }

    /**
     * Returns the filter and sort part of the request URL, which callers store under "directiont"
     * for loadPage; filter parameters come first and the sort parameters last.
     */
    public String buildSortParams() {
        // "all" means no status filter and "0" means no sector or group filter; each combination
        // of set filters has its own branch. Example: status "open", sector "5", group "0" and
        // sortIndex 1 give
        // "&parameters[current_status]=open&parameters[field_sectors]=5&sort=created&direction=ASC".
        // sortIndex 2 sorts by comment_count and sends no direction.
        if (statusFilter.equals("all") && sectorId.equals("0") && groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&sort=created&direction=DESC";
                case 1:
                    return "&sort=created&direction=ASC";
                case 2:
                    return "&sort=comment_count";
                default:
                    return "&sort=created&direction=DESC";
            }
        } else if (statusFilter.equals("all") && sectorId.equals("0") && !groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[og_group_ref]=" + groupId + "&sort=comment_count";
            }
        } else if (statusFilter.equals("all") && !sectorId.equals("0") && groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[field_sectors]=" + sectorId + "&sort=comment_count";
            }
        } else if (!statusFilter.equals("all") && sectorId.equals("0") && groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[current_status]=" + statusFilter + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[current_status]=" + statusFilter + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[current_status]=" + statusFilter + "&sort=comment_count";
            }
        } else if (!statusFilter.equals("all") && !sectorId.equals("0") && groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorId + "&sort=comment_count";
            }
        } else if (!statusFilter.equals("all") && sectorId.equals("0") && !groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&sort=comment_count";
            }
        } else if (statusFilter.equals("all") && !sectorId.equals("0") && !groupId.equals("0")) {
            switch (sortIndex) {
                case 0:
                    return "&parameters[field_sectors]=" + sectorId + "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[field_sectors]=" + sectorId + "&parameters[og_group_ref]=" + groupId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[field_sectors]=" + sectorId + "&parameters[og_group_ref]=" + groupId + "&sort=comment_count";
            }
        } else {
            // Reached only with a status other than "all" and both sectorId and groupId set; in
            // this branch the group parameter comes before the sector one.
            switch (sortIndex) {
                case 0:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=DESC";
                case 1:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&parameters[field_sectors]=" + sectorId + "&sort=created&direction=ASC";
                case 2:
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupId + "&parameters[field_sectors]=" + sectorId + "&sort=comment_count";
            }
        }
        // Reached when a filtered branch gets a sortIndex outside 0 to 2; the result then carries
        // no filter parameters and sorts newest first.
        return "&sort=created&direction=DESC";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale stored under "language", so strings loaded
        // through getString come out in that language; this has to happen here, before the
        // activity reads resources.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Restarts the list from page 0 with the current filter: resets the paging flags, syncs the
     * panel ticks, stores the query parameters and loads with placeholders. onCreate, the
     * clear-filter button and pull-to-refresh use it.
     */
    public void reloadFromStart() {
        page = 0;
        hasMore = true;
        isLoading = false;
        updateStatusIcons(statusFilter);
        updateSortIcons(sortIndex);
        String directionParam = buildSortParams();
        ApplicationCalss.getInstance().tdb.putString("directiont", directionParam);
        loadPage(String.valueOf(page), true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case filterRequestCode:
                if (resultCode == RESULT_OK) {
                    // Results from the filter screen carry the same extra keys the filter button
                    // sent, plus "reset".
                    Bundle filterData = intent.getExtras();
                    if (filterData != null) {
                        sortIndex = filterData.getInt("shortposition");
                        statusFilter = filterData.getString("openclose");
                        sectorId = filterData.getString("sectorid");
                        groupId = filterData.getString("groupid");
                        String clearFlag = filterData.getString("reset");

                        page = 0;
                        hasMore = true;
                        isLoading = false;

                        if (statusFilter.equals("all")) {
                            statusText.setText(getString(R.string.all));
                        } else if (statusFilter.equals("open")) {
                            statusText.setText(getString(R.string.open));
                        } else if (statusFilter.equals("close")) {
                            statusText.setText(getString(R.string.closed));
                        }
                        // A reset value of "0" replaces the returned status with defaultStatus.
                        if (clearFlag.equals("0")) {
                            statusFilter = defaultStatus;
                            if (statusFilter.equals("all")) {
                                statusText.setText(getString(R.string.all));
                            }
                        }

                        if (sortIndex == 0) {
                            sortText.setText(getString(R.string.newest));
                        } else if (sortIndex == 1) {
                            sortText.setText(getString(R.string.oldest));
                        } else if (sortIndex == 2) {
                            // Most popular forces status "all", as the apply button does.
                            statusFilter = "all";
                            statusText.setText(getString(R.string.all));
                            sortText.setText(getString(R.string.mostpopular));
                        }
                        page = 0;
                        hasMore = true;
                        isLoading = false;
                        // Ticks are synced after the filter values have settled, so the panel
                        // shows what is about to be requested.
                        updateSortIcons(sortIndex);
                        updateStatusIcons(statusFilter);
                        String directionParam = buildSortParams();
                        ApplicationCalss.getInstance().tdb.putString("directiont", directionParam);
                        loadPage(String.valueOf(page), true, "");
                    }
                }
                break;
            case 303:
                // Return from the no-internet screen: the first page is retried if the network is
                // back; otherwise the screen is left through onBackPressed, which checks the panel
                // first.
                if (CommonFunctions.isNetworkOnline(this)) {
                    loadPage(String.valueOf(0), true, "");
                } else {
                    onBackPressed();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel; the activity closes only when the
        // panel is already collapsed or missing.
        if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the list, layout manager and adapter exist before bindViews and
        // setupListeners, the default filter is set, a group_id extra may narrow it, and only then
        // does reloadFromStart make the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);

        Window window = getWindow();
        footerLayout = findViewById(R.id.layout_footer);
        // Kept invisible until onLoadComplete, so the filter footer appears together with the
        // first results.
        footerLayout.setVisibility(View.INVISIBLE);

        // Draw an opaque, coloured status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence the flag calls first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.discusscolor));


        toolbar = findViewById(R.id.toolbar);

        taskList = findViewById(R.id.task_listview);
        taskList.setHasFixedSize(false);

        layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        toolbar.setTitle(R.string.Discusstitle);
        firstLoad = true;
        taskList.setLayoutManager(layoutManager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.discusscolor)));


        // Infinite scrolling: when the scroll state changes with the last adapter position
        // visible, no load running and more pages expected, the next page is requested without
        // placeholders. Example: adapter count 20 and last visible 19 turn page 0 into 1 and call
        // loadPage("1", false, "").
        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is created further down in onCreate, so a scroll event before then
                // is ignored.
                if (adapter == null) return;
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && !isLoading && hasMore) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    isLoading = true;
                    page++;
                    loadPage(String.valueOf(page), false, "");
                }
            }
        });

        swipeRefresh = findViewById(R.id.swipetask);
        // Four transparent colours hide the refresh spinner's colours; 700 is the pull distance in
        // pixels needed to trigger a refresh.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent));
        swipeRefresh.setDistanceToTriggerSync(700);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                // Collapsing an expanded search fires onMenuItemActionCollapse while swipeRefresh
                // is refreshing, so that handler only stops the spinner and the load comes from
                // reloadFromStart below. The status resets to "open" here, not to defaultStatus.
                searchMenuItem.collapseActionView();
                sortIndex = 0;
                statusFilter = "open";
                sectorId = "0";
                groupId = "0";
                sortText.setText(getString(R.string.newest));
                statusText.setText(getString(R.string.open));
                reloadFromStart();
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
        adapter = new adapters.DiscussListAdapter(this);
        taskList.setAdapter(adapter);

        // bindViews must run before setupListeners, whose listeners use the fields it fills.
        bindViews();
        setupListeners();

        sortIndex = 0;
        statusFilter = "open";
        sectorId = "0";
        groupId = "0";
        sortText.setText(getString(R.string.newest));
        statusText.setText(getString(R.string.open));

        // When the screen is launched with a group_id extra, the list opens filtered to that group
        // with status "all"; without one, groupId goes back to "0". Stored login details are
        // parsed first, and the catch repeats the group handling so a failure there does not stop
        // it.
        Bundle inputExtras = getIntent().getExtras();
        if (inputExtras != null) {
            try {
                String loginString = ApplicationCalss.getInstance().tdb.getString("logindetails");
                if (loginString != null) {
                    DataParse.GetUserdetails(in.rennetia.mobile.indicator.TextDecoder.decode(loginString), 0);
                }
                groupId = inputExtras.getString("group_id");
                if (groupId != null) {
                    sortIndex = 0;
                    statusFilter = "all";
                    sectorId = "0";
                    sortText.setText(getString(R.string.newest));
                    statusText.setText(getString(R.string.all));
                } else {
                    groupId = "0";
                }
            } catch (Exception e) {
                groupId = inputExtras.getString("group_id");
                if (groupId != null) {
                    sortIndex = 0;
                    statusFilter = "all";
                    sectorId = "0";
                    sortText.setText(getString(R.string.newest));
                    statusText.setText(getString(R.string.all));
                } else {
                    groupId = "0";
                }
            }
        }
        // The first request, made once the filter is final.
        reloadFromStart();

        // Added after the paging listener, so both see each scroll; HidingScrollListener decides
        // when to call onHide and onShow, which slide the bars out and back.
        taskList.addOnScrollListener(new HidingScrollListener() {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tasklist, menu);

        searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Queries under three characters after trimming are rejected with a toast: " ab "
                // trims to "ab" and is refused.
                if (query.toString().trim().length() < 3) {
                    Toast.makeText(DiscussList.this, getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                    return false;
                }
                // Search starts at page 0; loadPage clears the list for key "0" and takes the
                // query from the search view.
                page = 0;
                loadPage(String.valueOf(page), true, query);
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
                // The query is cleared first because loadPage reads the search view's text; the
                // reload is skipped when pull-to-refresh caused the collapse, since onRefresh
                // loads on its own.
                searchView.setQuery("", false);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    loadPage(String.valueOf(0), true, "");
                }
                return true;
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
