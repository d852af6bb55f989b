/*
 * Supplies the rows of a home-screen list widget from recent content records. `onCreate` first
 * fills `records` from a stored JSON string so rows can show before any download.
 * `onDataSetChanged` then starts an asynchronous HTTP fetch and blocks on a latch until the
 * callback has parsed the response or failed. `DataParse`, `getCount`, `onDestroy` and the read in
 * `getViewAt` all lock on this object, so a refill from the network thread never interleaves with
 * a row read. Each row shows a type label, a title and an image loaded synchronously with Glide,
 * plus a fill-in intent carrying the item's `nid` and type.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;

import in.rennetia.mobile.model.WidgetRecent;
import in.rennetia.mobile.webapi.TinyDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;

    /**
     * Shared between the OkHttp callback thread, which refills it, and the widget threads that
     * read it; every access to it goes through a method or block synchronized on this object.
     */
    private List<WidgetRecent> records;

    /**
     * Latch of the most recent fetch; `onDataSetChanged` waits on it, and each outcome of
     * `Getdatarun` counts it down exactly once.
     */
    private volatile CountDownLatch mFetchDone;

    public ListViewRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;

    }

    /**
     * Replaces the records with the entries of a JSON array. If the body is not an array, the
     * constructor throws before `clear`, so the old records stay. If an entry lacks `type`, `nid`
     * or `title`, the outer catch ends the loop, keeping the entries parsed before it.
     */
    public synchronized void DataParse(String body){
        try {
            JSONArray jsonArray = new JSONArray(body);
            records.clear();
            for (int j = 0; j < jsonArray.length(); j++) {
                final JSONObject jObject = jsonArray.getJSONObject(j);
                final String m_type = jObject.getString("type");

                final String m_nid = jObject.getString("nid");
                final String m_title = jObject.getString("title");
                // Stays empty for types not handled below, such as `group`, and whenever the image
                // lookup for a handled type fails.
                String image = "";

                // Each handled type reads its own image field, reparses it as an object, takes the
                // array under `und` and uses the `full_url` of its first element. For example, a
                // `blog` entry reads `field_blog_thumb_image`. A missing field or an empty array
                // only leaves the image empty, because the inner catch keeps the entry.
                if (m_type.equals("task")) {
                    try{
                        final String field_task_thumb_image = jObject.getString("field_thumb_image");

                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");
                        final JSONArray task_thumb_image = new JSONArray(und);
                        final JSONObject task_thum_image = task_thumb_image.getJSONObject(0);
                        image = task_thum_image.getString("full_url");

                    }catch (JSONException error){}

                } else if (m_type.equals("group_issue")) {
                    try{
                        final String field_task_thumb_image = jObject.getString("field_group_issue_image");
                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");

                        final JSONArray group_issue_image = new JSONArray(und);
                        final JSONObject task_group_image = group_issue_image.getJSONObject(0);

                        image = task_group_image.getString("full_url");
                    }catch (JSONException error){

                    }

                } else if (m_type.equals("advance_poll")) {

                    try{
                        final String field_task_thumb_image = jObject.getString("field_theme_image");
                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");

                        final JSONArray group_issue_image = new JSONArray(und);
                        final JSONObject task_group_image = group_issue_image.getJSONObject(0);

                        image = task_group_image.getString("full_url");
                    }catch (JSONException error){}

                } else if (m_type.equals("rennetia_survey")) {
                    try{
                        final String field_task_thumb_image = jObject.getString("field_survey_image");
                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");

                        final JSONArray group_issue_image = new JSONArray(und);
                        final JSONObject task_group_image = group_issue_image.getJSONObject(0);

                        image = task_group_image.getString("full_url");
                    }catch (JSONException error){}

                } else if (m_type.equals("blog")) {
                    try{
                        final String field_task_thumb_image = jObject.getString("field_blog_thumb_image");
                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");

                        final JSONArray group_issue_image = new JSONArray(und);
                        final JSONObject task_group_image = group_issue_image.getJSONObject(0);

                        image = task_group_image.getString("full_url");
                    }catch (JSONException error){}

                } else if (m_type.equals("talk")) {
                    try{
                        final String field_task_thumb_image = jObject.getString("field_talk_thumb_image");
                        final JSONObject jsonObject = new JSONObject(field_task_thumb_image);
                        final String und = jsonObject.getString("und");

                        final JSONArray group_issue_image = new JSONArray(und);
                        final JSONObject task_group_image = group_issue_image.getJSONObject(0);

                        image = task_group_image.getString("full_url");
                    }catch (JSONException error){}

                }
                final WidgetRecent m = new WidgetRecent(m_nid, m_type, m_title,image);
                records.add(m);
            }
        }catch (JSONException e){}
    }



    /**
     * Starts a single download of the newest ten content items and returns at once; the caller
     * must wait on `mFetchDone` before reading the results.
     */
    public void Getdatarun(){
        final CountDownLatch done = new CountDownLatch(1);
        mFetchDone = done;
        try {
            // The 3000 ms read timeout bounds how long a stalled response can hold the waiting
            // caller; a timeout arrives through `onFailure`.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .build();
            final Request request = new Request.Builder()
                    .url("https://api.portal.example/content-node/?page=0&pagesize=10&sort=created&direction=DESC&" +
                            "parameters[type][0]=group&parameters[type][0]=task&" +
                            "parameters[type][1]=group_issue&parameters[type][2]=advance_poll&parameters[type][3]=rennetia_survey&parameters[type][4]=blog&parameters[type][5]=talk&" +
                            "api_key=YOUR_API_KEY")
                    .build();

            final Call acall = client.newCall(request);
            acall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.toString();
                    done.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A non-2xx response throws out of the callback, so the records stay
                        // unchanged, but the `finally` still releases the latch.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        final String body = response.body().string();
                        DataParse(body);
                    } finally {
                        done.countDown();
                    }
                }
            });

        } catch (Exception e){
            // If building or enqueuing the call throws, the latch is released here so the waiting
            // caller does not hang.
            done.countDown();
        }
    }

    @Override
    public void onCreate() {
        final TinyDB tdb=new TinyDB(mContext);
        records=new ArrayList<>();
        // Shows the last saved list before the first download. If the stored text is not a JSON
        // array, parsing fails and the list starts empty.
        String m_json=ApplicationCalss.getInstance().tdb.getString("recentlist");
        DataParse(m_json);
    }

    /**
     * Waits until the download finishes or fails, so rows are built from the records it leaves.
     */
    @Override
    public void onDataSetChanged() {
         // The widget host calls this off the main thread and may wait on it, so blocking here
         // until the callback finishes means `getCount` and `getViewAt` then see the refreshed
         // records.
         Getdatarun();
         try {
             mFetchDone.await();
         } catch (InterruptedException e) {
             Thread.currentThread().interrupt();
         }
    }

    @Override
    public synchronized void onDestroy() {
        records.clear();
    }

    @Override
    public synchronized int getCount() {
        Log.e("size=",records.size()+"");
        return records.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews remoteView = new RemoteViews(
                mContext.getPackageName(), R.layout.widget_item);
        final WidgetRecent record;
        synchronized (this) {
            // The count can change between `getCount` and this call, for example after a refill
            // with fewer entries, so an index past the end yields the loading view instead of an
            // exception.
            if (position >= records.size()) {
                return getLoadingView();
            }
            record = records.get(position);
        }
        final String m_title=record.m_title;
        final String m_type=record.m_type;
        final String m_image=record.m_image;
        final String m_nid=record.m_nid;

        // `task` shows as `DO` and `group_issue` as `DISCUSS`; any other type is shown uppercased,
        // so `blog` becomes `BLOG`.
        if (m_type.equals("task")) {
            remoteView.setTextViewText(R.id.type, "DO");
        } else if (m_type.equals("group_issue")) {
            remoteView.setTextViewText(R.id.type, "DISCUSS");
        }else{
            remoteView.setTextViewText(R.id.type, m_type.toUpperCase());
        }

        remoteView.setTextViewText(R.id.listname, m_title);
        try{
            // Glide loads and decodes the image synchronously at 200×200 on this thread. Any
            // failure, including an empty URL, is caught, and the row is shown without an image.
            remoteView.setImageViewBitmap(R.id.listimage,
                    (Bitmap) Glide.with(mContext).asBitmap().load(m_image).submit(200,200).get());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The widget merges this fill-in intent into the click template of the list, so a tap on
        // the title delivers the row position under `EXTRA_ITEM` together with the item's `nid`
        // and type.
        final Bundle extras = new Bundle();
        extras.putInt(NewAppWidget.EXTRA_ITEM, position);
        final Intent fillInIntent = new Intent();

        fillInIntent.putExtra("nid", m_nid);
        fillInIntent.putExtra("type", m_type);
        fillInIntent.putExtras(extras);

        remoteView.setOnClickFillInIntent(R.id.listname, fillInIntent);
        return (remoteView);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so after a refresh the same id can refer to a different record.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
