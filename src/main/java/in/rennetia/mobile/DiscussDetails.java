package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.adaptor.Custom_MySubmission;
import in.rennetia.mobile.adaptor.Custom_taskSubmission;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.indicator.ResizableCustomView;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all state for one discussion screen. Its inner AsyncTask classes read and
 * write the activity's fields directly, and AsyncTask requires them to be created and executed on
 * the main thread, which every caller here does from a UI callback or from onPostExecute.
 */
public class DiscussDetails extends AppCompatActivity
{
    private RelativeLayout opentext, searchBarLayout, nestedtask;
    private AppBarLayout appBarLayout;
    private TextView dateclose, taskdetails, tasktitle, messamycoment;
    private TextView mysubmission, featurecoments, allcomments;
    /**
     * One list view shared by all three tabs; switching tab replaces its adapter rather than
     * switching views, so whichever adapter was bound last decides what is shown.
     */
    private ExpandableListView commentslist;
    private Toolbar toolbar;
    private RelativeLayout mybuttons;
    private FloatingActionButton flatingbutton;
    private ImageView image, crossimage, searchimage;
    private NestedScrollView nest;
    private LinearLayout discusslayout;
    private ProgressBar progresssubm;
    private String discuss_nid;
    private Spinner spinnershort;
    private RippleView postcommentButton;
    /**
     * Zero-based page last requested for the all tab. View more increments it, while search, sort,
     * clearing the filter and the first load start again from 0, and a load with page 0 makes
     * DataParse clear the list before adding items.
     */
    private int pagecountall = 0;
    /**
     * Page counter for the my tab, reset to 0 by MySub, sorting and clearing the filter.
     */
    private int pagecountmy = 0;
    /**
     * Page counter for the featured tab, reset to 0 when the tab is opened with no cached items,
     * on sorting and on clearing the filter.
     */
    private int pagecountopen = 0;
    /**
     * Adapter for dsk.submissionlist. MySub reuses it when it exists, while Mysubmission builds a
     * new one on every page 0 load and only refreshes it for later pages.
     */
    private Custom_MySubmission mySubmissionAdapter;
    /**
     * Adapter for either the all list or the featured list, whichever was bound last; it is
     * rebuilt on each switch to those tabs, so onActivityResult refreshing it refreshes whichever
     * of the two is bound.
     */
    private Custom_taskSubmission taskSubmissionAdapter;
    /**
     * True when the last page loaded held fewer than 10 items or nothing, meaning no further page
     * exists; the loaders then hide the view more text. Example: a page of 7 items sets it true
     * and view more disappears, a page of 10 sets it false and view more appears so page 1 can be
     * requested.
     */
    private boolean viewlistv = true;
    /**
     * The view more text; tapping it loads the next page of the selected tab.
     */
    private TextView viewlist;
    /**
     * Selected tab: 0 for all submissions, 1 for the user's own, 2 for featured. View more,
     * sorting and clearing the search dispatch on this value to choose the loader and the page
     * counter.
     */
    private int viewcheck;
    /**
     * Hashtag filter without its leading '#'. When not empty the loaders add it URL-encoded as the
     * hashtag query parameter; an empty value means unfiltered pages.
     */
    private String hashmessage = "";
    private EditText hashsearch;
    private RippleView searchbutton;
    /**
     * Sort query suffix appended to every submission URL; the spinner sets it to descending or
     * ascending by creation time.
     */
    private String direction;
    private TextView totalsubmission;
    /**
     * The most recent loader of each kind is kept so onBackPressed can cancel one that is still
     * running.
     */
    private FeatureComments featurecomentsasync;
    private AllComments allcomentsasync;
    private Mysubmission mysubmissionasync;
    /**
     * Becomes non-null the first time the thank-you dialog is shown and is never reset, which
     * limits that dialog to one showing per activity instance.
     */
    private AlertDialog.Builder cbuilder = null;
    private TextView closetask;
    /**
     * The discussion on screen. Its m_submissionlist backs the all tab, submissionlist the my tab
     * and featurecommentlist the featured tab; it also carries the counts and limits the handlers
     * check. It is saved and restored under the key "starttime".
     */
    public Discuss dsk;
    /**
     * Stays true until the first Mysubmission load gets past its guard; after that, a load started
     * by tapping the my tab is skipped and the already loaded list is shown instead.
     */
    public boolean checkmysub = true;


    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discuss_details);
        // Keeps the soft keyboard closed when the screen opens; the search handlers open it
        // themselves when the search bar is revealed.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The toolbar's back arrow goes through onBackPressed, so a running loader is cancelled
        // the same way as with the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle(getString(R.string.Discusstitle));
        // The same font is applied to the collapsed and expanded title so the title does not
        // change typeface while the bar scrolls.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.helveticaneue);
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The app bar starts collapsed; GetDiscussById expands it only after a discussion has
        // loaded and the header texts are set.
        appBarLayout.setExpanded(false);

        // Reads back the model saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null && savedInstanceState.getSerializable("starttime") != null)
        {
            dsk = (Discuss) savedInstanceState.getSerializable("starttime");
        }

        nestedtask = (RelativeLayout) findViewById(R.id.nestedtask);
        // The whole content area stays hidden until GetDiscussById has a discussion to show; if
        // none arrives it is made invisible and a server error shown.
        nestedtask.setVisibility(View.GONE);

        // The all tab is the starting tab, matching the tab colours set in init.
        viewcheck = 0;
        messamycoment = (TextView) findViewById(R.id.messamycoment);
        messamycoment.setVisibility(View.GONE);
        searchBarLayout = (RelativeLayout) findViewById(R.id.rrr0);
        searchbutton = (RippleView) findViewById(R.id.searchbutton);
        hashsearch = (EditText) findViewById(R.id.hashsearch);
        spinnershort = (Spinner) findViewById(R.id.spinnershort);
        crossimage = (ImageView) findViewById(R.id.crossimage);
        searchimage = (ImageView) findViewById(R.id.searchimage);
        progresssubm = (ProgressBar) findViewById(R.id.progresssubm);
        // The search bar and the paging progress bar are hidden until a search is opened or a page
        // load starts.
        searchBarLayout.setVisibility(View.GONE);
        progresssubm.setVisibility(View.GONE);

        // Sort entries come from R.array.sorting; the listener below maps position 0 to newest
        // first and every other position to oldest first.
        String data[] = getResources().getStringArray(R.array.sorting);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.text_item1, data);
        spinnershort.setAdapter(spinnerArrayAdapter);

        // The search button works in three steps: with the field hidden it opens the bar and
        // forces the keyboard up; with the field shown but blank it closes the bar; with text it
        // runs a hashtag search. When offline none of this happens and only a message is shown.
        searchbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                {
                    if (hashsearch.getVisibility() != View.VISIBLE)
                    {
                        searchBarLayout.setVisibility(View.VISIBLE);
                        hashsearch.setVisibility(View.VISIBLE);
                        searchimage.setImageResource(R.drawable.searchactive);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    else
                    {
                        // Whitespace only counts as blank because of the trim, so a field holding
                        // only spaces closes the bar instead of searching.
                        if (hashsearch.getText().toString().trim().isEmpty())
                        {
                            searchBarLayout.setVisibility(View.GONE);
                            hashsearch.setVisibility(View.GONE);
                            searchimage.setImageResource(R.drawable.searchicon);
                        }
                        else
                        {
                            // View more is hidden while the search runs; SearchhasTag decides
                            // afterwards whether to show it from the size of the result.
                            viewlist.setVisibility(View.GONE);
                            // Searching needs submissions already loaded in the all tab; with none
                            // loaded only the no-submissions toast is shown and no request is
                            // made.
                            if (dsk.m_submissionlist.size() == 0)
                            {
                                Toast.makeText(DiscussDetails.this, DiscussDetails.this.getString(R.string.nosubmission), Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                hashmessage = hashsearch.getText().toString().trim();
                                // The blank check above guarantees at least one character, so
                                // substring(0, 1) cannot fail. A leading '#' is dropped, so
                                // "#water" and "water" both send the tag "water"; only one '#' is
                                // removed, so "##water" sends "#water".
                                if (hashmessage.substring(0, 1).equals("#"))
                                {
                                    hashmessage = hashmessage.substring(1, hashmessage.length());
                                }
                                // The search task takes over the all tab: it loads page 0 with the
                                // tag, selects the all tab and rebinds the list when done.
                                new SearchhasTag(DiscussDetails.this).execute(hashmessage);
                            }
                        }
                        // Any exception while hiding the keyboard is swallowed so it cannot
                        // interrupt the search already started.
                        try
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                else
                {
                    CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.nointernet));
                }
            }
        });

        // Emptying the field, by deleting its text or through the cross button, drops the filter
        // and reloads page 0 of whichever tab is selected, so the list returns to its unfiltered
        // state.
        hashsearch.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if (s.length() == 0)
                {
                    hashmessage = "";
                    if (viewcheck == 0)
                    {
                        // The counter is reset before the load so DataParse clears the list and
                        // the unfiltered page replaces the filtered results rather than being
                        // appended to them.
                        pagecountall = 0;
                        allcomentsasync = new AllComments();
                        allcomentsasync.execute(pagecountall);
                    }
                    else if (viewcheck == 1)
                    {
                        pagecountmy = 0;
                        mysubmissionasync = new Mysubmission();
                        mysubmissionasync.execute(pagecountmy);
                    }
                    else
                    {
                        pagecountopen = 0;
                        featurecomentsasync = new FeatureComments();
                        featurecomentsasync.execute(pagecountopen);
                    }
                    // The keyboard is hidden once the field is empty, and a failure to hide it is
                    // ignored.
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(hashsearch.getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        // The keyboard's search action repeats the search button's three-step logic with v being
        // the field itself. It returns true only for the search action so that event is consumed;
        // any other editor action returns false and keeps its default handling.
        hashsearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                    {
                        if (hashsearch.getVisibility() != View.VISIBLE)
                        {
                            searchBarLayout.setVisibility(View.VISIBLE);
                            hashsearch.setVisibility(View.VISIBLE);
                            searchimage.setImageResource(R.drawable.searchactive);
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        else
                        {
                            if (hashsearch.getText().toString().trim().isEmpty())
                            {
                                searchBarLayout.setVisibility(View.GONE);
                                hashsearch.setVisibility(View.GONE);
                                searchimage.setImageResource(R.drawable.searchicon);
                            }
                            else
                            {
                                viewlist.setVisibility(View.GONE);
                                if (dsk.m_submissionlist.size() == 0)
                                {
                                    Toast.makeText(DiscussDetails.this, DiscussDetails.this.getString(R.string.nosubmission), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    hashmessage = hashsearch.getText().toString().trim();
                                    if (hashmessage.substring(0, 1).equals("#"))
                                    {
                                        hashmessage = hashmessage.substring(1, hashmessage.length());
                                    }
                                    new SearchhasTag(DiscussDetails.this).execute(hashmessage);
                                }
                            }
                            try
                            {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    else
                    {
                        CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.nointernet));
                    }
                    return true;
                }
                return false;
            }
        });


        // The cross closes the bar and empties the field; setting the empty text fires the watcher
        // above, which clears the filter and reloads the selected tab from page 0.
        crossimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchBarLayout.setVisibility(View.GONE);
                hashsearch.setVisibility(View.GONE);
                searchimage.setImageResource(R.drawable.searchicon);
                hashmessage = "";
                hashsearch.setText(hashmessage);
                // The cursor is placed at the end of the now empty text, i.e. position 0.
                hashsearch.setSelection(hashmessage.length());
            }
        });

        // Default sort, newest first, used until the user picks another spinner entry.
        direction = "&sort=created&direction=DESC";
        spinnershort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Remembers the adapter seen on the first callback so that callback can be told apart
            // from real picks; later callbacks see the same adapter and go on to re-sort.
            Adapter initializedAdapter = null;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The first callback only reports the initial selection; ignore it
                if (initializedAdapter != parent.getAdapter())
                {
                    initializedAdapter = parent.getAdapter();
                    return;
                }
                // Position 0 sorts descending by creation time; any other position sorts
                // ascending.
                if (position == 0)
                {
                    direction = "&sort=created&direction=DESC";
                }
                else
                {
                    direction = "&sort=created&direction=asc";
                }

                // Reloads the selected tab from page 0 with the new order.
                sortSubmission();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        // The discussion id arrives as the "discuss_nid" intent extra; without extras discuss_nid
        // stays null.
        Bundle bundle = getIntent().getExtras();
        dsk = null;
        if (bundle != null)
        {
            discuss_nid = bundle.getString("discuss_nid");
        }
        // Looks the discussion up in lists already held by the application singleton, in this
        // order: m.m_discusslist, m.m_discusslistfilter, m.recentact.m_discusslist and
        // m.infocusact.m_discusslist. The first nid match, compared ignoring case, wins, and each
        // later search is skipped once dsk is set.
        if (dsk == null)
        {
            for (Discuss dmtemp : ApplicationCalss.getInstance().m.m_discusslist)
            {
                if (discuss_nid.equalsIgnoreCase(dmtemp.m_nid))
                {
                    dsk = dmtemp;
                    break;
                }
            }
        }

        // The later searches sit in try blocks, so if one of those lists cannot be read the
        // exception is swallowed and the next list is tried.
        try
        {
            if (dsk == null)
            {
                for (Discuss dmtemp : ApplicationCalss.getInstance().m.m_discusslistfilter)
                {
                    if (discuss_nid.equalsIgnoreCase(dmtemp.m_nid))
                    {
                        dsk = dmtemp;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            if (dsk == null)
            {
                for (Discuss dmtemp : ApplicationCalss.getInstance().m.recentact.m_discusslist)
                {
                    if (discuss_nid.equalsIgnoreCase(dmtemp.m_nid))
                    {
                        dsk = dmtemp;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            if (dsk == null)
            {
                for (Discuss dmtemp : ApplicationCalss.getInstance().m.infocusact.m_discusslist)
                {
                    if (discuss_nid.equalsIgnoreCase(dmtemp.m_nid))
                    {
                        dsk = dmtemp;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Empties the model's three tab lists so the tabs hold only what this screen's loaders
        // fetch, starting from page 0. If no discussion was found dsk is null, the resulting
        // exception is caught, and GetDiscussById then fetches the discussion from the server.
        try
        {
            dsk.featurecommentlist.clear();
            dsk.submissionlist.clear();
            dsk.m_submissionlist.clear();
        }
        catch (Exception e)
        {

        }
        // init binds the remaining views and starts GetDiscussById; the click listeners are
        // attached later in onResume.
        init();
    }

    /**
     * Attaches the click handlers for posting, view more and the three tabs. It runs from
     * onResume, after init has bound these views; each call replaces the previous listeners
     * instead of adding more.
     */
    public void getDiscussDetails()
    {
        // Post button in the inline compose area. A signed-out user is sent to LoginActivity; a
        // user with a token opens DialogMessage with the discussion if the post limit allows it,
        // otherwise sees the limit message; a profile without a token gets the login popup. Both
        // activity launches use request code 1001, which onActivityResult handles.
        postcommentButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                if (ApplicationCalss.getInstance().m.userprofile == null)
                {
                    Intent intent = new Intent(DiscussDetails.this, LoginActivity.class);
                    DiscussDetails.this.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    DiscussDetails.this.startActivityForResult(intent, 1001);
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                {
                    // A limit of 0 means unlimited. Otherwise posting is allowed while m_postcount
                    // is below the limit, so with a limit of 3 a count of 3 is refused.
                    // m_postcount is filled in by GetDiscussById.
                    if (dsk.m_postcountlimit == 0 || dsk.m_postcount < dsk.m_postcountlimit)
                    {
                        // Before the editor opens, the inline compose area is swapped for the
                        // floating button and the scroll view's bottom margin shrinks to 50
                        // pixels, the same layout GetDiscussById uses for a closed discussion.
                        flatingbutton.show();
                        discusslayout.setVisibility(View.GONE);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                        params.bottomMargin = 50;
                        params.setMargins(0, 0, 0, 50);
                        nest.setLayoutParams(params);

                        Intent intent = new Intent(DiscussDetails.this, DialogMessage.class);
                        intent.putExtra("page", 1);
                        // The Discuss model is passed whole as "my_obj"; changes DialogMessage
                        // makes to its copy do not flow back through this extra.
                        intent.putExtra("my_obj", dsk);
                        DiscussDetails.this.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                        startActivityForResult(intent, 1001);
                    }
                    else
                        CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.excidsubmission));
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                    CommonFunctions.Loginpopup(DiscussDetails.this, 1);
            }
        });

        // The floating button applies the same sign-in and post-limit checks as the post button
        // but keeps the current layout and uses the sideways slide animation.
        flatingbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ApplicationCalss.getInstance().m.userprofile == null)
                {
                    Intent intent = new Intent(DiscussDetails.this, LoginActivity.class);
                    DiscussDetails.this.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    DiscussDetails.this.startActivityForResult(intent, 1001);
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                {
                    if (dsk.m_postcountlimit == 0 || dsk.m_postcount < dsk.m_postcountlimit)
                    {
                        Intent intent = new Intent(DiscussDetails.this, DialogMessage.class);
                        intent.putExtra("page", 1);
                        intent.putExtra("my_obj", dsk);
                        DiscussDetails.this.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        startActivityForResult(intent, 1001);
                    }
                    else
                        CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.excidsubmission));
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                    CommonFunctions.Loginpopup(DiscussDetails.this, 1);
            }
        });

        // View more loads the next page of the selected tab. It is ignored while the progress bar
        // is visible, so a second tap cannot start another load of the same page; after
        // AllComments the bar stays up one extra second, during which taps are also ignored.
        viewlist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (progresssubm.getVisibility() == View.VISIBLE)
                {
                    return;
                }

                // The counter is incremented before the request, so after page 0 the next tap
                // fetches page 1, then page 2, each appended to the list by DataParse.
                if (viewcheck == 0)
                {
                    pagecountall++;
                    allcomentsasync = new AllComments();
                    allcomentsasync.execute(pagecountall);
                }
                else if (viewcheck == 1)
                {
                    pagecountmy++;
                    mysubmissionasync = new Mysubmission();
                    mysubmissionasync.execute(pagecountmy);
                }
                else
                {
                    pagecountopen++;
                    featurecomentsasync = new FeatureComments();
                    featurecomentsasync.execute(pagecountopen);
                }
            }
        });

        // Shows the all tab from the list already in dsk without reloading it; only the adapter is
        // rebuilt.
        allcomments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tab drawn with white text counts as already selected and the tap is ignored.
                // Selected tabs take their text colour from R.color.textcolorw, so this check
                // relies on that colour being #ffffff; the same test guards the other two tabs.
                if (allcomments.getCurrentTextColor() == Color.parseColor("#ffffff"))
                {
                    return;
                }

                // Switching tab drops any hashtag filter, so the next view more or sort loads
                // unfiltered pages even though the filtered list stays on screen until then.
                hashmessage = "";
                viewcheck = 0;
                totalsubmission.setVisibility(View.VISIBLE);
                messamycoment.setVisibility(View.GONE);

                // View more appears when more than 9 items are already loaded, since a full page
                // is 10: with 12 items it shows, with 9 it hides.
                if (dsk.m_submissionlist.size() > 9)
                    viewlist.setVisibility(View.VISIBLE);
                else
                    viewlist.setVisibility(View.GONE);

                viewlistv = true;

                ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));

                mysubmission.setTextColor(getResources().getColor(R.color.colorPrimary));
                allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
                featurecoments.setTextColor(getResources().getColor(R.color.colorPrimary));

                taskSubmissionAdapter = new Custom_taskSubmission(DiscussDetails.this, dsk.m_submissionlist, dsk.m_nid, commentslist, 1, dsk.m_donotshowattach, null, dsk, null);
                commentslist.setAdapter(taskSubmissionAdapter);
            }
        });

        // The my tab needs a signed-in user with a token. MySub(1) switches to the tab and loads
        // from the server only if no my-tab load has happened yet in this activity.
        mysubmission.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mysubmission.getCurrentTextColor() == Color.parseColor("#ffffff"))
                {
                    return;
                }
                if (ApplicationCalss.getInstance().m.userprofile == null)
                {
                    Intent intent = new Intent(DiscussDetails.this, LoginActivity.class);
                    DiscussDetails.this.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    DiscussDetails.this.startActivityForResult(intent, 1001);
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                {
                    MySub(1);
                }
                else if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                    CommonFunctions.Loginpopup(DiscussDetails.this, 1);
            }
        });

        // Opens the featured tab from cached items if any. With none cached it starts
        // FeatureComments from page 0, and since only that task's success path changes the tab
        // colours, the tab looks selected only after the load succeeds.
        featurecoments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (featurecoments.getCurrentTextColor() == Color.parseColor("#ffffff"))
                {
                    return;
                }
                // These resets run before the cache check, so viewcheck already reads 2 and the
                // filter is already cleared while FeatureComments is loading.
                viewlistv = true;
                hashmessage = "";
                viewcheck = 2;
                totalsubmission.setVisibility(View.GONE);
                messamycoment.setVisibility(View.GONE);
                if (dsk.featurecommentlist.size() > 0)
                {
                    // Same rule as the all tab: more than 9 cached items means at least one full
                    // page, so view more is offered.
                    if (dsk.featurecommentlist.size() > 9)
                        viewlist.setVisibility(View.VISIBLE);
                    else
                        viewlist.setVisibility(View.GONE);

                    viewcheck = 2;

                    ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                    ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                    ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));

                    mysubmission.setTextColor(getResources().getColor(R.color.colorPrimary));
                    allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                    featurecoments.setTextColor(getResources().getColor(R.color.textcolorw));

                    taskSubmissionAdapter = new Custom_taskSubmission(DiscussDetails.this, dsk.featurecommentlist, dsk.m_nid, commentslist, 1, dsk.m_donotshowattach, null, dsk, null);
                    commentslist.setAdapter(taskSubmissionAdapter);
                }
                else
                {
                    pagecountopen = 0;
                    new FeatureComments().execute(pagecountopen);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with the language stored under "language" in tdb before any
        // resource is read, so every string this screen loads, including the tab titles and
        // messages, follows that setting.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Binds the header and tab views, draws the all tab as selected, hides the compose area and
     * starts GetDiscussById; the listeners on these views are attached afterwards in onResume.
     */
    private void init()
    {
        image = (ImageView) findViewById(R.id.image);
        flatingbutton = (FloatingActionButton) findViewById(R.id.flatingbutton);
        discusslayout = (LinearLayout) findViewById(R.id.discusslayout);
        postcommentButton = (RippleView) findViewById(R.id.postcommentButton);
        nest = (NestedScrollView) findViewById(R.id.nest);
        mybuttons = (RelativeLayout) findViewById(R.id.mybuttons);
        commentslist = (ExpandableListView) findViewById(R.id.commentslist);
        commentslist.setFocusable(false);
        tasktitle = (TextView) findViewById(R.id.tasktitle);
        closetask = (TextView) findViewById(R.id.closetask);
        // The closed label text is an HTML string resource, converted to styled text here.
        closetask.setText(Html.fromHtml(getString(R.string.sclosed)));
        dateclose = (TextView) findViewById(R.id.dateclose);
        viewlist = (TextView) findViewById(R.id.viewlist);
        taskdetails = (TextView) findViewById(R.id.taskdetails);
        opentext = (RelativeLayout) findViewById(R.id.opentext);
        allcomments = (TextView) findViewById(R.id.allcomments);
        featurecoments = (TextView) findViewById(R.id.featurecoments);
        mysubmission = (TextView) findViewById(R.id.mysubmission);
        totalsubmission = (TextView) findViewById(R.id.totalsubmission);
        // The compose area stays hidden until GetDiscussById knows whether the discussion is open
        // or closed.
        discusslayout.setVisibility(View.GONE);

        ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));

        mysubmission.setTextColor(getResources().getColor(R.color.colorPrimary));
        allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
        featurecoments.setTextColor(getResources().getColor(R.color.colorPrimary));

        new GetDiscussById().execute();
    }

    /**
     * page picks the target: 0 parses discussion details into dsk, 1 (all tab), 2 (my tab) and 3
     * (featured tab) fill list, the loader's own copy of that tab's list, which the loader shows on
     * the main thread. cpage is the page number being loaded. Any JSONException on the outer array
     * stops parsing and leaves whatever was already added.
     */
    private void DataParse(String jsonresult, int page, int cpage, List<Submission> list)
    {
        try
        {
            // Each array element is parsed into a new Discuss and assigned to dsk, so with several
            // elements the last one that parses wins; elements that throw are skipped and leave
            // dsk as it was.
            if (page == 0)
            {
                JSONArray jObj = new JSONArray(jsonresult);
                for (int i = 0; i < jObj.length(); i++)
                {
                    try
                    {
                        dsk = DataParse.MyDiscuss(jObj.getJSONObject(i));
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            else if (page != 0)
            {
                Submission submission = null;

                // A null body or the literal text "null" means no items: the list is left
                // untouched and viewlistv becomes true so view more hides.
                if (jsonresult != null && !jsonresult.equals("null"))
                {
                    JSONArray jObj = new JSONArray(jsonresult);

                    // Only the first page replaces the list; later pages append to what the copy
                    // already holds, so loading page 1 after a full page 0 yields up to 20 items.
                    if (cpage == 0)
                    {
                        list.clear();
                    }

                    // Fewer than 10 items on a page means there is no next page; exactly 10 keeps
                    // view more available even if the next page then turns out empty.
                    if (jObj.length() < 10)
                    {
                        viewlistv = true;
                    }
                    else
                    {
                        viewlistv = false;
                    }

                    for (int i = 0; i < jObj.length(); i++)
                    {
                        JSONObject submissionJson = jObj.getJSONObject(i);
                        submission = DataParse.MySubmission(submissionJson);

                        // Elements for which DataParse.MySubmission returns null are dropped.
                        if (submission != null)
                        {
                            try
                            {
                                // Attachments are read from field_gi_comment_file.und, an array of
                                // file objects. Each becomes a SubmissionFile whose thumbnail URL
                                // is built from the fixed style name "thumbnail" and the file
                                // name, while full_url is taken as sent.
                                String field_media_file = submissionJson.getString("field_gi_comment_file");
                                JSONObject jsonchild = new JSONObject(field_media_file);
                                String field_media_file_und = jsonchild.getString("und");
                                JSONArray folderData = new JSONArray(field_media_file_und);

                                for (int j = 0; j < folderData.length(); j++)
                                {
                                    JSONObject folderInnerObj = folderData.getJSONObject(j);

                                    String fid = folderInnerObj.getString("fid");
                                    String uid = folderInnerObj.getString("uid");
                                    String filename = folderInnerObj.getString("filename");
                                    String filesize = folderInnerObj.getString("filesize");
                                    String style = "thumbnail";
                                    String thumbnail = "https://static.citizenportal.example/rest/s3fs-public/styles/" + style + "/public/" + filename;
                                    String full_url = folderInnerObj.getString("full_url");
                                    String status = folderInnerObj.getString("status");
                                    SubmissionFile submissionFile = new SubmissionFile(fid, uid, filename, status, thumbnail, filesize, full_url);
                                    submission.m_submissionfilelist.add(submissionFile);
                                }
                            }
                            catch (JSONException e1)
                            {
                            }
                            // The submission is added even when reading its attachments threw; in
                            // that case it keeps whatever files were read before the failure.
                            list.add(submission);
                        }
                    }
                }
                else
                    viewlistv = true;
            }
        }
        catch (JSONException e)
        {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_discuss, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // Only the share item is handled here; any other item goes to the superclass.
            case R.id.menu_share:
                sharepage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the listeners are rebound each time the screen becomes visible;
        // the views exist by then because onCreate has run init.
        getDiscussDetails();
    }

    /**
     * Shares a plain-text message ending with the site address plus the discussion's alias through
     * the system chooser; it does nothing before a discussion is known.
     */
    private void sharepage()
    {
        if (dsk == null) {
            return;
        }
        String title = DiscussDetails.this.getString(R.string.sharediscuss) + " " + DiscussDetails.this.getString(R.string.moredetails) + " https://www.citizenportal.example/" + dsk.m_alias;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Citizen Portal");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, title);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Switches the list to the user's own submissions and starts Mysubmission from page 0. mysub
     * is passed on as the task's second argument: the tab click passes 1 and loads only on the
     * first visit, while onActivityResult passes 0 and forces a reload after a new post.
     */
    private void MySub(int mysub)
    {
        messamycoment.setVisibility(View.GONE);

        // The adapter is created and bound once; on later calls only notifyDataSetChanged is
        // called on the existing adapter, so the cached list shows while the new load runs.
        if (mySubmissionAdapter == null)
        {
            mySubmissionAdapter = new Custom_MySubmission(this, dsk.submissionlist, dsk.m_nid, commentslist, 1, null, dsk, null);
            commentslist.setAdapter(mySubmissionAdapter);
        }
        else
            mySubmissionAdapter.notifyDataSetChanged();

        // View more stays hidden until the load reports a full page.
        viewlist.setVisibility(View.GONE);
        viewcheck = 1;
        viewlistv = true;
        hashmessage = "";
        totalsubmission.setVisibility(View.GONE);

        ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
        ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));

        mysubmission.setTextColor(getResources().getColor(R.color.textcolorw));
        allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
        featurecoments.setTextColor(getResources().getColor(R.color.colorPrimary));
        pagecountmy = 0;
        mysubmissionasync = new Mysubmission();
        mysubmissionasync.execute(pagecountmy, mysub);
    }


    /**
     * Handles three request codes. A result with no Intent makes data.getExtras() throw, and each
     * branch's try block catches that and leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 with extras is handled as a successful post: the total count rises by one, for
        // example "4" becomes "5", the my tab is reloaded through MySub(0) so the new post
        // appears, and the thank-you dialog is shown. A non-numeric count makes parseInt throw and
        // the whole update is skipped.
        if (requestCode == 1001)
        {
            try
            {
                Bundle extra = data.getExtras();
                if (extra != null)
                {
                    int count = Integer.parseInt(dsk.m_submissioncount);
                    count++;
                    dsk.m_submissioncount = String.valueOf(count);
                    if (taskSubmissionAdapter != null)
                        taskSubmissionAdapter.notifyDataSetChanged();
                    MySub(0);
                    ShowMessageToUser();
                }
            }
            catch (Exception e)
            {
            }
        }
        // Code 11 reports a reply to the submission whose cid comes back in the extras. Its reply
        // count is bumped, treating an empty count as 0, so "" becomes "1" and "2" becomes "3";
        // only the all tab's list is searched and the loop stops at the first match.
        if (requestCode == 11)
        {
            try
            {
                Bundle extra = data.getExtras();
                if (extra != null)
                {
                    String cid = extra.getString("cid");
                    for (Submission sub : dsk.m_submissionlist)
                    {
                        if (sub.m_cid.equals(cid))
                        {
                            int count = 0;
                            if (!sub.m_reply_count.equals(""))
                            {
                                count = Integer.parseInt(sub.m_reply_count);
                            }
                            count++;
                            sub.m_reply_count = String.valueOf(count);
                            if (taskSubmissionAdapter != null)
                                taskSubmissionAdapter.notifyDataSetChanged();

                            break;
                        }
                    }
                    // The thank-you toast is shown even when no submission with that cid is
                    // loaded.
                    Toast.makeText(this, getString(R.string.thankrep), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
            }
        }
        // Code 10 re-checks sign-in and shows the my tab only when a profile exists.
        if (requestCode == 10)
        {
            try
            {
                if (ApplicationCalss.getInstance().m.userprofile == null)
                {
                    mysubmission.setVisibility(View.GONE);
                }
                else
                    mysubmission.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate when the activity is recreated, so it overwrites whatever dsk
        // onCreate found with the saved model.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            try
            {
                dsk = (Discuss) savedInstanceState.getSerializable("starttime");
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the Discuss model under "starttime"; putSerializable requires Discuss to stay
        // Serializable for this to work.
        savedInstanceState.putSerializable("starttime", dsk);

    }

    /**
     * Reloads page 0 of the selected tab with the new direction. A tab whose list is empty is left
     * alone, so picking a sort order before anything has loaded sends no request.
     */
    private void sortSubmission()
    {
        if (viewcheck == 0)
        {
            if (dsk.m_submissionlist.size() == 0)
                return;

            pagecountall = 0;
            allcomentsasync = new AllComments();
            allcomentsasync.execute(pagecountall);
        }
        else if (viewcheck == 1)
        {
            if (dsk.submissionlist.size() == 0)
                return;

            pagecountmy = 0;
            mysubmissionasync = new Mysubmission();
            mysubmissionasync.execute(pagecountmy);
        }
        else
        {
            if (dsk.featurecommentlist.size() == 0)
                return;

            pagecountopen = 0;
            featurecomentsasync = new FeatureComments();
            featurecomentsasync.execute(pagecountopen);
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Cancels at most one running loader, checking all, then featured, then my, before the
            // screen closes. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
            // the cancelled loader no longer updates the views of the closing screen.
            if (allcomentsasync != null && allcomentsasync.getStatus() == AsyncTask.Status.RUNNING)
                allcomentsasync.cancel(true);
            else if (featurecomentsasync != null && featurecomentsasync.getStatus() == AsyncTask.Status.RUNNING)
                featurecomentsasync.cancel(true);
            else if (mysubmissionasync != null && mysubmissionasync.getStatus() == AsyncTask.Status.RUNNING)
                mysubmissionasync.cancel(true);
        }
        catch (Exception e)
        {
        }
        super.onBackPressed();
    }

    /**
     * Runs a hashtag search over the all tab with a progress dialog. It always fetches page 0
     * sorted by the current direction, merges the flags, and on completion writes the tag back to
     * the activity, keeps the search bar open, selects the all tab and rebinds the list.
     */
    public class SearchhasTag extends AsyncTask<String, Void, String>
    {
        /**
         * Searches always fetch the first page; later pages come from view more through
         * AllComments, which sends the tag saved in the activity.
         */
        final int page = 0;
        final AppCompatActivity mContext;
        final Dialog myDialog;
        final OkHttpClient client;
        /**
         * This task's own copy of the tag, shadowing the activity's field; onPostExecute copies it
         * back so later loads keep filtering by it.
         */
        String hashmessage;
        String likedislike;
        List<Submission> parsed;

        public SearchhasTag(AppCompatActivity context)
        {
            mContext = context;
            client = CommonFunctions.HtppcallforGetInterprator();
            myDialog = CommonFunctions.showDialog(mContext);
            // Reads the model through the activity reference and assigns it to the activity's dsk
            // field, which this inner class shares.
            dsk = ((DiscussDetails) mContext).dsk;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myDialog.show();
            // The dialog can be dismissed with back but not by touching outside it.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... param)
        {
            try
            {
                hashmessage = param[0];
                if (CommonFunctions.isNetworkOnline(mContext))
                {
                    ((DiscussDetails) mContext).pagecountall = 0;
                    // The results and the page counter are reset before the request. After a
                    // failed search the tab therefore shows an empty list instead of the previous
                    // results.
                    parsed = new ArrayList<>();
                    likedislike = "";
                    // The search GET uses its own client with 10 second connect and write timeouts
                    // and a 30 second read timeout; the flags POST uses the shared client from the
                    // constructor.
                    OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                    // A millisecond timestamp is appended as a bare query part, so every search
                    // URL is different from the one before.
                    String s = String.valueOf(System.currentTimeMillis());
                    String jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + ((DiscussDetails) mContext).direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8") + "&" + s;
                    Request request = new Request.Builder().url(jsonURL).build();
                    Response response = client1.newCall(request).execute();
                    if (response.isSuccessful())
                    {
                        String jsonresult = response.body().string();
                        if (jsonresult == null)
                            jsonresult = "null";
                        if (!jsonresult.equals("null"))
                        {
                            // Parses into the fresh list with cpage 0; likedislikejson then builds
                            // from the same response the request body for the flags call.
                            DataParse(jsonresult, 1, page, parsed);
                            likedislike = TaskDetails.likedislikejson(jsonresult);
                        }
                        // The flags call is only made when that body is non-empty and the user is
                        // signed in with a token.
                        if (!likedislike.equals("") && ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                        {
                            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                            RequestBody body = RequestBody.create(JSON, likedislike);
                            Request request1 = new Request.Builder().url("https://api.citizenportal.example/user-comment-utility/?api_key=YOUR_API_KEY").post(body).build();
                            Response response1 = client.newCall(request1).execute();
                            if (response1.isSuccessful())
                            {
                                jsonresult = response1.body().string();
                                // The reply is an array of objects with cid, like, dislike and
                                // spam. Each is matched to the parsed submissions by cid, and
                                // Boolean.parseBoolean turns any value other than "true", ignoring
                                // case, into false; an object missing a key is skipped.
                                JSONArray jObj = new JSONArray(jsonresult);
                                for (int i = 0; i < jObj.length(); i++)
                                {
                                    try
                                    {
                                        JSONObject objectjson = jObj.getJSONObject(i);
                                        String cid = objectjson.getString("cid");
                                        // Every submission is checked for each flag entry, so an
                                        // id that appears twice in parsed gets the same flags on
                                        // both entries.
                                        for (Submission submission : parsed)
                                        {
                                            if (submission.m_cid.equals(cid))
                                            {
                                                String likeimg = objectjson.getString("like");
                                                String dislikeimg = objectjson.getString("dislike");
                                                String spm = objectjson.getString("spam");
                                                submission.m_likeimg = Boolean.parseBoolean(likeimg);
                                                submission.m_dislikeimg = Boolean.parseBoolean(dislikeimg);
                                                submission.m_spam = Boolean.parseBoolean(spm);
                                            }
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
            }
            catch (Exception e)
            {
            }
            // The result is always null; onPostExecute works from parsed and the fields set here
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String feed)
        {
            super.onPostExecute(feed);
            try
            {
                myDialog.dismiss();
            }
            catch (Exception e)
            {
            }

            // The search results are handed to CommonFunctions.showParsed together with the all
            // tab's list, which is then what the rebuilt adapter shows.
            CommonFunctions.showParsed(dsk.m_submissionlist, parsed);
            if (dsk.m_submissionlist.size() == 0)
            {
                ((DiscussDetails) mContext).messamycoment.setVisibility(View.VISIBLE);
                ((DiscussDetails) mContext).viewlist.setVisibility(View.GONE);

            }

            // Selects the all tab and hides the total count; view more is shown when 10 or more
            // results are in the list, for example 10 results show it and 4 hide it.
            viewcheck = 0;
            ((DiscussDetails) mContext).totalsubmission.setVisibility(View.GONE);
            ((DiscussDetails) mContext).messamycoment.setVisibility(View.GONE);
            if (((DiscussDetails) mContext).dsk.m_submissionlist.size() > 9)
                ((DiscussDetails) mContext).viewlist.setVisibility(View.VISIBLE);
            else
                ((DiscussDetails) mContext).viewlist.setVisibility(View.GONE);
            // viewlistv is set to true whatever the result size, then the tag is copied back to
            // the activity and the search bar is kept open with the tag in the field and the
            // cursor at its end.
            viewlistv = true;

            ((DiscussDetails) mContext).hashmessage = hashmessage;
            ((DiscussDetails) mContext).searchBarLayout.setVisibility(View.VISIBLE);
            ((DiscussDetails) mContext).hashsearch.setVisibility(View.VISIBLE);
            ((DiscussDetails) mContext).searchimage.setImageResource(R.drawable.searchactive);
            ((DiscussDetails) mContext).hashsearch.setText(hashmessage);
            ((DiscussDetails) mContext).hashsearch.setSelection(hashmessage.length());

            ((GradientDrawable) ((DiscussDetails) mContext).mysubmission.getBackground()).setColor(mContext.getResources().getColor(R.color.textcolorw));
            ((GradientDrawable) ((DiscussDetails) mContext).featurecoments.getBackground()).setColor(mContext.getResources().getColor(R.color.textcolorw));
            ((GradientDrawable) ((DiscussDetails) mContext).allcomments.getBackground()).setColor(mContext.getResources().getColor(R.color.colorPrimary));

            ((DiscussDetails) mContext).mysubmission.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ((DiscussDetails) mContext).allcomments.setTextColor(mContext.getResources().getColor(R.color.textcolorw));
            ((DiscussDetails) mContext).featurecoments.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

            ((DiscussDetails) mContext).taskSubmissionAdapter = new Custom_taskSubmission(((DiscussDetails) mContext), ((DiscussDetails) mContext).dsk.m_submissionlist, ((DiscussDetails) mContext).dsk.m_nid, ((DiscussDetails) mContext).commentslist, 1, ((DiscussDetails) mContext).dsk.m_donotshowattach, null, ((DiscussDetails) mContext).dsk, null);
            ((DiscussDetails) mContext).commentslist.setAdapter(((DiscussDetails) mContext).taskSubmissionAdapter);

        }
    }

    /**
     * Loads one page of featured submissions into a copy of dsk.featurecommentlist, sets each
     * item's like, dislike and spam flags, and on success selects the featured tab and binds the
     * list. viewshow carries the outcome to onPostExecute: 0 success, 1 request or parsing error,
     * 2 offline.
     */
    private class FeatureComments extends AsyncTask<Integer, Void, String>
    {
        /**
         * This client sends the page GET; the flags POST below builds its own client with
         * InterceptorApp and 10, 10 and 30 second timeouts.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        int page = 0;
        int viewshow = 0;
        String likedislike = "";
        List<Submission> parsed;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            page = params[0];
            try
            {
                if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                {
                    try
                    {
                        // No request is made when the discussion's total count is 0 or not a
                        // number; parsed then stays null and only the success path in
                        // onPostExecute runs.
                        int comtcount = 0;
                        try
                        {
                            comtcount = Integer.parseInt(dsk.m_submissioncount);

                        }
                        catch (NumberFormatException e)
                        {
                        }
                        if (comtcount > 0)
                        {
                            String jsonURL;
                            // With a filter the tag is URL-encoded into the query; without one the
                            // URL carries only the nid, stype=featured, page, page size and sort.
                            if (!hashmessage.equals(""))
                                jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&stype=featured&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                            else
                                jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&stype=featured&page=" + page + "&pagesize=10" + direction;
                            Request request = new Request.Builder().url(jsonURL).build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful())
                            {
                                String jsonresult = response.body().string();
                                if (jsonresult == null)
                                    jsonresult = "null";
                                if (!jsonresult.equals("null"))
                                {
                                    // Parsing works on a copy of the current featured list, so the
                                    // list the adapter shows is not modified on this background
                                    // thread; DataParse clears the copy for page 0 and appends to
                                    // it for later pages.
                                    DataParse(jsonresult, 3, page, parsed = new ArrayList<>(dsk.featurecommentlist));
                                    likedislike = TaskDetails.likedislikejson(jsonresult);
                                }
                                else
                                {
                                    viewlistv = true;
                                    likedislike = "";
                                }
                                // The flags call runs for a non-empty body whenever a profile
                                // exists; unlike AllComments it does not test the token.
                                if ((!likedislike.isEmpty() || !likedislike.equals("")) && ApplicationCalss.getInstance().m.userprofile != null)
                                {
                                    OkHttpClient clienttok = new OkHttpClient.Builder().addInterceptor(new InterceptorApp()).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    RequestBody body = RequestBody.create(JSON, likedislike);
                                    Request request1 = new Request.Builder().url("https://api.citizenportal.example/user-comment-utility/?api_key=YOUR_API_KEY").post(body).build();
                                    Response response1 = clienttok.newCall(request1).execute();
                                    if (response1.isSuccessful())
                                    {
                                        jsonresult = response1.body().string();
                                        JSONArray jObj = new JSONArray(jsonresult);
                                        for (int i = 0; i < jObj.length(); i++)
                                        {
                                            try
                                            {
                                                JSONObject objectjson = jObj.getJSONObject(i);
                                                String cid = objectjson.getString("cid");
                                                for (Submission submission : parsed)
                                                {
                                                    if (submission.m_cid.equals(cid))
                                                    {
                                                        String likeimg = objectjson.getString("like");
                                                        String dislikeimg = objectjson.getString("dislike");
                                                        String spm = objectjson.getString("spam");
                                                        submission.m_likeimg = Boolean.parseBoolean(likeimg);
                                                        submission.m_dislikeimg = Boolean.parseBoolean(dislikeimg);
                                                        submission.m_spam = Boolean.parseBoolean(spm);
                                                    }
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // A network failure reports a server error; the background catch below
                        // does the same for any other exception.
                        viewshow = 1;
                    }
                }
                else
                    viewshow = 2;
            }
            catch (Exception e)
            {
                viewshow = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Offline shows the no-internet message and errors show the server-error message; in
            // both cases the previous tab and list stay on screen.
            if (viewshow == 2)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.nointernet));
            else if (viewshow == 1)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.servererror));
            else
            {
                ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));

                mysubmission.setTextColor(getResources().getColor(R.color.colorPrimary));
                allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                featurecoments.setTextColor(getResources().getColor(R.color.textcolorw));

                // Selection, the list handover and binding happen only on success.
                viewcheck = 2;
                CommonFunctions.showParsed(dsk.featurecommentlist, parsed);
                if (dsk.featurecommentlist.size() == 0)
                {
                    messamycoment.setVisibility(View.VISIBLE);
                    viewlist.setVisibility(View.GONE);
                }

                // Later pages only refresh the bound adapter; page 0 builds a new adapter, so the
                // featured list replaces whichever tab was shown.
                if (taskSubmissionAdapter != null && page != 0)
                    taskSubmissionAdapter.notifyDataSetChanged();
                else
                {
                    taskSubmissionAdapter = new Custom_taskSubmission(DiscussDetails.this, dsk.featurecommentlist, dsk.m_nid, commentslist, 1, dsk.m_donotshowattach, null, dsk, null);
                    commentslist.setAdapter(taskSubmissionAdapter);
                }

                // Follows DataParse's page-size check: a short last page hides view more, a full
                // page shows it.
                if (viewlistv)
                    viewlist.setVisibility(View.GONE);
                else
                    viewlist.setVisibility(View.VISIBLE);

            }

            // The progress bar hides right away for every outcome, which re-enables view more.
            progresssubm.setVisibility(View.GONE);

        }
    }

    /**
     * Loads one page of the user's own submissions into a copy of dsk.submissionlist, sets the
     * flags, and on success selects the my tab and binds the list. viewshow reports the outcome as
     * in FeatureComments: 0 success, 1 error, 2 offline.
     */
    private class Mysubmission extends AsyncTask<Integer, Void, String>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String likedislike;
        List<Submission> parsed;
        int page = 0;
        int viewshow = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            page = params[0];
            try
            {
                if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                {
                    try
                    {
                        // A second argument of 1 loads only while no load has been done yet
                        if (params.length > 1 && params[1] == 1)
                        {
                            if (!checkmysub)
                            {
                                return null;
                            }
                        }
                        // Cleared before the request is sent, so a load that fails still counts as
                        // done and later tab taps will not retry it.
                        checkmysub = false;
                        // The copy is taken before the count check, so parsed is set whenever this
                        // point is reached, even when no request follows and onPostExecute just
                        // shows the existing items again.
                        parsed = new ArrayList<>(dsk.submissionlist);
                        String jsonURL;
                        int comtcount = 0;
                        try
                        {
                            comtcount = Integer.parseInt(dsk.m_submissioncount);

                        }
                        catch (NumberFormatException e)
                        {
                        }
                        if (comtcount > 0)
                        {

                            // Unfiltered requests get a timestamp query part to make each URL
                            // different; filtered requests do not.
                            if (!hashmessage.equals(""))
                                jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&stype=my_submission&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                            else
                            {
                                String s = String.valueOf(System.currentTimeMillis());
                                jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&stype=my_submission&page=" + page + "&pagesize=10" + direction + "&" + s;
                            }
                            Request request = new Request.Builder().url(jsonURL).build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful())
                            {
                                String jsonresult = response.body().string();
                                if (jsonresult == null)
                                    jsonresult = "null";
                                // A body of "null" means the user has no submissions here: view
                                // more hides and no flags are requested.
                                if (jsonresult.equals("null"))
                                {
                                    viewlistv = true;
                                    likedislike = "";
                                }
                                else
                                {
                                    DataParse(jsonresult, 2, page, parsed);
                                    likedislike = TaskDetails.likedislikejson(jsonresult);
                                    // The flags POST follows every other body, with no separate
                                    // sign-in or empty-body check in this task.
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    RequestBody body = RequestBody.create(JSON, likedislike);
                                    Request request1 = new Request.Builder().url("https://api.citizenportal.example/user-comment-utility/?api_key=YOUR_API_KEY").post(body).build();
                                    Response response1 = client.newCall(request1).execute();
                                    if (response1.isSuccessful())
                                    {
                                        jsonresult = response1.body().string();
                                        JSONArray jObj = new JSONArray(jsonresult);
                                        for (int i = 0; i < jObj.length(); i++)
                                        {
                                            try
                                            {
                                                JSONObject objectjson = jObj.getJSONObject(i);
                                                String cid = objectjson.getString("cid");
                                                for (Submission submission : parsed)
                                                {
                                                    // A failure on one submission, such as a null cid,
                                                    // skips just that submission and the scan goes on.
                                                    try
                                                    {
                                                        if (submission.m_cid.equals(cid))
                                                        {
                                                            String likeimg = objectjson.getString("like");
                                                            String dislikeimg = objectjson.getString("dislike");
                                                            String spm = objectjson.getString("spam");
                                                            submission.m_likeimg = Boolean.parseBoolean(likeimg);
                                                            submission.m_dislikeimg = Boolean.parseBoolean(dislikeimg);
                                                            submission.m_spam = Boolean.parseBoolean(spm);
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }
                                                }
                                            }
                                            catch (Exception ex)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        viewshow = 1;
                    }
                }
                else
                {
                    viewshow = 2;
                }
            }
            catch (Exception e)
            {
                viewshow = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (viewshow == 2)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.nointernet));
            else if (viewshow == 1)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.servererror));
            else
            {
                ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));

                mysubmission.setTextColor(getResources().getColor(R.color.textcolorw));
                allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                featurecoments.setTextColor(getResources().getColor(R.color.colorPrimary));


                // The tab index is set only on success, so sorting or view more after a failed
                // load still target the tab that was selected before.
                viewcheck = 1;
                CommonFunctions.showParsed(dsk.submissionlist, parsed);
                if (dsk.submissionlist.size() == 0)
                {
                    messamycoment.setVisibility(View.VISIBLE);
                    viewlist.setVisibility(View.GONE);
                }

                // Later pages refresh the existing adapter; page 0 builds a new one bound to
                // dsk.submissionlist.
                if (mySubmissionAdapter != null && page != 0)
                    mySubmissionAdapter.notifyDataSetChanged();
                else
                {
                    mySubmissionAdapter = new Custom_MySubmission(DiscussDetails.this, dsk.submissionlist, dsk.m_nid, commentslist, 1, null, dsk, null);
                    commentslist.setAdapter(mySubmissionAdapter);
                }

                if (viewlistv)
                    viewlist.setVisibility(View.GONE);
                else
                    viewlist.setVisibility(View.VISIBLE);

            }

            // The progress bar hides right away for every outcome.
            progresssubm.setVisibility(View.GONE);

        }
    }

    /**
     * Loads one page for the all tab. It checks isCancelled after the download, after parsing and
     * at the end, so a cancel from onBackPressed stops further work; flags are only requested for
     * a signed-in user with a token and a non-empty body.
     */
    private class AllComments extends AsyncTask<Integer, Void, String>
    {
        /**
         * client sends the page GET and client1 sends the flags POST.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();
        int page = 0;
        String likedislike;
        int viewshow = 0;
        List<Submission> parsed;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            page = params[0];
            try
            {
                if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                {
                    try
                    {
                        String jsonURL;
                        if (!hashmessage.equals(""))
                            jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                        else
                        {
                            String s1 = String.valueOf(System.currentTimeMillis());
                            jsonURL = "https://api.citizenportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + dsk.m_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&" + s1;
                        }

                        Request request = new Request.Builder().url(jsonURL).build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful())
                        {
                            String jsonresult = response.body().string();
                            // A cancel that arrives during the download ends the task before any
                            // parsing.
                            if (isCancelled())
                            {
                                return null;
                            }
                            if (jsonresult == null)
                                jsonresult = "null";
                            if (!jsonresult.equals("null"))
                            {
                                // Parses into a copy of the all list, cleared by DataParse for
                                // page 0 and appended to for later pages.
                                DataParse(jsonresult, 1, page, parsed = new ArrayList<>(dsk.m_submissionlist));
                                likedislike = TaskDetails.likedislikejson(jsonresult);
                            }
                            else
                            {
                                viewlistv = true;
                                likedislike = "";
                            }
                            // A cancel that arrives during parsing ends the task before the flags
                            // request is made.
                            if (isCancelled())
                            {
                                return null;
                            }
                            if (ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                            {
                                if (!likedislike.isEmpty() || !likedislike.equals(""))
                                {
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    RequestBody body = RequestBody.create(JSON, likedislike);
                                    Request request1 = new Request.Builder().url("https://api.citizenportal.example/user-comment-utility/?api_key=YOUR_API_KEY").post(body).build();
                                    Response response1 = client1.newCall(request1).execute();
                                    if (response1.isSuccessful())
                                    {
                                        jsonresult = response1.body().string();
                                        JSONArray jObj = new JSONArray(jsonresult);
                                        for (int i = 0; i < jObj.length(); i++)
                                        {
                                            try
                                            {
                                                JSONObject objectjson = jObj.getJSONObject(i);
                                                String cid = objectjson.getString("cid");
                                                for (Submission submission : parsed)
                                                {
                                                    try
                                                    {
                                                        if (submission.m_cid.equals(cid))
                                                        {
                                                            String likeimg = objectjson.getString("like");
                                                            String dislikeimg = objectjson.getString("dislike");
                                                            String spm = objectjson.getString("spam");
                                                            submission.m_likeimg = Boolean.parseBoolean(likeimg);
                                                            submission.m_dislikeimg = Boolean.parseBoolean(dislikeimg);
                                                            submission.m_spam = Boolean.parseBoolean(spm);
                                                        }
                                                    }
                                                    catch (JSONException e)
                                                    {
                                                    }
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        viewshow = 1;
                    }
                }
                else
                    viewshow = 2;
                // Also reached after the network error and offline paths; a cancelled task returns
                // here and its onPostExecute is not run.
                if (isCancelled())
                {
                    return null;
                }
            }
            catch (Exception e)
            {
                viewshow = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (viewshow == 2)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.nointernet));
            else if (viewshow == 1)
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.servererror));
            else
            {

                ((GradientDrawable) featurecoments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) mysubmission.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));

                mysubmission.setTextColor(getResources().getColor(R.color.colorPrimary));
                allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
                featurecoments.setTextColor(getResources().getColor(R.color.colorPrimary));

                viewcheck = 0;
                // The parsed page is handed to CommonFunctions.showParsed together with the all
                // tab's list, which the adapter then shows.
                CommonFunctions.showParsed(dsk.m_submissionlist, parsed);
                if (dsk.m_submissionlist.size() == 0)
                {
                    messamycoment.setVisibility(View.VISIBLE);
                    viewlist.setVisibility(View.GONE);
                }
                commentslist.setVisibility(View.VISIBLE);
                // Later pages refresh the existing adapter; page 0 builds a new one, which is also
                // how the first load from GetDiscussById binds the list.
                if (taskSubmissionAdapter != null && page != 0)
                    taskSubmissionAdapter.notifyDataSetChanged();
                else
                {
                    taskSubmissionAdapter = new Custom_taskSubmission(DiscussDetails.this, dsk.m_submissionlist, dsk.m_nid, commentslist, 1, dsk.m_donotshowattach, null, dsk, null);
                    commentslist.setAdapter(taskSubmissionAdapter);
                }

                if (viewlistv)
                    viewlist.setVisibility(View.GONE);
                else
                    viewlist.setVisibility(View.VISIBLE);

            }
            // The progress bar hides one second after the result is shown, for success and failure
            // alike; until then view more taps are ignored.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    progresssubm.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Shows the thank-you dialog after a successful post, at most once per activity instance
     * because cbuilder is never cleared. It is not cancellable, so back does not close it and only
     * its OK button dismisses it.
     */
    private void ShowMessageToUser()
    {
        if (cbuilder != null)
            return;
        cbuilder = new AlertDialog.Builder(this);
        cbuilder.setTitle(getString(R.string.congrat));
        cbuilder.setCancelable(false);
        cbuilder.setMessage(getString(R.string.thankmess));
        cbuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        cbuilder.show();
    }

    /**
     * Fills the header once the discussion is known. In the background it fetches the discussion
     * by nid only when no local copy was found, then, for a signed-in user with a token, fetches
     * that user's post and reply counts for this discussion, which the post-limit checks compare
     * with m_postcountlimit. onPostExecute shows the header and starts the first AllComments load,
     * or a server error if dsk is still null.
     */
    private class GetDiscussById extends AsyncTask<Void, Void, String>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog myDialog = CommonFunctions.showDialog(DiscussDetails.this);


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // Back while the loading dialog is up dismisses it and closes the screen. The listener
            // returns true for every key, so all key presses are consumed while the dialog is
            // shown.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        DiscussDetails.this.finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                if (CommonFunctions.isNetworkOnline(DiscussDetails.this))
                {
                    try
                    {
                        if (dsk == null)
                        {
                            String jsonURL = "https://api.citizenportal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&parameters[nid]=" + discuss_nid;
                            Request request = new Request.Builder().url(jsonURL).build();
                            Response response = client.newCall(request).execute();
                            // A failed response ends the task with dsk still null, which
                            // onPostExecute reports as a server error.
                            if (!response.isSuccessful())
                            {
                                return null;
                            }
                            String jsonresult = response.body().string();
                            DataParse(jsonresult, 0, 0, null);
                        }

                        if (ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                        {
                            // The counts are read per user and per discussion, from the profile's
                            // m_uuid and the discussion's nid; dsk must be set by now, otherwise
                            // the exception ends the task through the outer catch.
                            String jsonURL = "https://api.citizenportal.example/user-submission-count/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "/" + dsk.m_nid + "/?api_key=YOUR_API_KEY";
                            Request request = new Request.Builder().url(jsonURL).build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful())
                            {
                                String jsonresult = response.body().string();
                                try
                                {
                                    JSONObject jsonMain = new JSONObject(jsonresult);
                                    // Both counts arrive as strings; a reply_count that is not a
                                    // number is stored as 0.
                                    String postCount = jsonMain.getString("post_count");
                                    String replyCount = jsonMain.getString("reply_count");
                                    dsk.m_postcount = Integer.parseInt(postCount);
                                    try
                                    {
                                        dsk.m_postcount = Integer.parseInt(postCount);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        dsk.m_postcount = 0;
                                    }
                                    try
                                    {
                                        dsk.m_replycount = Integer.parseInt(replyCount);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        dsk.m_replycount = 0;
                                    }
                                }
                                catch (JSONException e)
                                {
                                }
                            }
                        }

                    }
                    catch (IOException e)
                    {

                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (dsk != null)
            {
                // The featured tab is shown only when m_fieldshowtabs is exactly "featured"; for
                // any other value it is hidden.
                if (dsk.m_fieldshowtabs.equals("featured"))
                    featurecoments.setVisibility(View.VISIBLE);
                else
                    featurecoments.setVisibility(View.GONE);
                String message, titlee;
                // The stored language "en" picks m_titlee and m_descriptione; any other value
                // picks m_titleh and m_descriptionh.
                if (ApplicationCalss.getInstance().tdb.getString("language").equals("en"))
                {
                    message = dsk.m_descriptione;
                    titlee = dsk.m_titlee;
                }
                else
                {
                    message = dsk.m_descriptionh;
                    titlee = dsk.m_titleh;
                }

                tasktitle.setText(titlee);
                taskdetails.setText(message);
                // Link movement lets links inside the description be tapped.
                taskdetails.setMovementMethod(LinkMovementMethod.getInstance());
                taskdetails.setLinksClickable(true);
                ResizableCustomView.doResizeTextView(DiscussDetails.this, taskdetails, 3, getString(R.string.seedetails), true);

                // A status of "close" shows the closed label in place of the deadline; any other
                // status shows the deadline formatted by CommonFunctions.Datecheck followed by a
                // fixed time-zone note.
                if (dsk.m_currentstatus.equals("close"))
                {
                    opentext.setVisibility(View.INVISIBLE);
                    closetask.setVisibility(View.VISIBLE);
                }
                else
                {
                    String dateset = CommonFunctions.Datecheck(dsk.m_deadlinedate);
                    dateclose.setText(" " + dateset + " IST (GMT +5.30 Hrs)");
                    opentext.setVisibility(View.VISIBLE);
                    closetask.setVisibility(View.INVISIBLE);
                }

                // Picasso shows the placeholder image until the discussion image loads.
                Picasso.get().load(dsk.m_full_url).placeholder(R.drawable.defaultimg).into(image);
                totalsubmission.setText(dsk.m_submissioncount + " " + getString(R.string.totalsubmission));
                mybuttons.setVisibility(View.VISIBLE);


                // The bottom layout depends on the status: a closed discussion hides both posting
                // controls and uses a 50 pixel bottom margin, while an open one shows the inline
                // compose area and uses a 150 pixel margin to leave room for it. The floating
                // button is hidden in every branch.
                if (dsk.m_submissionlist.size() == 0)
                {
                    if (dsk.m_currentstatus.equals("close"))
                    {
                        flatingbutton.hide();
                        discusslayout.setVisibility(View.GONE);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                        params.bottomMargin = 50;
                        params.setMargins(0, 0, 0, 50);
                        nest.setLayoutParams(params);
                    }
                    else
                    {
                        commentslist.setVisibility(View.GONE);
                        flatingbutton.hide();
                        discusslayout.setVisibility(View.VISIBLE);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                        params.bottomMargin = 150;
                        params.setMargins(0, 0, 0, 150);
                        nest.setLayoutParams(params);
                    }
                }
                else if (dsk.m_currentstatus.equals("close"))
                {
                    flatingbutton.hide();
                    discusslayout.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                    params.bottomMargin = 50;
                    params.setMargins(0, 0, 0, 50);
                    nest.setLayoutParams(params);
                }
                else
                {
                    commentslist.setVisibility(View.VISIBLE);
                    flatingbutton.hide();
                    discusslayout.setVisibility(View.VISIBLE);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                    params.bottomMargin = 150;
                    params.setMargins(0, 0, 0, 150);
                    nest.setLayoutParams(params);
                }
                // After the layout is chosen the empty message is hidden and the list is shown;
                // the count check below then decides whether the empty message returns.
                messamycoment.setVisibility(View.GONE);
                commentslist.setVisibility(View.VISIBLE);
                // The my tab is offered only when a profile exists.
                if (ApplicationCalss.getInstance().m.userprofile == null)
                {
                    mysubmission.setVisibility(View.GONE);
                }
                else
                    mysubmission.setVisibility(View.VISIBLE);
                viewlist.setVisibility(View.GONE);
                // The all list loads only when the count is above 0; otherwise the empty-state
                // message stays visible. A missing or non-numeric m_submissioncount counts as 0.
                int comtcount = 0;
                try
                {
                    comtcount = Integer.parseInt(dsk.m_submissioncount);
                }
                catch (NumberFormatException e)
                {
                }
                if (comtcount > 0)
                {
                    allcomentsasync = new AllComments();
                    allcomentsasync.execute(0);
                }
                else
                    messamycoment.setVisibility(View.VISIBLE);
                // The app bar expands and the content appears last, after all header texts are
                // set.
                appBarLayout.setExpanded(true);
                nestedtask.setVisibility(View.VISIBLE);
            }
            else
            {
                nestedtask.setVisibility(View.INVISIBLE);
                CommonFunctions.ShowMessageToUser(DiscussDetails.this, DiscussDetails.this.getString(R.string.servererror));
            }
            // The loading dialog is dismissed whatever the outcome, and any error while dismissing
            // it is ignored.
            try
            {
                myDialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }


}
