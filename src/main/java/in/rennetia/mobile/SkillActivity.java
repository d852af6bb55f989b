/*
 * Lets the user pick areas of interest and skills from two grids and save the picks to their
 * remote profile. On creation a GetSkillIntrest task fetches both term lists and parses them
 * through DataParse into the shared lists on ApplicationCalss.getInstance().m. It then marks the
 * terms already stored on the profile and binds the grids. Taps flip each entry's m_selected flag
 * in those same lists, and the save menu item turns the flags into a JSON body with JSonStringData
 * and sends it with an UpdateProfile task. listsLoaded links the two steps: saving is refused
 * until a load finished with no recorded failure.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.adaptor.Custom_Intrest;
import in.rennetia.mobile.adaptor.Custom_Skill;
import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import in.rennetia.mobile.model.IntrestList;
import in.rennetia.mobile.model.SkillList;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no copy of the term data; both grids, both adapters and both background tasks read and
 * write the shared lists in ApplicationCalss.getInstance().m, so list index and grid position
 * always refer to the same entry.
 */
public class SkillActivity extends AppCompatActivity {


    private ExpandableHeightGridView gridintrest;
    private ExpandableHeightGridView gridskill;
    /**
     * Both adapters stay null until GetSkillIntrest.onPostExecute builds them. The grids have no
     * adapter before that, so the click listeners that use them cannot fire earlier.
     */
    private Custom_Skill cs;
    private Custom_Intrest ci;
    private ScrollView scroll;
    /**
     * Kept so onDestroy can put back the handler that was installed before this activity replaced
     * it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler alertHandler;
    /**
     * Written only in GetSkillIntrest.onPostExecute and read by the save menu item. It stays false
     * while loading and after any failure that set checkk.
     */
    private boolean listsLoaded = false;

    @Override
    protected void attachBaseContext(Context base) {

        // A null or empty stored language falls back to "en", so the context is always wrapped
        // with some locale before the activity inflates views.
        String previousLanID=ApplicationCalss.getInstance().tdb.getString("language");
        if(previousLanID==null || previousLanID.equals("")){
            previousLanID="en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(base, previousLanID));
    }
    /**
     * Rebuilds one shared list from a JSON array of term objects. indexCat 1 fills the skill list;
     * any other value clears the interest list, but only 0 fills it. Each object must have "tid",
     * "name" and "description"; "uri" is optional and stays "" when absent. A JSONException stops
     * the loop, keeping the entries added so far. For example,
     * [{"tid":"7","name":"A","description":"d"}] with indexCat 0 gives one IntrestList with tid
     * "7" and uri "".
     */
    public void DataParse(String data,int indexCat) {
    JSONArray jsonarray = null;
    try {
        if (indexCat == 1) {
            // Clearing first means a repeat load replaces the list rather than appending
            // duplicates.
            ApplicationCalss.getInstance().m.m_skilllist.clear();
        } else {
            ApplicationCalss.getInstance().m.m_intrestlist.clear();
        }
        jsonarray = new JSONArray(data);
        for (int i = 0; i < jsonarray.length(); i++) {
            String uri = "";
            if (indexCat == 0) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String tid = jsonobject.getString("tid");
                String name = jsonobject.getString("name");
                String description = jsonobject.getString("description");
                try {
                    uri = jsonobject.getString("uri");
                } catch (Exception e) {

                }
                IntrestList il = new IntrestList(tid, name, description, uri);
                ApplicationCalss.getInstance().m.m_intrestlist.add(il);
            } else {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String tid = jsonobject.getString("tid");
                String name = jsonobject.getString("name");
                String description = jsonobject.getString("description");
                try {
                    uri = jsonobject.getString("uri");
                } catch (Exception e) {

                }
                SkillList sl = new SkillList(tid, name, description, uri);
                ApplicationCalss.getInstance().m.m_skilllist.add(sl);
            }
        }
    }
    catch(JSONException e) {

    }
}

