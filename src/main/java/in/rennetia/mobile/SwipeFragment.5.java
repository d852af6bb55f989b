package in.rennetia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.mauker.materialsearchview.MaterialSearchView;
import in.rennetia.mobile.library.RippleView;

/**
 * One page of a swiped set of lists; the "position" argument picks which list this instance shows.
 * The static counters and page values below are shared by every instance, so a reset in one tab
 * changes them for all.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {

    private RippleView filterbutton;
    private MaterialSearchView editsearch;
    private String titletext;
    private int position;
    /**
     * The plain counters are zeroed on pull-to-refresh. The "2" and "s" sets below are zeroed when
     * a search is submitted or closed.
     */
    private static int pcount = 0, gcount = 0, tcount = 0, dcount = 0, bcount = 0, tlcount = 0, landing = 0;
    private static int pcount2 = 0, gcount2 = 0, tcount2 = 0, dcount2 = 0, bcount2=0,tlcount2=0;
    private static  int pcounts = 0, gcounts = 0, tcounts = 0, dcounts = 0, bcounts=0,tlcounts=0;
    private boolean checkstatus, checksearchstatus, completescrolling, checksearchstatusonpause;
    private TextView messagetext;
    private ImageView searchimage;
    private static  int gpage = 0, tpage = 0, ppage = 0, dpage = 0, bpage=0,tlpage=0;
    private CardView card_view;
    private ImageView filterbuttonimg;
    private RippleView searchbutton;

    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int totalItemCount = 0;
    int currentScrollState = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, so a fragment built without "position"
        // behaves as tab 0.
        position = getArguments().getInt("position");

        final View rootView = inflater.inflate(R.layout.page, container, false);
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe);

        init(rootView);

        titletext = "";

        searchimage.setBackgroundResource(R.drawable.searchicon);
        checkstatus = false;
        checksearchstatus = false;
        completescrolling = false;



        swipeView.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_red_dark),
                getResources().getColor(android.R.color.holo_blue_dark),
                getResources().getColor(android.R.color.holo_orange_dark));

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // These are set before the network check, so they stay changed even when the
                // refresh is abandoned offline.
                checkstatus = true;
                titletext = "";

                checksearchstatus = false;
                searchimage.setBackgroundResource(R.drawable.searchicon);
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(),getString(R.string.nointernet));
                    // No load is started offline, so the spinner is stopped here instead of
                    // waiting for a task.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeView.isRefreshing()) {
                                swipeView.setRefreshing(false);

                            }

                        }
                    });
                    return;

                }

                // String.valueOf turns a missing tag into "null", so an untagged image never
                // matches. A "swipey" tag cancels the refresh and only stops the spinner.
                if(String.valueOf(filterbuttonimg.getTag()).equals("swipey")){

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeView.isRefreshing()) {
                                swipeView.setRefreshing(false);

                            }
                        }
                    });

                    return;

                }
                try{

                    // Tabs 0 to 5 map to group, task, discuss, poll, blog and talk. Any other
                    // position starts no load.
                    switch (position) {

                        // Each case zeroes its own counter and stored sort and filter keys before
                        // the reload, so the list comes back unfiltered.
                        case 0:
                            gcount = 0;

                            ApplicationCalss.getInstance().tdb.putInt("grp_short", 0);
                            GetGroupByrefresh ggc = new GetGroupByrefresh(getContext());
                            ggc.execute(swipeView);
                            break;
                        case 1:
                            ApplicationCalss.getInstance().tdb.putString("tsk_open", "");
                            ApplicationCalss.getInstance().tdb.putString("tsk_sectorid", "");
                            ApplicationCalss.getInstance().tdb.putInt("tsk_short", 0);
                            ApplicationCalss.getInstance().tdb.putString("tsk_groupid", "");

                            tcount = 0;
                            GetTaskByrefresh gtl = new GetTaskByrefresh(getContext());
                            gtl.execute(swipeView);


                            break;
                        case 2:


                            dcount = 0;
                            ApplicationCalss.getInstance().tdb.putString("dsk_open", "");
                            ApplicationCalss.getInstance().tdb.putString("dsk_sectorid", "");
                            ApplicationCalss.getInstance().tdb.putInt("dsk_short", 0);
                            ApplicationCalss.getInstance().tdb.putString("dsk_groupid", "");
                            GetDiscussByrefresh gdc = new GetDiscussByrefresh(getContext());
                            gdc.execute(swipeView);

                            break;
                        case 3:


                            pcount = 0;
                            ApplicationCalss.getInstance().tdb.putString("psk_open", "");
                            ApplicationCalss.getInstance().tdb.putString("psk_sectorid", "");
                            ApplicationCalss.getInstance().tdb.putInt("psk_short", 0);
                            ApplicationCalss.getInstance().tdb.putString("psk_groupid", "");
                            GetPollByrefresh gpa = new GetPollByrefresh(getContext());
                            gpa.execute(swipeView);


                            break;
                        case 4:
                            bcount = 0;
                            ApplicationCalss.getInstance().tdb.putInt("blk_short", 0);

                            GetBlogByrefresh gba = new GetBlogByrefresh(getContext());
                            gba.execute(swipeView);


                            break;
                        case 5:
                            tlcount = 0;
                            ApplicationCalss.getInstance().tdb.putString("tlsk_open", "");
                            ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid", "");
                            ApplicationCalss.getInstance().tdb.putInt("tlsk_short", 0);
                            ApplicationCalss.getInstance().tdb.putString("tlsk_groupid", "");
                            GetTalkByrefresh gt = new GetTalkByrefresh(getContext());
                            gt.execute(swipeView);
                            break;
                        default:
                            break;
                    }
                }catch (Exception e){ }



            }
        });

        // These are read from storage each time a view is created, overwriting the shared static
        // values.
        landing = ApplicationCalss.getInstance().tdb.getInt("landing");

        gpage = ApplicationCalss.getInstance().tdb.getInt("grouppage");
        tpage = ApplicationCalss.getInstance().tdb.getInt("taskpage");
        dpage = ApplicationCalss.getInstance().tdb.getInt("discusspage");
        ppage = ApplicationCalss.getInstance().tdb.getInt("pollpage");
        tlpage = ApplicationCalss.getInstance().tdb.getInt("talkpage");
        bpage = ApplicationCalss.getInstance().tdb.getInt("blogpage");



        filterbutton.setVisibility(View.VISIBLE);
        card_view.setVisibility(View.VISIBLE);

        filterbutton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(),getString(R.string.nointernet));
                    return;

                }

                // An open search box supplies the trimmed query before the filter screen opens. A
                // blank query closes the box.
                if (editsearch.isOpen()) {
                    titletext = editsearch.getCurrentQuery();
                    titletext = titletext.trim();
                    if (titletext.isEmpty()) {
                        editsearch.closeSearch();
                    }

                }


                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("Position", position);
                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                // The request code is the tab position (0 to 5), so the result can be matched to
                // its tab. Voice search uses 500, which stays clear of that range.
                startActivityForResult(intent, position);
            }
        });

        editsearch.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                editsearch.clearSuggestions();
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(),getString(R.string.nointernet));
                    return false;

                }

                titletext = query;
                // A null or empty query returns false after the toast, and no counters are
                // touched.
                if (titletext == null || TextUtils.isEmpty(titletext)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.swipsearckeyword), Toast.LENGTH_LONG).show();
                    return false;
                }

                // All search counters and "landing" are cleared before performSearch, so results
                // are fetched fresh for the new query.
                pcount2 = 0;
                gcount2 = 0;
                tcount2 = 0;
                dcount2 = 0;
                bcount2=0;
                tlcount2=0;
                pcounts = 0;
                gcounts = 0;
                tcounts = 0;
                dcounts = 0;
                bcounts=0;
                tlcounts=0;
                landing = 0;
                performSearch(position, titletext);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        editsearch.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewOpened() {

            }

            @Override
            public void onSearchViewClosed() {

                // Closing the search clears the text and runs performSearch with "" to reload the
                // plain list.
                titletext = "";
                editsearch.setQuery(titletext,false);
                messagetext.setVisibility(View.GONE);




                pcount2 = 0;
                gcount2 = 0;
                tcount2 = 0;
                dcount2 = 0;

                bcount2=0;
                tlcount2=0;

                pcounts = 0;
                gcounts = 0;
                tcounts = 0;
                dcounts = 0;

                bcounts=0;
                tlcounts=0;
                landing = 0;


                performSearch(position, titletext);

            }
        });


        editsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String suggestion = editsearch.getSuggestionAtPosition(position);
                // This fills the box with the chosen suggestion without submitting it.
                editsearch.setQuery(suggestion, false);
            }
        });
        editsearch.adjustTintAlpha(0.8f);

        searchbutton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                editsearch.openSearch();

            }

        });

//        voice option listener for search view
        editsearch.setOnVoiceClickedListener(new MaterialSearchView.OnVoiceClickedListener() {
            @Override
            public void onVoiceClicked() {
                // Uses the free-form speech model. The result returns under request code 500.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                startActivityForResult(intent, 500);
            }
        });
        // This runs after every listener is wired. Any exception it throws is dropped, so the view
        // is still returned.
        try {

            LoadFragmentData();
        } catch (Exception e) {

        }


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records that the fragment has been paused.
        checksearchstatusonpause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    /**
     * Only records the latest scroll window. onScrollStateChanged reads these values through
     * isScrollCompleted.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        // "this." is required because the parameter shares the field's name.
        this.totalItemCount = totalItemCount;


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        this.currentScrollState = scrollState;
        this.isScrollCompleted();


    }

}
