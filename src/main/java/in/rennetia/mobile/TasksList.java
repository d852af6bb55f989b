/*
 * Lists the tasks fetched page by page from the task list endpoint, optionally only those of the
 * group id passed in the intent. load checks the network, builds the URL and queues an OkHttp
 * call. Its callback hands the body to show on the UI thread, which fills the shared list, decides
 * whether more pages remain and refreshes the adapter. The scroll listener asks for the next page
 * when the last row is visible and no call is running. Pull to refresh and a return from the
 * no-internet screen start again from page 0.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

import java.io.IOException;
import java.util.List;

import api.ApiUrls;
import in.rennetia.mobile.model.DoTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The tasks ("Do"), newest first, twenty a page, more as the list is scrolled to its end; with a
 * "group_id" extra only that group's. The list is kept in m.m_dotasklist; a task opens in
 * TaskDetailsnew (call_page 1 reads that list). Pull to refresh starts over.
 */
public class TasksList extends AppCompatActivity {

    /**
     * Sent as the page size and also used to judge whether a further page can exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The application object owns this list, so it outlives this screen and other screens read the
     * same rows.
     */
    private final List<DoTask> tasks = ApplicationCalss.getInstance().m.m_dotasklist;
    private RecyclerView taskList;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private String groupId;
    /**
     * Number of the last page shown; scrolling to the end asks for page + 1.
     */
    private int page;
    /**
     * True while a call is running, so scroll events cannot start a second request for the same
     * page.
     */
    private boolean loading;
    /**
     * Becomes false once a page brings fewer than PAGE_SIZE tasks, which stops further paging
     * until page 0 is loaded again.
     */
    private boolean hasMore = true;
    /**
     * Set in attachBaseContext, before onCreate, and later used by the rows to choose the Hindi
     * title.
     */
    private boolean hindi;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        hindi = "hi".equals(lang);
        // The stored language is applied to the base context so every string resource of this
        // screen follows it.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.Dotitle);
        setSupportActionBar(toolbar);
        findViewById(R.id.layout_footer).setVisibility(View.GONE);
        messageText = findViewById(R.id.messagetext);
        taskList = findViewById(R.id.task_listview);
        // Final so the scroll listener can ask it for the last visible row.
        final LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        taskList.setLayoutManager(layoutManager);
        taskList.setAdapter(new TaskAdapter());
        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Example: with 20 tasks on page 0, the next page is requested when row 19 is
                // visible and the scroll state changes.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() == tasks.size() - 1) {
                    load(page + 1);
                }
            }
        });
        swipeRefresh = findViewById(R.id.swipetask);
        // A refresh reloads page 0, whose answer replaces the whole list.
        swipeRefresh.setOnRefreshListener(() -> load(0));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null without the extra, and then the URL has no group filter.
            groupId = extras.getString("group_id");
        }
        load(0);
    }

    private void load(final int pageNo) {
        if (!CommonFunctions.isNetworkOnline(this)) {
            swipeRefresh.setRefreshing(false);
            // Only a first-page load opens the no-internet screen; its result comes back to
            // onActivityResult under request code 303.
            if (pageNo == 0) {
                startActivityForResult(new Intent(this, NoInternetFound.class), 303);
            }
            return;
        }
        // Set only after the network check, so an offline attempt never leaves loading stuck at
        // true.
        loading = true;
        // Example: page 2 gives "&page=2&pagesize=20", plus "&parameters[og_group_ref]=" and the
        // id when groupId is not empty.
        String url = new ApiUrls().taskListUrl + "&page=" + pageNo + "&pagesize=" + PAGE_SIZE
                + (groupId == null || groupId.equals("") ? "" : "&parameters[og_group_ref]=" + groupId);
        CommonFunctions.HtppcallforGet().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The callback runs off the UI thread, so the views are touched through
                // runOnUiThread; a null body means the call failed.
                runOnUiThread(() -> show(pageNo, null, false));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on the background thread, since it can be read only once.
                final String body = response.body().string();
                // A 404 or a "No entities found" body counts as an empty page, not an error.
                final boolean empty = response.code() == 404 || body.contains("No entities found");
                // Any other unsuccessful answer becomes null, which show reports as a server
                // error.
                final String answer = response.isSuccessful() || empty ? body : null;
                runOnUiThread(() -> show(pageNo, answer, empty));
            }
        });
    }

    /** One page's answer: the tasks added (replacing the list for page 0); null tells of a failed call. */
    private void show(int pageNo, String body, boolean empty) {
        // Cleared first so that a failed page does not block later loads.
        loading = false;
        swipeRefresh.setRefreshing(false);
        // On failure the list, page and hasMore stay as they were.
        if (body == null) {
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
            return;
        }
        // The old rows are cleared only once page 0 has really answered, so a failed refresh keeps
        // them on screen.
        if (pageNo == 0) {
            tasks.clear();
        }
        int added = 0;
        try {
            // An empty answer parses as no entries, so added stays 0.
            JSONArray arr = empty ? new JSONArray() : new JSONArray(body);
            for (int i = 0; i < arr.length(); i++) {
                // Entries that DataParse.MyTask turns into null are skipped and not counted.
                DoTask task = DataParse.MyTask(arr.getJSONObject(i));
                if (task != null) {
                    tasks.add(task);
                    added++;
                }
            }
        } catch (Exception e) {
            // Tasks parsed before the bad entry stay in the list.
            CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
        }
        page = pageNo;
        // Example: 20 entries with one skipped give added = 19, so paging stops.
        hasMore = added == PAGE_SIZE;
        messageText.setText(R.string.notaskfound);
        // The "no task" message shows only while the list is empty.
        messageText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        taskList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the no-internet screen: retry when a connection is present, otherwise close
        // this screen too.
        if (requestCode == 303) {
            if (CommonFunctions.isNetworkOnline(this)) {
                load(0);
            } else {
                finish();
            }
        }
    }

    /**
     * Reads the shared tasks list directly, so show only needs to call notifyDataSetChanged.
     */
    private class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView status;
            final TextView lastDate;

            Holder(View row) {
                super(row);
                image = row.findViewById(R.id.imagetask);
                title = row.findViewById(R.id.tasktitle);
                status = row.findViewById(R.id.openclose);
                lastDate = row.findViewById(R.id.lastdate);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_dotask, parent, false);
            // The row layout is shared with other screens, and this list hides the parts it does
            // not use.
            row.findViewById(R.id.progressBarimg).setVisibility(View.GONE);
            row.findViewById(R.id.shareimagetask).setVisibility(View.GONE);
            row.findViewById(R.id.viewcontribution).setVisibility(View.GONE);
            row.findViewById(R.id.makeviewcontributiontask).setVisibility(View.GONE);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final DoTask task = tasks.get(position);
            // The Hindi title is used only when it is not empty; otherwise the English title is
            // shown.
            holder.title.setText(hindi && !task.m_titleh.equals("") ? task.m_titleh : task.m_titlee);
            // Only the status "close" counts as closed. Closed rows show a red label and hide the
            // last date, and every other status shows green.
            boolean closed = task.m_currentstatus.equals("close");
            holder.status.setText(Html.fromHtml(getString(closed ? R.string.sclosed : R.string.sopen)));
            holder.status.setTextColor(Color.parseColor(closed ? "#c01d1d" : "#1da74e"));
            holder.lastDate.setVisibility(closed ? View.GONE : View.VISIBLE);
            // The date text is set even when it is hidden, so a recycled row never keeps another
            // task's date.
            holder.lastDate.setText(getString(R.string.lastdate1) + " " + CommonFunctions.Datecheck(task.m_deadlinedate));
            // Glide is bound to this activity, so loads stop with its lifecycle; the default image
            // shows until the picture arrives.
            Glide.with(TasksList.this).load(task.m_full_url).placeholder(R.drawable.defaultimg).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(TasksList.this, TaskDetailsnew.class);
                // The detail screen receives the task's nid, and call_page is set to 1.
                intent.putExtra("task_nid", task.m_nid);
                intent.putExtra("call_page", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            });
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
