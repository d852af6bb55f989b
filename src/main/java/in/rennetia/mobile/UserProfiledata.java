/*
 * Shows and edits the current user's profile: contact details, address, pin code, a
 * country/state/city cascade, a badge panel and the avatar. onCreate shows the shared loading
 * dialog, wires the views in init() and starts GetUserProfile, which fills the fields and the
 * country list. Selecting the stored country runs GetState for states, and the stored state runs
 * it again for cities. Tasks read and write profile, badge and location data through
 * ApplicationCalss.getInstance(), so the spinner adapters and the tasks share the same lists. The
 * update button sends JSonStringData output through UpdateProfile, a picked image goes through
 * onActivityResult to UpdatePhoto, and the sync menu item reruns GetAuthProfile.
 */
package in.rennetia.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rey.material.widget.EditText;

import in.rennetia.mobile.adaptor.Custom_City;
import in.rennetia.mobile.adaptor.Custom_Counytry;
import in.rennetia.mobile.adaptor.Custom_State;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.library.PathUtil;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Country;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are held as fields so the AsyncTask inner classes can update them directly from their
 * onPostExecute, which runs on the UI thread.
 */
public class UserProfiledata extends AppCompatActivity
{
    private NestedScrollView nestedgroup;
    private CircleImageView profileimage;
   private TextView uname,textname,uemail,umobile,textverify;
    private ImageView iemail,iname,imobile;
    private EditText uaddress,upincode,utowntex;
    private Spinner contry_spin,state_spin,city_spin;
    private Custom_State cs;
    private Custom_City cc;
    /**
     * Static, so it outlives single instances of this activity within one process; onCreate uses
     * it to install the crash handler at most once.
     */
    private static boolean crashHandlerInstalled;
    /**
     * Loading dialog shared by onCreate, the state listener in init, GetUserProfile and GetState.
     * GetAuthProfile, UpdateProfile and UpdatePhoto each declare their own dialog field, which
     * hides this one inside those classes.
     */
    public Dialog myDialog;
    /**
     * Non-null while the auth message dialog is open. ShowMessageToUser uses it to avoid stacking
     * a second dialog, and both dialog buttons reset it.
     */
    private AlertDialog.Builder cbuilder1 = null;
    /**
     * Lets the first selection of the "Select State" entry (id "0") pass without dismissing
     * myDialog. onCreate resets it to false, and every later selection of that entry dismisses the
     * dialog.
     */
    public boolean chekloader=false;
    /**
     * These rows are shown or hidden with slide animations by GetState and the spinner listeners.
     * The background of mobaurth reflects whether the mobile number is verified.
     */
    private RelativeLayout mobaurth  ,statelayout,citylayout;
    private TextView  t_points ;
   private TextView badgname, badgtype;
   private CircleImageView badgeimage;
   /**
    * Both are kept so onBackPressed can cancel a running update or refresh.
    */
   public UpdateProfile updateProfile;
   public GetAuthProfile getAuthProfile;

    /**
     * Collects only those permissions among camera, external storage write, fine location and
     * audio recording that are not yet granted, and requests them together with request code 1.
     * When all four are already granted, no request is made.
     */
    private void checkAndRequestPermissions()
    {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int audioPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
          if(storagePermission !=PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
            if(locationPermission !=PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

             if(audioPermission !=PackageManager.PERMISSION_GRANTED)
             {
                 listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
             }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
                                              ,1);
        }
    }

    /**
     * Reads the image at path, re-encodes it as JPEG at quality 90, and returns the bytes as
     * Base64 text with DEFAULT flags, which wrap lines. Any exception along the way is caught by
     * the outer catch and yields an empty string, which onActivityResult treats as nothing to
     * upload.
     */
    private String encodeImage(String path)
    {
        try
        {
            File imagefile = new File(path);
            FileInputStream fis = null;

            try
            {
                fis = new FileInputStream(imagefile);
            }
            catch (FileNotFoundException ignored)
            {

            }
            Bitmap bm = BitmapFactory.decodeStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();
            return  Base64.encodeToString(b, Base64.DEFAULT);
        }
        catch (Exception ignored)
        {

        }
        return "";

    }

    /**
     * Builds the JSON body for UpdateProfile. Each non-empty text value becomes a field of the
     * form {"und":[{"value":...}]} under profile_main: pincode as field_pin_code, town as
     * field_city and taluka as field__address. Example: town "", taluka "Main Rd", pincode
     * "411001", country "5", state "0", city "" produces field__address, field_pin_code and
     * field_slect_states with und [{"value":"5"},{"value":"0"}], and no field_city.
     */
    public String JSonStringData(String town, String taluka, String pincode, String codecountry, String codestate, String codecity)
    {
                String jsonString = "";
        try
        {
            JSONObject obj;
            JSONObject topJsonObject = new JSONObject();
            JSONObject filed_slect_st = new JSONObject();
            try
            {
                // Each field has its own try. A null argument throws here and drops only that one
                // field, not the whole body.
                if(!pincode.equals(""))
                {
                    obj = new JSONObject();
                    JSONArray arrsr = new JSONArray();
                    topJsonObject = new JSONObject();
                    topJsonObject.put("value", pincode);
                    arrsr.put(topJsonObject);
                    obj.put("und", arrsr);
                    filed_slect_st.put("field_pin_code", obj);
                }
            }
            catch (Exception ignored)
            {

            }
            try
            {
                if(!town.equals(""))
                {
                    obj = new JSONObject();
                    JSONArray arrsr = new JSONArray();
                    topJsonObject = new JSONObject();
                    topJsonObject.put("value", town);
                    arrsr.put(topJsonObject);
                    obj.put("und", arrsr);
                    filed_slect_st.put("field_city", obj);
                }
            }
            catch (Exception ignored)
            {

            }
            try
            {
                if(!taluka.equals(""))
                {
                    obj = new JSONObject();
                    JSONArray arrsr = new JSONArray();
                    topJsonObject = new JSONObject();
                    topJsonObject.put("value", taluka);
                    arrsr.put(topJsonObject);
                    obj.put("und", arrsr);
                    filed_slect_st.put("field__address", obj);
                }
            }
            catch (Exception ignored)
            {

            }
            try
            {
                  obj = new JSONObject();
                JSONArray arrsr = new JSONArray();
                topJsonObject = new JSONObject();
                JSONObject topJsonObject2 = new JSONObject();
                JSONObject topJsonObject3 = new JSONObject();

                // State and city are nested under the country check. With no country the und array
                // stays empty, but field_slect_states is still put. City is added even when state
                // is empty, and in that case it sits at position 1 instead of 2.
                if(!codecountry.equals(""))
                {
                    topJsonObject.put("value", codecountry);
                    arrsr.put(topJsonObject);

                    if(!codestate.equals(""))
                    {
                        topJsonObject2.put("value", codestate);
                        arrsr.put(topJsonObject2);
                    }
                    if(!codecity.equals(""))
                    {
                        topJsonObject3.put("value", codecity);
                        arrsr.put(topJsonObject3);
                    }
                }

                obj.put("und", arrsr);
                filed_slect_st.put("field_slect_states", obj);
            }
            catch (Exception ignored)
            {

            }

            JSONObject topJsonObject4 = new JSONObject();
            // Every field is wrapped under a single profile_main key.
            topJsonObject4.put("profile_main", filed_slect_st);

            jsonString = topJsonObject4.toString();

        }
        catch (JSONException ignored)
        {

        }
        return  jsonString;
    }

