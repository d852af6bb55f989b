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

/**
 * Fragment that fills one of six lists, chosen by position (1 groups, 2 tasks, 3 discussions, 4
 * polls, 5 blogs, 6 talks), from a JSON array. It also listens to list scrolling.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {
	private RippleView searchbutton, filterbutton;
	private TextView messagetext;
	private CardView card_view;
	private ListView listview;
	private Custom_Group groupadapter;
	private Custom_Task taskadapter;
	private Custom_Discuss discussadaptor;
	private Custom_Poll polladaptor;
	private Custom_Blog blogadaptor;
	private Custom_Talk talkadaptor;
	private ProgressBar progressBar;

	/**
	 * Static, so every instance of this fragment shares it and it outlives any one fragment.
	 */
	private static boolean check = false;
	int currentFirstVisibleItem = 0;
	int currentVisibleItemCount = 0;
	int totalItemCount = 0;
	int currentScrollState = 0;
	/**
	 * The offset starts at 10. A response of nine or fewer items is what sets the count flags in
	 * DataParse.
	 */
	Long offset = (long) 10;
	private boolean completescrolling, checkstatus;
	private boolean canScroll;
	private ImageView searchimage, filterbuttonimg;
	private MaterialSearchView editsearch;
	private static final String ARG_POSITION = "position";
	private boolean checksearchstatus = false;
	private boolean checksearchstatusonpause = false;
	private int position;
	private String titletext;

	/**
	 * These counters and page numbers are static and shared across instances. DataParse only ever
	 * raises the *count1 and *count2 flags and never clears them.
	 */
	private static int gcount, tcount, dcount, pcount, bcount, tlcount;
	private static int gcounts, tcounts, dcounts, pcounts, bcounts, tlcounts;
	private static int gcount1, tcount1, dcount1, pcount1, bcount1, tlcount1;
	private static int gcount2, tcount2, dcount2, pcount2, bcount2, tlcount2;
	private static int landing = 0;
	private static int gpage = 0;
	private static int tpage = 0;
	private static int dpage = 0;
	private static int ppage = 0;
	private static int bpage = 0;
	private static int tlpage = 0;

	/**
	 * Parses listdata into the shared app-wide lists. The search value picks the target list and
	 * how items are added. With 1 or 5, the filter list is cleared and then filled. With 2, the
	 * main list is cleared and then filled. With 3, items are added to the main list, and with 4
	 * to the filter list, skipping any whose m_nid is already there. With 0, items are added to
	 * the main list without clearing. If listdata is not a JSON array, the outer catch drops the
	 * error: no list is cleared and no flag changes.
	 */
	private void DataParse(String listdata, int position, int search) {
		try {
			JSONArray responses = new JSONArray(listdata);
			int count = responses.length();
			// Clearing happens before parsing. So an empty array ([]) still empties the filter
			// list and sets the flag, because 0 <= 9.
			if (search == 1 || search == 5) {
				switch (position) {
				case 1:
					ApplicationCalss.getInstance().m.m_groupslistfilter
							.clear();
					// While checksearchstatus is false the *count1 flag is set, and while it is
					// true the *count2 flag is set.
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
			// Each item is parsed on its own, so one bad element does not stop the rest.
			for (int i = 0; i < responses.length(); i++) {
				try {
					JSONObject jresult = responses.getJSONObject(i);
					if (position == 1) {
						Groups m_groups = DataParse.MyGroups(jresult);
						if (search == 3) {
							// This local check hides the static field of the same name. Only this
							// item's duplicate test uses it.
							boolean check = true;
							// This is a linear scan of the whole list for every incoming item. For
							// example, appending 10 items to a list of 200 costs up to 2,000
							// comparisons.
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
						DoTask m_task = DataParse.MyTask(jresult);
						// For tasks and discussions, any search value outside 0 to 5 lands in the
						// filter list. For polls, blogs and talks, such items are dropped. For
						// groups, they go to the main list.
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
						Poll m_polllist = DataParse.MyPoll(jresult);
						// A poll without readable questions is still kept
						try {
							// field_questions holds a JSON object encoded as a string. Its "und"
							// array lists question target_ids. If an entry fails partway through,
							// the questions already added are kept.
							String quesStr = jresult.getString("field_questions");
							JSONObject quesjson = new JSONObject(quesStr);
							String array = quesjson.getString("und");
							JSONArray qarray = new JSONArray(array);
							for (int j = 0; j < qarray.length(); j++) {
								JSONObject json = qarray.getJSONObject(j);
								// Each question starts with only its id, plus "" and "0" as its
								// other values.
								PollQuestion que = new PollQuestion(
										json.getString("target_id"), "", "0");
								que.m_nid = json.getString("target_id");
								m_polllist.m_pollquestionlist.add(que);
							}
						} catch (JSONException e) {
						}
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
					// A failure while parsing or adding one item skips just that item.
					continue;
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns true at most once per calendar day, and stores that day. It returns false for a day
	 * equal to or earlier than the stored one, and when parsing fails.
	 */
	private boolean Datecheck() {
		boolean check = true;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		// Formatting and then parsing with dd/MM/yyyy drops the time of day. For example, any
		// moment on a given day maps to that day's 00:00 in the default time zone. A second call
		// on the same day therefore compares equal.
		String formattedDate = df.format(new Date());
		try {
			Date date = df.parse(formattedDate);
			long datetimestamp = date.getTime();
			long dbdate = ApplicationCalss.getInstance().tdb.getLong(0L);
			// A stored value of 0 is taken as nothing stored yet, so the first call always returns
			// true.
			if (dbdate == 0)
				ApplicationCalss.getInstance().tdb.putLong(datetimestamp);
			else if (datetimestamp > dbdate)
				ApplicationCalss.getInstance().tdb.putLong(datetimestamp);
			else
				check = false;
		} catch (ParseException e) {
			check = false;
		}
		return check;
	}

}
