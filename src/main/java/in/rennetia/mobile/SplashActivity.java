/*
 * Routes the app's first screen according to how it was launched: a deep-link URI, a
 * notification's extras, or a plain start. Deep links and notifications go straight to
 * MainActivity with "nid" and "type" extras; unmatched link paths are resolved by MyDeeplinkTask
 * against a JSON table kept in the tdb store. A plain start logs an analytics event, starts
 * MyService and, when online with saved login details, runs CheckToken or RefreshToken (chosen by
 * Datecheck) before opening MainActivity. Without login details, or when offline, a 6000 ms delay
 * precedes the choice between MainActivity and LanguageActivity.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.webapi.OkHttpClient1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity
{
    private String languageToLoad  = "en";
    private String android_id;
    private String token;
	
	/**
	 * Runs before onCreate, so the stored language must be applied here for the activity's
	 * resources to load in that locale; a missing or empty value falls back to "en" without being
	 * written back.
	 */
	@Override
	protected void attachBaseContext(Context base)
	{
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        if (lang == null  || lang.equals(""))
        {
            lang  = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(base, lang));
	}



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        ApplicationCalss application = (ApplicationCalss) getApplication();
        Bundle params = new Bundle();
        // Unlike attachBaseContext, this step persists the "en" default so later reads of
        // "language" find a value.
        languageToLoad  = ApplicationCalss.getInstance().tdb.getString("language");
		
		if(languageToLoad == null || languageToLoad.isEmpty() || languageToLoad.equals(""))
        {
            ApplicationCalss.getInstance().tdb.putString("language", "en");
            languageToLoad = "en";
        }

        // Stays true only when neither a deep link nor a notification with a non-empty "type"
        // handled the launch; an extras bundle whose "type" is null or empty still falls through
        // to the normal start below.
        boolean show_main = true;
        Intent deeplinkIntent = this.getIntent();
        String onAction = deeplinkIntent.getAction();
		Uri onData = deeplinkIntent.getData();
		Bundle extra = deeplinkIntent.getExtras();



        // Each deep-link branch sets show_main to false, so the network and delay logic below
        // never runs for a link launch.
        if(onData != null)
        {
            params.putString("item_name", "Rennetia");
            params.putString("content_type", "deep link");
            ApplicationCalss.mFirebaseAnalytics.logEvent("select_content", params);

            // Saved login details are parsed before routing so the opened screen has user data;
            // nothing is parsed when the stored string is null or empty.
            String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
            if(userd != null && !userd.equals(""))
            {
                DataParse.GetUserdetails(userd,0);
            }

            String alias  = "";
            String path = onData.getPath();
            if(path != null && !path.equals(""))
            {
                try
                {
                    // Drops the leading slash, so a path "/overview/" becomes the alias
                    // "overview/"; the fixed cases below compare with a trailing slash, so
                    // "/overview" without it matches none of them and goes to the lookup task.
                    alias  = path.substring(1, path.length());
                }
                catch (StringIndexOutOfBoundsException e)
                {
                    alias  = "";
                }
            }

            String query  = onData.getQuery();

            // Exact matches are checked before the contains() cases, and "campaigns/" before
            // "generate_card/", so a path containing both substrings is routed as a campaign.
            if(alias.equals("overview/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards any existing task so MainActivity
                // becomes its root and back does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "overview");
                startActivity(i);
                finish();

            }
            else if(alias.equals("feedback/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "feedback");
                startActivity(i);
                finish();
            }
            else if(alias.equals("rennetia-faq/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "rennetia-faq");
                startActivity(i);
                finish();
            }
            else if(alias.equals("simple-page/contact-us/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "contact-us");
                startActivity(i);
                finish();
            }
            else if(alias.equals("simple-page/terms-conditions/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "terms-conditions");
                startActivity(i);
                finish();
            }
            else if(alias.contains("campaigns/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Campaign links pass the whole URI string as "nid" rather than "0", leaving
                // MainActivity to work with the full link.
                i.putExtra("nid",onData.toString());
                i.putExtra("type", "campaigns");
                startActivity(i);
                finish();
            }
            else if(alias.contains("generate_card/"))
            {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid","0");
                i.putExtra("type", "generate_card");
                startActivity(i);
                finish();
            }
            else
            {
                // Any other alias, including an empty one when the URI has no path, is resolved
                // off the main thread; that task starts MainActivity and finishes this activity
                // when it completes.
                new MyDeeplinkTask().execute(alias);
            }

            show_main = false;
        }
        else if(extra != null)
        {
            String type = extra.getString("type");
            if (type != null && !type.equals(""))
            {
                // A failure while filling the analytics bundle is ignored so the event is still
                // logged with whatever fields were set.
                try
                {
                    params.putString("item_name", "Rennetia");
                    params.putString("content_type", "notification");
                    params.putString("content" ,extra.getString("title"));
                }
                catch (Exception e){}

                ApplicationCalss.mFirebaseAnalytics.logEvent("select_content", params);
                String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                if(userd != null && !userd.equals(""))
                {
                    DataParse.GetUserdetails(userd,0);
                }

                // "nid" is forwarded as found in the extras and may be null; only the "redirect"
                // type also carries a "url" extra.
                String nid = extra.getString("nid");
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("nid",nid);
                i.putExtra("type", type);

                if(type.equals("redirect"))
                {
                    String url = extra.getString("url");
                    i.putExtra("url", url);
                }

                startActivity(i);
                finish();
                show_main = false;
            }

        }


        if (show_main)
        {
            params.putString("item_name", "Rennetia");
            params.putString("content_type", "Rennetia");
            ApplicationCalss.mFirebaseAnalytics.logEvent("select_content", params);

            // MyService is started only on a plain launch, never on the deep-link or notification
            // paths.
            startService(new Intent(SplashActivity.this, MyService.class));

            OkHttpClient1 mystatus = new OkHttpClient1();
            boolean isInternetAvailable = CommonFunctions.isNetworkOnline(this);
            // When online, navigation is driven by the token task or the delayed handler; the
            // offline branch below repeats the handler with its own login check.
            if (isInternetAvailable)
            {
            try
            {
                String urlforemail = "https://api.rennetia.in/rennetia-statistics/?api_key=YOUR_API_KEY";
                // Any exception from this statistics call is swallowed so token checking and
                // navigation still proceed.
                mystatus.run(urlforemail, this,ApplicationCalss.getInstance().tdb);
            }
            catch (Exception ex)
            {

            }
                String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                token = ApplicationCalss.getInstance().tdb.getString("token");
                // The token tasks read android_id and token from the fields when they run, so both
                // are assigned before execute() is called.
                if(userd != null && !userd.equals("")) //Data Exist
                {

                    DataParse.GetUserdetails(userd,0);
                    // Datecheck returns true at most once per calendar day, so a refresh request
                    // replaces the validity check on the first launch of each day and the check
                    // runs on later launches that day.
                    boolean isRefreshTokenReq = Datecheck();
                    if(isRefreshTokenReq)   //Refresh token
                    {
                        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        token = ApplicationCalss.getInstance().tdb.getString("token");

                        RefreshToken checkTask = new RefreshToken();
                        checkTask.execute();
                    }
                    else
                    {
                        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        CheckToken checkTask = new CheckToken();
                        checkTask.execute();
                    }
                }
                else
                {
                    // Without login details the splash screen is held for 6000 ms; afterwards the
                    // "mainact" flag in MyPrefsFile1, false by default, decides whether
                    // MainActivity or LanguageActivity opens.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SharedPreferences settings = getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE);
                            boolean mainact = settings.getBoolean("mainact", false);
                            if(mainact)
                            {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                            else
                            {
                                Intent i = new Intent(SplashActivity.this, LanguageActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    }, 6000);
                }
            }
            else
            {
                // Offline, nothing is sent to the server; stored login details are parsed and
                // MainActivity opens after the delay, otherwise the same "mainact" choice is made.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                        if(userd != null && !userd.equals("")) //Data Exist
                        {

                            DataParse.GetUserdetails(userd,0);
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                        else
                        {
                            SharedPreferences settings = getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE);
                            boolean mainact = settings.getBoolean("mainact", false);
                            if(mainact)
                            {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                            else
                            {
                                Intent i = new Intent(SplashActivity.this, LanguageActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }

                    }
                }, 6000);
            }
        }
    }

    // Returns true when no date is stored yet or the stored date is before today, saving today's date.
    private boolean Datecheck()
    {
        // Formatting today and parsing it back truncates the time to local midnight, so every call
        // on the same day yields the same curtime.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDt = localDateFormat.format(new Date());
        long curtime = 0;

        boolean update  = false;
        try
        {
            Date curDate = localDateFormat.parse(currentDt);
            curtime  = curDate.getTime();
            // The stored value is compared as a midnight timestamp: if it holds midnight of 4
            // March and today is 5 March, curtime is larger, the value is overwritten and true is
            // returned; on 4 March itself the values are equal and false is returned.
            long expTime = ApplicationCalss.getInstance().tdb.getLong(0);
            // Zero means no date has been saved yet, so the first call stores today's midnight and
            // requests a refresh.
            if(expTime == 0)
            {
                ApplicationCalss.getInstance().tdb.putLong(curtime);
                update = true;
            }
            else if(curtime > expTime)
            {
                ApplicationCalss.getInstance().tdb.putLong(curtime);
                update = true;
            }


        }
        catch (ParseException e1) {}


        return update;
    }

    /**
     * Maps a deep-link alias to a MainActivity "type" and "nid" by looking it up in the JSON
     * stored under "deeplink"; the defaults "" and "0" stay in place when nothing matches.
     */
    public class MyDeeplinkTask extends AsyncTask<String, Void, Void>
    {
        String type = "";
        String nid = "0";

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                String alias = params[0];
                String deeplink_data = ApplicationCalss.getInstance().tdb.getString("deeplink");
                // The stored data is expected to be an array whose first element is itself an
                // array of objects with "alias", "type" and "nid" keys.
                JSONArray deeplink = new JSONArray(deeplink_data);
                JSONArray jsonarray = deeplink.getJSONArray(0);
                for(int j = 0; j < jsonarray.length(); j++)
                {
                    JSONObject jsonObject = jsonarray.getJSONObject(j);
                    // The first object whose alias equals the link's alias wins; later duplicates
                    // are never read.
                    if(alias.equals(jsonObject.getString("alias")))
                    {
                        type = jsonObject.getString("type");
                        nid = jsonObject.getString("nid");
                        return null;
                    }
                }

            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after the lookup and opens MainActivity whether or not a match
         * was found, clearing the task like the fixed deep-link cases.
         */
        @Override
        protected void onPostExecute(Void result)
        {

            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("nid",nid);
            i.putExtra("type", type);
            startActivity(i);
            finish();
        }
    }

    /**
     * Asks the server whether the saved token is still valid for this device, identified by
     * android_id, then always opens MainActivity.
     */
    private class CheckToken extends AsyncTask<Void, Void, Void>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                String urlforemail = "https://api.rennetia.in/mobileauthlogin/check_validity/?api_key=YOUR_API_KEY&state=" + android_id + "&token=" + token;
                Request request = new Request.Builder().url(urlforemail).build();
                Response response = client.newCall(request).execute();
                // A non-success status, a body lacking "uid" or "uuid", or any exception all lead
                // to the same call with the previously stored details and 2 as second argument.
                if(!response.isSuccessful())
                {
                    String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                    DataParse.GetUserdetails(userd,2);
                }
                else
                {
                    String data =   response.body().string();
                    // A body counts as login data only if it contains both substrings; it then
                    // replaces the stored "logindetails" and is parsed with 0 as second argument.
                    if(data.contains("uid") && data.contains("uuid"))
                    {
                        ApplicationCalss.getInstance().tdb.putString("logindetails",data);
                        DataParse.GetUserdetails(data,0);
                    }
                    else
                    {
                        String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                        DataParse.GetUserdetails(userd,2);
                    }
                }

            }
            catch (Exception e)
            {
                String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                DataParse.GetUserdetails(userd,2);
            }

            return null;
        }

        /**
         * Navigation happens here, after the request has finished on the background thread, so
         * MainActivity opens only once stored details reflect the server's answer or the fallback.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same request and result handling as CheckToken but against the refresh endpoint; it runs
     * when Datecheck reports a new day.
     */
    private class RefreshToken extends AsyncTask<Void, Void, Void>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                String urlforemail = "https://api.rennetia.in/mobileauthlogin/refresh_token/?api_key=YOUR_API_KEY&state=" + android_id + "&token=" + token;
                Request request = new Request.Builder().url(urlforemail).build();
                Response response = client.newCall(request).execute();
                if(!response.isSuccessful())
                {
                    String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                    DataParse.GetUserdetails(userd,2);
                }
                else
                {
                    String data =   response.body().string();
                    if(data.contains("uid") && data.contains("uuid"))
                    {
                        // A refreshed response replaces the stored login details, so later
                        // launches and CheckToken use the token it contains.
                        ApplicationCalss.getInstance().tdb.putString("logindetails",data);
                        DataParse.GetUserdetails(data,0);
                    }
                    else
                    {
                        String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                        DataParse.GetUserdetails(userd,2);
                    }
                }

            }
            catch (Exception e)
            {
                String userd = ApplicationCalss.getInstance().tdb.getString("logindetails");
                DataParse.GetUserdetails(userd,2);
            }

            return null;
        }

        /**
         * Opens MainActivity once the refresh attempt has finished, whatever its outcome.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
