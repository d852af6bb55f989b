/*
 * Shows one content tab in a ListView, the tab index 0 to 5 choosing groups, tasks, discussions,
 * polls, blogs or talks, and keeps the parsed items in lists reached through
 * ApplicationCalss.getInstance(). onCreateView wires search, filter, voice and pull-to-refresh,
 * then LoadFragmentData reuses a cached body or fetches the first page. DataParse turns each JSON
 * array into models and, by a mode number, replaces or appends to a main or filtered list.
 * Reaching the end of the list starts a Get*Byrefresh task for the next page, while
 * onActivityResult builds filtered URLs and stores them in tdb for later paging and search. Paging
 * counters and filter flags are static, so all instances share them.
 */
package in.rennetia.mobile;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.mauker.materialsearchview.MaterialSearchView;

import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Groups;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollQuestion;
import in.rennetia.mobile.model.Talk;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import br.com.mauker.materialsearchview.MaterialSearchView;
import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;
import in.rennetia.mobile.library.RippleView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fragment for one content tab that is also the scroll listener of its own ListView. The tab index
 * from the arguments selects the endpoint, the pair of shared lists (main and filtered), the
 * counters and the adapters used in the methods below. getActivity() is cast to GroupActivity in
 * many places, so the fragment expects to be hosted by that activity.
 */