    /**
     * Builds the PUT body from the current selection flags. For example, selected interests "5"
     * and "9" and no selected skills give
     * {"profile_skills_interests":{"field_area_of_interest":{"und":[{"value":"5"},{"value":"9"}]},"field_skills":{"und":[]}}}.
     * An empty list still yields an empty "und" array. "" is returned only if the outer put fails.
     */
    public String JSonStringData() {


        String data = "";
        try {

            JSONObject jsonobjectF = new JSONObject();
            JSONObject jsonobject = new JSONObject();
            // Each section has its own try, so a failure while building the interests still lets
            // the skills section be added.
            try {
                JSONArray jsonarray = new JSONArray();
                JSONObject finaljson = new JSONObject();
                for (int i=0;i<ApplicationCalss.getInstance().m.m_intrestlist.size();i++) {
                    if(ApplicationCalss.getInstance().m.m_intrestlist.get(i).m_selected==true) {
                        JSONObject js = new JSONObject();
                        js.put("value",ApplicationCalss.getInstance().m.m_intrestlist.get(i).m_intrestid);

                        jsonarray.put(js);
                    }
                }
                finaljson.put("und", jsonarray);
                jsonobjectF.put("field_area_of_interest",finaljson);

            }catch (JSONException t){

            }

            try {
                JSONArray jsonarray = new JSONArray();
                JSONObject js = new JSONObject();
                JSONObject jsonobjectskill = new JSONObject();
                for (int i = 0; i < ApplicationCalss.getInstance().m.m_skilllist.size(); i++) {
                    if (ApplicationCalss.getInstance().m.m_skilllist.get(i).m_selected == true) {
                        js = new JSONObject();
                        js.put("value", ApplicationCalss.getInstance().m.m_skilllist.get(i).m_skillid);
                        jsonarray.put(js);

                    }
                }
                jsonobjectskill.put("und",jsonarray);
                jsonobjectF.put("field_skills",jsonobjectskill);
            } catch (JSONException t) {

            }

            jsonobject.put("profile_skills_interests", jsonobjectF);
            data = jsonobject.toString();
        } catch (JSONException e) {

        }
        return data;
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.skilltitle));

        // Captured before replacing it, so the new handler can pass the crash on to whatever
        // handled it before.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        previousHandler = defaultHandler;
        // Tries to show a toast, hands the throwable to the earlier handler when there is one, and
        // then kills the process. As a result, any uncaught exception on any thread ends the app
        // while this handler is installed.
        alertHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

                try {
                    Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(paramThread, paramThrowable);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        };
        Thread.setDefaultUncaughtExceptionHandler(alertHandler);


        gridintrest = (ExpandableHeightGridView)findViewById(R.id.gridintrest);
        gridskill = (ExpandableHeightGridView)findViewById(R.id.gridskill);
        scroll = (ScrollView)findViewById(R.id.scroll);
        // The scroll view stays hidden until GetSkillIntrest has finished and the grids can be
        // filled.
        scroll.setVisibility(View.GONE);

        // Started after the grid fields are assigned, because onPostExecute sets adapters on them.
        new GetSkillIntrest().execute();

        gridskill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes the shared skill list directly, which works because the
                // adapter was built from that same list. notifyDataSetChanged then redraws the new
                // state.
                if(ApplicationCalss.getInstance().m.m_skilllist.get(position).m_selected==true){
                    ApplicationCalss.getInstance().m.m_skilllist.get(position).m_selected=false;
                }
                else{
                    ApplicationCalss.getInstance().m.m_skilllist.get(position).m_selected=true;
                }
                cs.notifyDataSetChanged();

            }
        });

        gridintrest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(ApplicationCalss.getInstance().m.m_intrestlist.get(position).m_selected==true){
                    ApplicationCalss.getInstance().m.m_intrestlist.get(position).m_selected=false;
                }
                else{
                    ApplicationCalss.getInstance().m.m_intrestlist.get(position).m_selected=true;
                }
                ci.notifyDataSetChanged();

            }
        });



    }

    @Override
    protected void onDestroy() {
        // The handler is restored only if ours is still the default, so a handler that something
        // else installed later is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == alertHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_skill, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_save:
                // The body is built on the UI thread from the current flags, and only when a
                // network connection is present and the lists were loaded.
                if(CommonFunctions.isNetworkOnline(this)) {
                    // Without this check, a save after a failed load would send a body built from
                    // lists that may be empty or only partly filled.
                    if (!listsLoaded) {
                        CommonFunctions.ShowMessageToUser(SkillActivity.this, getString(R.string.servererror));
                        return true;
                    }
                    String data = JSonStringData();
                    // The body string is built here and passed as args[0], so doInBackground does
                    // not read the flags itself.
                    new UpdateProfile().execute(data);
                }
                else{
                    CommonFunctions.ShowMessageToUser(SkillActivity.this, getString(R.string.nointernet));
                }
                return true;
            default :{
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
            }
        }

    }

    /**
     * Sends the selection to the user's profile with an HTTP PUT and reports the result. The
     * client and progress dialog are created when the task is constructed, which happens on the UI
     * thread in onOptionsItemSelected.
     */
    private class UpdateProfile extends AsyncTask<String, Void, Void> {

        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(SkillActivity.this);
        /**
         * Starts false, so any path that skips the success assignment, including an exception,
         * reports a server error.
         */
        boolean updated = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(String... args) {
            try {
                String data = args[0];
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
                // The profile is addressed by the m_uuid of the signed-in user held on the shared
                // model.
                String url = "https://api.civicportal.example/update-user-profile/"+ ApplicationCalss.getInstance().m.userprofile.m_uuid+"?api_key=YOUR_API_KEY";
                Request request = new Request.Builder()
                        .url(url)
                        .put(body)
                        .build();
                // Only the response status is inspected, and any exception leaves the update failed.
                Response response = client.newCall(request).execute();
                updated = response.isSuccessful();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The success message is shown only when the server accepted the update.
            super.onPostExecute(result);
            CommonFunctions.ShowMessageToUser(SkillActivity.this, getString(updated ? R.string.updateskill : R.string.servererror));
            myDialog.dismiss();
        }

    }

    /**
     * Runs three requests in order: interest terms (vid 3), skill terms (vid 4), then the user's
     * stored profile. The stored ids are used to preset the selection flags before the grids are
     * bound. A response that is not successful sets checkk and returns at once, skipping the later
     * requests. An IOException sets checkk but lets the next request run.
     */
    private  class GetSkillIntrest extends AsyncTask<Void, Void, Void> {

        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        /**
         * The profile read uses a different client factory from the two term-list requests.
         */
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(SkillActivity.this);
        int checkk = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // Pressing back while the dialog is up dismisses it and closes the activity. Returning
            // true consumes every key, so other keys do nothing to the dialog.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)

                    {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                try {
                    String url = "https://api.civicportal.example/taxonomy-detail/?parameters[vid]=3&api_key=YOUR_API_KEY&pagesize=100";
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        checkk = 1;
                        return null;
                    } else {


                        String data = response.body().string();
                        // Index 0 routes this response into the interest list.
                        DataParse(data,0);

                    }
                } catch (IOException e) {
                    checkk = 1;
                }
                try {
                    String url = "https://api.civicportal.example/taxonomy-detail/?parameters[vid]=4&api_key=YOUR_API_KEY&pagesize=100";
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        checkk = 1;
                        return null;
                    } else {


                        String data = response.body().string();
                        // Index 1 routes this response into the skill list.
                        DataParse(data, 1);

                    }
                } catch (IOException e) {
                    checkk = 1;
                }
                try {

                    String timestamp = String.valueOf(System.currentTimeMillis());
                    // The current time in milliseconds is appended as an extra query part, so
                    // every profile request has a different URL.
                    String url = "https://api.civicportal.example/user_profile_data/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "?api_key=YOUR_API_KEY&" + timestamp;
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client1.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        checkk = 1;
                        return null;
                    } else {
                        String data1 = response.body().string();
                        JSONObject jsonobject = new JSONObject(data1);
                        String status = jsonobject.getString("status");
                        // Any status other than "success" leaves all flags as DataParse produced
                        // them and records no failure.
                        if (status.equals("success")) {
                            // "data" is read as a string and parsed again, so it works whether the
                            // server sends it as an object or as encoded JSON text.
                            String data = jsonobject.getString("data");
                            JSONObject json = new JSONObject(data);
                            // The interest part has its own catch, so a missing or malformed
                            // field_area_of_interest still lets the skill part below run. A
                            // failure in the skill part goes to the outer catch instead.
                            try {
                                String field_area_of_interest = json.getString("field_area_of_interest");
                                JSONArray jsonarray = new JSONArray(field_area_of_interest);
                                // Only the first element of the field array is used. Its "und"
                                // array holds objects whose "tid" is matched against the ids of
                                // the loaded terms.
                                JSONObject jsonobject1 = jsonarray.getJSONObject(0);
                                String undArray = jsonobject1.getString("und");
                                JSONArray jsonarrayun = new JSONArray(undArray);
                                for (int i = 0; i < jsonarrayun.length(); i++) {
                                    JSONObject jsonobjectallint = jsonarrayun.getJSONObject(i);
                                    String id = jsonobjectallint.getString("tid");
                                    // This search is linear per stored id and only ever sets flags
                                    // to true. A stored id that matches no loaded term is ignored.
                                    for (int j = 0; j < ApplicationCalss.getInstance().m.m_intrestlist.size(); j++) {
                                        if (id.equals(ApplicationCalss.getInstance().m.m_intrestlist.get(j).m_intrestid)) {
                                            ApplicationCalss.getInstance().m.m_intrestlist.get(j).m_selected = true;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            String field_skills = json.getString("field_skills");
                            JSONArray jsonarray = new JSONArray(field_skills);
                            JSONObject jsonobject1 = jsonarray.getJSONObject(0);
                            String undArray = jsonobject1.getString("und");
                            JSONArray jsonarrayun = new JSONArray(undArray);
                            for (int i = 0; i < jsonarrayun.length(); i++) {
                                JSONObject jsonobjectallint = jsonarrayun.getJSONObject(i);
                                String id = jsonobjectallint.getString("tid");
                                for (int j = 0; j < ApplicationCalss.getInstance().m.m_skilllist.size(); j++) {
                                    // The break stops at the first term with this id, so if an id
                                    // appears twice only the earlier entry is marked.
                                    if (id.equals(ApplicationCalss.getInstance().m.m_skilllist.get(j).m_skillid)) {
                                        ApplicationCalss.getInstance().m.m_skilllist.get(j).m_selected = true;
                                        break;
                                    }

                                }
                            }

                        }


                    }
                } catch (IOException e) {

                    // A failed list request or an IOException in the profile request sets this
                    // flag. Other failures leave it at 0, so no server error is shown for them.
                    checkk = 1;
                }
            }catch(Exception v){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A save is allowed only when no request recorded a failure. If the method
                // returned early, the list from the failed request and any later ones were not
                // rebuilt.
                listsLoaded = checkk == 0;
                if(checkk==1){
                    CommonFunctions.ShowMessageToUser(SkillActivity.this,getString(R.string.servererror));
                }

                // The scroll view is shown even after a failure, so the user sees whatever was
                // loaded.
                scroll.setVisibility(View.VISIBLE);
            }
            catch (Exception t){
                return;
            }
            try {
                // The adapters wrap the shared lists themselves, so flag changes from grid taps
                // reach the same objects that JSonStringData reads.
                ci = new Custom_Intrest(SkillActivity.this, ApplicationCalss.getInstance().m.m_intrestlist);
                gridintrest.setAdapter(ci);
                // The expanded mode lets each grid take its full height inside the outer scroll
                // view.
                gridintrest.setExpanded(true);
                cs = new Custom_Skill(SkillActivity.this, ApplicationCalss.getInstance().m.m_skilllist);
                gridskill.setAdapter(cs);
                gridskill.setExpanded(true);
            }catch (Exception t){

            }

            try{
                // Dismissed last, after the adapters are set, so the dialog covers the whole load.
                myDialog.dismiss();
            }
            catch (Exception t){

            }
        }

    }
}
