/*
 * Shows the details of one task found by id in a cached task list, with the call_page extra
 * choosing which list is searched. onCreate needs a matching task and then runs initViews,
 * bindTask and setupListeners in that order, because the later two use the views the first one
 * looks up. bindTask picks the English or the other-language title and description from the stored
 * language. It shows either an internal submission section with counts or an external one, sizes
 * the banner to a 1.6:1 width-to-height ratio and loads it, and fills the tag and comment lists
 * from the same fixed hashtag list. While the page scrolls, the footer slides out when the user
 * scrolls down and back in when the user scrolls up or taps the submission header. The three
 * toggle buttons repaint so that only the checked one is highlighted.
 */
package in.rennetia.mobile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textview.MaterialTextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.CommentAdapter;
import in.rennetia.mobile.TagAdapter;

import in.rennetia.mobile.model.DoTask;

public class TaskDetailsnew extends AppCompatActivity {

    int pageState = 0;

    private RecyclerView commentList;
    private AppCompatActivity activity;

    private DoTask task;       //item whose details are to be displayed
    /**
     * setupTags appends five fixed entries each time it runs, and this one list backs both the tag
     * adapter and the comment adapter.
     */
    private List<String> tags = new ArrayList<>();
    private RecyclerView tagList;

    /**
     * Set in attachBaseContext before onCreate and never null afterwards, because an empty or
     * missing setting becomes "en"; bindTask compares it without a null check.
     */
    private String language;

    //Views
    // Header
    private RelativeLayout tagLayout;
    private ImageView thumbnailImage;
    private ImageView openDetailsIcon;
    private MaterialTextView titleText;
    private MaterialTextView detailsText;
    private MaterialTextView dateText;
    private RelativeLayout submissionLayout;
    private MaterialButtonToggleGroup submissionToggleGroup;
    private MaterialButton button1;
    private MaterialButton button2;
    private MaterialButton button3;
    private MaterialTextView subText;
    private MaterialTextView tSubmissionCount;
    private MaterialTextView aSubmissionCount;

    private MaterialTextView totalCountText;


    /**
     * offset is the current scroll plus the text's screen y minus the scroll view's y in its
     * parent: unscrolled, text at 1400 and view at 200 scrolls to 1200.
     */
    private void scrollToSubmission() {
        // Axis 2 is the vertical scroll axis and type 0 is touch, which opens a nested-scroll
        // session so the dispatch calls below reach nested-scrolling parents.
        scrollView.startNestedScroll(2, 0);
        int[] location = new int[2];
        subText.getLocationOnScreen(location);

        // Calculate the desired scroll position with an offset
        int offset = scrollView.getScrollY() + (int) (location[1] - scrollView.getY());
        // The position is set at once, with no animation; the two dispatch calls then report the
        // same offset as vertical movement to any nested-scrolling parent.
        scrollView.setScrollY(offset);
        scrollView.dispatchNestedPreScroll(0, offset, null, null);
        scrollView.dispatchNestedScroll(0, 0, 0, offset, null);
        // Closes the session opened at the start, so later touch scrolling starts fresh.
        scrollView.stopNestedScroll();
    }

    private void fadeOut(View view) {
        // A view's ViewPropertyAnimator holds one listener, so a fadeIn started on the same view
        // during these 500 ms replaces this listener and the GONE step never runs.
        view.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }


    private void fadeIn(View view) {
        // Alpha runs from its current value to 1 over 500 ms; after a fadeOut that value is 0, so
        // the text visibly fades back in.
        view.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    //Methods
    public void initViews() {
        //header items
        tagLayout = findViewById(R.id.taglayout);
        submissionLayout = findViewById(R.id.Viewsubmission);

        footerLayout = findViewById(R.id.layout_footer);
        scrollView = findViewById(R.id.nestscroll);
        thumbnailImage = findViewById(R.id.card_thumbnail_image);
        // Asks for a fresh layout pass; bindTask later waits for that layout to learn the image
        // width before sizing and loading the banner.
        thumbnailImage.requestLayout();
        openDetailsIcon = findViewById(R.id.opendetails);
        openDetailsIcon.setImageResource(R.drawable.taskarrow);
        titleText = findViewById(R.id.titletext);
        detailsText = findViewById(R.id.detailstext);
        dateText = findViewById(R.id.dateopenclose);
        submissionToggleGroup = findViewById(R.id.submision_buttons);
        tSubmissionCount = findViewById(R.id.tsubmission_count);
        aSubmissionCount = findViewById(R.id.asubmission_count);
        totalCountText = findViewById(R.id.totlacounttext);
        subText = findViewById(R.id.subtext);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);


        //footer items

        tagList = findViewById(R.id.taglist);
        commentList = findViewById(R.id.commentlist);
        // Tags scroll horizontally and comments are stacked vertically.
        LinearLayoutManagerWrapper tagListLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManagerWrapper commentLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
        tagList.setLayoutManager(tagListLayoutManager);
        commentList.setLayoutManager(commentLayoutManager);
        // With nested scrolling turned off, the comment list moves with the outer NestedScrollView
        // instead of scrolling on its own inside it.
        commentList.setNestedScrollingEnabled(false);


    }