    /**
     * Shows one non-cancelable dialog with the authmessgae text. OK opens a fixed web address
     * through an ACTION_VIEW intent, and Cancel just closes the dialog. A call made while the
     * dialog is already showing returns at once.
     */
    public void ShowMessageToUser()
    {
        if (cbuilder1 != null)
        {
            return;
        }

        cbuilder1 = new  AlertDialog.Builder(this);
        cbuilder1.setTitle(getString(R.string.message));
        cbuilder1.setCancelable(false);

        cbuilder1.setMessage(getString(R.string.authmessgae));

        cbuilder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int paramAnonymousInt)
            {
                // Reset before dismissing, so the next tap on the name, email or mobile icon can
                // show the dialog again.
                cbuilder1 = null;
                dialog.dismiss();

                String url = "http://auth.rennetia.in";
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url) );
                startActivity(i);


            }
        });
        cbuilder1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int paramAnonymousInt)
            {
                cbuilder1 = null;
                dialog.dismiss();


            }
        });
        cbuilder1.show();

    }



    /**
     * Starts a fresh GetAuthProfile each time, because an AsyncTask instance can be executed only
     * once. The reference is kept for onBackPressed.
     */
    public void UserAuthdatarefresh()
{
    getAuthProfile=new GetAuthProfile();
    getAuthProfile.execute();
}


    /**
     * Wraps the base context in the stored language before the activity loads any resources. A
     * missing or empty "language" value falls back to "en", so every later getString call uses
     * that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        if(lang==null || lang.equals(""))
        {
            lang = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang));
    }


    /**
     * Binds the views and installs every listener. It must run after setContentView and after
     * myDialog exists, because the state spinner listener may dismiss myDialog. The state and city
     * adapters are built over the shared m_statelist and m_citylist, so GetState only has to
     * refill those lists and notify cs and cc.
     */
    public void init() {


        nestedgroup=(NestedScrollView)findViewById(R.id.nestedgroup);
        // Hidden until GetUserProfile.onPostExecute has data to fill it.
        nestedgroup.setVisibility(View.INVISIBLE);
        profileimage = (CircleImageView)findViewById(R.id.profileimage);
        textname = (TextView)findViewById(R.id.textname);

         statelayout =(RelativeLayout)findViewById(R.id.statelayout);
         citylayout =(RelativeLayout)findViewById(R.id.citylayout);
        uname = (TextView)findViewById(R.id.uname);
        uemail = (TextView)findViewById(R.id.uemail);
        umobile = (TextView)findViewById(R.id.umobile);
        textverify = (TextView)findViewById(R.id.textverify);
        iname=(ImageView)findViewById(R.id.iname);
        iemail=(ImageView)findViewById(R.id.iemail);
        imobile=(ImageView)findViewById(R.id.imobile);
        uaddress = (EditText)findViewById(R.id.uaddress);
        upincode = (EditText)findViewById(R.id.upincode);
        utowntex = (EditText)findViewById(R.id.utowntex);
        contry_spin = (Spinner)findViewById(R.id.contry_spin);
        state_spin = (Spinner)findViewById(R.id.state_spin);
       city_spin = (Spinner)findViewById(R.id.city_spin);

        LinearLayout badges=(LinearLayout)findViewById(R.id.badgelayout);
        badges.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonFunctions.shareBadge(UserProfiledata.this);
            }
        });



        contry_spin.setPrompt(getString(R.string.selectcountry));
        state_spin.setPrompt(getString(R.string.selectstate));
        city_spin.setPrompt(getString(R.string.selectcity));
        RelativeLayout nameauth = (RelativeLayout)findViewById(R.id.nameauth);
        RelativeLayout emailauth = (RelativeLayout)findViewById(R.id.emailauth);
         mobaurth = (RelativeLayout)findViewById(R.id.mobaurth);
        mobaurth.setBackgroundResource(R.drawable.editdisable);

          RippleView btnUpdate=(RippleView)findViewById(R.id.btnupdate);
        try
        {
            // Each adapter setup has its own try, so a failure on one spinner still lets the other
            // spinner get its adapter.
            cs = new Custom_State(UserProfiledata.this, ApplicationCalss.getInstance().m.m_statelist);
            state_spin.setAdapter(cs);
        }
        catch (Exception ignored)
        {

        }
        try
        {
            cc = new Custom_City(UserProfiledata.this, ApplicationCalss.getInstance().m.m_citylist);
            city_spin.setAdapter(cc);
        }
        catch (Exception ignored)
        {

        }

        // Country selection. The "Select Country" entry has id "", so selecting it starts nothing.
        // Selecting a real country stores its code in the profile, empties the city list and runs
        // GetState with page "0" to load that country's states.
        contry_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String codet =ApplicationCalss.getInstance().m.m_countrylist.get(position).id;
                if(!codet.equals(""))
                {
                    ApplicationCalss.getInstance().m.userprofile.m_countrycode1 = codet;
                    // The city list is cleared so cities of the previous country disappear. The
                    // city adapter is notified when the state load finishes.
                    ApplicationCalss.getInstance().m.m_citylist.clear();
                    UserProfiledata.GetState as = new UserProfiledata.GetState();
                    as.execute(codet, "0");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // State selection. Id "0" is the "Select State" placeholder that GetState puts first;
        // selecting it hides the city row. Any other id loads its cities by running GetState with
        // page "1".
        state_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String codet =ApplicationCalss.getInstance().m.m_statelist.get(position).id;
                if(codet.equals("0"))
                {
                    Animation ResultsFadeOut = AnimationUtils.loadAnimation(UserProfiledata.this, R.anim.push_left_exit);
                    citylayout.setVisibility(View.GONE);
                    citylayout.startAnimation(ResultsFadeOut);
                    // On the first placeholder selection after onCreate, only chekloader flips to
                    // true and myDialog stays open. Every later placeholder selection dismisses
                    // the dialog.
                    if(chekloader)
                    { myDialog.dismiss(); }else{ chekloader=true; }
                }
                else
                {
                    UserProfiledata.GetState as = new UserProfiledata.GetState();
                    as.execute(codet, "1");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Starts CommonFunctions.click_uploadimages1 only when the network is online. Otherwise it
        // shows the nointernet message.
        profileimage.setOnClickListener(new View.OnClickListener()
          {
              @Override
              public void onClick(View v)
              {

               if(CommonFunctions.isNetworkOnline(UserProfiledata.this))
                {
                    CommonFunctions.click_uploadimages1(UserProfiledata.this);
                }
                else
                {
                    CommonFunctions.ShowMessageToUser(UserProfiledata.this,getString(R.string.nointernet));
                }

              }
          }
        );
        // The name, email and mobile icons all open the same auth message dialog.
        iname.setOnClickListener(new View.OnClickListener()
         {
           @Override
           public void onClick(View v)
              {
                 ShowMessageToUser();
              }
          });

        iemail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            ShowMessageToUser();
            }
        });
        imobile.setVisibility(View.VISIBLE);
        imobile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                ShowMessageToUser();

            }
        });

        // Update button, active only when the network is online. Each trimmed text field and each
        // spinner's selected id is compared with the stored profile, and if any of them differs
        // the whole set is sent, not just the change. Example: editing only the pin code from
        // 411001 to 411002 makes chekpin true, and JSonStringData still receives the town,
        // address, country, state and city.
        btnUpdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
         {
         @Override
              public void onComplete(RippleView rippleView)
               {
                   if ( CommonFunctions.isNetworkOnline(UserProfiledata.this))
                   {
                       String ptown = utowntex.getText().toString().trim();
                       boolean chektxon = !ptown.equals(ApplicationCalss.getInstance().m.userprofile.m_town);

                       String paddress = uaddress.getText().toString().trim();
                       boolean chekaddre = !paddress.equals(ApplicationCalss.getInstance().m.userprofile.m_address);

                       String ppincode = upincode.getText().toString().trim();
                       boolean chekpin = !ppincode.equals(ApplicationCalss.getInstance().m.userprofile.m_pincode);

                       int selcpos = contry_spin.getSelectedItemPosition();
                       // When the selected position has no list entry, the defaults stay. Country
                       // keeps "", and state and city keep "0", the same ids as the placeholders.
                       String codecountry = "";
                       try
                       {
                           codecountry = ApplicationCalss.getInstance().m.m_countrylist.get(selcpos).id;
                       }
                       catch (Exception ignored)
                       {

                       }

                       boolean chekcountry =! codecountry.equals(ApplicationCalss.getInstance().m.userprofile.m_countrycode1);

                       int selcpo1 = state_spin.getSelectedItemPosition();
                       String codestat = "0";
                       try
                       {
                           codestat = ApplicationCalss.getInstance().m.m_statelist.get(selcpo1).id;
                       }
                       catch (Exception ignored)
                       {

                       }

                       boolean checkstete =!codestat.equals(ApplicationCalss.getInstance().m.userprofile.m_statecode);

                       int selcpo2 = city_spin.getSelectedItemPosition();
                       // With nothing selected, getSelectedItemPosition returns -1, get(-1)
                       // throws, and codecity stays "0".
                       String codecity = "0";
                       try
                       {
                           codecity = ApplicationCalss.getInstance().m.m_citylist.get(selcpo2).id;
                       }
                       catch (Exception ignored)
                       {

                       }

                       boolean chekcity =!codecity.equals(ApplicationCalss.getInstance().m.userprofile.m_citycode);


                       if(chektxon || chekaddre || chekpin || chekcountry || checkstete || chekcity)
                       {
                           // Argument order matters: the town text goes to the town parameter
                           // (field_city) and the address text to the taluka parameter
                           // (field__address).
                           String jsoncall =
                                   JSonStringData(ptown, paddress, ppincode, codecountry, codestat, codecity);

                           updateProfile = new UpdateProfile();
                           updateProfile.execute(jsoncall);

                       }
                       else
                       {
                           // Nothing changed, so no request is made.
                           Toast.makeText(UserProfiledata.this, getString(R.string.updatemesss),Toast.LENGTH_LONG).show();
                       }

                   }
                   else
                   {
                       CommonFunctions.ShowMessageToUser(UserProfiledata.this,getString(R.string.nointernet));
                   }
               }
           }
       );



    }
    /**
     * Refreshes account details and badge data. doInBackground posts the access token to the
     * profile endpoint and stores email, full name, mobile number and status in the shared profile
     * and under the usr_email, usr_name, usr_mobile and mobile_status keys of tdb. It then fetches
     * the badge record by m_uuid. onPostExecute redraws the fields and badge panel from the shared
     * data and closes this task's own dialog.
     */
    private class GetAuthProfile extends AsyncTask<String, Void, String> {
        /**
         * This dialog hides the activity's myDialog field. It is created when the task object is
         * constructed on the UI thread.
         */
        final Dialog myDialog = CommonFunctions.showDialog(UserProfiledata.this);
        boolean check=true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // While the dialog is showing it consumes every key press; Back closes it and finishes
            // the activity.
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();

                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                final OkHttpClient client = CommonFunctions.HtppcallforGet();
                RequestBody formBody = new FormBody.Builder()
                        .add("access_token", ApplicationCalss.getInstance().m.userprofile.m_token)
                        .build();

                // A failed profile call still goes on to fetch the badge details
                try {
                    Request request = new Request.Builder().url("https://auth.rennetia.in/authmobileoauth2/user/profile").post(formBody).build();
                    Response response = client.newCall(request).execute();
                    // A non-2xx status here returns at once, so the badge request below is
                    // skipped. Only an IOException on this call falls through to the badge
                    // request.
                    if (!response.isSuccessful()) {
                        return null;
                    }

                    String res = response.body().string();
                    JSONObject job = new JSONObject(res);
                    // mail is required. If it is missing, the JSONException is not caught by the
                    // IOException handler, so it leaves through the outer catch and the badge
                    // request is skipped.
                    String username = job.getString("mail");
                    ApplicationCalss.getInstance().m.userprofile.m_email = username;
                    ApplicationCalss.getInstance().tdb.putString("usr_email", username);
                    try {
                        // field_fullname is read as text and parsed again as an object whose und
                        // array's first entry holds value. A missing or differently shaped field
                        // leaves the stored name as it was.
                        String field_fullname = job.getString("field_fullname");
                        JSONObject jsonObject22 = new JSONObject(field_fullname);
                        String und = jsonObject22.getString("und");
                        JSONArray jsonArrayw = new JSONArray(und);
                        JSONObject jobw = jsonArrayw.getJSONObject(0);
                        String fullname = jobw.getString("value");
                        ApplicationCalss.getInstance().m.userprofile.m_fullname = fullname;
                        ApplicationCalss.getInstance().tdb.putString("usr_name", fullname);
                    } catch (JSONException ignored) {

                    }
                    try {
                        // sms_user must be an object with number and status. The number is stored
                        // in the shared profile before status is read, so a missing status still
                        // updates the in-memory number but writes neither tdb key.
                        String sms_user = job.getString("sms_user");
                        JSONObject jobja = new JSONObject(sms_user);
                        String number = jobja.getString("number");
                        ApplicationCalss.getInstance().m.userprofile.m_mobile = number;
                        String status = jobja.getString("status");
                        ApplicationCalss.getInstance().m.userprofile.m_mobilestatus = status;
                        ApplicationCalss.getInstance().tdb.putString("usr_mobile", number);
                        ApplicationCalss.getInstance().tdb.putString("mobile_status", status);
                    } catch (Exception ignored) {

                    }
                } catch (IOException ignored) {
                    check=false;
                }

                // The badge record is fetched by the user's m_uuid from a separate host, using the
                // same client.
                Request request2 = new Request.Builder().url("https://baas.rennetia.in/user/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "/?api_key=YOUR_API_KEY").build();
                Response response2 = client.newCall(request2).execute();
                if (!response2.isSuccessful()) {
                    return null;
                }

                String res2 = response2.body().string();
                try {
                    JSONObject j = new JSONObject(res2);
                    String points = j.getString("points");
                    ApplicationCalss.getInstance().m.mybadges.points = points;
                    String icpath = j.getString("icon_path");
                    // icon_path comes back relative, so it is prefixed with that host's base
                    // address.
                    ApplicationCalss.getInstance().m.mybadges.icon_path = "https://baas.rennetia.in" + icpath;

                    try {
                        String badge_name = j.getString("badge_name");
                        ApplicationCalss.getInstance().m.mybadges.badge = badge_name;
                        String badge_level = j.getString("badge_level");
                        ApplicationCalss.getInstance().m.mybadges.level = badge_level;
                    } catch (Exception ignored) {
                        // Fallback when badge_name or badge_level is missing: the single badge
                        // string is split at its first space, so "Champion Level 3" gives badge
                        // "Champion" and level "Level 3".
                        try {
                            String badgesl = j.getString("badge");
                            String sar[] = badgesl.split(" ", 2);
                            ApplicationCalss.getInstance().m.mybadges.badge = sar[0];
                            ApplicationCalss.getInstance().m.mybadges.level = sar[1];
                        } catch (JSONException ignored2) {

                        }

                    }


                } catch (JSONException ignored) {
                }

            } catch (Exception ignored) {
                check=false;
            }
            return null;
        }

        /**
         * Runs after both success and failure and repaints from whatever the shared profile holds.
         * The first letter of the full name is upper-cased for the header, so "abc" becomes "Abc".
         * An empty name throws there, and the outer catch then skips every later view update and
         * the toast, though the dialog is still dismissed.
         */
        @Override
        protected void onPostExecute(String tdata) {
            super.onPostExecute(tdata);
            try {

                String fullname =
                        ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(0, 1).toUpperCase()
                                + ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(1);

                textname.setText(fullname);
                uname.setText(ApplicationCalss.getInstance().m.userprofile.m_fullname);
                // An email equal to the text "null", in any letter case, is not shown.
                if (!ApplicationCalss.getInstance().m.userprofile.m_email.equalsIgnoreCase("null")) {
                    uemail.setText(ApplicationCalss.getInstance().m.userprofile.m_email);
                }

                if (!ApplicationCalss.getInstance().m.userprofile.m_mobile.equals(""))
                {
                    umobile.setText(ApplicationCalss.getInstance().m.userprofile.m_mobile);
                }


                if (! ApplicationCalss.getInstance().m.userprofile.m_address.equals("")) {
                    uaddress.setText(ApplicationCalss.getInstance().m.userprofile.m_address);
                }

                if (!ApplicationCalss.getInstance().m.userprofile.m_town.equals("")) {
                    utowntex.setText(ApplicationCalss.getInstance().m.userprofile.m_town);
                }
                // Puts the cursor at the end of the town text.
                utowntex.setSelection(utowntex.length());

                if (!ApplicationCalss.getInstance().m.userprofile.m_pincode.equals("")) {
                    upincode.setText(ApplicationCalss.getInstance().m.userprofile.m_pincode);
                }
                // Status "1" shows the verified label and hides the mobile edit icon; any other
                // status does the opposite.
                if (ApplicationCalss.getInstance().m.userprofile.m_mobilestatus.equals("1")) {
                    textverify.setVisibility(View.VISIBLE);
                    imobile.setVisibility(View.INVISIBLE);
                } else {
                    textverify.setVisibility(View.INVISIBLE);
                    imobile.setVisibility(View.VISIBLE);

                }

                try
                {

                    // Finds the positions of the stored badge and level names in these English
                    // lists, then shows the entries at those positions in the badgelist and
                    // levellist resource arrays. For example, "Influencer" and "Level 4" give
                    // indexes 2 and 3. With no match the index ends at 5; if a resource array is
                    // shorter, the exception is caught here and the toast still shows.
                    String[] criteria={"Enthusiast", "Discoverer", "Influencer", "Champion", "Change Maker"};
                   String[] criteria1={"Level 1", "Level 2", "Level 3", "Level 4", "Level 5"} ;


                   int text;
                    for (text = 0; text < criteria.length; text++)
                    {
                        if (ApplicationCalss.getInstance().m.mybadges.badge.equals(criteria[text]))
                        {
                            break;
                        }
                    }
                    int textview1;
                    for (textview1 = 0; textview1 < criteria1.length; textview1++)
                    {
                        if (( ApplicationCalss.getInstance().m.mybadges.level.equals(criteria1[textview1])))
                        {
                            break;
                        }
                    }

                    String[] progress1=getResources().getStringArray(R.array.badgelist);
                    String[] progress2=getResources().getStringArray(R.array.levellist);

                    badgtype.setText(progress1[text]);
                    badgname.setText(progress2[textview1]);
                    t_points.setText( ApplicationCalss.getInstance().m.mybadges.points);


                    Uri uri = Uri.parse(ApplicationCalss.getInstance().m.mybadges.icon_path);
                  GlideToVectorYou.justLoadImage(UserProfiledata.this, uri, badgeimage);

                }
                catch (Exception ignored)
                {

                }




                Toast.makeText(UserProfiledata.this, getString(R.string.syncprofmess), Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {

            }
            myDialog.dismiss();
        }
    }

    /**
     * Two paths. When the result is not RESULT_OK, request codes 200, 201 and 202 repaint the
     * name, email or mobile views from the shared profile, and the method returns. With RESULT_OK,
     * codes 1 and 2 turn the picked image into Base64 and start UpdatePhoto, unless the encoding
     * comes back empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK)
        {
            if (requestCode == 200)
            {
                String fullname =         ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(0, 1).toUpperCase()
                        + ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(1);
                textname.setText(fullname);

                uname.setText(ApplicationCalss.getInstance().m.userprofile.m_fullname);
            }
            else
                if (requestCode == 201)
                {
                    if (!ApplicationCalss.getInstance().m.userprofile.m_email.equalsIgnoreCase("null"))
                    {
                        uemail.setText(ApplicationCalss.getInstance().m.userprofile.m_email);
                    }
                }
                else
                 if (requestCode == 202)
                    {
                    // The verified styling changes only when a mobile number exists, but the
                    // number view is set in either case.
                    if ( ! ApplicationCalss.getInstance().m.userprofile.m_mobile.equals(""))
                    {
                        if ( ApplicationCalss.getInstance().m.userprofile.m_mobilestatus.equals("1"))
                        {
                            mobaurth.setBackgroundResource(R.drawable.editdisable1);
                            textverify.setVisibility(View.VISIBLE);

                        } else
                        {
                            mobaurth.setBackgroundResource(R.drawable.editdisable);
                            textverify.setVisibility(View.INVISIBLE);

                        }

                    }
                    umobile.setText(ApplicationCalss.getInstance().m.userprofile.m_mobile);
                }


            return;
        }
            try
            {
                String bimap = "";

                if (requestCode == 1 || requestCode == 2)
                {
                    Uri selectedImageUri;
                    // When no result intent comes back, the URI kept in
                    // CommonFunctions.mImageCaptureUri is used, so that URI has to be set before
                    // the image request starts.
                    if (intent == null)
                    {
                        selectedImageUri = CommonFunctions.mImageCaptureUri;
                    }
                       else
                    {
                        selectedImageUri = intent.getData();
                    }

                    String selectedImagePath = null;
                    try
                    {
                        // PathUtil turns the URI into a file path for encodeImage. On
                        // URISyntaxException the path stays null; new File(null) then throws
                        // inside encodeImage, whose catch returns "", and the method returns
                        // below.
                        selectedImagePath = PathUtil.getPath(this, selectedImageUri);
                    }
                    catch (URISyntaxException e)
                    {
                        e.printStackTrace();
                    }

                    bimap =encodeImage(selectedImagePath);
                    if(bimap.equals(""))
                    {
                        return;
                    }

                }
                new UpdatePhoto().execute(bimap,"");




            }
            catch (Exception ignored)
            {

            }
        }

    /**
     * Loads the child terms of the parent id in arg 0. When arg 1 is "0" they go into the state
     * list, otherwise into the city list, each list starting with a placeholder whose id is "0".
     * The task reuses the activity's myDialog. Its onPostExecute selects the stored state or city,
     * and through the spinner listener that can start the next GetState.
     */
    private class GetState extends AsyncTask<String, Void, Void>
    {
        final OkHttpClient client1 = CommonFunctions.HtppcallforGet();
        String page;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Several GetState runs can follow each other during the cascade, so the shared dialog
            // is shown only when it is not already up.
            if(!myDialog.isShowing())
            {
                myDialog.show();
            }

        }

        @Override
        protected Void doInBackground(String... arg0)
        {

            try
            {
                String weight = arg0[0];
                // page is kept in a field because onPostExecute needs it to tell which list was
                // filled.
                page = arg0[1];
                    String url = "https://api.rennetia.in/taxonomy-child/?pid=&weight="+weight+"&api_key=YOUR_API_KEY";
                    Request request = new Request.Builder().url(url).build();
                    Response response = client1.newCall(request).execute();
                    if (!response.isSuccessful())
                    {
                        return null;
                    }
                    String res = response.body().string();
                    JSONArray tagArray = new JSONArray(res);
                    int c = 0;
                    // The list is cleared and given its placeholder only after a successful
                    // response. A failed request leaves the previous entries in place.
                    if(page.equals("0"))
                    {
                        ApplicationCalss.getInstance().m.m_statelist.clear();
                        Country itemcountry1  = new Country("Select State", "0");
                        ApplicationCalss.getInstance().m.m_statelist.add(itemcountry1);

                    }
                    else
                    {
                        ApplicationCalss.getInstance().m.m_citylist.clear();
                        Country itemcc  = new Country("Select City", "0");
                        ApplicationCalss.getInstance().m.m_citylist.add(itemcc);

                    }
                        // Each element's taxonomy_term_data_name and tid become a Country entry,
                        // so {"taxonomy_term_data_name":"X","tid":"32"} becomes Country("X","32").
                        // A malformed element ends the loop through the outer catch and keeps the
                        // entries added so far.
                        while (c < tagArray.length())
                        {
                            JSONObject jso = tagArray.getJSONObject(c);
                            String drupal_name = jso.getString("taxonomy_term_data_name");
                            String id_drupal = jso.getString("tid");
                            Country item = new Country(drupal_name, id_drupal);
                            if(page.equals("0"))
                            {
                                ApplicationCalss.getInstance().m.m_statelist.add(item);
                            }
                            else
                            {
                                ApplicationCalss.getInstance().m.m_citylist.add(item);
                            }

                           c++;
                        }


            }
            catch (Exception ignored)
            {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void tdata)
        {
            super.onPostExecute(tdata);
            try
            {

                Animation fadeInAnimationPanel, fadeOutAnimationPanel;
                fadeInAnimationPanel = AnimationUtils.loadAnimation(UserProfiledata.this, R.anim.push_left_enter);
                fadeOutAnimationPanel = AnimationUtils.loadAnimation(UserProfiledata.this, R.anim.push_left_exit);
                int c=0;
                 // For states, both adapters are notified, because the country listener has
                 // already emptied the city list.
                 if(page.equals("0"))
                 {

                     cs.notifyDataSetChanged();
                     cc.notifyDataSetChanged();
                     // The size includes the placeholder, so after a successful load it is never
                     // zero.
                     if(ApplicationCalss.getInstance().m.m_statelist.size()==0)
                     {
                         statelayout.setVisibility(View.GONE);
                         citylayout.setVisibility(View.GONE);
                         statelayout.startAnimation(fadeOutAnimationPanel);
                         citylayout.startAnimation(fadeOutAnimationPanel);
                         myDialog.dismiss();
                     }
                     else
                     {
                         // With no stored state code, only the state row slides in. Otherwise the
                         // city row is shown as well, for the cities that selecting the stored
                         // state will load.
                         if (ApplicationCalss.getInstance().m.userprofile.m_statecode.equals(""))
                         {

                             statelayout.setVisibility(View.VISIBLE);
                             statelayout.startAnimation(fadeInAnimationPanel);
                         }
                         else
                             {
                             statelayout.setVisibility(View.VISIBLE);
                             statelayout.startAnimation(fadeInAnimationPanel);
                             citylayout.setVisibility(View.VISIBLE);
                             citylayout.startAnimation(fadeInAnimationPanel);
                         }
                         c = 0;

                         // Selecting the stored state's position fires the state listener, which
                         // starts the city load.
                         while (c < ApplicationCalss.getInstance().m.m_statelist.size()) {
                             String tid = ApplicationCalss.getInstance().m.m_statelist.get(c).id;
                             if (tid.equals(ApplicationCalss.getInstance().m.userprofile.m_statecode)) {
                                 state_spin.setSelection(c);
                                 break;
                             }
                             c++;
                         }
                         myDialog.dismiss();
                     }
                 }
                 else
                    {
                        // City branch: shows the city row, refreshes cc and selects the stored
                        // city if its id is in the list.
                        citylayout.setVisibility(View.VISIBLE);
                       citylayout.startAnimation(fadeInAnimationPanel);
                       cc.notifyDataSetChanged();
                        c = 0;
                        while (c < ApplicationCalss.getInstance().m.m_citylist.size()) {
                            String tid = ApplicationCalss.getInstance().m.m_citylist.get(c).id;
                            if (tid.equals(ApplicationCalss.getInstance().m.userprofile.m_citycode)) {
                                city_spin.setSelection(c);
                                break;
                            }
                            c++;
                        }
                        myDialog.dismiss();
                 }
            }
            catch (Exception ignored)
            {

            }

            // Dismissed again outside the first try, so the dialog closes even when a view update
            // above threw.
            try
            {
                myDialog.dismiss();
            }
            catch (Exception ignored)
            {

            }
        }
    }

    /**
     * Order matters here. The layout is set before any findViewById, myDialog is shown and
     * chekloader reset before init() wires the listeners that may dismiss it, and GetUserProfile
     * starts last, once the views it fills exist.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profiledata);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Replaces the process VM policy with one built from an empty builder, so no VM-level
        // checks or penalties are active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        checkAndRequestPermissions();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.profiletitle));
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);

        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Installed once per process. The handler shows a toast, passes the exception on to the
        // handler that was the default at install time, and then kills the process.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                                                          @Override
                                                          public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                                                              try {
                                                                  // Creating a toast throws on a thread without a
                                                                  // looper. That RuntimeException is swallowed so the
                                                                  // rest of the handler still runs.
                                                                  Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                                                              } catch (RuntimeException ignored) {
                                                              }
                                                              if (defaultHandler != null)
                                                                  defaultHandler.uncaughtException(paramThread, paramThrowable);
                                                              android.os.Process.killProcess(android.os.Process.myPid());
                                                          }
                                                      }

            );
        }
        myDialog = CommonFunctions.showDialog(UserProfiledata.this);
        myDialog.show();
        chekloader = false;
          init();


            // The badge views are bound only here and only when a profile object exists.
            // GetAuthProfile later writes to these same views.
            if (ApplicationCalss.getInstance().m.userprofile != null) {

                TextView textuser = (TextView) findViewById(R.id.t_level);
                badgname = (TextView) findViewById(R.id.badgname);
                badgtype = (TextView) findViewById(R.id.badgtype);
                t_points = (TextView) findViewById(R.id.t_points);
                badgeimage = (CircleImageView) findViewById(R.id.badgeimage);

                textuser.setText(getString(R.string.points));

                // Maps the stored English badge and level names to positions in the localized
                // resource arrays, so "Discoverer" at index 1 shows badgelist[1].
                String[] criteria = {"Enthusiast", "Discoverer", "Influencer", "Champion", "Change Maker"};
                String[] criteria1 = {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5"};

                int text;
                for (text = 0; text < criteria.length; text++) {
                    if (ApplicationCalss.getInstance().m.mybadges.badge.equals(criteria[text])) {
                        break;
                    }
                }
                int textview1;
                for (textview1 = 0; textview1 < criteria1.length; textview1++) {
                    if ((ApplicationCalss.getInstance().m.mybadges.level.equals(criteria1[textview1]))) {
                        break;
                    }
                }

                String[] progress1 = getResources().getStringArray(R.array.badgelist);
                String[] progress2 = getResources().getStringArray(R.array.levellist);

                badgtype.setText(progress1[text]);
                badgname.setText(progress2[textview1]);
                t_points.setText(ApplicationCalss.getInstance().m.mybadges.points);

                Uri uri = Uri.parse(ApplicationCalss.getInstance().m.mybadges.icon_path);
                GlideToVectorYou.justLoadImage(UserProfiledata.this, uri, badgeimage);


                if (ApplicationCalss.getInstance().m.userprofile.m_uuid != null) {

                    // Appending the current time as a timestamp gives each load a distinct URL, so
                    // Glide does not reuse an avatar cached under an earlier URL. profiledefault
                    // shows while the image loads and when it fails.
                    long uni = System.currentTimeMillis();
                    String tam = String.valueOf(uni);
                    String url = "https://api.rennetia.in/avatar/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "/?api_key=YOUR_API_KEY&timestamp=" + tam;
                    Glide.with(profileimage.getContext())
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.profiledefault)
                                    .error(R.drawable.profiledefault)
                            )

                            .into(profileimage);
                }


            }
        new GetUserProfile().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * Loads the stored address fields and location codes, then the country list, and builds the
     * country spinner from it. A non-2xx profile response returns before the country list is
     * fetched. A status other than "success" skips only the parsing step.
     */
    private class GetUserProfile extends AsyncTask<Void, Void, Void>    // User profile data and the country list
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        final OkHttpClient client1 = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Configures the activity's shared myDialog, already shown in onCreate, so pressing
            // Back while it loads finishes the activity.
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();

                    }
                    return true;
                }
            });

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                long uni = System.currentTimeMillis();
                String tam = String.valueOf(uni);
                // The timestamp is appended as an extra query item so that each request URL
                // differs.
                String url = "https://api.rennetia.in/user_profile_data/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "?api_key=YOUR_API_KEY&" + tam;
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {

                    return null;
                }

                String res = response.body().string();
                JSONObject jsonrrr = new JSONObject(res);
                String storstatus = jsonrrr.getString("status");
                if (storstatus.equals("success")) {
                    String data = jsonrrr.getString("data");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (Exception ignored) {

                    }

                    // A data value that does not parse as a JSON object clears all six stored
                    // fields.
                    if (jsonObject == null) {
                        ApplicationCalss.getInstance().m.userprofile.m_address = "";
                        ApplicationCalss.getInstance().m.userprofile.m_town = "";
                        ApplicationCalss.getInstance().m.userprofile.m_pincode = "";
                        ApplicationCalss.getInstance().m.userprofile.m_countrycode1="";
                        ApplicationCalss.getInstance().m.userprofile.m_statecode = "";
                        ApplicationCalss.getInstance().m.userprofile.m_citycode = "";

                    } else {
                        try {
                            // Each text field is expected as an array whose first element has an
                            // und array, and the first element of that und array holds value, as
                            // in field_city [{"und":[{"value":"X"}]}]. A missing or malformed
                            // field sets its value to "".
                            String field_town = jsonObject.getString("field_city");
                            JSONArray cityArray = new JSONArray(field_town);
                            JSONObject cityEntry = cityArray.getJSONObject(0);
                            String cityUnd = cityEntry.getString("und");
                            JSONArray cityUndArray = new JSONArray(cityUnd);
                            JSONObject cityUndEntry = cityUndArray.getJSONObject(0);
                            String town = cityUndEntry.getString("value");
                            ApplicationCalss.getInstance().m.userprofile.m_town = town;

                        } catch (Exception ignored) {
                            ApplicationCalss.getInstance().m.userprofile.m_town = "";
                        }

                        try {
                            String field_address = jsonObject.getString("field__address");
                            JSONArray addressArray = new JSONArray(field_address);
                            JSONObject addressEntry = addressArray.getJSONObject(0);
                            String und = addressEntry.getString("und");
                            JSONArray jsonarr22234 = new JSONArray(und);
                            JSONObject objadd = jsonarr22234.getJSONObject(0);
                            String address = objadd.getString("value");
                            ApplicationCalss.getInstance().m.userprofile.m_address = address;
                        } catch (Exception ignored) {
                            ApplicationCalss.getInstance().m.userprofile.m_address = "";

                        }

                        try {
                            // field_slect_states holds up to three terms by position: 0 is the
                            // country, 1 the state and 2 the city, each read from tid. A missing
                            // position clears only its own code, while a missing or malformed
                            // field clears all three.
                            String field_slect_states = jsonObject.getString("field_slect_states");
                            JSONArray statesArray = new JSONArray(field_slect_states);
                            JSONObject jsonObject33 = statesArray.getJSONObject(0);
                            String statesUnd = jsonObject33.getString("und");
                            JSONArray jsonArray24 = new JSONArray(statesUnd);
                            try
                            {
                                JSONObject family = jsonArray24.getJSONObject(0);
                                String tid1 = family.getString("tid");
                                ApplicationCalss.getInstance().m.userprofile.m_countrycode1 = tid1;
                            }
                            catch (Exception e)
                            {
                                ApplicationCalss.getInstance().m.userprofile.m_countrycode1 = "";
                            }
                            try
                            {
                                JSONObject family = jsonArray24.getJSONObject(1);
                                String tid2 = family.getString("tid");
                                ApplicationCalss.getInstance().m.userprofile.m_statecode = tid2;
                            }
                            catch (Exception e)
                            {
                                ApplicationCalss.getInstance().m.userprofile.m_statecode = "";
                            }
                try
                {
                    JSONObject family = jsonArray24.getJSONObject(2);
                    String tid3 = family.getString("tid");
                    ApplicationCalss.getInstance().m.userprofile.m_citycode = tid3;
                }
                catch (Exception e)
                {
                    ApplicationCalss.getInstance().m.userprofile.m_citycode = "";
                }


                        } catch (Exception e)
                        {
                            ApplicationCalss.getInstance().m.userprofile.m_countrycode1 = "";
                            ApplicationCalss.getInstance().m.userprofile.m_statecode = "";
                            ApplicationCalss.getInstance().m.userprofile.m_citycode = "";
                        }

                        try            // Pin Code
                        {
                            String field_pin_code = jsonObject.getString("field_pin_code");
                            JSONArray pinArray = new JSONArray(field_pin_code);
                            JSONObject pinEntry = pinArray.getJSONObject(0);
                            String und = pinEntry.getString("und");
                            JSONArray jsonarr222222 = new JSONArray(und);
                            JSONObject objadd22 = jsonarr222222.getJSONObject(0);
                            String pincode = objadd22.getString("value");
                            ApplicationCalss.getInstance().m.userprofile.m_pincode = pincode;
                        } catch (Exception ignored) {
                            ApplicationCalss.getInstance().m.userprofile.m_pincode = "";

                        }


                    }

                }



                // The country list is rebuilt only after a successful response. It starts with a
                // "Select Country" placeholder whose empty id the country listener ignores.
                Request request2 = new Request.Builder().url("https://api.rennetia.in/taxonomy-child/?pid=&weight=0&api_key=YOUR_API_KEY").build();
                Response response2 = client1.newCall(request2).execute();
                if (!response2.isSuccessful()) {
                    return null;
                }

                String res2 = response2.body().string();
                ApplicationCalss.getInstance().m.m_countrylist.clear();
                Country itemcountry = new Country("Select Country", "");
                ApplicationCalss.getInstance().m.m_countrylist.add(itemcountry);

                JSONArray tagArray = new JSONArray(res2);
                int c = 0;
                while (c < tagArray.length()) {
                    JSONObject jso = tagArray.getJSONObject(c);

                    String drupal_name = jso.getString("taxonomy_term_data_name");
                    String id_drupal = jso.getString("tid");
                    Country item = new Country(drupal_name, id_drupal);
                    ApplicationCalss.getInstance().m.m_countrylist.add(item);

                    c++;
                }
            }
            catch (Exception ignored)
            {


            }

            return null;
        }

        /**
         * Shows the form, attaches a country adapter and selects the stored country, which starts
         * the state and city cascade. myDialog stays open while the cascade runs. It is dismissed
         * here only when no country is stored or the stored code is not in the list, which is when
         * the loop ends with c equal to the size.
         */
        @Override
        protected void onPostExecute(Void tdata)
        {
            super.onPostExecute(tdata);

            try
            {
                nestedgroup.setVisibility(View.VISIBLE);
                Custom_Counytry cadb = new Custom_Counytry(UserProfiledata.this, ApplicationCalss.getInstance().m.m_countrylist);
                contry_spin.setAdapter(cadb);

                if(ApplicationCalss.getInstance().m.userprofile.m_countrycode1 != null && !ApplicationCalss.getInstance().m.userprofile.m_countrycode1.equals(""))
                {

                    int c=0;
                    while(c < ApplicationCalss.getInstance().m.m_countrylist.size())
                    {
                        String id=ApplicationCalss.getInstance().m.m_countrylist.get(c).id;
                        if(id.equals(ApplicationCalss.getInstance().m.userprofile.m_countrycode1))
                        {
                            contry_spin.setSelection(c);
                            break;
                        }
                        c++;
                    }
                    if(c == ApplicationCalss.getInstance().m.m_countrylist.size())
                    {
                        myDialog.dismiss();
                    }

                }
                else
                {
                    statelayout.setVisibility(View.GONE);
                    citylayout.setVisibility(View.GONE);
                    myDialog.dismiss();
                }

                // Capitalises the name the same way as GetAuthProfile does. An empty name throws
                // here and skips the remaining field updates.
                String fullname = ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(0, 1).toUpperCase()
                        + ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(1);

                textname.setText(fullname);
                uname.setText(ApplicationCalss.getInstance().m.userprofile.m_fullname);
                if (!ApplicationCalss.getInstance().m.userprofile.m_email.equalsIgnoreCase("null"))
                {
                    uemail.setText(ApplicationCalss.getInstance().m.userprofile.m_email);
                }

                if ( ! ApplicationCalss.getInstance().m.userprofile.m_mobile.equals(""))
                {
                    umobile.setText(ApplicationCalss.getInstance().m.userprofile.m_mobile);
                }


                if ( ! ApplicationCalss.getInstance().m.userprofile.m_address.equals(""))
                {
                    uaddress.setText(ApplicationCalss.getInstance().m.userprofile.m_address);
                }

                if ( ! ApplicationCalss.getInstance().m.userprofile.m_town.equals(""))
                {
                    utowntex.setText(ApplicationCalss.getInstance().m.userprofile.m_town);
                }
                utowntex.setSelection(utowntex.length());

                if ( ! ApplicationCalss.getInstance().m.userprofile.m_pincode.equals(""))
                {
                    upincode.setText(ApplicationCalss.getInstance().m.userprofile.m_pincode);
                }
                // Here, unlike in GetAuthProfile, the mobile status switches the mobaurth
                // background rather than the imobile icon.
                if ( ApplicationCalss.getInstance().m.userprofile.m_mobilestatus.equals("1"))
                {
                    mobaurth.setBackgroundResource(R.drawable.editdisable1);
                    textverify.setVisibility(View.VISIBLE);

                }
                else
                {
                    mobaurth.setBackgroundResource(R.drawable.editdisable);
                    textverify.setVisibility(View.INVISIBLE);

                }

            }
            catch (Exception ignored)
            {

            }

        }
    }

    /**
     * Sends the JSON from JSonStringData as a PUT to the update endpoint for m_uuid. viewshow
     * records the outcome: 0 for a 2xx response, and 1 for a non-2xx status or any exception.
     * onPostExecute turns it into the updateprofmess or servererror message. The shared profile
     * fields are not changed here, so the update button's change check keeps comparing against the
     * values loaded earlier.
     */
    private class UpdateProfile extends AsyncTask<String, Void, Void>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(UserProfiledata.this);
        int viewshow = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();

                    }
                    return true;
                }
            });

        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {

                String jsondata = arg0[0];
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsondata);
                String url = "https://api.rennetia.in/update-user-profile/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "?api_key=YOUR_API_KEY";
                Request request = new Request.Builder().url(url).put(body).build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    viewshow = 1;
                    return null;
                }

                viewshow = 0;


            } catch (IOException ignored) {
                viewshow = 1;

            }
            catch (Exception ignored) {
                viewshow = 1;

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void tdata) {
            super.onPostExecute(tdata);

            if (viewshow == 0) {
                CommonFunctions.ShowMessageToUser(UserProfiledata.this, getString(R.string.updateprofmess));
            }
            else {
                CommonFunctions.ShowMessageToUser(UserProfiledata.this, getString(R.string.servererror));
            }
            myDialog.dismiss();

        }
    }

    /**
     * Uploads the Base64 image from arg 0 as {"file": ...} by POST. doInBackground returns "" on a
     * 2xx response, and null on a non-2xx status or an IOException. On success the same Base64 is
     * decoded and shown in profileimage, so the new avatar appears without being fetched again.
     */
    private class UpdatePhoto extends AsyncTask<String, Void, String>    // Upload Profile Photo
    {
        String basestring;

        /**
         * This client adds InterceptorApp and does not retry after a connection failure. It uses
         * 10-second connect and write timeouts and a 30-second read timeout.
         */
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorApp())
                .retryOnConnectionFailure(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();


        final Dialog myDialog = CommonFunctions.showDialog(UserProfiledata.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();

                    }
                    return true;
                }
            });

        }

        @Override
        protected String doInBackground(String... arg0) {
            basestring = arg0[0];
            String jsondata = "";
            try {
                JSONObject json = new JSONObject();
                json.put("file", basestring);
                jsondata = json.toString();
            } catch (Exception ignored) {

            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsondata);
            try {
                String url = "https://api.rennetia.in/upload-profile-pic/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder().url(url).post(body).build();
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    return null;
                }

                response.body().string();
                return "";
            } catch (IOException ignored) {

            }
            if (isCancelled()) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String tdata) {
            super.onPostExecute(tdata);
            if (tdata == null) {
                CommonFunctions.ShowMessageToUser(UserProfiledata.this, getString(R.string.servererror));
                myDialog.dismiss();
                return;
            }
            try {
                // basestring was saved in doInBackground, so the image shown here is exactly the
                // one that was uploaded.
                byte[] decodedString = Base64.decode(basestring, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileimage.setImageBitmap(decodedByte);

                Toast.makeText(UserProfiledata.this, getString(R.string.updatephotomess), Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {

            }
            myDialog.dismiss();

        }
    }
    /**
     * The sync menu item reruns GetAuthProfile; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sync:
                UserAuthdatarefresh();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Cancels a running UpdateProfile, or else a running GetAuthProfile, with interruption
     * allowed, and then finishes as usual. A cancelled AsyncTask skips its onPostExecute, so its
     * result message is not shown.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if(updateProfile!=null && updateProfile.getStatus()== AsyncTask.Status.RUNNING)
            {
                updateProfile.cancel(true);
            }
            else if(getAuthProfile!=null && getAuthProfile.getStatus()== AsyncTask.Status.RUNNING)
            {
                getAuthProfile.cancel(true);
            }
        }
        catch (Exception ignored)
        {

        }

        super.onBackPressed();
    }
}
