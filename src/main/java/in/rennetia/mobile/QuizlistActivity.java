/*
 * Shows a searchable list of quizzes on the same screen layout as the pledge list, recoloured in
 * the quiz colour. The closed button is hidden, so there is a single list. onCreate fills the
 * header from the stored stats JSON and starts QuizLoadTask. That task parses the stored quiz JSON
 * in the background into quizzes and then attaches a QuizAdapter. Search goes through the adapter
 * field, so typing before loading finishes filters nothing.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import adapters.QuizAdapter;

import models.Quiz;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizlistActivity extends AppCompatActivity {

    // UI Components
    private TextView titleView;
    private TextView participationCountView;
    private TextView descriptionView;
    private TextView activeButton;
    private TextView closedButton;
    private RecyclerView quizList;

    /**
     * Null until QuizLoadTask finishes. The search listener checks for null before filtering
     * through it.
     */
    public QuizAdapter adapter;
    SearchView searchView;
    /**
     * Replaced by the parser's result rather than filled in place. If parsing throws, it keeps its
     * previous contents, which start out empty.
     */
    List<Quiz> quizzes = new ArrayList<>();;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale must be applied before super.attachBaseContext so that getString calls
        // resolve in the saved language.
        String localString = ApplicationCalss.getInstance().tdb.getString("language");
        Context context = CommonFunctions.changeLocale(base, localString);

        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the pledge layout, so the views keep IDs such as pledgenumber and pledgelist. The
        // quiz look comes only from the recolouring and resource swaps below.
        setContentView(R.layout.activity_pledge);
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window window = getWindow();

// Drop the translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// Then call setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.quizcolor));

        Toolbar toolbarup = (Toolbar) findViewById(R.id.toolbar);
        toolbarup.setBackgroundColor(ContextCompat.getColor(QuizlistActivity.this, R.color.quizcolor));

        setSupportActionBar(toolbarup);
        toolbarup.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbarup.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before going back so it does not linger over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.quiztitle0));
        titleView = (TextView) findViewById(R.id.listname);
        titleView.setText(getString(R.string.quiztitle0));

        LinearLayout buttonactiveclose = (LinearLayout) findViewById(R.id.buttonactiveclose);
        buttonactiveclose.setVisibility(View.VISIBLE);
        // Assumes the button row's background is a GradientDrawable, or the cast throws. The
        // stroke outlines the row in the quiz colour.
        GradientDrawable shapeDrawable = (GradientDrawable) buttonactiveclose.getBackground();
        shapeDrawable.setStroke(1, ContextCompat.getColor(QuizlistActivity.this, R.color.quizcolor));

        ((TextView)findViewById(R.id.pp11)).setText(getString(R.string.qmess2));
        // Swaps the header image and its backing colour for the quiz versions.
        RelativeLayout rrrrq = (RelativeLayout) findViewById(R.id.rrrrq);
        ((ImageView) findViewById(R.id.listimage)).setImageResource(R.drawable.quiz_01);
        rrrrq.setBackgroundColor(ContextCompat.getColor(this, R.color.quizcolor));


        descriptionView = (TextView) findViewById(R.id.listdesc);

        participationCountView = (TextView) findViewById(R.id.pledgenumber);
        participationCountView.setTextColor(ContextCompat.getColor(QuizlistActivity.this, R.color.quizcolor));
        activeButton = (TextView) findViewById(R.id.Activebutton);
        closedButton = (TextView) findViewById(R.id.closedbutton);

        quizList = (RecyclerView) findViewById(R.id.pledgelist);

        quizList.setHasFixedSize(false);
        closedButton.setBackgroundResource(0);
        activeButton.setBackgroundResource(R.drawable.pshapebutton1);
        activeButton.setTextColor(ContextCompat.getColor(QuizlistActivity.this, R.color.quizcolor));
        // GONE removes the closed button from the row, since quizzes are shown as one list.
        closedButton.setVisibility(View.GONE);
        closedButton.setTextColor(ContextCompat.getColor(QuizlistActivity.this, R.color.textcolorb));

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this,
                LinearLayoutManager.VERTICAL, false);
        quizList.setLayoutManager(layoutManager);

        // Needs both "quiz" and "quiz_participated". A missing key throws JSONException, which
        // skips both the count and the description.
        String jsonStats2 = ApplicationCalss.getInstance().tdb.getString("stat");

        try {
            JSONObject stats2 = new JSONObject(jsonStats2);
            String quiz = stats2.getString("quiz");
            String quizparticipated = stats2.getString("quiz_participated");

            participationCountView.setText(quiz);

            try {
                int total = 0;
                try {
                    // A non-numeric value leaves total at 0. Unlike the pledge screen, the
                    // description joins formatCount's text and the take-quiz string with a line
                    // break.
                    total = Integer.parseInt(quizparticipated);
                } catch (NumberFormatException e) {
                    // invalid input -> default to 0
                }

                String message = CommonFunctions.formatCount(this, total);
                descriptionView.setText(message + "\n" + getString(R.string.takequiz0));
            } catch (NumberFormatException e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task builds its dialog in its constructor, shows it in onPreExecute and dismisses it
        // in onPostExecute.
        QuizLoadTask loadTask = new QuizLoadTask();
        loadTask.execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_worrier, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);

        // Stored so it can be reached after the menu is built. Each text change filters the
        // current adapter, and returning false keeps the SearchView's default behaviour.
        SearchView searchView = (SearchView) searchItem.getActionView();
        this.searchView = searchView;
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search_hint1));
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    return false;
                }
            });
        }


        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Reads quizzes from the stored "quiz_data" string in the background. Every path returns null,
     * so onPostExecute reads the quizzes field instead.
     */
    private class QuizLoadTask extends AsyncTask<String, Void, String> {
        String status_txt = "";
        String full_txt = "";
        final OkHttpClient httpClient = CommonFunctions.HtppcallforGet();
        final Dialog customDialog = CommonFunctions.showDialog(QuizlistActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialog.show();
            // The back key can close the dialog, but touches outside it cannot. Closing it leaves
            // the task running.
            customDialog.setCancelable(true);
            customDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            ApplicationCalss.getInstance().m.entries.clear();
            try {
                String quizJson = ApplicationCalss.getInstance().tdb.getString("quiz_data");
                // Assigns a new list, so an adapter made from the old one would not see these
                // quizzes; onPostExecute builds a fresh adapter from this value.
                quizzes = StateParser.parseQuizzes(quizJson);
            } catch (Exception e) {
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // With 5 quizzes, the label is the active string, a space, the qmess2 string, " :-
                // " and 5.
                activeButton.setText(getString(R.string.active) +
                        " "+ getString(R.string.qmess2) +" :- "+quizzes.size());
                adapter = new QuizAdapter(QuizlistActivity.this, quizzes);
                quizList.setAdapter(adapter);
            } catch (Exception e) {
            }
            // Kept outside the try so the dialog closes even if setting the adapter throws.
            customDialog.dismiss();
        }
    }

}
