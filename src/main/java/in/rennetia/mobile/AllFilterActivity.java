/*
 * Shows a bottom-sheet filter screen where the user picks a sort order, an open/closed status, one
 * sector and one group, and returns those choices to the caller as result extras. onCreate reads
 * the current choices from the intent extras, binds the views, attaches the listeners and starts
 * LoadDataTask. That task fetches the sector and group JSON only when the cached string is empty,
 * parses it with loadItems into the lists on ApplicationCalss.getInstance().m, and then sorts
 * those lists into the activity's own lists with letter header rows added. onPostExecute marks the
 * rows that match the incoming ids and installs the adapters. The apply button sends the chosen
 * values back, and the reset text sends the defaults back. filterType must be read from the extras
 * before bindViews runs, because bindViews uses it to pick the accent colour.
 */
package in.rennetia.mobile;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.rey.material.app.Dialog;
import com.thefuntasty.hauler.DragDirection;
import com.thefuntasty.hauler.HaulerView;
import com.thefuntasty.hauler.OnDragDismissedListener;

import in.rennetia.mobile.library.RippleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapters.GroupAdapter;
import adapters.SectorAdapter;

import api.ApiUrls;

import models.GroupItem;
import models.SectorItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFilterActivity extends AppCompatActivity {


    /**
     * Both adapters are created only in onPostExecute, so they stay null until the load task
     * finishes.
     */
    private SectorAdapter sectorAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Display list for the sector RecyclerView, holding header rows mixed in with real sectors.
     * buildSectorItems fills it on the task's background thread, and onPostExecute and the apply
     * listener read it.
     */
    private ArrayList<SectorItem> sectorItems;
    private ArrayList<GroupItem> groupItems;
    private String[] countries;
    private String languageSetting;
    private RecyclerView sectorList;
    private RecyclerView groupList;
    private RelativeLayout openCloseLayout;
    private RelativeLayout latestOldestLayout;
    private RelativeLayout sectorLayout;
    private RelativeLayout groupLayout;
    private ImageView crossIcon;
    private ImageView openCloseIcon;
    private ImageView latestOldestIcon;
    private ImageView groupIcon;
    private ImageView sectorIcon;
    private TextView clearAllText;
    private RelativeLayout allNewLayout;
    private RelativeLayout openOldLayout;
    private RelativeLayout closeMostLayout;
    private ImageView allCheck;
    private ImageView openCheck;
    private ImageView closeCheck;
    private RelativeLayout newestLayout;
    private RelativeLayout oldestLayout;
    private RelativeLayout mostLayout;
    private ImageView newestCheck;
    private ImageView oldestCheck;
    private ImageView mostCheck;
    private RippleView applyButton;
    /**
     * Holds the stored "language" value. When it equals "hi", sorting and header letters use
     * hindiName instead of name.
     */
    private String languageCode;
    private Dialog.Builder progressBuilder = null;

    /**
     * Sort choice set by the three sort rows: 0 newest, 1 oldest, 2 most. updateCheckIcons shows
     * the "most" check for any value other than 0 or 1.
     */
    public int shortPosition = 0;
    /**
     * Holds "all", "open" or "close" as set by the status rows. updateCheckIcons shows the "all"
     * check for any value other than "open" or "close".
     */
    public String openCloseFilter = "open";
    /**
     * "0" stands for no selection. The apply listener writes "0" back when no row is selected, and
     * onPostExecute uses this value to decide which sector row starts selected.
     */
    public String sectorId = "0";
    public String groupId = "0";

    /**
     * Replays the fall-down layout animation on a list. The adapter is notified so that every row
     * is laid out again and animates in.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces the rows to rebind, and scheduleLayoutAnimation then runs
        // the controller on that new layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    // v == 0 parses the cached sectors, any other value the cached groups
    private void loadItems(int v) {
        try {
            String r = "";
            JSONObject jo_inside;
            JSONArray jArray;
            if (v == 0) {
                r = ApplicationCalss.getInstance().tdb.getString("jstringsector");
                // The shared list is cleared before parsing, so repeated calls rebuild it from the
                // cached string instead of appending duplicates.
                ApplicationCalss.getInstance().m.sectorItems.clear();
            } else {
                r = ApplicationCalss.getInstance().tdb.getString("jstringgroup");
                ApplicationCalss.getInstance().m.groupItems.clear();
            }
            // A JSONException thrown here or anywhere in the sector branch lands in the outer
            // catch. That ends the whole parse, but the items already added are kept.
            jArray = new JSONArray(r);

            for (int i = 0; i <= jArray.length(); i++) {
                String id = "";
                String hindiTitle = "";
                String englishTitle = "";
                String description = "";
                String uri = "";
                if (v == 0) {
                    jo_inside = jArray.getJSONObject(i);
                    id = jo_inside.getString("tid");
                    String sectorField = jo_inside.getString("name_field");
                    JSONObject jo_sectorField = new JSONObject(sectorField);
                    // A name_field object with one key is read as English only, and the Hindi
                    // title falls back to the English one. For example,
                    // {"en":[{"value":"Health"}]} gives "Health" for both titles. getString
                    // returns the nested array as JSON text, which is then parsed again.
                    if (jo_sectorField.length() == 1) {
                        String enE = jo_sectorField.getString("en");
                        JSONArray enE_json = new JSONArray(enE);
                        englishTitle = enE_json.getJSONObject(0).getString("value");
                        hindiTitle = englishTitle;
                    } else {
                        String enE = jo_sectorField.getString("en");
                        JSONArray enE_json = new JSONArray(enE);
                        englishTitle = enE_json.getJSONObject(0).getString("value");

                        String hiE = jo_sectorField.getString("hi");
                        JSONArray hiE_json = new JSONArray(hiE);
                        hindiTitle = hiE_json.getJSONObject(0).getString("value");

                    }
                    description = jo_inside.getString("description");
                    // The uri is optional. When it is missing, the exception is swallowed and uri
                    // stays the empty string.
                    try {
                        uri = jo_inside.getString("uri");
                    } catch (Exception e) {

                    }
                    SectorItem blog = new SectorItem(id, englishTitle, hindiTitle, description, uri);
                    ApplicationCalss.getInstance().m.sectorItems.add(blog);
                } else {
                    // Unlike sector entries, each group entry has its own try, so a malformed
                    // group ends only that entry and not the loop.
                    GroupItem blog = new GroupItem();
                    try {
                        jo_inside = jArray.getJSONObject(i);

                        blog.id = jo_inside.getString("nid");
                        String groupnameField = jo_inside.getString("title_field");
                        JSONObject jo_groupnameField = new JSONObject(groupnameField);

                        // title_field follows the same rule as sectors: a single key means English
                        // only, and hindiName copies the English name.
                        if (jo_groupnameField.length() == 1) {
                            String groupE = jo_groupnameField.getString("en");
                            JSONArray groupE_json = new JSONArray(groupE);
                            englishTitle = groupE_json.getJSONObject(0).getString("value");
                            blog.name = englishTitle;
                            blog.hindiName = englishTitle;
                        } else {
                            String groupE = jo_groupnameField.getString("en");
                            JSONArray groupE_json = new JSONArray(groupE);
                            englishTitle = groupE_json.getJSONObject(0).getString("value");
                            blog.name = englishTitle;
                            String groupH = jo_groupnameField.getString("hi");
                            JSONArray groupH_json = new JSONArray(groupH);
                            hindiTitle = groupH_json.getJSONObject(0).getString("value");
                            blog.hindiName = hindiTitle;
                        }
                    } catch (JSONException je) {

                    }
                    // A group entry is kept only when its id is neither null nor the text "null"
                    // and both its names were read;
                    // org.json's getString gives that text for a JSON null. A group entry that
                    // fails to parse is dropped alone and the loop moves on.
                    if (blog.id != null && !blog.id.equals("null")
                            && blog.name != null && blog.hindiName != null) {
                        ApplicationCalss.getInstance().m.groupItems.add(blog);
                    }

                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Sorts the shared input list in place by the uppercased first letter of the current-language
     * name. It then appends every item to sectorItems, adding a header row each time that letter
     * changes. For example, inputs "bank", "Agri", "Bus" sort to Agri, bank, Bus, because
     * Collections.sort is stable and equal initials keep their parsed order. The output is then A,
     * Agri, B, bank, Bus. sectorItems is appended to, not cleared.
     */
    private void buildSectorItems(List<SectorItem> input) {

        Collections.sort(input, new Comparator<SectorItem>() {
            @Override
            public int compare(SectorItem item1, SectorItem item2) {
                String o1 = item1.name.trim();
                String o2 = item2.name.trim();

                if (languageCode.equals("hi")) {
                    o1 = item1.hindiName.trim();
                    o2 = item2.hindiName.trim();
                }

                // Only the first character is compared, so names with the same initial count as
                // equal and keep their relative order.
                return String.valueOf(o1.charAt(0)).toUpperCase().compareTo(String.valueOf(o2.charAt(0)).toUpperCase());
            }
        });

        String header = "";
        for (int i = 0, n = input.size(); i < n; i++) {
            SectorItem e = input.get(i);
            String tmp = e.name.trim();

            if (languageCode.equals("hi")) {
                tmp = e.hindiName.trim();
            }

            String letter = String.valueOf(tmp.charAt(0)).toUpperCase();
            // header starts as "", which never equals a one-character letter, so the first item
            // always gets a header row.
            if (!TextUtils.equals(header, letter)) {
                header = letter;
                // A header row carries the letter in every text field and has an empty id. Its
                // header flag is what sets it apart from real sectors.
                SectorItem sep = new SectorItem("", letter, letter, letter, letter);
                sep.header = true;
                sectorItems.add(sep);
            }

            sectorItems.add(e);
        }
    }

    /**
     * Works the same way as buildSectorItems for groups. The null checks in loadItems guarantee
     * that name and hindiName are non-null here, and trim needs that.
     */
    private void buildGroupItems(List<GroupItem> input) {

        Collections.sort(input, new Comparator<GroupItem>() {
            @Override
            public int compare(GroupItem item1, GroupItem item2) {
                String o1 = item1.name.trim();
                String o2 = item2.name.trim();

                if (languageCode.equals("hi")) {
                    o1 = item1.hindiName.trim();
                    o2 = item2.hindiName.trim();
                }

                return String.valueOf(o1.charAt(0)).toUpperCase().compareTo(String.valueOf(o2.charAt(0)).toUpperCase());
            }
        });

        String header = "";
        for (int i = 0, n = input.size(); i < n; i++) {
            GroupItem e = input.get(i);
            String tmp = e.name.trim();

            if (languageCode.equals("hi")) {
                tmp = e.hindiName.trim();
            }

            String letter = String.valueOf(tmp.charAt(0)).toUpperCase();
            if (!TextUtils.equals(header, letter)) {
                header = letter;
                GroupItem sep = new GroupItem();
                sep.name = letter;
                sep.hindiName = letter;
                sep.id = "";
                sep.header = true;
                groupItems.add(sep);
            }

            groupItems.add(e);
        }
    }


    /**
     * Must run after setContentView and after filterType is read from the extras, because it
     * caches the views and applies the accent colour chosen by filterType.
     */
    public void bindViews() {
        crossIcon = findViewById(R.id.crossicon);
        clearAllText = findViewById(R.id.clearallfilter);
        openCloseIcon = findViewById(R.id.openclose1);
        openCloseLayout = findViewById(R.id.openclose);
        latestOldestIcon = findViewById(R.id.latestoldest1);
        latestOldestLayout = findViewById(R.id.latestoldest);
        groupIcon = findViewById(R.id.groupview1);
        groupLayout = findViewById(R.id.groupview);
        sectorIcon = findViewById(R.id.sectorview1);
        sectorLayout = findViewById(R.id.sectorview);
        allNewLayout = findViewById(R.id.all_new);
        openOldLayout = findViewById(R.id.open_old);
        closeMostLayout = findViewById(R.id.close_most);
        allCheck = findViewById(R.id.okikon);
        openCheck = findViewById(R.id.okikon1);
        closeCheck = findViewById(R.id.okikon2);
        newestLayout = findViewById(R.id.newest);
        oldestLayout = findViewById(R.id.oldest);
        mostLayout = findViewById(R.id.most);
        newestCheck = findViewById(R.id.okikonn);
        oldestCheck = findViewById(R.id.okikonn1);
        mostCheck = findViewById(R.id.okikonn2);
        applyButton = findViewById(R.id.applybutton);

        TextView applyText = findViewById(R.id.buttontext);
        // The cast requires the button text background to be a GradientDrawable. mutate() gives
        // this view its own drawable state, so setColor does not recolour other views that share
        // the same resource.
        GradientDrawable drawable = (GradientDrawable) applyText.getBackground().mutate();


        SpannableString content = new SpannableString(getString(R.string.reset));
        // The span covers the whole reset string, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        clearAllText.setText(content);

        // filterType 1, 2, 3 and 5 each set one accent colour and arrow drawable on the reset
        // text, the four section arrows and the apply button. Any other value, including 0 when no
        // extras arrived, keeps the layout defaults.
        if (filterType == 1) {
            clearAllText.setTextColor(ContextCompat.getColor(this, R.color.taskcolor));
            openCloseIcon.setImageResource(R.drawable.taskarrow);
            latestOldestIcon.setImageResource(R.drawable.taskarrow);
            groupIcon.setImageResource(R.drawable.taskarrow);
            sectorIcon.setImageResource(R.drawable.taskarrow);
            drawable.setColor(ContextCompat.getColor(this, R.color.taskcolor));
            drawable.invalidateSelf();
        } else if (filterType == 2) {
            clearAllText.setTextColor(ContextCompat.getColor(this, R.color.discusscolor));
            openCloseIcon.setImageResource(R.drawable.discussarrow);
            latestOldestIcon.setImageResource(R.drawable.discussarrow);
            groupIcon.setImageResource(R.drawable.discussarrow);
            sectorIcon.setImageResource(R.drawable.discussarrow);
            drawable.setColor(ContextCompat.getColor(this, R.color.discusscolor));
            drawable.invalidateSelf();
        } else if (filterType == 3) {
            clearAllText.setTextColor(ContextCompat.getColor(this, R.color.pollcolor));
            openCloseIcon.setImageResource(R.drawable.pollarrow);
            latestOldestIcon.setImageResource(R.drawable.pollarrow);
            groupIcon.setImageResource(R.drawable.pollarrow);
            sectorIcon.setImageResource(R.drawable.pollarrow);
            drawable.setColor(ContextCompat.getColor(this, R.color.pollcolor));
            drawable.invalidateSelf();
        } else if (filterType == 5) {
            clearAllText.setTextColor(ContextCompat.getColor(this, R.color.talkcolor));
            openCloseIcon.setImageResource(R.drawable.talkarrow);
            latestOldestIcon.setImageResource(R.drawable.talkarrow);
            groupIcon.setImageResource(R.drawable.talkarrow);
            sectorIcon.setImageResource(R.drawable.talkarrow);
            drawable.setColor(ContextCompat.getColor(this, R.color.talkcolor));
            drawable.invalidateSelf();
        }
    }

    /**
     * Wires the section toggles, the two three-way choice groups, the apply button, the close icon
     * and the reset text. It needs bindViews to have run first.
     */
    public void setClickListeners() {
        //Click Listeners

        openCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding a section rotates its arrow from 0 to 180 degrees, and showing it rotates
                // the arrow back from 180 to 0, so the arrow angle tracks visibility.
                if (openCloseLayout.getVisibility() == View.VISIBLE) {

                    openCloseLayout.setVisibility(View.GONE);

                    float deg = 180f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 0f, deg)
                            .start();

                } else {

                    openCloseLayout.setVisibility(View.VISIBLE);

                    float deg = 0f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 180f, deg)
                            .start();
                }
            }
        });

        latestOldestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestOldestLayout.getVisibility() == View.VISIBLE) {
                    latestOldestLayout.setVisibility(View.GONE);
                    float deg = 180f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 0f, deg)
                            .start();
                } else {
                    latestOldestLayout.setVisibility(View.VISIBLE);
                    float deg = 0f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 180f, deg)
                            .start();
                }
            }
        });

        groupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupLayout.getVisibility() == View.VISIBLE) {
                    groupLayout.setVisibility(View.GONE);
                    float deg = 180f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 0f, deg)
                            .start();
                } else {
                    // Before the group list is shown again, its layout animation is replayed and
                    // any vertical offset on the section is reset to 0.
                    runLayoutAnimation(groupList);
                    groupLayout.setVisibility(View.VISIBLE);
                    float deg = 0f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 180f, deg)
                            .start();
                    ObjectAnimator
                            .ofFloat(groupLayout, "translationY", 0f)
                            .start();
                }
            }
        });

        sectorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sectorLayout.getVisibility() == View.VISIBLE) {
                    sectorLayout.setVisibility(View.GONE);
                    float deg = 180f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 0f, deg)
                            .start();
                } else {
                    // The sector section replays its list animation the same way before becoming
                    // visible.
                    runLayoutAnimation(sectorList);
                    sectorLayout.setVisibility(View.VISIBLE);
                    float deg = 0f;
                    ObjectAnimator
                            .ofFloat(v, "rotation", 180f, deg)
                            .start();
                    ObjectAnimator
                            .ofFloat(sectorLayout, "translationY", 0f)
                            .start();
                }
            }
        });

        // The three status rows act like radio buttons, each showing only its own check. The
        // stored values are "all", "open" and "close" for allNewLayout, openOldLayout and
        // closeMostLayout, in that order.
        allNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.VISIBLE);
                openCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.GONE);
                openCloseFilter = "all";
            }
        });

        openOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.GONE);
                openCheck.setVisibility(View.VISIBLE);
                closeCheck.setVisibility(View.GONE);
                openCloseFilter = "open";
            }
        });

        closeMostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck.setVisibility(View.GONE);
                openCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.VISIBLE);
                openCloseFilter = "close";
            }
        });

        // The three sort rows act like radio buttons as well, writing 0, 1 or 2 into
        // shortPosition.
        newestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.VISIBLE);
                oldestCheck.setVisibility(View.GONE);
                mostCheck.setVisibility(View.GONE);
                shortPosition = 0;
            }
        });

        oldestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.GONE);
                oldestCheck.setVisibility(View.VISIBLE);
                mostCheck.setVisibility(View.GONE);
                shortPosition = 1;
            }
        });

        mostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestCheck.setVisibility(View.GONE);
                oldestCheck.setVisibility(View.GONE);
                mostCheck.setVisibility(View.VISIBLE);
                shortPosition = 2;
            }
        });

        // Takes the first selected sector and the first selected group in list order, using "0"
        // when none is selected. It then finishes with RESULT_OK and a bundle holding the sort,
        // status, both ids and a "reset" value of "1".
        applyButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The selected flags read here are the ones onPostExecute set, or whatever the
                // adapters have changed them to since.
                String sectorid = "0";
                for (SectorItem s : sectorItems) {
                    if (s.selected) {
                        sectorid = s.id;
                        break;
                    }
                }
                sectorId = sectorid;

                String groupid = "0";
                for (GroupItem s : groupItems) {
                    if (s.selected) {
                        groupid = s.id;
                        break;
                    }
                }
                groupId = groupid;


                Bundle data = new Bundle();
                data.putInt("shortposition", shortPosition);
                data.putString("openclose", openCloseFilter);
                data.putString("sectorid", sectorId);
                data.putString("groupid", groupId);
                data.putString("reset", "1");

                Intent intent = new Intent();
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult hands the caller RESULT_CANCELED, so nothing the
                // user changed on this screen is returned.
                finish();
            }
        });

        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the defaults without reading the current fields. The sort is "0", both ids
                // are "0" and "reset" is "0", and openclose is "all" for filterType 5 and "open"
                // otherwise.
                Bundle data = new Bundle();
                data.putString("shortposition", "0");
                if (filterType == 5) {
                    data.putString("openclose", "all");
                } else {
                    data.putString("openclose", "open");
                }
                data.putString("sectorid", "0");
                data.putString("groupid", "0");
                data.putString("reset", "0");

                Intent intent = new Intent();
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Comes from the "position" extra and stays 0 when the activity was started without extras.
     */
    int filterType;

    /**
     * Brings both check groups in line with shortPosition and openCloseFilter as they were read
     * from the extras. It has to run after bindViews, because it uses the cached check views.
     */
    public void updateCheckIcons() {
        if (shortPosition == 0) {
            newestCheck.setVisibility(View.VISIBLE);
            oldestCheck.setVisibility(View.GONE);
            mostCheck.setVisibility(View.GONE);
        } else if (shortPosition == 1) {
            newestCheck.setVisibility(View.GONE);
            oldestCheck.setVisibility(View.VISIBLE);
            mostCheck.setVisibility(View.GONE);
        } else {
            newestCheck.setVisibility(View.GONE);
            oldestCheck.setVisibility(View.GONE);
            mostCheck.setVisibility(View.VISIBLE);
        }

        if (openCloseFilter.equals("open")) {
            allCheck.setVisibility(View.GONE);
            openCheck.setVisibility(View.VISIBLE);
            closeCheck.setVisibility(View.GONE);
        } else if (openCloseFilter.equals("close")) {
            allCheck.setVisibility(View.GONE);
            openCheck.setVisibility(View.GONE);
            closeCheck.setVisibility(View.VISIBLE);
        } else {
            allCheck.setVisibility(View.VISIBLE);
            openCheck.setVisibility(View.GONE);
            closeCheck.setVisibility(View.GONE);
        }
    }


    /**
     * Loads sectors and then groups off the UI thread, fetching each over the network only when
     * its cached string is null or empty. It then parses and builds the display lists, and
     * onPostExecute binds them to the RecyclerViews.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {


        final OkHttpClient apiService = CommonFunctions.HtppcallforGet();
        final Request sectorRequest;
        final Request groupRequest;
        ApiUrls requestHelper = new ApiUrls();
        final android.app.Dialog progressDialog;

        /**
         * Built in onCreate on the UI thread, where it also prepares the progress dialog that
         * onPreExecute shows and onPostExecute dismisses.
         */
        private LoadDataTask() {
            sectorRequest = new Request.Builder().url("https://api.portal.example/taxonomy-detail/?parameters[vid]=181&pagesize=100")
                    .build();

            groupRequest = new Request.Builder().url("https://api.portal.example/group/?page=0&pagesize=100&fields=nid,title_field&sort=created&direction=DESC" +
                    "&pagesize=100&sort=title&direction=DESC")
                    .build();
            progressDialog = CommonFunctions.showDialog(AllFilterActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String sectors = ApplicationCalss.getInstance().tdb.getString("jstringsector");
                if(sectors==null || sectors.equals("")) {
                    // A response that is not successful ends the task before the group stage.
                    // onPostExecute still runs, with empty lists.
                    final Response call = apiService.newCall(sectorRequest).execute();

                    if (!call.isSuccessful()) {

                        return null;
                    }
                    // The whole body is read once and stored under jstringsector, so later opens
                    // of this screen skip the request.
                    String ff = call.body().string();
                    ApplicationCalss.getInstance().tdb.putString("jstringsector", ff);
                }

                // Cancellation is checked between stages, so a cancelled task stops before
                // parsing.
                if (isCancelled()) {
                    return null;
                }
                loadItems(0);

                buildSectorItems(ApplicationCalss.getInstance().m.sectorItems);

                String groups = ApplicationCalss.getInstance().tdb.getString("jstringgroup");
                if(groups==null || groups.equals("")) {
                    // Groups follow the same cache-or-fetch rule, stored under jstringgroup. A
                    // failed response here leaves the sectors already built.
                    final Response groupCall = apiService.newCall(groupRequest).execute();

                    if (!groupCall.isSuccessful()) {

                        return null;
                    }
                    String gg = groupCall.body().string();
                    ApplicationCalss.getInstance().tdb.putString("jstringgroup", gg);
                }
                loadItems(1);
                buildGroupItems(ApplicationCalss.getInstance().m.groupItems);
                if (isCancelled()) {
                    return null;
                }
            } catch (Exception e) {
            }
            return null;
        }


        /**
         * Runs on the UI thread once loading ends. It marks as selected each row whose trimmed id
         * equals the incoming id, then attaches new adapters and closes the dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (isCancelled()) {
                return;
            }

            for (SectorItem s : sectorItems) {
                // Header rows have an empty id, so they match only when sectorId is itself empty.
                // With the default "0", a row is marked only if some sector's id is "0".
                if (sectorId.equals(s.id.trim())) {
                    s.selected = true;
                } else {
                    s.selected = false;
                }
            }

            if (groupId.equals("0")) {
            } else {
            }

            for (GroupItem s : groupItems) {
                if (groupId.equals(s.id.trim())) {
                    s.selected = true;
                } else {
                    s.selected = false;
                }
            }

            // The adapters are created only here, after both lists are complete, so the lists are
            // never rendered while they are still being filled.
            sectorAdapter = new SectorAdapter(sectorItems, AllFilterActivity.this);
            sectorList.setAdapter(sectorAdapter);

            groupAdapter = new GroupAdapter(groupItems, AllFilterActivity.this);
            groupList.setAdapter(groupAdapter);
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // AsyncTask runs onPreExecute on the thread that calls execute, so the dialog is
            // already showing before onCreate returns.
            progressDialog.show();
            progressDialog.setCancelable(true);
            // Touches outside the dialog do not close it, but the key listener below still handles
            // the back key.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {

                    // Back closes the dialog and finishes the activity, which leaves the caller
                    // with RESULT_CANCELED.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss();
                        finish();
                    }
                    // Returning true consumes every key event sent to the dialog, not only back.
                    return true;
                }
            });

        }


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale read from the stored "language" value before any
        // resources load, so getString and the layout use that language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Sets up the screen in order: layout, drag dismissal, extras, lists and layout managers,
     * views and listeners, then the background load, and finally the check icons and expanded
     * sections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_filter);

        HaulerView haulerView = findViewById(R.id.haulerView);
        // Dragging the sheet away finishes the activity without a result, the same as the close
        // icon.
        haulerView.setOnDragDismissedListener( new OnDragDismissedListener() {
            @Override
            public void onDismissed(DragDirection dragDirection) {
                finish();
            }
        });

        // When there are no extras, the field defaults stay in place. When a key is missing,
        // getInt gives 0 and getString gives null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shortPosition = extras.getInt("shortposition");
            openCloseFilter = extras.getString("openclose");
            sectorId = extras.getString("sectorid");
            groupId = extras.getString("groupid");
            filterType = extras.getInt("position");
        }

        languageCode = ApplicationCalss.getInstance().tdb.getString("language");
        countries = getApplicationContext().getResources().getStringArray(R.array.countries);
        languageSetting = ApplicationCalss.getInstance().tdb.getString("language");
        sectorItems = new ArrayList<>();
        groupItems = new ArrayList<>();

        sectorList = (RecyclerView) findViewById(R.id.sectorlist);
        sectorList.setHasFixedSize(true);
        groupList = (RecyclerView) findViewById(R.id.grouplist);
        groupList.setHasFixedSize(true);

        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(AllFilterActivity.this);
        LinearLayoutManagerWrapper layoutManager1 = new LinearLayoutManagerWrapper(AllFilterActivity.this);
        sectorList.setLayoutManager(layoutManager);
        groupList.setLayoutManager(layoutManager1);

        // The shared lists are emptied before the task starts, so items parsed on an earlier visit
        // are not sorted into this screen's lists.
        ApplicationCalss.getInstance().m.sectorItems.clear();
        ApplicationCalss.getInstance().m.groupItems.clear();

        // Each list gets its own controller instance from the same animation resource.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        final LayoutAnimationController controller1 = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        sectorList.setLayoutAnimation(controller);
        groupList.setLayoutAnimation(controller1);


        bindViews();
        setClickListeners();

        LoadDataTask loadDataTask = new LoadDataTask();
        // Checks and sections are set up right after execute returns, while the background work is
        // still running.
        loadDataTask.execute();
        updateCheckIcons();
        // All four sections start expanded, matching arrows at rotation 0, so the first tap on any
        // arrow hides its section.
        sectorLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.VISIBLE);
        latestOldestLayout.setVisibility(View.VISIBLE);
        openCloseLayout.setVisibility(View.VISIBLE);
    }
}
