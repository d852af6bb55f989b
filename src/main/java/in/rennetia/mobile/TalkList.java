/*
 * Shows a paged list of talks from the talk API, with status, sector, group and sort filters
 * chosen in a sliding panel or in a separate filter screen. Each filter change follows the same
 * order: reset pageNumber, hasMore and isLoading, build the query with buildSortQuery, store it
 * under "directiont" in tdb, then call fetchTalks for page "0". fetchTalks reads that stored query
 * back, so it must be stored first. Responses go through TalkFetchCallback, which calls parseTalks
 * and posts showResults. Scrolling to the last row asks for the next page, and offline only a
 * cached first page can be shown.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import adapter.TalkListAdapter;

import api.ApiUrls;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.slidinguppannel.SlidingUpPanelLayout;

import java.util.ArrayList;

import listeners.HidingScrollListener;

import in.rennetia.mobile.model.Talk;

import org.json.JSONArray;
import org.json.JSONException;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

/**
 * Lists talks page by page from the talk API, with status, sector, group and sort filters. Loaded
 * items live in the shared ApplicationCalss m.m_talklist list, not in this activity.
 */
public class TalkList extends AppCompatActivity {
    /**
     * Sector id sent to the API. "0" means no sector filter and keeps the field_sectors parameter
     * out of buildSortQuery's result.
     */
    public String sectorFilter = "0";
    /**
     * Group id, where "0" means no group filter. onCreate sets it from the "group_id" extra when
     * the activity is opened with extras.
     */
    public String groupFilter = "0";
    /**
     * One of "all", "open" or "close". Any value other than "all" is sent as
     * parameters[current_status], and choosing most popular forces it back to "all".
     */
    public String statusFilter = "all";
    /**
     * 0 is newest first, 1 oldest first and 2 most commented, which buildSortQuery maps to created
     * DESC, created ASC and comment_count.
     */
    public int sortPosition = 0;
    /**
     * Created on every refresh fetch. It is hidden by showResults, or by TalkFetchCallback.onError
     * when the failed request was a refresh.
     */
    SkeletonScreen skeleton;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TalkListAdapter adapter;
    private TextView statusText;
    /**
     * Used by the paging scroll listener to find the first and last visible item positions.
     */
    LinearLayoutManagerWrapper layoutManager;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ViewGroup footerLayout;
    private Toolbar toolbar;
    /**
     * Recorded just before a later page is requested. showResults then scrolls to one past it; for
     * example 14 becomes position 15.
     */
    private int firstVisiblePosition;
    int toolbarHeight;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Zero-based page index sent to the API. The paging scroll listener increments it, and every
     * filter change resets it to 0.
     */
    int pageNumber = 0;
    /**
     * isLoading stops a second next-page request while one is pending. The scroll listener sets
     * it; showResults clears it for a later page, and the offline branch of fetchTalks and each
     * reset also clear it. parseTalks recomputes hasMore from the size of each page.
     */
    boolean isLoading = false, hasMore = true;

    private RelativeLayout allFilterButton, openCloseButton, newestOldestButton, clearFilterButton, allNewButton, openOldButton, closeMostButton;

    private RelativeLayout newestButton, oldestButton, mostPopularButton;
    TextView openCloseText, sortText;
    private RelativeLayout openCloseLayout, newestOldestLayout;
    SlidingUpPanelLayout slidingPanel;
    private RippleView applyButton;
    private ImageView allCheck, openCheck, closeCheck;
    private ImageView newestCheck, oldestCheck, mostPopularCheck;
    private ImageView allLockIcon;
    private ImageView openLockIcon;
    private ImageView closeLockIcon;
    private TextView messageText;
    private ImageView newestLockIcon;
    private ImageView oldestLockIcon;
    private ImageView popularLockIcon;
    /**
     * Request code for AllFilterActivity, whose results onActivityResult reads. The no-internet
     * screen uses 303 instead.
     */
    private final int filterRequestCode = 100;