@SuppressWarnings("ConstantConditions")
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Search and filter buttons. Their ripple completion listeners, set in onCreateView, open the
	 * search bar and start the filter screen.
	 */
	private RippleView searchbutton, filterbutton;
	/**
	 * Load results make it visible with a tab-specific text when the list about to be shown is
	 * empty. Most paths hide it first, so a stale message disappears when data arrives.
	 */
	private TextView messagetext;
	private CardView card_view;
	private ListView listview;
	/**
	 * Adapters kept in these fields wrap the filtered or search lists, the m_*listfilter lists.
	 * Adapters over the main lists are stored in GroupActivity's fields instead. The paging tasks
	 * pick one or the other using the same landing, page-flag and search tests.
	 */
	private Custom_Group groupadapter;
	private Custom_Task taskadapter;
	private Custom_Discuss discussadaptor;
	private Custom_Poll polladaptor;
	private Custom_Blog blogadaptor;
	private Custom_Talk talkadaptor;
	/**
	 * Shown only on the first LoadFragmentData after newInstance, as the static check flag
	 * decides, and hidden when that load finishes.
	 */
	private ProgressBar progressBar;

	/**
	 * Set by newInstance and read once by LoadFragmentData.onPreExecute, which shows the progress
	 * bar and clears the flag. doInBackground sets it again before some network fetches. Because
	 * onPreExecute has already run by then, that value only affects the next load. Being static,
	 * it is shared by all instances.
	 */
	private static boolean check = false;
	/**
	 * Last values reported by onScroll and onScrollStateChanged. isScrollCompleted compares them
	 * to decide whether the last row is on screen and scrolling has stopped.
	 */
	int currentFirstVisibleItem = 0;
	int currentVisibleItemCount = 0;
	int totalItemCount = 0;
	int currentScrollState = 0;
	Long offset = (long) 10;
	/**
	 * completescrolling blocks a second next-page decision while one is pending: isScrollCompleted
	 * sets it, and most finishing paths of the paging tasks clear it. checkstatus is true only
	 * during a pull-to-refresh, and while it is set the tasks neither add nor remove the loading
	 * footer.
	 */
	private boolean completescrolling, checkstatus;
	private boolean canScroll;
	private ImageView searchimage, filterbuttonimg;
	private MaterialSearchView editsearch;
	private static final String ARG_POSITION = "position";
	/**
	 * True after a title search has gone through performSearch. While it is set, the paging tasks
	 * request the search URL with the title and use the *counts page counters and the *count2 end
	 * flags instead of *count and *count1.
	 */
	private boolean checksearchstatus = false;
	private boolean checksearchstatusonpause = false;
	/**
	 * Tab index from the fragment arguments: 0 groups, 1 tasks, 2 discussions, 3 polls, 4 blogs, 5
	 * talks. DataParse numbers the same kinds 1 to 6, so its callers pass either position plus one
	 * or a literal.
	 */
	private int position;
	/**
	 * Current title query. The empty string means no title filter. The URL builders in
	 * onActivityResult call titletext.equals, so it must be non-null there. init and onCreateView
	 * both start it as the empty string.
	 */
	private String titletext;

	/**
	 * Page numbers for unfiltered and filtered paging, one for each of positions 0 to 5 in the
	 * order declared. isScrollCompleted raises one before a next-page request. onRefresh and
	 * filter results reset it to 0, so a refresh requests page 0 and the first scroll after it
	 * requests page 1.
	 */
	private static int gcount, tcount, dcount, pcount, bcount, tlcount;
	/**
	 * Page numbers for title-search paging, used only while checksearchstatus is true.
	 * onQueryTextSubmit, the voice result and onSearchViewClosed reset all six to 0 before calling
	 * performSearch.
	 */
	private static int gcounts, tcounts, dcounts, pcounts, bcounts, tlcounts;
	/**
	 * End-of-data flags for unfiltered and filtered paging. A value of 0 lets isScrollCompleted
	 * request another page, and any other value blocks it. isScrollCompleted sets 1 each time it
	 * acts on an end-of-list event. A paging task resets the flag to 0 when a page arrives, and
	 * DataParse sets it back to 1 when that page has nine items or fewer.
	 */
	private static int gcount1, tcount1, dcount1, pcount1, bcount1, tlcount1;
	/**
	 * End-of-data flags for search paging. The same steps set and clear them while
	 * checksearchstatus is true, and several entry points reset all six to 0 before a new search.
	 */
	private static int gcount2, tcount2, dcount2, pcount2, bcount2, tlcount2;
	/**
	 * Taken from the filter screen's intent, and set to 0 by searches and by clearing filters.
	 * Together with a tab's page flag, landing == 1 selects the filtered list and the stored
	 * filtered URL for that tab.
	 */
	private static int landing = 0;
	/**
	 * Per-tab page flags from the filter screen's intent, also stored under tdb keys such as
	 * grouppage and read back in onCreateView. A value of 1, together with landing == 1, marks the
	 * tab as showing its filtered list. performSearch resets the fragment's own tab flag to 0.
	 */
	private static int gpage = 0;
	private static int tpage = 0;
	private static int dpage = 0;
	private static int ppage = 0;
	private static int bpage = 0;
	private static int tlpage = 0;

	/**
	 * Parses a JSON array body into models of the kind given by position (1 groups through 6
	 * talks) and stores them according to the search mode. Modes 1 and 5 clear and refill the
	 * filtered list, and mode 2 clears and refills the main list. Mode 3 appends to the main list
	 * and mode 4 to the filtered list, each skipping items whose m_nid is already present. Mode 0
	 * appends to the main list without clearing or checking. Modes 1 to 5 also set the tab's
	 * end-of-data flag when the array holds nine items or fewer.
	 */
	private void DataParse(String listdata, int position, int search) {
		try {
			// Parsing comes first. A body that is not an array, such as an error object, therefore
			// throws before any list is cleared, and the outer catch returns with both lists
			// unchanged.
			JSONArray responses = new JSONArray(listdata);
			// For example, a 7-element page gives count 7, which is at most 9, so the tab's end
			// flag becomes 1 below and isScrollCompleted stops asking for more pages. A 20-element
			// page leaves the flag at the 0 the paging task just stored, so scrolling can
			// continue.
			int count = responses.length();
			// Modes 1 and 5 are fresh result sets for the filtered list, from a filter result and
			// from GetSearch, so the filtered list is emptied before refilling.
			if (search == 1 || search == 5) {
				switch (position) {
				case 1:
					ApplicationCalss.getInstance().m.m_groupslistfilter
							.clear();
					// Nine or fewer items are taken as the last page. The flag chosen follows
					// checksearchstatus: *count1 for unfiltered or filtered paging, *count2 for
					// search paging.
					if (count <= 9) {
						if (!checksearchstatus)
							gcount1 = 1;

						else
							gcount2 = 1;
					}

					break;
				case 2:
					ApplicationCalss.getInstance().m.m_dotasklistfilter
							.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							tcount1 = 1;

						else
							tcount2 = 1;
					}
					break;
				case 3:
					ApplicationCalss.getInstance().m.m_discusslistfilter
							.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							dcount1 = 1;

						else
							dcount2 = 1;
					}
					break;
				case 4:
					ApplicationCalss.getInstance().m.m_polllistfilter.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							pcount1 = 1;

						else
							pcount2 = 1;
					}
					break;
				case 5:
					ApplicationCalss.getInstance().m.m_bloglistfilter.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							bcount1 = 1;

						else
							bcount2 = 1;
					}
					break;
				// For talks the search flag is set to 2 here rather than 1. isScrollCompleted only
				// tests tlcount2 == 0, so either value stops search paging.
				case 6:
					ApplicationCalss.getInstance().m.m_talklistfilter.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							tlcount1 = 1;

						else
							tlcount2 = 2;
					}
					break;

				}
			} else if (search == 2) {
				// Mode 2 is a pull-to-refresh result: the main list is emptied and refilled with
				// page 0, and the short-page check still applies.
				switch (position) {
				case 1:
					ApplicationCalss.getInstance().m.m_groupslist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							gcount1 = 1;

						else
							gcount2 = 1;
					}

					break;
				case 2:
					ApplicationCalss.getInstance().m.m_dotasklist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							tcount1 = 1;

						else
							tcount2 = 1;
					}
					break;
				case 3:
					ApplicationCalss.getInstance().m.m_discusslist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							dcount1 = 1;

						else
							dcount2 = 1;
					}
					break;
				case 4:
					ApplicationCalss.getInstance().m.m_polllist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							pcount1 = 1;

						else
							pcount2 = 1;
					}
					break;
				case 5:
					ApplicationCalss.getInstance().m.m_bloglist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							bcount1 = 1;

						else
							bcount2 = 1;
					}
					break;
				case 6:
					ApplicationCalss.getInstance().m.m_talklist.clear();
					if (count <= 9) {
						if (!checksearchstatus)
							tlcount1 = 1;

						else
							tlcount2 = 2;
					}
					break;

				}
			} else if (search == 3) {
				// Mode 3 is a next page of the main list. Nothing is cleared, and the loop below
				// skips items that are already listed.
				switch (position) {
				case 1:
					if (count <= 9) {
						if (!checksearchstatus)
							gcount1 = 1;

						else
							gcount2 = 1;
					}

					break;
				case 2:
					if (count <= 9) {
						if (!checksearchstatus)
							tcount1 = 1;

						else
							tcount2 = 1;
					}
					break;
				case 3:
					if (count <= 9) {
						if (!checksearchstatus)
							dcount1 = 1;

						else
							dcount2 = 1;
					}
					break;
				case 4:
					if (count <= 9) {
						if (!checksearchstatus)
							pcount1 = 1;

						else
							pcount2 = 1;
					}
					break;
				case 5:
					if (count <= 9) {
						if (!checksearchstatus)
							bcount1 = 1;

						else
							bcount2 = 1;
					}
					break;
				case 6:
					if (count <= 9) {
						if (!checksearchstatus)
							tlcount1 = 1;

						else
							tlcount2 = 1;
					}
					break;

				}
			} else if (search == 4) {
				// Mode 4 is a next page of filtered or search results. It is appended to the
				// filtered list with duplicates skipped.
				switch (position) {
				case 1:
					if (count <= 9) {
						if (!checksearchstatus)
							gcount1 = 1;

						else
							gcount2 = 1;
					}

					break;
				case 2:
					if (count <= 9) {
						if (!checksearchstatus)
							tcount1 = 1;

						else
							tcount2 = 1;
					}
					break;
				case 3:
					if (count <= 9) {
						if (!checksearchstatus)
							dcount1 = 1;

						else
							dcount2 = 1;
					}
					break;
				case 4:
					if (count <= 9) {
						if (!checksearchstatus)
							pcount1 = 1;

						else
							pcount2 = 1;
					}
					break;
				case 5:
					if (count <= 9) {
						if (!checksearchstatus)
							bcount1 = 1;

						else
							bcount2 = 1;
					}
					break;
				case 6:
					if (count <= 9) {
						if (!checksearchstatus)
							tlcount1 = 1;

						else
							tlcount2 = 1;
					}
					break;

				}
			}
			// Each element is converted on its own. Mode 0, used only by LoadFragmentData, matches
			// no switch above, so it neither clears a list nor sets an end flag.
			for (int i = 0; i < responses.length(); i++) {
				// A failure on one element, such as a missing field or a null m_nid met during the
				// duplicate scan, is caught at the bottom, and only that element is skipped.
				try {
					JSONObject jresult = responses.getJSONObject(i);
					// For groups, mode 0 and mode 2 fall through to the last else and append to
					// the main list.
					if (position == 1) {
						Groups m_groups = DataParse.MyGroups(jresult);
						if (search == 3) {
							// This local check shadows the static field of the same name, which
							// stays untouched. The scan is linear, so appending n items to a list
							// of m items costs about n times m m_nid comparisons.
							boolean check = true;
							for (Groups g : ApplicationCalss.getInstance().m.m_groupslist) {
								if (g.m_nid.equals(m_groups.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_groupslist
										.add(m_groups);
						} else if (search == 4) {
							boolean check = true;
							for (Groups g : ApplicationCalss.getInstance().m.m_groupslistfilter) {
								if (g.m_nid.equals(m_groups.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_groupslistfilter
										.add(m_groups);
						} else if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_groupslistfilter
									.add(m_groups);
						else
							ApplicationCalss.getInstance().m.m_groupslist
									.add(m_groups);
					} else if (position == 2) {
						// Tasks test the modes in a different order from groups. A mode outside 0
						// to 5 reaches the final else and goes to the filtered list.
						DoTask m_task = DataParse.MyTask(jresult);
						if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_dotasklistfilter
									.add(m_task);
						else if (search == 0 || search == 2)
							ApplicationCalss.getInstance().m.m_dotasklist
									.add(m_task);
						else if (search == 3) {
							boolean check = true;
							for (DoTask g : ApplicationCalss.getInstance().m.m_dotasklist) {
								if (g.m_nid.equals(m_task.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_dotasklist
										.add(m_task);
						} else if (search == 4) {
							boolean check = true;
							for (DoTask g : ApplicationCalss.getInstance().m.m_dotasklistfilter) {
								if (g.m_nid.equals(m_task.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_dotasklistfilter
										.add(m_task);
						} else
							ApplicationCalss.getInstance().m.m_dotasklistfilter
									.add(m_task);
					} else if (position == 3) {
						// Discussions use the same routing as tasks, including the final else that
						// sends other modes to the filtered list.
						Discuss m_discusslist = DataParse.MyDiscuss(jresult);
						if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_discusslistfilter
									.add(m_discusslist);
						else if (search == 0 || search == 2)
							ApplicationCalss.getInstance().m.m_discusslist
									.add(m_discusslist);
						else if (search == 3) {
							boolean check = true;
							for (Discuss g : ApplicationCalss.getInstance().m.m_discusslist) {
								if (g.m_nid.equals(m_discusslist.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_discusslist
										.add(m_discusslist);
						} else if (search == 4) {
							boolean check = true;
							for (Discuss g : ApplicationCalss.getInstance().m.m_discusslistfilter) {
								if (g.m_nid.equals(m_discusslist.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_discusslistfilter
										.add(m_discusslist);
						} else
							ApplicationCalss.getInstance().m.m_discusslistfilter
									.add(m_discusslist);
					} else if (position == 4) {
						// Questions are read after the poll itself. A poll whose field_questions
						// is missing or malformed is therefore still stored, keeping any questions
						// added before the failure.
						Poll m_polllist = DataParse.MyPoll(jresult);
						// A poll without readable questions is still kept
						try {
							// field_questions holds JSON as a string, and inside it und holds
							// another string that is itself a JSON array, so each level is parsed
							// again from text.
							String quesStr = jresult.getString("field_questions");
							JSONObject quesjson = new JSONObject(quesStr);
							String array = quesjson.getString("und");
							JSONArray qarray = new JSONArray(array);
							for (int j = 0; j < qarray.length(); j++) {
								JSONObject json = qarray.getJSONObject(j);
								// Each entry contributes only its target_id. The other two
								// constructor values are fixed as an empty string and "0", and
								// m_nid is set to the same id.
								PollQuestion que = new PollQuestion(
										json.getString("target_id"), "", "0");
								que.m_nid = json.getString("target_id");
								m_polllist.m_pollquestionlist.add(que);
							}
						} catch (JSONException e) {
						}
						// Polls, blogs and talks route only modes 0 to 5. Any other mode value
						// drops the item.
						if (search == 3) {
							boolean check = true;
							for (Poll g : ApplicationCalss.getInstance().m.m_polllist) {
								if (g.m_nid.equals(m_polllist.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_polllist
										.add(m_polllist);
						} else if (search == 4) {
							boolean check = true;
							for (Poll g : ApplicationCalss.getInstance().m.m_polllistfilter) {
								if (g.m_nid.equals(m_polllist.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_polllistfilter
										.add(m_polllist);
						} else if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_polllistfilter
									.add(m_polllist);
						else if (search == 0 || search == 2)
							ApplicationCalss.getInstance().m.m_polllist
									.add(m_polllist);
					} else if (position == 5) {
						// Blogs use the same mode routing and duplicate check as polls.
						Blog m_blog = DataParse.MyBlog(jresult);
						if (search == 3) {
							boolean check = true;
							for (Blog g : ApplicationCalss.getInstance().m.m_bloglist) {
								if (g.m_nid.equals(m_blog.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_bloglist
										.add(m_blog);

						} else if (search == 4) {
							boolean check = true;
							for (Blog g : ApplicationCalss.getInstance().m.m_bloglistfilter) {
								if (g.m_nid.equals(m_blog.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_bloglistfilter
										.add(m_blog);
						} else if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_bloglistfilter
									.add(m_blog);
						else if (search == 0 || search == 2)
							ApplicationCalss.getInstance().m.m_bloglist
									.add(m_blog);
					} else if (position == 6) {
						// Talks use the same mode routing and duplicate check as polls and blogs.
						Talk m_talk = DataParse.MyTalk(jresult);
						if (search == 3) {
							boolean check = true;
							for (Talk g : ApplicationCalss.getInstance().m.m_talklist) {
								if (g.m_nid.equals(m_talk.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_talklist
										.add(m_talk);
						} else if (search == 4) {
							boolean check = true;
							for (Talk g : ApplicationCalss.getInstance().m.m_talklistfilter) {
								if (g.m_nid.equals(m_talk.m_nid)) {
									check = false;
									break;
								} else
									continue;
							}
							if (check)
								ApplicationCalss.getInstance().m.m_talklistfilter
										.add(m_talk);
						} else if (search == 1 || search == 5)
							ApplicationCalss.getInstance().m.m_talklistfilter
									.add(m_talk);
						else if (search == 0 || search == 2)
							ApplicationCalss.getInstance().m.m_talklist
									.add(m_talk);
					}
				} catch (Exception e) {
					// Moves on to the next element. Elements already stored stay in the list.
					continue;
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns true at most once per calendar day for this tab, and stores that day under the tab's
	 * position, as each tab caches its own body. It returns false for a day equal to or earlier
	 * than the stored one, and when parsing fails.
	 */
	private boolean Datecheck() {
		boolean check = true;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		// Formatting today as day/month/year and parsing it back drops the time of day. The result
		// is midnight of today in the default time zone, so every call on the same day yields the
		// same timestamp.
		String formattedDate = df.format(new Date());
		try {
			Date date = df.parse(formattedDate);
			long datetimestamp = date.getTime();
			// The key is per tab, for example lastdatecheck3 for polls. A stored 0, the default,
			// means no day has been recorded yet.
			long dbdate = ApplicationCalss.getInstance().tdb.getLong("lastdatecheck" + position, 0L);
			// For example, with midnight of day D stored, a second call on D gives an equal value
			// and returns false, so the caller reads the cached body. The first call on D+1 gives
			// a greater value, which is stored, and returns true.
			if (dbdate == 0)
				ApplicationCalss.getInstance().tdb.putLong("lastdatecheck" + position, datetimestamp);
			else if (datetimestamp > dbdate)
				ApplicationCalss.getInstance().tdb.putLong("lastdatecheck" + position, datetimestamp);
			else
				check = false;
		} catch (ParseException e) {
			// A parse failure counts as "not a new day", so callers fall back to the cached body.
			check = false;
		}
		return check;
	}



    /**
     * Fills the current tab when its view is built. In the background it chooses, per tab, between
     * the body cached in tdb and a fresh first page, then parses it into the main list with mode 0
     * on that background thread. On the UI thread it attaches the filtered list when landing and
     * the tab's page flag are both 1, and the main list otherwise. Nothing is loaded when the main
     * list already has items, so coming back to a tab reuses the parsed data.
     */
    private  void LoadFragmentData(){
        try{
            // Hides the soft keyboard. getCurrentFocus() can return null, and the resulting
            // exception is ignored.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex) {
        }

        new AsyncTask<Void, Void, String>() {
            // Built when the task object is created, on the calling thread, before execute() runs.
            final OkHttpClient client = CommonFunctions.HtppcallforGet();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the first load after newInstance shows the progress bar.
                if(check){
                    progressBar.setVisibility(View.VISIBLE);
                    check = false;
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Clears the paging guard so that a scroll after this load can start a
                    // next-page request.
                    completescrolling = false;

                    switch (position){

                        case 0: // Groups
                            // With landing 0 no filter is active, so the stored group sort is
                            // reset to 0 before loading.
                            if(landing == 0){

                                ApplicationCalss.getInstance().tdb.putInt("grp_short",0);

                                boolean lastday = true;
                                String responseString = "";
                                // The cache and the network are used only when the main list is
                                // empty. With items already present, onPostExecute simply
                                // reattaches them.
                                if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                                    // Datecheck records today before any fetch. True, on the first
                                    // call of a new day, keeps responseString empty and forces a
                                    // network request. False reads the cached body.
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("groupdata");
                                    }
                                    // An empty or absent cached body also forces a fetch. This
                                    // covers the first run and a cache that was never written.
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias&sort=title&direction=DESC")
                                                .build();
                                        // A response outside the 2xx range returns at once and
                                        // leaves the list empty. onPostExecute still runs and
                                        // shows the empty message.
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        // The raw body is cached before it is parsed, so a later
                                        // load on the same day can skip the network.
                                        ApplicationCalss.getInstance().tdb.putString("groupdata", responseString);
                                        // Literal 1 is DataParse's number for groups. Mode 0
                                        // appends without clearing; the list was just found empty.
                                        DataParse(responseString, 1, 0);
                                    }
                                    else{
                                        DataParse(responseString, 1, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                // With the group filter active (gpage 1), the filtered list is
                                // shown instead and nothing is fetched here. Otherwise this
                                // repeats the landing 0 load, except that the stored sort is not
                                // reset and the request sorts by creation date instead of by
                                // title.
                                if((gpage != 1) && (ApplicationCalss.getInstance().m.m_groupslist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("groupdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("groupdata", responseString);
                                        DataParse(responseString, 1, 0);
                                    }
                                    else{
                                        DataParse(responseString, 1, 0);
                                    }
                                }
                            }
                            break;

                        case 1: //Task
                            // Blanks the stored task status, sector, sort and group, the same keys
                            // onRefresh blanks.
                            if(landing == 0){

                                ApplicationCalss.getInstance().tdb.putString("tsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("tsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("tsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("tsk_groupid","");

                                // Same cache-or-fetch sequence as for groups, with the body cached
                                // under taskdata and parsed with DataParse number 2.
                                if(ApplicationCalss.getInstance().m.m_dotasklist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("taskdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("taskdata", responseString);
                                        DataParse(responseString, 2, 0);
                                    }
                                    else{
                                        DataParse(responseString, 2, 0);
                                    }
                                }
                            }
                            else if(landing  == 1 ){
                                // Skipped when the task filter is active (tpage 1) or the main
                                // list already has items.
                                if((tpage != 1) && (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("taskdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("taskdata", responseString);
                                        DataParse(responseString, 2, 0);
                                    }
                                    else{
                                        DataParse(responseString, 2, 0);
                                    }
                                }
                            }
                            break;


                        case 2: // Discuss
                            // Discussions blank their dsk_ values and follow the same
                            // cache-or-fetch sequence under discussdata.
                            if(landing == 0){

                                ApplicationCalss.getInstance().tdb.putString("dsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("dsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("dsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("dsk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_discusslist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("discussdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("discussdata", responseString);
                                        DataParse(responseString, 3, 0);
                                    }
                                    else{
                                        DataParse(responseString, 3, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((dpage != 1) && (ApplicationCalss.getInstance().m.m_discusslist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("discussdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("discussdata", responseString);
                                        DataParse(responseString, 3, 0);
                                    }
                                    else{
                                        DataParse(responseString, 3, 0);
                                    }
                                }
                            }
                            break;

                        // Polls blank their psk_ values and cache under polldata. DataParse also
                        // reads each poll's questions from the same body.
                        case 3: //Poll
                            if(landing == 0){

                                ApplicationCalss.getInstance().tdb.putString("psk_open","");
                                ApplicationCalss.getInstance().tdb.putString("psk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("psk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("psk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_polllist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("polldata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("polldata", responseString);
                                        DataParse(responseString, 4, 0);
                                    }
                                    else{
                                        DataParse(responseString, 4, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((ppage != 1) && (ApplicationCalss.getInstance().m.m_polllist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("polldata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("polldata", responseString);
                                        DataParse(responseString, 4, 0);
                                    }
                                    else{
                                        DataParse(responseString, 4, 0);
                                    }
                                }
                            }
                            break;

                        // Blogs reset only the stored sort, and only when the main list is empty.
                        // Unlike the tabs above, the blog and talk fetches do not set check.
                        case 4: // Blog
                            if(landing == 0){

                                if(ApplicationCalss.getInstance().m.m_bloglist.size() == 0){

                                    ApplicationCalss.getInstance().tdb.putInt("blk_short",0);

                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("blogdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("blogdata", responseString);
                                        DataParse(responseString, 5, 0);
                                    }
                                    else{
                                        DataParse(responseString, 5, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((bpage != 1) && (ApplicationCalss.getInstance().m.m_bloglist.size() == 0)){

                                    ApplicationCalss.getInstance().tdb.putInt("blk_short",0);

                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("blogdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("blogdata", responseString);
                                        DataParse(responseString, 5, 0);
                                    }
                                    else{
                                        DataParse(responseString, 5, 0);
                                    }
                                }
                            }
                            break;

                        // Talks blank their tlsk_ values and load through talkdata. The landing 1
                        // branch is skipped while tlpage is 1.
                        case 5: //Talk
                            if(landing == 0){

                                ApplicationCalss.getInstance().tdb.putString("tlsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("tlsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("tlsk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_talklist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("talkdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {

                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("talkdata", responseString);
                                        DataParse(responseString, 6, 0);
                                    }
                                    else{
                                        DataParse(responseString, 6, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((tlpage != 1) && (ApplicationCalss.getInstance().m.m_talklist.size() == 0) ){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("talkdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("talkdata", responseString);
                                        DataParse(responseString, 6, 0);
                                    }
                                    else{
                                        DataParse(responseString, 6, 0);
                                    }
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                }
                // The result is always null. The data reaches the UI through the shared lists that
                // DataParse filled.
                return null;
            }

            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    // Runs on the UI thread after the background step, even when that step
                    // returned early on a failed response, so a failed first load shows the tab's
                    // empty message.
                    switch (position){
                        case 0: //Groups
                            // Filtered view for groups. Only when the filtered list has items does
                            // it get the filter icon, the swipey tag and a new adapter; the swipey
                            // tag makes onRefresh ignore pulls.
                            if(landing == 1 && (gpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }
                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                    filterbuttonimg.setTag("swipey");
                                    groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslistfilter);
                                    listview.setAdapter(groupadapter);
                                }


                                // Without a title, any earlier search flag is dropped, so paging
                                // uses the filtered URL instead of the search URL.
                                if (titletext==null || titletext.isEmpty()){
                                    checksearchstatus = false;
                                }
                            }
                            else{
                                // Unfiltered view. Search state is cleared, and GroupActivity's
                                // group adapter is attached as it stands; this method does not
                                // create it.
                                checksearchstatus = false;
                                if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nogroupfound));
                                }
                                listview.setAdapter(((GroupActivity) getActivity()).groupadapter);
                            }

                            break;
                        case 1: //Task
                            if(landing == 1 && (tpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }

                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                // Unlike groups, the swipey tag is set and the adapter attached
                                // even when the filtered list is empty.
                                filterbuttonimg.setTag("swipey");
                                taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklistfilter);
                                listview.setAdapter(taskadapter);

                                if (titletext==null || titletext.isEmpty()){
                                    checksearchstatus = false;
                                }
                            }
                            else {
                                if (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.notaskfound));
                                }
                                ((GroupActivity)getActivity()).taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                                listview.setAdapter(((GroupActivity)getActivity()).taskadapter);
                            }
                            break;
                        case 2: //Discuss
                            if(landing == 1 && (dpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gdiscussmessage));
                                }
                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslistfilter);
                                listview.setAdapter(discussadaptor);
                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nodiscussfound));
                                }
                                ((GroupActivity)getActivity()).discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                                listview.setAdapter(((GroupActivity)getActivity()).discussadaptor);
                            }
                            break;
                        case 3: //Poll
                            if(landing == 1 && (ppage == 1)){

                                if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gpollmessage));
                                }
                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllistfilter);
                                listview.setAdapter(polladaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_polllist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nopollfound));
                                }
                                ((GroupActivity)getActivity()).polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllist);
                                listview.setAdapter(((GroupActivity)getActivity()).polladaptor);
                            }
                            break;
                        case 4: //Blog
                            if(landing == 1 && (bpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.noblogfound));
                                }
                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglistfilter);
                                listview.setAdapter(blogadaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.noblogfound));
                                }
                                ((GroupActivity)getActivity()).blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglist);
                                listview.setAdapter(((GroupActivity)getActivity()).blogadaptor);
                            }
                            break;
                        case 5: //Talk
                            if(landing == 1 && (tlpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_talklistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtalkmessage));
                                }

                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklistfilter);
                                listview.setAdapter(talkadaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_talklist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.notalkfound));
                                }
                                ((GroupActivity)getActivity()).talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklist);
                                listview.setAdapter(((GroupActivity)getActivity()).talkadaptor);
                            }
                            break;

                    }

                }
                catch (Exception ex) {
                }
                // Hidden on every completion, including when an exception was swallowed above.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }.execute();
    }

	/**
	 * Looks up the views of the page layout and puts the search and filter controls into their
	 * idle state. The filter tag swipe means no filter is active. The tag swipey, set when a
	 * filtered result is shown, makes onRefresh do nothing. The search end flags of all six tabs
	 * are reset here.
	 */
	private void init(View view){
		listview = (ListView) view.findViewById(R.id.myid);
		 // The fragment itself receives the scroll events, and onScrollStateChanged drives paging
		 // through isScrollCompleted.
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
		pcount2=0;
		gcount2=0;
		tcount2=0;
		dcount2=0;
		bcount2=0;
		tlcount2=0;
	}
	
	// Loads the next page of the current tab once the list has been scrolled to its end.
	private void isScrollCompleted() {
		// For example, 20 items with the first visible at index 12 and 8 rows visible gives 12 + 8
		// = 20, so the last row is on screen. The visible-count check skips a layout pass with
		// nothing shown, and the idle check means the list has stopped moving.
		if (currentVisibleItemCount>0&&this.currentScrollState == SCROLL_STATE_IDLE && this.totalItemCount == currentFirstVisibleItem
		        + currentVisibleItemCount) {
			try {
				// This is paging, not a refresh, so the task will add and remove its loading
				// footer.
				checkstatus = false;
				
				if (position == 0) {
					// completescrolling is set before the end flags and list size are checked, so
					// it stays true even when no task starts. LoadFragmentData, onCreateView, some
					// filter results and finishing paging tasks can clear it.
					if (!completescrolling) {
						completescrolling = true;
						// Search paging uses gcounts and gcount2. The search that set
						// checksearchstatus reset both of them.
						if (checksearchstatus) {
							if(gcount2 == 0){
							// The page number is raised before the request, so the first scroll
							// after a load asks for page 1; page 0 came from the initial load or
							// from a refresh.
							gcounts=gcounts+1;
							gcount2 = 1;
							// A next page is requested only when at least 19 items are already
							// listed, and a shorter list is taken as complete. The end flag was
							// already set to 1 above, so a short list stays blocked until
							// something resets that flag.
							if(ApplicationCalss.getInstance().m.m_groupslistfilter
									.size() >= 19){
							// An empty array makes params[0] throw inside doInBackground. The task
							// catches that and sets swipeView to null, which is how it tells a
							// page request from a refresh.
							new GetGroupByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
						}
							}
							
						} else {
							if ( gcount1 == 0) {
								gcount = gcount + 1;
								gcount1 = 1;
								// With the group filter active, the filtered list's size decides.
								// Otherwise the main list's size decides.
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
							// For tasks, a flag value of 2 also allows a request, alongside 0.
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
							// Blogs and talks require 20 items instead of 19 before a next page is
							// requested.
							if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()>= 20){
							new GetBlogByrefresh(getContext()).execute(new SwipeRefreshLayout[0]);
							}
							}
							
						} else {
							// The blog branch does not test landing or bpage and always checks the
							// main list's size. GetBlogByrefresh itself picks the filtered URL
							// when the blog filter is active.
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
								if (landing == 1&&tlpage==1) {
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
	 * Creates the fragment for a tab index. The index is stored under the argument key position,
	 * which onCreateView reads back.
	 */
	public static SwipeFragment newInstance(int position) {
		SwipeFragment swipeFragment = new SwipeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		swipeFragment.setArguments(bundle);
		// Arms the static progress flag so that the coming first load shows the progress bar.
		check = true;
		return swipeFragment;
	}

/**
 * Starts a title search for a tab and switches the fragment into search mode. A pending cancel
 * from the filter screen is consumed instead, so the first call after a cancel does nothing.
 */
private void performSearch(int position,String searchQuery) {
	// checkcancelbutton is a static flag of FilterActivity. It is cleared here, so only one call
	// is skipped.
	if(FilterActivity.checkcancelbutton){
		FilterActivity.checkcancelbutton = false;
		return;
	}
	// Set before the task runs, so DataParse and later paging already treat the results as search
	// results.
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
	
	// The tab index travels as a string and GetSearch parses it back. The title is passed
	// unchanged.
	new GetSearch().execute(String.valueOf(position),searchQuery);
}


/**
 * Handles two kinds of result. Request code 500 is speech input from the search bar's voice
 * button. Any other code is the filter screen, started with the tab index as its request code. A
 * filter result resets paging, stores the chosen status, sector, group and sort, and then either
 * restores the unfiltered list (clear = 1) or builds a filtered URL, stores it in tdb and loads it
 * into the filtered list. resultCode is never examined.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 500) { //mic button
        try {
            // A cancelled recognition delivers a null intent. The resulting exception is caught
            // below, and nothing changes.
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty result list leaves the query unchanged; otherwise the first result becomes
            // the title.
            if(!thingsYouSaid.isEmpty()) {
                titletext =thingsYouSaid.get(0);

                editsearch.setQuery(titletext, false);
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(), getString(R.string.nointernet));
                } else {
                    if (titletext == null || TextUtils.isEmpty(titletext)) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.swipsearckeyword), Toast.LENGTH_LONG).show();
                    } else {
                        // Search paging restarts at page 0 with paging allowed for every tab, and
                        // landing 0 drops any filtered view before the search runs.
                        pcount2 = 0;
                        gcount2 = 0;
                        tcount2 = 0;
                        dcount2 = 0;
                        bcount2 = 0;
                        tlcount2 = 0;

                        pcounts = 0;
                        gcounts = 0;
                        tcounts = 0;
                        dcounts = 0;
                        bcounts = 0;
                        tlcounts = 0;
                        landing = 0;
                        performSearch(position, titletext);
                    }
                }
            }
        }catch (Exception e){

        }
    }else {
        // Result of the filter screen: requestCode tells which list page asked for it
        AppCompatActivity act = ((AppCompatActivity) getActivity());
        Log.e("OnActivityResult()", "1");
        // Whatever the filter screen returned, the search icon goes back to its idle image.
        searchimage.setBackgroundResource(R.drawable.searchicon);
        // A null intent changes nothing further and also skips super.onActivityResult, which is
        // called inside this block.
        if (intent != null) {
            String dopenclose, dsectorid, dgroupid, dgroupname;
            int dshortby, pagecalling;
            // The request code is the tab index that the filter button passed to
            // startActivityForResult.
            pagecalling = requestCode;

            // getExtras() is dereferenced directly, so the filter screen must return extras. clear
            // 1 means remove all filters, and 0 means apply the filters carried in the intent.
            int wall = intent.getExtras().getInt("clear");

            // All end flags of all six tabs are cleared, so every tab can page again after the
            // filter change.
            pcount2 = 0;
            gcount2 = 0;
            tcount2 = 0;
            dcount2 = 0;
            bcount2 = 0;
            tlcount2 = 0;

            pcount1 = 0;
            gcount1 = 0;
            tcount1 = 0;
            dcount1 = 0;
            bcount1 = 0;
            tlcount1 = 0;
            if (wall == 0) {
                // The intent's landing value goes into the static field, while tdb gets 1, so the
                // next onCreateView reads landing 1.
                landing = intent.getExtras().getInt("landing");
                dopenclose = intent.getExtras().getString("openclose");
                dsectorid = intent.getExtras().getString("sectorid");
                dgroupid = intent.getExtras().getString("groupid");
                dgroupname = intent.getExtras().getString("groupname");
                intent.getExtras().getString("sectorname");
                dshortby = intent.getExtras().getInt("sortby");
                // Page flags for all six tabs come from the intent. They are also stored in tdb so
                // that onCreateView can restore them.
                gpage = intent.getExtras().getInt("group");
                tpage = intent.getExtras().getInt("task");
                dpage = intent.getExtras().getInt("discuss");
                ppage = intent.getExtras().getInt("poll");
                tlpage = intent.getExtras().getInt("talk");
                bpage = intent.getExtras().getInt("blog");

                ApplicationCalss.getInstance().tdb.putString("groupname", dgroupname);

                ApplicationCalss.getInstance().tdb.putInt("landing", 1);
                ApplicationCalss.getInstance().tdb.putInt("pagecalling", pagecalling);
                ApplicationCalss.getInstance().tdb.putInt("grouppage", gpage);
                ApplicationCalss.getInstance().tdb.putInt("taskpage", tpage);
                ApplicationCalss.getInstance().tdb.putInt("discusspage", dpage);
                ApplicationCalss.getInstance().tdb.putInt("pollpage", ppage);
                ApplicationCalss.getInstance().tdb.putInt("talkpage", tlpage);
                ApplicationCalss.getInstance().tdb.putInt("blogpage", bpage);
                // Missing sector or group ids become "0", which the URL builders below treat as
                // not filtered.
                if (dsectorid == null || dsectorid.equals("")) {
                    dsectorid = "0";
                }
                if (dgroupid == null || dgroupid.equals("")) {
                    dgroupid = "0";
                }
                if (dgroupname != null && !dgroupname.equals("")) {
                    dgroupname.equals("All");
                }

            } else {
                // Clearing filters stands for status all, no sector, no group and sort 0.
                dopenclose = "all";
                dsectorid = "0";
                dgroupid = "0";
                dshortby = 0;
            }

            checkstatus = false;
            // Newest-first default suffix. Groups keep it only for sort 1 and blogs only for sort
            // 0; the other tabs build their own filterurl2.
            String directiong = "&sort=created&direction=DESC";
            // Groups
            if (pagecalling == 0) {
                // The group page counter and end flag restart, so the first next-page request
                // after this result is page 1.
                gcount1 = 0;
                gcount = 0;

                ApplicationCalss.getInstance().tdb.putInt("grp_short", dshortby);
                // Clearing the group filter empties and closes the search bar and restores the
                // idle filter icon. It stores the title sort, so later group searches sort by
                // title again.
                if (wall == 1) {
                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;
                    ApplicationCalss.getInstance().tdb.putInt("grouppage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiong", "&sort=title&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);
                    listview.setAdapter(((GroupActivity) act).groupadapter);
                    // Returns before super.onActivityResult. The main list is shown as it is,
                    // without a new request.
                    return;

                } else {
                    // Marked as filtered first. Sort 0 below switches back to the idle icon, since
                    // groups have no other filter.
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Groups use only the sort and the title; the status, sector and group values
                    // are ignored in this branch.
                    if (dshortby == 0) {
                        filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                        filterbuttonimg.setTag("swipe");

                        directiong = "&sort=title&direction=DESC";
                    } else if (dshortby == 2) {
                        directiong = "&sort=created&direction=ASC";
                    } else if (dshortby != 1) {
                        // sort 1 keeps the default newest-first order
                        directiong = "";
                    }
                    // Stored so that GetSearch and search paging on this tab reuse the same sort.
                    ApplicationCalss.getInstance().tdb.putString("directiong", directiong);

                    String url = "https://api.portal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + directiong;
                    // A non-empty title is URL-encoded and added after the sort. For example,
                    // "solar power" with sort 0 ends the URL with
                    // "&sort=title&direction=DESC&parameters[title]=solar%20power". titletext must
                    // be non-null here; an empty string means no title filter.
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + directiong + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // Stored so that GetGroupByrefresh can append &page=N to it while the group
                    // filter is active.
                    ApplicationCalss.getInstance().tdb.putString("groupurl", url);
                    // Emptied at once so nothing stale is shown while the request runs. DataParse
                    // mode 1 clears it again before filling.
                    ApplicationCalss.getInstance().m.m_groupslistfilter.clear();

                    final String requestUrl = url;
                    // The request and DataParse run off the UI thread. The list view is updated
                    // only in onPostExecute.
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        // Created together with the task object, so getActivity() must be non-null
                        // when the filter result arrives.
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            // The user can dismiss the dialog with back, but not by touching
                            // outside it.
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                // Mode 1 replaces the filtered list with this first page. A page
                                // of nine items or fewer also sets the group end flag selected by
                                // checksearchstatus, so no further page is requested.
                                DataParse(result, 1, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                // A failed request leaves the filtered list empty, so the no-group
                                // message is shown.
                                if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nogroupfound));
                                }
                                // A new adapter over the filtered list replaces the one on the
                                // ListView. Later paging notifies it through the groupadapter
                                // field.
                                groupadapter = new Custom_Group(act, ApplicationCalss.getInstance().m.m_groupslistfilter);
                                listview.setAdapter(groupadapter);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 1) {
                tcount1 = 0;
                tcount = 0;
                // The chosen task filters are stored under tsk_ keys. LoadFragmentData and
                // onRefresh blank them again.
                ApplicationCalss.getInstance().tdb.putString("tsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("tsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("tsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("tsk_groupid", dgroupid);
                if (wall == 1) {
                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    // Clearing the task filter leaves filtered and search modes, stores page flag
                    // 0 and the newest-first suffix, and shows the main list through a new
                    // activity adapter.
                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;

                    ApplicationCalss.getInstance().tdb.putInt("taskpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiont", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                    listview.setAdapter(((GroupActivity) getActivity()).taskadapter);
                    return;
                } else {
                    String filterurl2 = "";
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Task filters form eight cases from three inputs: status ("all" means unset),
                    // sector and group ("0" means unset). For example, status "all", sector "12",
                    // group "0" and sort 1 match the third case and give
                    // "&parameters[field_sectors]=12&sort=created&direction=ASC".
                    if (dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    }

                    // The composed suffix is stored as the task direction, so GetSearch and search
                    // paging reuse the same filters.
                    ApplicationCalss.getInstance().tdb.putString("directiont", filterurl2);
                    // When a title is present, it is URL-encoded and appended after the filter
                    // suffix.
                    String url = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // Stored for GetTaskByrefresh, which appends the page number to it while the
                    // task filter is active.
                    ApplicationCalss.getInstance().tdb.putString("taskurl", url);
                    ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 2, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }
                                taskadapter = new Custom_Task(act, ApplicationCalss.getInstance().m.m_dotasklistfilter);
                                listview.setAdapter(taskadapter);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 2) {
                // Unlike tasks, discussions leave search mode and reopen paging here, before the
                // clear check, so both outcomes do it.
                dcount1 = 0;
                dcount = 0;
                checksearchstatus = false;
                completescrolling = false;

                ApplicationCalss.getInstance().tdb.putString("dsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("dsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("dsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("dsk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    ApplicationCalss.getInstance().tdb.putInt("discusspage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiond", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                    listview.setAdapter(((GroupActivity) getActivity()).discussadaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    // Discussions use the same status, sector and group cases as tasks, and the
                    // result is stored under directiond.
                    if (dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    }

                    ApplicationCalss.getInstance().tdb.putString("directiond", filterurl2);

                    String url = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // Stored for filtered discussion paging, as taskurl is for tasks.
                    ApplicationCalss.getInstance().tdb.putString("discussurl", url);
                    ApplicationCalss.getInstance().m.m_discusslistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        // This branch builds its own client with 10-second connect and write
                        // timeouts and a 30-second read timeout, instead of the shared factory.
                        final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                                .writeTimeout(10L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 3, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gdiscussmessage));
                                }
                                discussadaptor = new Custom_Discuss(act, ApplicationCalss.getInstance().m.m_discusslistfilter);
                                listview.setAdapter(discussadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 3) {

                // Polls reset their paging, leave search mode and store their psk_ filter values
                // before the clear check.
                pcount1 = 0;
                pcount = 0;
                checksearchstatus = false;
                completescrolling = false;
                ApplicationCalss.getInstance().tdb.putString("psk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("psk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("psk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("psk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    ApplicationCalss.getInstance().tdb.putInt("pollpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directionp", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllist);
                    listview.setAdapter(((GroupActivity) getActivity()).polladaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    // Polls filter only by status and group. The sector stored at 575 is not sent,
                    // so there are four cases instead of eight. For example, status "all", group
                    // "7" and sort 2 give "&parameters[og_group_ref]=7&sort=comment_count".
                    if (dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    }

                    // Stored under directionp for GetSearch and search paging on the poll tab.
                    ApplicationCalss.getInstance().tdb.putString("directionp", filterurl2);

                    String url = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("pollurl", url);
                    ApplicationCalss.getInstance().m.m_polllistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 4, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gpollmessage));
                                }
                                polladaptor = new Custom_Poll(act, ApplicationCalss.getInstance().m.m_polllistfilter);
                                listview.setAdapter(polladaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }

            } else if (pagecalling == 4) {
                // Blogs store only the sort. Status, sector and group have no effect on this tab.
                bcount1 = 0;
                bcount = 0;
                ApplicationCalss.getInstance().tdb.putInt("blk_short", dshortby);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();
                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;
                    ApplicationCalss.getInstance().tdb.putInt("blogpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directionb", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglist);
                    listview.setAdapter(((GroupActivity) act).blogadaptor);
                    return;

                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Sort 0 keeps the newest-first default and the idle icon. Sort 1 is oldest
                    // first, 2 sorts by comment count, and any other value sends no sort.
                    if (dshortby == 0) {
                        filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                        filterbuttonimg.setTag("swipe");
                    } else if (dshortby == 1) {
                        directiong = "&sort=created&direction=ASC";
                    } else if (dshortby == 2) {
                        directiong = "&sort=comment_count";
                    } else {
                        directiong = "";
                    }
                    ApplicationCalss.getInstance().tdb.putString("directionb", directiong);

                    String url = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias" + directiong;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias" + directiong + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // GetBlogByrefresh appends &page=N to this URL while the blog filter is
                    // active.
                    ApplicationCalss.getInstance().tdb.putString("blogurl", url);
                    ApplicationCalss.getInstance().m.m_bloglistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 5, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.noblogfound));
                                }
                                blogadaptor = new Custom_Blog(act, ApplicationCalss.getInstance().m.m_bloglistfilter);
                                listview.setAdapter(blogadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 5) {
                // Talks set landing to 0 and leave search mode before the clear check, so both
                // outcomes do it.
                tlcount1 = 0;
                tlcount = 0;
                landing = 0;
                checksearchstatus = false;
                completescrolling = false;
                ApplicationCalss.getInstance().tdb.putString("tlsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("tlsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("tlsk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    editsearch.closeSearch();
                    titletext = "";
                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    ApplicationCalss.getInstance().tdb.putInt("talkpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiontl", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklist);
                    listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    if (dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");

                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    }

                    String url = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // The suffix is stored after the URL is built. GetSearch and search paging
                    // read it back from directiontl.
                    ApplicationCalss.getInstance().tdb.putString("directiontl", filterurl2);
                    ApplicationCalss.getInstance().m.m_talklistfilter.clear();
                    ApplicationCalss.getInstance().tdb.putString("talkurl", url);

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 6, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_talklistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtalkmessage));
                                }
                                talkadaptor = new Custom_Talk(act, ApplicationCalss.getInstance().m.m_talklistfilter);
                                listview.setAdapter(talkadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }

            }
            // Reached only for filter results that applied filters, because the clear branches
            // return earlier.
            super.onActivityResult(requestCode, resultCode, intent);
        }


    }
}

    /**
     * Builds the tab's view and connects its controls. Pull-to-refresh reloads page 0 unless a
     * filter is active, the filter button opens the filter screen, and the search bar runs title
     * searches through performSearch. The static landing and page flags are reloaded from tdb, and
     * the first load starts last, once all listeners are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments written by newInstance are required; getArguments() is used without a null
        // check.
        position = getArguments().getInt("position");

        final View rootView = inflater.inflate(R.layout.page, container, false);
        // Passed to the refresh tasks, which stop its spinner once their data is shown.
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe);

        // init must run before the listeners below, since they use the views it looks up.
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

                // Marks this as a refresh, so the load task neither adds nor removes the loading
                // footer.
                checkstatus = true;
                // A refresh leaves search mode, so the new page 0 goes into the main list.
                titletext = "";

                checksearchstatus = false;
                searchimage.setBackgroundResource(R.drawable.searchicon);
                // When offline, the spinner is stopped and nothing is requested.
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(),getString(R.string.nointernet));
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

                // With a filter active, shown by the swipey tag, the refresh is ignored until a
                // clear or a sort-0 filter result sets the tag back to swipe.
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

                    // Each tab restarts its page counter at 0, blanks its stored filter values or
                    // sort, and passes the layout to its task, which marks the call as a refresh.
                    // On success page 0 replaces the main list through DataParse mode 2, and the
                    // body is cached.
                    switch (position) {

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

        // The static landing and page flags are restored from tdb each time a view is built.
        // Because they are shared, all instances see the values of the last view built.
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

                // When offline, the filter screen is not opened.
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(),getString(R.string.nointernet));
                    return;

                }

                // The text of an open search bar becomes the title filter that the coming filter
                // result combines with its other filters. Blank text closes the bar.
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
                // The tab index is the request code, so onActivityResult knows which tab's filters
                // came back.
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
                // An empty submission shows a hint and starts nothing.
                if (titletext == null || TextUtils.isEmpty(titletext)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.swipsearckeyword), Toast.LENGTH_LONG).show();
                    return false;
                }

                // A new search restarts search paging at page 0 for all tabs and drops any
                // filtered view.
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
                // Typing alone does nothing; searching happens only on submit.
                return true;
            }
        });

        editsearch.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewOpened() {

            }

            @Override
            public void onSearchViewClosed() {

                // Closing the bar searches again with an empty title. GetSearch then requests the
                // tab's list with the stored sort but no title, into the filtered list, and
                // checksearchstatus stays true.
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
                // This position is the suggestion's index; it shadows the tab index field.
                String suggestion = editsearch.getSuggestionAtPosition(position);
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
                // Free-form speech recognition. Its result arrives in onActivityResult under
                // request code 500.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                startActivityForResult(intent, 500);
            }
        });
        try {

            // Any exception from the first load is swallowed, so the view is still returned.
            LoadFragmentData();
        } catch (Exception e) {

        }


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        checksearchstatusonpause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    /**
     * Only records positions. The end-of-list decision waits for a scroll-state change.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;


    }

    /**
     * Each state change, including the move to idle, reruns the end-of-list test with the latest
     * positions.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        this.currentScrollState = scrollState;
        this.isScrollCompleted();


    }

	// Searches one list by title; params are the tab index (0 group, 1 task, 2 discuss, 3 poll, 4 blog, 5 talk) and the title
	public class GetSearch extends AsyncTask<String,Void,String>{final OkHttpClient client=CommonFunctions.HtppcallforGet();final Dialog myDialog=CommonFunctions.showDialog(getActivity());
		/**
		 * Tab index parsed from the first parameter. If parsing fails it stays 0, and
		 * onPostExecute then treats the result as groups.
		 */
		int poss;
		String title;
		/**
		 * The dialog is shown before the request and dismissed at the end of onPostExecute.
		 */
		@Override protected void onPreExecute(){super.onPreExecute();myDialog.setCancelable(true);myDialog.setCanceledOnTouchOutside(false);myDialog.show();}
		/**
		 * The index and title are read inside the try, so missing parameters end the task with
		 * nothing loaded.
		 */
		@Override protected String doInBackground(String...urls){try{poss=Integer.parseInt(urls[0]);title=urls[1];String bloglist="",grouplist="",discusslist="",polllist="",talklist="",tasklist="";
			// Only the URL for the requested tab is built, and the others stay empty. It is the
			// tab's base query plus the suffix that onActivityResult stored under directiong,
			// directiont, directiond, directionp, directionb or directiontl, plus the title when
			// non-empty. The tab's filtered list is emptied first, so a failure shows an empty
			// result.
			if(poss==0){grouplist="https://api.rennetia.in/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,"+"changed,body,field_group_logo,field_is_feature,cid,statistics,alias"+ApplicationCalss.getInstance().tdb.getString("directiong");if(title.equals("")){}else{grouplist="https://api.rennetia.in/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias"+ApplicationCalss.getInstance().tdb.getString("directiong")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_groupslistfilter.clear();}
			else if(poss==1){tasklist="https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload"+ApplicationCalss.getInstance().tdb.getString("directiont");if(title.equals("")){}else{tasklist="https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload"+ApplicationCalss.getInstance().tdb.getString("directiont")+"&parameters[title]="+title;	}ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();}
			else if(poss==2){discusslist="https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature," +"cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags"+ApplicationCalss.getInstance().tdb.getString("directiond");if(title.equals("")){}else{discusslist="https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature," +"cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags"+ApplicationCalss.getInstance().tdb.getString("directiond")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_discusslistfilter.clear();}
			else if(poss==3){polllist="https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,"+"field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directionp");if(title.equals("")){}else{polllist="https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,"+"field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directionp")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_polllistfilter.clear();}
			else if(poss==4){bloglist="https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directionb");if(title.equals("")){}else{bloglist="https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directionb")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_bloglistfilter.clear();}
			else if(poss==5){talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiontl");if(title.equals("")){}else{talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiontl")+"&parameters[title]="+title;	}ApplicationCalss.getInstance().m.m_talklistfilter.clear();}
			// A body containing "No entities found" is skipped, leaving the cleared filtered list
			// empty. Otherwise mode 5 parses it into the filtered list, with index plus one giving
			// DataParse's numbering; for example, index 3 (polls) becomes 4.
			if(poss==5){Request request_json=new Request.Builder().url(talklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==3){Request request_json=new Request.Builder().url(polllist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==2){Request request_json=new Request.Builder().url(discusslist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==1){Request request_json=new Request.Builder().url(tasklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==0){Request request_json=new Request.Builder().url(grouplist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==4){Request request_json=new Request.Builder().url(bloglist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}}catch(Exception e){}return null;}
		/**
		 * Hides the message, shows the tab's empty text when its filtered list is empty, and
		 * attaches a new adapter over that list. For blogs the adapter is a local variable, not
		 * the blogadaptor field.
		 */
		@Override protected void onPostExecute(String result){super.onPostExecute(result);try{messagetext.setVisibility(View.GONE);if(poss==5){if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklistfilter);listview.setAdapter(talkadaptor);}else if(poss==3){if(ApplicationCalss.getInstance().m.m_polllistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gpollmessage));}polladaptor=new Custom_Poll((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_polllistfilter);listview.setAdapter(polladaptor);}else if(poss==2){if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gdiscussmessage));}discussadaptor=new Custom_Discuss((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_discusslistfilter);listview.setAdapter(discussadaptor);}else if(poss==1){if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtaskmessage));}taskadapter=new Custom_Task((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_dotasklistfilter);listview.setAdapter(taskadapter);}else if(poss==0){if(ApplicationCalss.getInstance().m.m_groupslistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.ggroupmessage));}groupadapter=new Custom_Group((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_groupslistfilter);listview.setAdapter(groupadapter);}else if(poss==4){if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gblogmessage));}Custom_Blog blogadapter=new Custom_Blog((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_bloglistfilter);listview.setAdapter(blogadapter);}myDialog.dismiss();}catch(Exception e){}}}
	// Loads talks; without a SwipeRefreshLayout it loads the next page, with one it refreshes the list
	private class GetTalkByrefresh extends AsyncTask<SwipeRefreshLayout,Void,String>{boolean checkgroupdata=true;View footer;final OkHttpClient client=CommonFunctions.HtppcallforGet();SwipeRefreshLayout swipeView;String pagedata;int valuz;
		/**
		 * Inflates the loading footer once per task from the given context. onPreExecute and
		 * onPostExecute add and remove this same view.
		 */
		private GetTalkByrefresh(Context ctx){LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);footer=inflater.inflate(R.layout.base_list_item_loading_footer,null,false);}
		/**
		 * The footer is added only for page requests, because checkstatus is true during a
		 * pull-to-refresh.
		 */
		@Override protected void onPreExecute(){super.onPreExecute();if(checkstatus==false){listview.addFooterView(footer);}}
		/**
		 * valuz holds the DataParse mode: 2 for a refresh, 3 for a main-list page, 4 for a
		 * filtered or search page.
		 */
		@Override protected String doInBackground(SwipeRefreshLayout...param){try{swipeView=param[0];}catch(Exception e){swipeView=null;}valuz=2;String talklist="";
			// Default URL, used for a refresh: newest first, page tlcount, which onRefresh has set
			// to 0.
			talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC&page="+tlcount;
			// Page requests choose search first, then the active filter, then the main list. On
			// success the body is cached only for a refresh. The end flag matching
			// checksearchstatus is cleared so the next scroll may request again, and DataParse may
			// set it back once the page is parsed.
			try{if(swipeView==null){if(checksearchstatus){valuz=4;talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiontl")+"&parameters[title]="+titletext+"&page="+tlcounts;}else if(landing==1&&tlpage==1){valuz=4;talklist=ApplicationCalss.getInstance().tdb.getString("talkurl")+"&page="+tlcount;}else{valuz=3;talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC&page="+tlcount;}}Request request_json=new Request.Builder().url(talklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful()){checkgroupdata=false;return null;}String jsonData=responses.body().string();if(jsonData.contains("No entities found")){checkgroupdata=false;}else{if(swipeView==null){}else{ApplicationCalss.getInstance().tdb.putString("talkdata",jsonData);}if(checksearchstatus){tlcount2=0;}else{tlcount1=0;}pagedata=jsonData;checkgroupdata=true;}}catch(IOException e){checkgroupdata=false;}catch(IllegalArgumentException e){checkgroupdata=false;}catch(Exception e){checkgroupdata=false;}return null;}
		/**
		 * Unlike the poll, discussion, task and group tasks, this one runs the full update even
		 * after a failed request. pagedata is then null, so nothing is parsed, but the footer is
		 * removed and completescrolling is cleared.
		 */
		@Override protected void onPostExecute(String result){super.onPostExecute(result);try{if(pagedata!=null){DataParse(pagedata,6,valuz);}messagetext.setVisibility(View.GONE);checkgroupdata=false;if(landing==1&&tlpage==1&&swipeView==null){
			// Filtered pages notify the fragment's talkadaptor. Main-list pages update the
			// activity's adapter or create it on first use, and a refresh replaces it with one
			// over the refilled list.
			if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}if(talkadaptor!=null){talkadaptor.notifyDataSetChanged();}else{talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(talkadaptor);talkadaptor.notifyDataSetChanged();}}else{if(ApplicationCalss.getInstance().m.m_talklist.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}if(swipeView==null){if(checksearchstatus){talkadaptor.notifyDataSetChanged();}else{if(landing==1&&tlpage==1){talkadaptor.notifyDataSetChanged();}else{if(((GroupActivity) getActivity()).talkadaptor==null){((GroupActivity) getActivity()).talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);}else{((GroupActivity) getActivity()).talkadaptor.notifyDataSetChanged();}}}}else{((GroupActivity) getActivity()).talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);}}if(swipeView==null){}else{getActivity().runOnUiThread(new Runnable(){@Override public void run(){if(swipeView.isRefreshing())swipeView.setRefreshing(false);}});}completescrolling=false;if(checkstatus==false){if(footer!=null){listview.removeFooterView(footer);}}}catch(Exception e){}}}


    /**
     * Loads one blog page in the background and merges it on the UI thread. Given a
     * SwipeRefreshLayout, it reloads page 0 into the main list and caches the body; given an empty
     * array, it pages the search, filtered or main list. DataParse runs in onPostExecute, so the
     * shared lists change only on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetBlogByrefresh extends AsyncTask<SwipeRefreshLayout, Void,String> {
        final OkHttpClient client=CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        /**
         * doInBackground sets this flag, but onPostExecute does not branch on it; whether pagedata
         * is null decides instead.
         */
        boolean checkgroupdata = true;
        View footer;
        String pagedata;
        /**
         * DataParse mode for the page, chosen in doInBackground.
         */
        int parsetype;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!checkstatus){
                listview.addFooterView(footer);
            }
        }

        private GetBlogByrefresh(Context ctx) {
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        protected String doInBackground(SwipeRefreshLayout... params) {

            try {
                // An empty parameter array makes this throw, and the catch below turns that into
                // paging mode.
                swipeView=params[0];
            }
            catch (Exception b)
            {
                swipeView=null;
            }
            parsetype=2;
            // Refresh URL: newest first, page bcount, which onRefresh sets to 0.
            String url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC&page="+bcount;
            try{
                // Without a refresh layout this is a paging or search request
                if(swipeView==null)
                {
                    // Search paging uses the stored blog sort, the raw title and the search page
                    // counter bcounts.
                    if(checksearchstatus)
                    {  url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directionb")+"&parameters[title]="+titletext+"&page="+bcounts;
                        parsetype=4;
                    }
                    else if(landing==1&&bpage==1)
                    {
                        // Filtered paging appends the page number to the URL stored by the last
                        // filter result, for example blogurl followed by &page=2.
                        url=ApplicationCalss.getInstance().tdb.getString("blogurl")+"&page="+bcount;
                        parsetype=4;
                    }
                    else {
                        url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC&page="+bcount;
                        parsetype=3;
                    }
                }
                Request request = new Request.Builder().url(url).build();
                Response response= client.newCall(request).execute();
                if(!response.isSuccessful()){
                    checkgroupdata=false;
                }else {
                    String jsondata=response.body().string();
                    if(jsondata.contains("No entities found"))
                    {
                        checkgroupdata=false;
                    }else {
                        // Only a refresh overwrites the cached first page, which LoadFragmentData
                        // may reuse later the same day.
                        if(swipeView!=null) {
                            ApplicationCalss.getInstance().tdb.putString("blogdata", jsondata);
                        }
                        // Cleared before parsing. DataParse in onPostExecute sets it back to 1 if
                        // this page has nine items or fewer, so a short page ends paging.
                        if(checksearchstatus)
                        {
                            bcount2=0;
                        }else {bcount1=0;}
                        pagedata=jsondata;
                        checkgroupdata=true;
                    }
                }
            }
            catch (IOException ioex){
                checkgroupdata=false;}
            catch (IllegalArgumentException e)
            {
                checkgroupdata=false;
            }
            catch (Exception ex)
            {
                checkgroupdata=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                super.onPostExecute(message);
                // Parsing on the UI thread means the list and its adapter change together.
                if(pagedata!=null) {
                    DataParse(pagedata,5,parsetype);
                }
                checkgroupdata = false;
                messagetext.setVisibility(View.GONE);
                // The filtered list, which also holds search results, is both checked for
                // emptiness and shown.
                if ((landing == 1 && bpage == 1 || checksearchstatus) && swipeView == null) {
                    if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0) {
                        messagetext.setVisibility(View.VISIBLE);
                        messagetext.setText(getString(R.string.gblogmessage));
                    }
                    if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() > 0) {
                    }
                    // The fragment's adapter over the filtered list is reused when it exists.
                    if(blogadaptor!=null)
                    {
                        blogadaptor.notifyDataSetChanged();
                    }else {
                        blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglistfilter);
                        listview.setAdapter(blogadaptor);
                        blogadaptor.notifyDataSetChanged();
                    }
                } else {
                    if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0) {
                        messagetext.setVisibility(View.VISIBLE);
                        messagetext.setText(getString(R.string.gblogmessage));
                    }
                    if (swipeView == null) {
                        // GroupActivity.blogadaptor is reached through the class name, so it is a
                        // static field of that activity.
                        if (GroupActivity.blogadaptor == null) {
                            GroupActivity.blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglist);
                            listview.setAdapter(GroupActivity.blogadaptor);
                        } else {
                            GroupActivity.blogadaptor.notifyDataSetChanged();
                        }
                    } else {
                        // A refresh replaces the adapter, since the main list was cleared and
                        // refilled.
                        GroupActivity.blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglist);
                        listview.setAdapter(GroupActivity.blogadaptor);
                    }
                }
                // Stops the refresh spinner once the data is shown.
                if(swipeView!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeView.isRefreshing()) {
                                swipeView.setRefreshing(false);
                            }
                        }
                    });
                }
                // Reopens paging for the next end-of-list event.
                completescrolling = false;
                if(!checkstatus&&footer!=null) {
                    listview.removeFooterView(footer);
                }
            }
            catch (Exception e)
            {
            }
        }

    }
    /**
     * Same flow as the blog task, for polls. A non-successful response or "No entities found" only
     * removes the footer in onPostExecute. An IOException also blocks further poll paging.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetPollByrefresh extends AsyncTask<SwipeRefreshLayout, Void,String> {
        final OkHttpClient client=CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;
        String pagedata;
        int parsetype;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!checkstatus){
                listview.addFooterView(footer);
            }
        }

        private GetPollByrefresh(Context ctx) {
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        protected String doInBackground(SwipeRefreshLayout... params) {

            try {
                swipeView=params[0];
            }
            catch (Exception b)
            {
                swipeView=null;
            }
            parsetype=2;
            String url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC&page="+pcount;
            try{
                // Without a refresh layout this is a paging or search request
                if(swipeView==null)
                {
                    if(checksearchstatus)
                    {  url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directionp")+"&parameters[title]="+titletext+"&page="+pcounts;
                        parsetype=4;
                    }
                    else if(landing==1&&ppage==1)
                    {
                        // Filtered paging reuses the stored pollurl with the poll page counter
                        // pcount.
                        url=ApplicationCalss.getInstance().tdb.getString("pollurl")+"&page="+pcount;
                        parsetype=4;
                    }
                    else {
                        url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC&page="+pcount;
                        parsetype=3;
                    }
                }
                Request request = new Request.Builder().url(url).build();
                Response response= client.newCall(request).execute();
                if(!response.isSuccessful()){
                    checkgroupdata=false;
                }else {
                    String jsondata=response.body().string();
                    if(jsondata.contains("No entities found"))
                    {
                        checkgroupdata=false;
                    }else {
                        if(swipeView!=null) {
                            ApplicationCalss.getInstance().tdb.putString("polldata", jsondata);
                        }
                        if(checksearchstatus)
                        {
                            pcount2=0;
                        }else {pcount1=0;}
                        pagedata=jsondata;
                        checkgroupdata=true;
                    }
                }
            }
            catch (IOException ioex){
                checkgroupdata=false;
                // A network failure sets pcount1 to 1, which keeps isScrollCompleted from
                // requesting more poll pages until a filter result or a successful refresh clears
                // it.
                pcount1=1;
            }
            catch (Exception ex)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                super.onPostExecute(message);
                // Failure path: only the footer is removed, and completescrolling and the lists
                // keep their values.
                if(!checkgroupdata)
                {
                    if(footer!=null) {
                        listview.removeFooterView(footer);
                    }
                }
                else {
                    if(pagedata!=null) {
                        DataParse(pagedata,4,parsetype);
                    }
                    messagetext.setVisibility(View.GONE);
                    // Filtered view: the fragment's polladaptor over the filtered list is
                    // notified.
                    if (landing == 1 && ppage == 1&&swipeView==null) {
                        if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gpollmessage));
                        }
                        if (ApplicationCalss.getInstance().m.m_polllistfilter.size() > 0) {

                        }
                        if(polladaptor!=null)
                        {
                            polladaptor.notifyDataSetChanged();
                        }else {
                            listview.setAdapter(polladaptor);
                            polladaptor.notifyDataSetChanged();
                        }
                    } else {
                        if (ApplicationCalss.getInstance().m.m_polllist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gpollmessage));
                        }
                        // Page requests notify the adapter already showing. Search and filtered
                        // pages use polladaptor, and main-list pages use the activity's adapter,
                        // created on first use.
                        if (swipeView == null) {
                            if(checksearchstatus)
                            {
                                polladaptor.notifyDataSetChanged();
                            }else {
                                if (landing == 1 && ppage == 1) {
                                    polladaptor.notifyDataSetChanged();
                                } else {
                                    if (GroupActivity.polladaptor == null) {
                                        GroupActivity.polladaptor = new Custom_Poll((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_polllist);
                                        listview.setAdapter(GroupActivity.polladaptor);
                                    } else {
                                        GroupActivity.polladaptor.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Refresh builds a new activity-wide adapter over the refilled main
                            // list.
                            GroupActivity.polladaptor = new Custom_Poll((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_polllist);
                            listview.setAdapter(GroupActivity.polladaptor);
                        }
                    }
                    if(swipeView!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if(!checkstatus&&footer!=null) {
                        listview.removeFooterView(footer);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

    }



    /**
     * Loads discussion pages and refreshes like the other Get*Byrefresh tasks. A non-successful
     * response or "No entities found" sets checkgroupdata false, and onPostExecute then only
     * removes the footer. An exception leaves it true with pagedata null, so the update path runs
     * without parsing.
     */
    private class GetDiscussByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;
        String pagedata;
        /**
         * requestCount holds the DataParse mode: 2 for a refresh, 3 for a main-list page, 4 for a
         * filtered or search page.
         */
        int requestCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetDiscussByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            // Default URL: newest first, page dcount.
            String mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                    "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
            requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY" +
                                "&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" +

                                ApplicationCalss.getInstance().tdb.getString("directiond") + "&parameters[title]=" + titletext + "&page=" + dcounts;

                        requestCount = 4;
                    } else if (landing == 1 && dpage == 1) {
                        mJson = ApplicationCalss.getInstance().tdb.getString("discussurl") + "&page=" + dcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                                "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
                        requestCount = 3;

                    }
                } else {
                    // A refresh requests the unfiltered newest-first page whatever filter or
                    // search is active.
                    mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                            "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
                }
                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    // An empty result is recognised by the text "No entities found" anywhere in
                    // the body.
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        if (swipeView != null) {
                            ApplicationCalss.getInstance().tdb.putString("discussdata", jsonresponse);
                        }

                        if (checksearchstatus) {
                            dcount2 = 0;

                        } else {
                            dcount1 = 0;

                        }

                        pagedata = jsonresponse;
                        checkgroupdata = true;
                    }
                }
            }

            catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    if (pagedata != null) {
                        DataParse(pagedata, 3, requestCount);
                    }
                    messagetext.setVisibility(View.GONE);
                    // Filtered view: the fragment's discussadaptor, attached when the filter
                    // result was shown, is notified.
                    if (landing == 1 && dpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gdiscussmessage));

                        }
                        if (discussadaptor != null) {
                            discussadaptor.notifyDataSetChanged();
                        } else {
                            listview.setAdapter(discussadaptor);
                            discussadaptor.notifyDataSetChanged();
                        }

                    } else {

                        if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gdiscussmessage));

                        }
                        // Page requests notify the adapter already showing. Main-list pages use
                        // the activity's adapter and create it on first use.
                        if (swipeView == null) {
                            if (checksearchstatus) {
                                discussadaptor.notifyDataSetChanged();
                            } else {
                                if (landing == 1 && dpage == 1) {
                                    discussadaptor.notifyDataSetChanged();
                                } else {


                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.discussadaptor == null) {
                                        groupActivity.discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                                        listview.setAdapter(groupActivity.discussadaptor);
                                    } else {
                                        groupActivity.discussadaptor.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Refresh: a new activity adapter over the refilled main list.
                            GroupActivity groupActivity = ((GroupActivity) getActivity());
                            groupActivity.discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                            listview.setAdapter(groupActivity.discussadaptor);
                        }
                    }
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * Task version of the discussion task. Unlike it, every exception here sets checkgroupdata
     * false, so a network error takes the footer-only path in onPostExecute.
     */
    public class GetTaskByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;
        String pagedata;
        int requestCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetTaskByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            String mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
            requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" +

                                ApplicationCalss.getInstance().tdb.getString("directiont") + "&parameters[title]=" + titletext + "&page=" + tcounts;
                        requestCount = 4;
                    } else if (landing == 1 && tpage == 1) {
                        // Filtered paging reuses taskurl, which already holds the status, sector
                        // and group parameters and any encoded title.
                        mJson = ApplicationCalss.getInstance().tdb.getString("taskurl") + "&page=" + tcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
                        requestCount = 3;
                    }
                } else {
                    mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
                }
                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        if (swipeView != null) {
                            ApplicationCalss.getInstance().tdb.putString("taskdata", jsonresponse);
                        }
                        // Cleared here and possibly set again by DataParse in onPostExecute when
                        // the page is short.
                        if (checksearchstatus) {
                            tcount2 = 0;

                        } else {
                            tcount1 = 0;

                        }

                        pagedata = jsonresponse;
                        checkgroupdata = true;
                    }
                }
            } catch (IOException e) {
                checkgroupdata = false;
            } catch (IllegalArgumentException e) {
                checkgroupdata = false;
            } catch (Exception e) {
                checkgroupdata = false;
            }


            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    if (pagedata != null) {
                        DataParse(pagedata, 2, requestCount);
                    }
                    messagetext.setVisibility(View.GONE);
                    // The filtered check uses the fragment's taskadapter, set when the filter
                    // result was shown.
                    if (landing == 1 && tpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gtaskmessage));

                        }
                        if (taskadapter != null) {
                            taskadapter.notifyDataSetChanged();
                        } else {
                            listview.setAdapter(taskadapter);
                            taskadapter.notifyDataSetChanged();
                        }

                    } else {

                        if (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gtaskmessage));

                        }
                        if (swipeView == null) {
                            if (checksearchstatus) {
                                taskadapter.notifyDataSetChanged();
                            } else {
                                if (landing == 1 && tpage == 1) {
                                    taskadapter.notifyDataSetChanged();
                                } else {

                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.taskadapter == null) {
                                        groupActivity.taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                                        listview.setAdapter(groupActivity.taskadapter);
                                    } else {
                                        groupActivity.taskadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            GroupActivity groupActivity = ((GroupActivity) getActivity());
                            groupActivity.taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                            listview.setAdapter(groupActivity.taskadapter);
                        }
                    }
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Group version of the paging tasks. Its refresh and main-list requests sort by title
     * descending, matching the first load when no filter is active. As in the discussion task, an
     * exception leaves checkgroupdata true with pagedata null.
     */
    private class GetGroupByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;
        String pagedata;
        int requestCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetGroupByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            // Default and refresh URL: title order, page gcount, which onRefresh sets to 0.
            String mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                    "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;

            requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY" +
                                "&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" +

                                ApplicationCalss.getInstance().tdb.getString("directiong") + "&parameters[title]=" + titletext + "&page=" + gcounts;

                        requestCount = 4;
                    } else if (landing == 1 && gpage == 1) {
                        mJson = ApplicationCalss.getInstance().tdb.getString("groupurl") + "&page=" + gcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                                "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;
                        requestCount = 3;

                    }
                } else {
                    mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                            "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;

                }

                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        if (swipeView != null) {
                            ApplicationCalss.getInstance().tdb.putString("groupdata", jsonresponse);
                        }
                        if (checksearchstatus) {
                            gcount2 = 0;

                        } else {
                            gcount1 = 0;

                        }
                        pagedata = jsonresponse;
                        checkgroupdata = true;
                    }
                }
            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    if (pagedata != null) {
                        DataParse(pagedata, 1, requestCount);
                    }
                    messagetext.setVisibility(View.GONE);

                    // Filtered view: notifies groupadapter, which LoadFragmentData or the filter
                    // result attached.
                    if (landing == 1 && gpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.nogroupfound));
                        }
                        groupadapter.notifyDataSetChanged();
                    } else {

                        // An empty main list only shows the message, and no adapter is touched.
                        if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.nogroupfound));

                        } else {
                            if (landing == 1 && gpage == 1) {
                                groupadapter.notifyDataSetChanged();
                            } else {
                                if (swipeView == null) {
                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.groupadapter == null) {
                                        groupActivity.groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);

                                        listview.setAdapter(groupActivity.groupadapter);
                                    } else {
                                        groupActivity.groupadapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Refresh: a new activity adapter over the refilled main list,
                                    // attached to the ListView.
                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    groupActivity.groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);

                                    listview.setAdapter(groupActivity.groupadapter);
                                }

                            }
                        }
                    }
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }


    }
}
