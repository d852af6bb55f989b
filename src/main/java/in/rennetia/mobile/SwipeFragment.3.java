package in.rennetia.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.mauker.materialsearchview.MaterialSearchView;
import in.rennetia.mobile.library.RippleView;

public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener{
	private int position;
	private MaterialSearchView editsearch;
	private boolean checksearchstatus;
	private ImageView searchimage;
	private ImageView filterbuttonimg;
	private String titletext;
	 private ListView listview;
	 private ProgressBar progressBar;
	 private boolean checkstatus;
	int currentFirstVisibleItem = 0;
	 int currentVisibleItemCount = 0;
	 int totalItemCount = 0;
	 int currentScrollState = 0;
	 private boolean completescrolling;
	 
	 private RippleView searchbutton;
	 private RippleView filterbutton;
	private CardView card_view;
	 
	/**
	 * These counters are static, so every instance of this fragment shares and overwrites them.
	 */
	private static int pcount;
	private static int gcount;
	private static int tcount;
	private static int dcount;
	private static int bcount;
	private static int tlcount;
	private static int pcounts;
	private static int gcounts;
	private static int tcounts;
	private static int dcounts;
	private static int bcounts;
	private static int tlcounts;
	private static int gcount1;
	private static int tcount1;
	private static int dcount1;
	private static int pcount1;
	private static int bcount1;
	private static int tlcount1;
	private static int gcount2;
	private static int tcount2;
	private static int dcount2;
	private static int pcount2;
	private static int bcount2;
	private static int tlcount2;
	private static int gpage;
	private static int tpage;
	private static int dpage;
	private static int ppage;
	private static int bpage;
	private static int tlpage;
	private static int landing;
	private static boolean check;
	private TextView messagetext;
	private void init(View view){
		listview = (ListView) view.findViewById(R.id.myid);
		 // The fragment listens to its own list's scroll events.
		 listview.setOnScrollListener(this);
		progressBar  = (ProgressBar) view.findViewById(R.id.progressBar); 
		card_view=(CardView)view.findViewById(R.id.card_view);
		filterbutton = (RippleView) view.findViewById(R.id.filterbutton); 
		searchbutton = (RippleView) view.findViewById(R.id.searchbutton); 
		filterbuttonimg=(ImageView)view.findViewById(R.id.filterbuttonimg);
		filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
		filterbuttonimg.setTag("swipe");
		searchimage = (ImageView) view.findViewById(R.id.searchimage); 
		editsearch = (MaterialSearchView) view.findViewById(R.id.editsearch);
		messagetext = (TextView) view.findViewById(R.id.messagetext);
		titletext ="";
		checksearchstatus = false;
		searchimage.setBackgroundResource(R.drawable.searchicon);
		// All six search flags are static, so setting up any one tab's view re-arms search paging
		// for every tab.
		pcount2=0;
		gcount2=0;
		tcount2=0;
		dcount2=0;
		bcount2=0;
		tlcount2=0;
	}
	
	// Loads the next page of the current tab once the list has been scrolled to its end.
	private void isScrollCompleted() {
		// The visible-count check keeps an empty or not yet laid out list from matching, since 0 +
		// 0 would equal a total of 0. The end counts only once scrolling is idle.
		if (currentVisibleItemCount>0&&this.currentScrollState == SCROLL_STATE_IDLE && this.totalItemCount == currentFirstVisibleItem
		        + currentVisibleItemCount) {
			try {
				checkstatus = false;
				
				if (position == 0) {
					if (!completescrolling) {
						// Set before any load starts, so later idle events at the same end launch
						// nothing more. Nothing in this method clears it again.
						completescrolling = true;
						if (checksearchstatus) {
							// The search and browse paths each keep a one-shot flag, so each can
							// advance its counter at most once until the flag is reset.
							if(gcount2 == 0){
							// The counter advances before the size check, whether or not a request
							// follows.
							gcounts=gcounts+1;
							gcount2 = 1;
							// More results are requested only when the list already holds at least
							// 19 entries. The blog and talk tabs use 20.
							if(ApplicationCalss.getInstance().m.m_groupslistfilter
									.size() >= 19){
							new GetGroupByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
						}
							}
							
						} else {
							if ( gcount1 == 0) {
								gcount = gcount + 1;
								gcount1 = 1;
								// This tab reads the filtered list instead of the full list only
								// when both landing and its page value equal 1.
								if (landing == 1&&gpage==1) {
									if(ApplicationCalss.getInstance().m.m_groupslistfilter
											.size() >= 19){
									new GetGroupByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								} else {
									if(ApplicationCalss.getInstance().m.m_groupslist
											.size() >= 19){
									new GetGroupByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								}
								

							}
						}
					}

				}

				else if (position == 1) {
					if (!completescrolling) {
						completescrolling = true;
						if (checksearchstatus) {
							if(tcount2 == 0){
							tcounts =tcounts +1;
							tcount2 = 1;
							if(ApplicationCalss.getInstance().m.m_dotasklistfilter
								.size() >= 19){
							new GetTaskByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
						}
							}
						} else {
							// Unlike the other tabs, this one also accepts a flag value of 2.
							if (tcount1 == 0||tcount1 ==2 ) {
								tcount = tcount + 1;
								tcount1 = 1;
								if (landing == 1&&tpage==1) {
									if(ApplicationCalss.getInstance().m.m_dotasklistfilter
											.size() >= 19){
									new GetTaskByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								} else {
									if(ApplicationCalss.getInstance().m.m_dotasklist
											.size() >= 19){
									new GetTaskByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								}
								

							}
						}
					}

				}

				else if (position == 2) {
					if (!completescrolling) {
						completescrolling = true;
						if (checksearchstatus) {
							if(dcount2 == 0){
							dcounts =dcounts+1;
							dcount2 = 1;
							if(ApplicationCalss.getInstance().m.m_discusslistfilter
									.size() >= 19){
							new GetDiscussByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
			}
							}
							
						} else {
							if (dcount1 == 0) {
								dcount = dcount + 1;
								dcount1 = 1;
								if (landing == 1&& dpage==1) {
									if(ApplicationCalss.getInstance().m.m_discusslistfilter
											.size() >= 19){
									new GetDiscussByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								} else {
									if(ApplicationCalss.getInstance().m.m_discusslist
											.size() >= 19){
									new GetDiscussByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								}
								

							}
						}
					}
					

				} else if (position == 3) {
					if (!completescrolling) {
						completescrolling = true;
						if (checksearchstatus) {
							if(pcount2 == 0){
							pcounts = pcounts +1;
							pcount2 = 1;
							if(ApplicationCalss.getInstance().m.m_polllistfilter.size()>= 19 ){
							new GetPollByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
							}
							}
							
						} else {
							if (pcount1 == 0) {
								pcount = pcount + 1;
								pcount1 = 1;
								if (landing == 1&&ppage==1) {
									if(ApplicationCalss.getInstance().m.m_polllistfilter.size()>= 19){
									new GetPollByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								} else {
									if(
											ApplicationCalss.getInstance().m.m_polllist.size()>= 19){
									new GetPollByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								}
								

							}
						}
					}

				} else if (position == 4) {
					if (!completescrolling) {
						completescrolling = true;
						if (checksearchstatus) {
							if(bcount2 == 0){
							bcounts = bcounts + 1;
							bcount2 = 1;
							if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()>= 20){
							new GetBlogByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
							}
							}
							
						} else {
							if (bcount1 == 0) {
								bcount = bcount+1;
								bcount1 = 1;
								if(
										ApplicationCalss.getInstance().m.m_bloglist.size()>= 20){
								new GetBlogByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								
							}
						}
					}

				}
				else if (position == 5) {
					if (!completescrolling) {
						completescrolling = true;
						if (checksearchstatus) {
							if(tlcount2 == 0){
							tlcounts=tlcounts+1;
							tlcount2 = 1;
							if(ApplicationCalss.getInstance().m.m_talklistfilter.size() >= 20){
							new GetTalkByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
							}
							}
							
							
						} 
							else {
							if (tlcount1 == 0) {
								tlcount = tlcount + 1;
								tlcount1 = 1;
								// This branch tests ppage, not tlpage.
								if (landing == 1&&ppage==1) {
									if(ApplicationCalss.getInstance().m.m_talklistfilter
											.size() >= 20){
									new GetTalkByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								} else {
									if(ApplicationCalss.getInstance().m.m_talklist
											.size() >= 20){
									new GetTalkByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
								}
								}
								

							}
						}
					}
				}
			}	
			catch (Exception e) {
			}
		}
}

	
	/**
	 * Storing the position in the argument bundle lets the fragment rebuild it after recreation,
	 * when the constructor arguments are gone.
	 */
	public static SwipeFragment newInstance(int position) {
		SwipeFragment swipeFragment = new SwipeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		swipeFragment.setArguments(bundle);
		// This flag is static, so creating any tab sets it for all instances.
		check = true;
		return swipeFragment;
	}

private void performSearch(int position,String searchQuery) {
	// A pending cancel is consumed once. It suppresses exactly this search call and leaves the
	// search state unchanged.
	if(FilterActivity.checkcancelbutton){
		FilterActivity.checkcancelbutton = false;
		return;
	}
	// Setting this switches end-of-list loading in isScrollCompleted to the filtered search lists.
	checksearchstatus = true;
	// The page reset follows the fragment's own tab, not the passed value.
	if(this.position == 0)
		gpage = 0;
	else if(this.position == 1)
		tpage = 0;
	else if(this.position == 2)
		dpage = 0;
	else if(this.position == 3)
		ppage = 0;
	else if(this.position == 4)
		bpage = 0;
	else if(this.position == 5)
		tlpage = 0;
	
	// The tab index is passed as text beside the query.
	new GetSearch().execute(String.valueOf(position),searchQuery);
}
}