    /**
     * Each call adds five more entries, so calling it twice shows every hashtag twice; onCreate
     * reaches it only once, through bindTask.
     */
    public void setupTags() {
        tags.add("#CivicPortal");
        tags.add("#IndiaGov");
        tags.add("#Bharatkibeti");
        tags.add("#Swatchbharatabhiyan");
        tags.add("#makeinindia");


        // Tag clicks are accepted but do nothing.
        TagAdapter adapter = new TagAdapter(activity, tags, new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String item) {

            }
        });

        tagList.setAdapter(adapter);


        // The comment list is built from the same tags list, so it shows one row per hashtag.
        CommentAdapter commentsAdapter = new CommentAdapter(activity, tags);
        commentList.setAdapter(commentsAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Stored in the field as well as used here, because bindTask later chooses the text
        // variants by this value.
        language = ApplicationCalss.getInstance().tdb.getString("language");
        if (language == null || language.equals("")) {
            language = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, language));
    }

    /**
     * Both are assigned in initViews and used by the scroll and footer helpers, so those helpers
     * need initViews to have run.
     */
    private ViewGroup footerLayout;
    private NestedScrollView scrollView;
    public void setupListeners() {

        submissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSubmission();
                showFooter();
            }
        });


        // A downward scroll, such as 300 to 320, hides the footer; any other change, including an
        // equal value, shows it, so 320 to 300 slides it back.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                if (scrollY > oldScrollY) {
                    hideFooter();
                } else {
                    showFooter();
                }
            }
        });

        //open details
        openDetailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is also set at once below, not only when the fade ends, so a second
                // tap within the 500 ms fade sees the new state and toggles back.
                if (detailsText.getVisibility() == View.VISIBLE) {
                    // GONE +++++++++++++++++++++++

                    fadeOut(detailsText);
                    detailsText.setVisibility(View.GONE);
                    // The arrow turns to 180 degrees when the text hides and back to 0 when the
                    // text shows.
                    ObjectAnimator.ofFloat(v, "rotation", 0f, 180f).start();

                } else {
                    // VISIBLE++++++++++++++++++++++

                    fadeIn(detailsText);
                    detailsText.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(v, "rotation", 180f, 0f).start();
                }
            }
        });


        // Only check events change the colours: the checked button gets the task colours and the
        // other two get the plain ones, so uncheck events can be ignored.
        submissionToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {

                if (checkedId == R.id.button1) {

                    if (isChecked) {
                        button1.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolorwight));
                        button1.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.taskcolor));

                        button2.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button2.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));
                        button3.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button3.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));

                    }
                } else if (checkedId == R.id.button2) {
                    if (isChecked) {

                        button1.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button1.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));

                        button2.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolorwight));
                        button2.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.taskcolor));
                        button3.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button3.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));
                    }
                } else {
                    // Any checked id other than button1 and button2 falls to this branch, which
                    // highlights button3.
                    if (isChecked) {
                        button1.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button1.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));
                        button2.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolortitle));
                        button2.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.registerbutton));
                        button3.setTextColor(ContextCompat.getColorStateList(activity, R.color.textcolorwight));
                        button3.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.taskcolor));
                    }
                }
            }
        });
    }

    /**
     * Moving down by its own height puts the footer just below where it is laid out; before the
     * first layout the height is 0, so nothing moves.
     */
    private void hideFooter() {
        // Animate the footer to slide down
        footerLayout.animate()
                .translationY(footerLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    /**
     * Translation 0 returns the footer to where it is laid out, so calling this while the footer
     * is already showing changes nothing visible.
     */
    private void showFooter() {
        // Animate the footer to slide up
        footerLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    public void bindTask() {

        String title;
        String desc;
        String bannerUrl;

        // Only the exact value "en" picks the fields ending in e; every other language uses the
        // ones ending in h, and the banner URL is the same either way.
        if (this.language.equals("en")) {
            title = task.m_titlee;
            desc = task.m_descriptione;
            bannerUrl = task.m_full_url;
        } else {
            title = task.m_titleh;
            desc = task.m_descriptionh;
            bannerUrl = task.m_full_url;
        }

        titleText.setText(title);
        detailsText.setText(desc.trim());
        detailsText.setLinksClickable(true);
        // LinkMovementMethod makes link spans in the description text respond to taps.
        detailsText.setMovementMethod(LinkMovementMethod.getInstance());


        // closingDate goes through CommonFunctions.Datecheck below; the "open" label is used only
        // when m_currentstatus equals "open" exactly and case-sensitively, and any other status
        // gets the closed label.
        String closingDate = task.m_deadlinedate;
        String comment = task.m_tasktypeurlapi;
        if (this.language.equals("hi")) {
            closingDate = task.m_deadlinedate;
            comment = task.m_tasktypeurlapi;
        }

        //Set closing date
        if (task.m_currentstatus.equals("open"))
            dateText.setText(HtmlCompat.fromHtml("<font color='#d228B22'>" +
                            "<b>" + getString(R.string.open) + ":</b></font> "
                            + CommonFunctions.Datecheck(closingDate),
                    0));
        else
            dateText.setText(HtmlCompat.fromHtml("<font color='#d81d5a'>" +
                            "<b>" + getString(R.string.closed) + ":</b></font> "
                            + CommonFunctions.Datecheck(closingDate),
                    0));


        // check external or internal submission
        RelativeLayout internalLayout = findViewById(R.id.internalrel);
        RelativeLayout externalLayout = findViewById(R.id.externalrel);


        // Only an empty, non-null m_tasktypeurlapi selects the internal section with approved and
        // total counts; a null or non-empty value shows the external section and leaves the counts
        // unset.
        if (comment != null && comment.equals("")) {
            externalLayout.setVisibility(View.GONE);
            internalLayout.setVisibility(View.VISIBLE);
            aSubmissionCount.setText(task.m_Approvedcount);
            tSubmissionCount.setText(task.m_submissioncount);
        } else {
            internalLayout.setVisibility(View.GONE);
            externalLayout.setVisibility(View.VISIBLE);
        }

        // Size the banner once its width is known, then load it
        thumbnailImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the banner is sized and loaded
                // once rather than on every later layout pass.
                thumbnailImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The height is the width divided by 1.6 and truncated, so a width of 1080 gives
                // 675 and a width of 1000 gives 625.
                int desiredHeight = (int) (thumbnailImage.getWidth() / 1.6);
                thumbnailImage.getLayoutParams().height = desiredHeight;

                // fit() waits for the ImageView's measured size before decoding, and centerCrop
                // fills that size, cutting off whatever overflows.
                Picasso
                        .get()
                        .load(bannerUrl)
                        .fit()
                        .centerCrop()
                        .into(thumbnailImage, new Callback() {
                            @Override
                            public void onError(Exception e) {

                            }

                            @Override
                            public void onSuccess() {

                                // On success the image is made transparent and then faded in over
                                // 300 ms; an error leaves the view as it was.
                                thumbnailImage.setAlpha(0f);
                                thumbnailImage.animate().setDuration(300).alpha(1f).start();
                            }
                        });
            }


        });


        // The hashtag lists are filled at the end of each bindTask call.
        setupTags();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Set before bindTask, which passes it to ContextCompat and the adapters.
        activity = this;

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.taskcolor));
        // The soft keyboard stays hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String taskId = extras.getString("task_nid");
            // call_page values 1, 2 and 3 pick the main, recent and in-focus lists; any other
            // value, including the default 0 when the extra is missing, uses the filtered list.
            int caller = extras.getInt("call_page");
            List<DoTask> tasks = new ArrayList<>();
            if (caller == 1)
                tasks.addAll(ApplicationCalss.getInstance().m.m_dotasklist);
            else if (caller == 2)
                tasks.addAll(ApplicationCalss.getInstance().m.recentact.m_dotasklist);
            else if (caller == 3)
                tasks.addAll(ApplicationCalss.getInstance().m.infocusact.m_dotasklist);
            else
                tasks.addAll(ApplicationCalss.getInstance().m.m_dotasklistfilter);
            for (DoTask t : tasks) {
                // The id is compared case-insensitively, and the first match wins, so a duplicate
                // id later in the list is never shown.
                if (taskId.equalsIgnoreCase(t.m_nid)) {
                    task = t;
                    break;
                }
            }
        }

        // The id matches no cached task, for example once the app was restarted: nothing to show.
        if (task == null) {
            finish();
            return;
        }
        // This order is needed: the listeners and bindTask use the views that initViews finds.
        initViews();
        bindTask();
        setupListeners();
    }
}