    public TalkList() {
        // Required empty public constructor
    }

    /**
     * Attaches the fall-down layout animation, then hands the adapter the shared list so the new
     * rows animate in. It is used only on the refresh path of showResults.
     */
    private void animateList() {
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.setLayoutAnimation(controller);
        adapter.updateList(ApplicationCalss.getInstance().m.m_talklist);
    }

    /**
     * Slides both bars back to their resting place, undoing hideToolbarAndFooter. The
     * HidingScrollListener added in onCreate calls it.
     */
    private void showToolbarAndFooter() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        footerLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Runs on the UI thread after parseTalks has filled the shared list. A refresh shows the whole
     * list with animation, while a later page keeps the scroll place near firstVisiblePosition. In
     * both cases an empty shared list shows the no-talks message instead of the list. Any
     * exception thrown inside is caught and ignored.
     */
    final void showResults(boolean isRefresh) {
        try {
            if (skeleton != null) {
                skeleton.hide();
            }
            // onCreate leaves the footer INVISIBLE and fetchTalks hides the toolbar during a
            // refresh, so both are shown again here.
            footerLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            // parseTalks has just set hasMore, and the value is passed to the adapter each time
            // results are shown.
            adapter.setHasMore(hasMore);
            if (isRefresh) {
                skeleton.hide();
                // After a refresh the shared list holds only the new page, so a size of 0 means
                // the filters or search matched nothing.
                if (ApplicationCalss.getInstance().m.m_talklist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    animateList();
                }
            } else {
                // Clearing isLoading here is what lets the scroll listener request the next page.
                isLoading = false;
                if (ApplicationCalss.getInstance().m.m_talklist.size() == 0) {
                    messageText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.notaskfound));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    int position = firstVisiblePosition + 1;
                    // Example: if row 14 was first visible when the request started, the list is
                    // placed at row 15 before the new rows are handed to the adapter.
                    recyclerView.scrollToPosition(position);
                    // Empties the pool of cached row views before the list data is replaced, so no
                    // cached views are reused for the new data.
                    recyclerView.getRecycledViewPool().clear();
                    adapter.updateList(ApplicationCalss.getInstance().m.m_talklist);

                }
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Appends each item of a JSON array response to the shared list, parsing it with
     * DataParse.MyTalk. For page "0", fetchTalks clears the list first. An item that fails to
     * parse is skipped and the rest still load. A response that is not a JSON array adds nothing
     * and leaves hasMore unchanged.
     */
    final void parseTalks(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            int size = jsonArray.length();
            // a full page holds 20 items; fewer means there is nothing more to load
            if (size < 20) {
                // For example, a page of 7 items sets hasMore to false. Exactly 20 keeps it true,
                // and if the next request then returns 0 items, that request sets it to false.
                hasMore = false;
            } else {
                hasMore = true;
            }

            // Items are appended in response order, after any items already in the shared list.
            for (int i = 0; i < size; i++) {
                try {
                    Talk mydata = DataParse.MyTalk(jsonArray.getJSONObject(i));
                    ApplicationCalss.getInstance().m.m_talklist.add(mydata);
                } catch (Exception ignored) {

                }
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * Requests one page of talks. page is the index as a string. isRefresh shows the skeleton and,
     * through TalkFetchCallback, selects the full-refresh path of showResults. The filter and sort
     * part of the URL comes from tdb under "directiont", so callers store buildSortQuery's result
     * there before calling.
     */
    private void fetchTalks(final String page, final boolean isRefresh, String query) {
        CommonFunctions.hideKeyboard(this);
        if (isRefresh) {
            // The toolbar stays hidden while the placeholder rows show, and showResults makes it
            // visible again.
            toolbar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Replaces the list's rows with 20 shimmering placeholder rows from item_skeleton
            // until skeleton.hide() is called.
            skeleton = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).shimmer(true).count(20).frozen(false).duration(1200).angle(10).show();
        }
        if (page.equals("0")) {
            // Page "0" starts a new list, so the shared list is emptied before any response is
            // appended. Later pages add to what is already there.
            ApplicationCalss.getInstance().m.m_talklist.clear();
        }
        if (CommonFunctions.isNetworkOnline(TalkList.this)) {
            new ApiUrls();
            // Holds whatever reloadFromStart, the apply button or onActivityResult stored last, so
            // it reflects the latest filters. For example, "&sort=created&direction=DESC" followed
            // by "&page=0".
            String direction = ApplicationCalss.getInstance().tdb.getString("directiont");
            String finalUrl = "https://api.rennetia.in/talk/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +
                    "roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link,field_base_new_inner_image" + direction + "&page=" + page;
            // the text in the search box, when there is one, replaces the passed query
            if (searchView != null) {
                query = searchView.getQuery().toString();
            }
            String Node_Detail_Url;
            // With no query the plain filtered URL is used. Otherwise the same URL gets a title
            // parameter, and Uri.encode keeps spaces and symbols in the query intact.
            if (query.equals("")) {

                Node_Detail_Url = finalUrl;
            } else {
                Node_Detail_Url = "https://api.rennetia.in/talk/?fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +
                        "roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link,field_base_new_inner_image" + direction + "&page=" + pageNumber + "&parameters[title]=" + Uri.encode(query);

            }
            // Sends the GET with the shared headers. The callback carries page and isRefresh, so
            // it can cache the response for page "0" and show it on the right path.
            AndroidNetworking.get(Node_Detail_Url)
                    .addHeaders(CommonFunctions.getHeaders())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new TalkFetchCallback(this, page, isRefresh));
        } else if (!page.equals("0")) {
            // Offline, later pages request nothing, so the page can be asked for again.
            isLoading = false;
            // For example, if scrolling had raised pageNumber to 3, it goes back to 2, so the next
            // scroll asks for page 3 again.
            pageNumber--;
        } else {
            // Offline, only the first page can come from the cached copy.
            String response = ApplicationCalss.getInstance().tdb.getString("talkdata");
            // Null and empty both mean there is no cached first page.
            if (response != null && !response.equals("")) {
                // The cached copy is parsed and shown directly on this thread, because there is no
                // network callback to post from.
                parseTalks(response);
                showResults(isRefresh);
            } else {
                Intent intent = new Intent(this, NoInternetFound.class);
                // Request code 303 returns control to onActivityResult, which retries page 0 if
                // the network is back and otherwise goes back.
                startActivityForResult(intent, 303);
            }
        }
    }

    /**
     * Slides the toolbar up by its own height and the footer down by its own height, moving both
     * off screen while the list scrolls.
     */
    private void hideToolbarAndFooter() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        footerLayout.animate().translationY(footerLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Wires the touch, filter and sliding-panel controls. bindViews must run first, because every
     * listener here uses views that it looks up.
     */
    public void setupListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // a touch on the list first closes an open filter panel
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    // Returning true consumes the touch, so the tap that closes the panel does not
                    // also reach a list row.
                    return true;
                } else {
                    return false;
                }
            }
        });

        allFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters so the full filter screen opens with them. Its
                // choices come back under the same keys in onActivityResult.
                Intent intents = new Intent(TalkList.this, AllFilterActivity.class);
                intents.putExtra("shortposition", sortPosition);
                intents.putExtra("openclose", statusFilter);
                intents.putExtra("sectorid", sectorFilter);
                intents.putExtra("groupid", groupFilter);
                intents.putExtra("position", 5);
                startActivityForResult(intents, filterRequestCode);
            }
        });

        openCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(1.0f);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    // The panel shows only the status choices, with the current status checked. A
                    // new choice takes effect only when the apply button is pressed.
                    openCloseLayout.setVisibility(View.VISIBLE);
                    newestOldestLayout.setVisibility(View.GONE);
                    updateStatusIcons(statusFilter);
                }
            }
        });

        newestOldestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(1.0f);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    // Same panel, this time showing only the sort choices with the current sort
                    // checked.
                    openCloseLayout.setVisibility(View.GONE);
                    newestOldestLayout.setVisibility(View.VISIBLE);
                    updateSortIcons(sortPosition);
                }
            }
        });

        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only when some filter differs from its default, so a tap while all
                // defaults are set makes no request.
                if (sortPosition != 0 || !statusFilter.equals("all") || !sectorFilter.equals("0") || !groupFilter.equals("0")) {
                    if (messageText.getVisibility() == View.VISIBLE) {
                        messageText.setVisibility(View.GONE);
                    }
                    sortPosition = 0;
                    statusFilter = "all";
                    sectorFilter = "0";
                    groupFilter = "0";
                    sortText.setText(getString(R.string.newest));
                    openCloseText.setText(getString(R.string.all));
                    reloadFromStart();
                }
            }
        });

        // The three status rows act as one radio group: each shows its own check and hides the
        // other two. The apply button later reads which check is visible, and nothing is fetched
        // before then.
        allNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.VISIBLE);
                openCheck.setVisibility(View.INVISIBLE);
                closeCheck.setVisibility(View.INVISIBLE);
            }
        });

        openOldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.INVISIBLE);
                openCheck.setVisibility(View.VISIBLE);
                closeCheck.setVisibility(View.INVISIBLE);
            }
        });

        closeMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.INVISIBLE);
                openCheck.setVisibility(View.INVISIBLE);
                closeCheck.setVisibility(View.VISIBLE);
            }
        });


        // The three sort rows follow the same radio pattern as the status rows.
        newestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.VISIBLE);
                oldestCheck.setVisibility(View.INVISIBLE);
                mostPopularCheck.setVisibility(View.INVISIBLE);
            }
        });

        oldestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.INVISIBLE);
                oldestCheck.setVisibility(View.VISIBLE);
                mostPopularCheck.setVisibility(View.INVISIBLE);
            }
        });

        mostPopularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.INVISIBLE);
                oldestCheck.setVisibility(View.INVISIBLE);
                mostPopularCheck.setVisibility(View.VISIBLE);
            }
        });

        applyButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                // If no status check is visible, statusFilter keeps its previous value. The same
                // holds for the sort checks below.
                if (allCheck.getVisibility() == View.VISIBLE) {
                    statusFilter = "all";
                    openCloseText.setText(getString(R.string.all));
                } else if (openCheck.getVisibility() == View.VISIBLE) {
                    statusFilter = "open";
                    openCloseText.setText(getString(R.string.open));
                } else if (closeCheck.getVisibility() == View.VISIBLE) {
                    statusFilter = "close";
                    openCloseText.setText(getString(R.string.closed));
                }

                if (newestCheck.getVisibility() == View.VISIBLE) {
                    sortPosition = 0;
                    sortText.setText(getString(R.string.newest));
                } else if (oldestCheck.getVisibility() == View.VISIBLE) {
                    sortPosition = 1;
                    sortText.setText(getString(R.string.oldest));
                } else if (mostPopularCheck.getVisibility() == View.VISIBLE) {
                    sortPosition = 2;
                    sortText.setText(getString(R.string.mostpopular));
                    // Choosing most popular always resets status to "all", whichever status check
                    // was visible.
                    statusFilter = "all";
                    openCloseText.setText(getString(R.string.all));
                }
                // From here the steps match reloadFromStart, except that the check icons are not
                // updated, since they already show the choice.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                pageNumber = 0;
                hasMore = true;
                isLoading = false;
                // The query is rebuilt from the fields just set and stored, because fetchTalks
                // reads it back from tdb.
                String direction = buildSortQuery();
                ApplicationCalss.getInstance().tdb.putString("directiont", direction);
                fetchTalks(String.valueOf(pageNumber), true, "");
            }
        });

    }

    /**
     * Looks up the filter bar and panel views and tints their icons with talkcolor. All six checks
     * start INVISIBLE, and the reloadFromStart call later in onCreate shows the ones that match
     * the current filters.
     */
    public void bindViews() {
        CardView footerView = findViewById(R.id.mainfooter);
        CardView sortView = findViewById(R.id.newestoldest1);
        footerView.setVisibility(View.VISIBLE);
        sortView.setVisibility(View.GONE);
        TextView longText = findViewById(R.id.buttontext);
        // mutate() gives this view its own copy of the drawable state, so recoloring it does not
        // change other views that share the same background resource.
        GradientDrawable buttonBackground = (GradientDrawable) longText.getBackground().mutate();
        buttonBackground.setColor(ContextCompat.getColor(this, R.color.talkcolor));
        buttonBackground.invalidateSelf();

        allFilterButton = findViewById(R.id.openallfilter);
        openCloseButton = findViewById(R.id.openopenclose);
        newestOldestButton = findViewById(R.id.newestoldest);
        clearFilterButton = findViewById(R.id.clearfilter);
        slidingPanel = findViewById(R.id.sliding_layout);
        statusText = findViewById(R.id.status);
        allNewButton = findViewById(R.id.all_new);
        openOldButton = findViewById(R.id.open_old);
        closeMostButton = findViewById(R.id.close_most);
        newestButton = findViewById(R.id.newest);
        oldestButton = findViewById(R.id.oldest);
        mostPopularButton = findViewById(R.id.mostpopular);
        openCloseLayout = findViewById(R.id.openclose);
        newestOldestLayout = findViewById(R.id.newstoldest);

        allLockIcon = findViewById(R.id.lockimageall_new);
        openLockIcon = findViewById(R.id.lockimageopen_old);
        closeLockIcon = findViewById(R.id.lockimageclose_most);
        allLockIcon.setImageResource(R.drawable.lock_icon_all);
        Drawable allProfileDrawable = allLockIcon.getDrawable();
        DrawableCompat.setTint(allProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));
        openLockIcon.setImageResource(R.drawable.lock_icon_open);
        Drawable openProfileDrawable = openLockIcon.getDrawable();
        DrawableCompat.setTint(openProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));
        closeLockIcon.setImageResource(R.drawable.lock_icon_close);
        Drawable closeProfileDrawable = closeLockIcon.getDrawable();
        DrawableCompat.setTint(closeProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        newestLockIcon = findViewById(R.id.lockimage_new);
        oldestLockIcon = findViewById(R.id.lockimage_old);
        popularLockIcon = findViewById(R.id.lockimage_most);
        newestLockIcon.setImageResource(R.drawable.icon_newest);
        Drawable newestProfileDrawable = newestLockIcon.getDrawable();
        DrawableCompat.setTint(newestProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));
        oldestLockIcon.setImageResource(R.drawable.icon_oldest);
        Drawable oldestProfileDrawable = oldestLockIcon.getDrawable();
        DrawableCompat.setTint(oldestProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));
        popularLockIcon.setImageResource(R.drawable.icon_popular);
        Drawable popularProfileDrawable = popularLockIcon.getDrawable();
        DrawableCompat.setTint(popularProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));


        allCheck = findViewById(R.id.okikon);
        allCheck.setImageResource(R.drawable.iconok);
        Drawable allCheckProfileDrawable = allCheck.getDrawable();
        DrawableCompat.setTint(allCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        openCheck = findViewById(R.id.okikon1);
        openCheck.setImageResource(R.drawable.iconok);
        Drawable openCheckProfileDrawable = openCheck.getDrawable();
        DrawableCompat.setTint(openCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        closeCheck = findViewById(R.id.okikon2);
        closeCheck.setImageResource(R.drawable.iconok);
        Drawable closeCheckProfileDrawable = closeCheck.getDrawable();
        DrawableCompat.setTint(closeCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        newestCheck = findViewById(R.id.okikonn);
        newestCheck.setImageResource(R.drawable.iconok);
        Drawable newestCheckProfileDrawable = newestCheck.getDrawable();
        DrawableCompat.setTint(newestCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        oldestCheck = findViewById(R.id.okikonn1);
        oldestCheck.setImageResource(R.drawable.iconok);
        Drawable oldestCheckProfileDrawable = oldestCheck.getDrawable();
        DrawableCompat.setTint(oldestCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        mostPopularCheck = findViewById(R.id.okikonn2);
        mostPopularCheck.setImageResource(R.drawable.iconok);
        Drawable mostPopularCheckProfileDrawable = mostPopularCheck.getDrawable();
        DrawableCompat.setTint(mostPopularCheckProfileDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        allCheck.setVisibility(View.INVISIBLE);
        openCheck.setVisibility(View.INVISIBLE);
        closeCheck.setVisibility(View.INVISIBLE);

        newestCheck.setVisibility(View.INVISIBLE);
        oldestCheck.setVisibility(View.INVISIBLE);
        mostPopularCheck.setVisibility(View.INVISIBLE);

        applyButton = findViewById(R.id.applybutton);

        openCloseText = findViewById(R.id.openclosetext);
        sortText = findViewById(R.id.newestoldesttext);

        messageText = findViewById(R.id.messagetext);
        // Stays hidden until showResults finds the shared list empty.
        messageText.setVisibility(View.GONE);

        ImageView menuImage = findViewById(R.id.allfilterimage);
        Drawable menuDrawable = menuImage.getDrawable();
        DrawableCompat.setTint(menuDrawable, ContextCompat.getColor(this, R.color.talkcolor));

        ImageView arrowImage1 = findViewById(R.id.myicon1);
        arrowImage1.setImageResource(R.drawable.talkarrow);
        ImageView arrowImage2 = findViewById(R.id.myicon2);
        arrowImage2.setImageResource(R.drawable.talkarrow);
    }

    // Builds the filter and sort part of the talk list request
    public String buildSortQuery() {

        // Each combination of set filters has its own branch, and each yields the three sort
        // variants; most commented takes no direction. Values are appended as given, so they must
        // already be URL-safe. For example, status "open", group "12" and sortPosition 1 give
        // "&parameters[current_status]=open&parameters[og_group_ref]=12&sort=created&direction=ASC".
        if (statusFilter.equals("all") && sectorFilter.equals("0") && groupFilter.equals("0")) {
            if (sortPosition == 0) {
                return "&sort=created&direction=DESC";
            } else if (sortPosition == 1) {
                return "&sort=created&direction=ASC";
            } else if (sortPosition == 2) {
                return "&sort=comment_count";
            }
        } else {
            // The seven branches below cover every mix in which at least one filter is set. The
            // final else is reached only when all three are set.
            if (statusFilter.equals("all") && sectorFilter.equals("0") && !groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[og_group_ref]=" + groupFilter + "&sort=comment_count";
                }
            } else if (statusFilter.equals("all") && !sectorFilter.equals("0") && groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&sort=comment_count";
                }
            } else if (!statusFilter.equals("all") && sectorFilter.equals("0") && groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[current_status]=" + statusFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[current_status]=" + statusFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[current_status]=" + statusFilter + "&sort=comment_count";
                }
            } else if (!statusFilter.equals("all") && !sectorFilter.equals("0") && groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=comment_count";
                }
            } else if (!statusFilter.equals("all") && sectorFilter.equals("0") && !groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=comment_count";
                }
            } else if (statusFilter.equals("all") && !sectorFilter.equals("0") && !groupFilter.equals("0")) {
                if (sortPosition == 0) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[field_sectors]=" + sectorFilter + "&parameters[og_group_ref]=" + groupFilter + "&sort=comment_count";
                }
            } else {
                if (sortPosition == 0) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=DESC";
                } else if (sortPosition == 1) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=created&direction=ASC";
                } else if (sortPosition == 2) {
                    return "&parameters[current_status]=" + statusFilter + "&parameters[og_group_ref]=" + groupFilter + "&parameters[field_sectors]=" + sectorFilter + "&sort=comment_count";
                }
            }
        }
        // Reached only when sortPosition is not 0, 1 or 2. The filters are then dropped and the
        // newest-first order is used.
        return "&sort=created&direction=DESC";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale stored under "language" before the activity loads
        // resources, so every getString call in this class returns text in that language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Called after onCreate, the clear button or a swipe refresh has set the filter fields. The
     * check icons are synced here so the panel shows those values the next time it opens.
     */
    public void reloadFromStart() {
        pageNumber = 0;
        hasMore = true;
        isLoading = false;
        updateStatusIcons(statusFilter);
        updateSortIcons(sortPosition);
        String direction = buildSortQuery();
        ApplicationCalss.getInstance().tdb.putString("directiont", direction);
        fetchTalks(String.valueOf(pageNumber), true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the filter screen's result. Its four extras replace the current filters, while a
        // canceled result or missing extras leave the list as it is.
        if (requestCode == filterRequestCode) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    sortPosition = extras.getInt("shortposition");
                    statusFilter = extras.getString("openclose");
                    sectorFilter = extras.getString("sectorid");
                    groupFilter = extras.getString("groupid");
                    // Any filter change from that screen restarts paging at page 0.
                    pageNumber = 0;
                    hasMore = true;
                    isLoading = false;

                    if (statusFilter.equals("all")) {
                        openCloseText.setText(getString(R.string.all));
                    } else if (statusFilter.equals("open")) {
                        openCloseText.setText(getString(R.string.open));
                    } else if (statusFilter.equals("close")) {
                        openCloseText.setText(getString(R.string.closed));
                    }

                    if (sortPosition == 0) {
                        sortText.setText(getString(R.string.newest));
                    } else if (sortPosition == 1) {
                        sortText.setText(getString(R.string.oldest));
                    } else if (sortPosition == 2) {
                        // Most popular forces status to "all", overwriting the status label set
                        // just above.
                        statusFilter = "all";
                        openCloseText.setText(getString(R.string.all));
                        sortText.setText(getString(R.string.mostpopular));
                    }
                    // The icons are synced after that override, so the status check shows "all"
                    // when sort is 2.
                    updateSortIcons(sortPosition);
                    updateStatusIcons(statusFilter);
                    String direction = buildSortQuery();
                    ApplicationCalss.getInstance().tdb.putString("directiont", direction);
                    fetchTalks(String.valueOf(pageNumber), true, "");
                }
            }
        } else if (requestCode == 303) {
            // Back from the no-internet screen: retry the first page if the device is online,
            // otherwise leave through onBackPressed.
            if (CommonFunctions.isNetworkOnline(TalkList.this)) {
                fetchTalks(String.valueOf(0), true, "");
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored filter panel closes first. Only a back press with the panel
        // collapsed leaves the activity.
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
        // Kept invisible until showResults has something to show.
        footerLayout.setVisibility(View.INVISIBLE);
        // Lets the window draw the status bar itself, in talkcolor, instead of leaving it
        // translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.talkcolor));
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.task_listview);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        toolbar.setTitle(R.string.Talktitle);
        recyclerView.setLayoutManager(layoutManager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.talkcolor)));
        adapter = new TalkListAdapter(this);

        recyclerView.setAdapter(adapter);
        // The next-page trigger. It is checked on each change of scroll state rather than on every
        // scrolled pixel. A request starts only when the last row is on screen, no request is
        // pending, and the last page was full.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter == null) {
                    return;
                }
                // load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // For example, after page 0 returned 20 items, reaching the last row sets
                    // isLoading, raises pageNumber to 1 and requests page "1" without a refresh.
                    if (!isLoading && hasMore) {
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        isLoading = true;
                        pageNumber++;
                        fetchTalks(String.valueOf(pageNumber), false, "");
                    }
                }
            }
        });
        swipeRefresh = findViewById(R.id.swipetask);
        // All four spinner colors are transparent, so the pull gesture shows no visible spinner
        // color.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.transparent));

        // 700 pixels of pull are needed before onRefresh fires.
        swipeRefresh.setDistanceToTriggerSync(700);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (messageText.getVisibility() == View.VISIBLE) {
                    messageText.setVisibility(View.GONE);
                }
                // If search is open, collapsing it fires onMenuItemActionCollapse while a refresh
                // is running. That listener then only stops the spinner, and reloadFromStart below
                // makes the single fetch.
                searchMenuItem.collapseActionView();
                sortPosition = 0;
                statusFilter = "all";
                sectorFilter = "0";
                groupFilter = "0";
                sortText.setText(getString(R.string.newest));
                openCloseText.setText(getString(R.string.all));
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
        bindViews();
        setupListeners();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only group_id is read from the extras, and the sort and status labels are set to
            // their defaults to match.
            groupFilter = bundle.getString("group_id");
            sortPosition = 0;
            statusFilter = "all";
            sectorFilter = "0";
            sortText.setText(getString(R.string.newest));
            openCloseText.setText(getString(R.string.all));
        } else {
            sortPosition = 0;
            sortText.setText(getString(R.string.newest));
            statusFilter = "all";
            openCloseText.setText(getString(R.string.all));
            sectorFilter = "0";
            groupFilter = "0";
        }
        // Both branches leave every filter at its default except the group, so one reload serves
        // either case.
        reloadFromStart();
        // A second scroll listener, separate from paging, slides the toolbar and footer out of
        // view and back as the list scrolls.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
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
        getMenuInflater().inflate(R.menu.menu_tasklist, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);
        // searchView is assigned here. Before that, fetchTalks finds it null and uses the query
        // passed to it.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                // Queries under 3 characters after trimming are refused with a toast and start no
                // request. For example, "  ab " trims to "ab" and is refused.
                if (s.toString().trim().length() < 3) {
                    Toast.makeText(TalkList.this, getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    // Page 0 with refresh clears the shared list. The query stays in the search
                    // box, so fetchTalks keeps adding it to later page requests while search is
                    // open.
                    pageNumber = 0;
                    fetchTalks(String.valueOf(pageNumber), true, s);
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Clearing the text first makes fetchTalks read an empty query and return to the
                // plain filtered URL.
                searchView.setQuery("", false);
                // During a swipe refresh, reloadFromStart does the fetch, so this branch only
                // stops the spinner. Otherwise it reloads the first page with the current filters.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    fetchTalks(String.valueOf(0), true, "");
                }
                // Returning true lets the collapse go ahead.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any value other than 0 or 1 checks most popular.
     */
    public void updateSortIcons(int selected) {
        if (selected == 0) {
            newestCheck.setVisibility(View.VISIBLE);
            oldestCheck.setVisibility(View.INVISIBLE);
            mostPopularCheck.setVisibility(View.INVISIBLE);
        } else if (selected == 1) {
            newestCheck.setVisibility(View.INVISIBLE);
            oldestCheck.setVisibility(View.VISIBLE);
            mostPopularCheck.setVisibility(View.INVISIBLE);
        } else {
            newestCheck.setVisibility(View.INVISIBLE);
            oldestCheck.setVisibility(View.INVISIBLE);
            mostPopularCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than "all" or "open" checks closed.
     */
    public void updateStatusIcons(String selectedStatus) {
        if (selectedStatus.equals("all")) {
            allCheck.setVisibility(View.VISIBLE);
            openCheck.setVisibility(View.INVISIBLE);
            closeCheck.setVisibility(View.INVISIBLE);
        } else if (selectedStatus.equals("open")) {
            allCheck.setVisibility(View.INVISIBLE);
            openCheck.setVisibility(View.VISIBLE);
            closeCheck.setVisibility(View.INVISIBLE);
        } else {
            allCheck.setVisibility(View.INVISIBLE);
            openCheck.setVisibility(View.INVISIBLE);
            closeCheck.setVisibility(View.VISIBLE);
        }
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
