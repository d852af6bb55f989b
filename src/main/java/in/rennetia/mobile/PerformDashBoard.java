/*
 * Shows a grid of scheme performance figures and a detail popup for the tapped tile. onCreate
 * starts GetPerformDashboard and registers a grid click that passes the tapped entry and its cell
 * view to Openpopup. When the device is online, the task downloads the dashboard JSON and caches
 * the raw text under "dashboard". When offline, it reads that cache and sets page to 1 so the
 * no-internet message is shown. Either way, DataParse.Performdashboard replaces performlist, which
 * the adapter and the click handler then share. In the popup, the share button renders the tapped
 * cell to a PNG and offers it through a send chooser.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.adaptor.Custom_PerformDash;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Performdash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PerformDashBoard extends AppCompatActivity {

    private GridView perforgridview;
    public Custom_PerformDash cs;
    /**
     * Replaced wholesale by the task; the adapter built in onPostExecute receives this same
     * reference, so grid positions index it directly in the click handler.
     */
    private List<Performdash> performlist = new ArrayList<Performdash>();

    /**
     * view is the tapped grid cell, not the popup; it is what the share button renders to an
     * image.
     */
    public void Openpopup(final Performdash p, final View view) {
        final Dialog dialog = new Dialog(PerformDashBoard.this);
        dialog.setContentView(R.layout.performance_popup);
        TextView smalltext = (TextView) dialog.findViewById(R.id.smalltext);
        TextView pcount = (TextView) dialog.findViewById(R.id.pcount);
        TextView pcount0 = (TextView) dialog.findViewById(R.id.pcount0);
        RippleView sharebutton = (RippleView) dialog.findViewById(R.id.sharebutton);


        Typeface customdigitaleFont = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
        Typeface helveticaneueFont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");

        TextView datetext = (TextView) dialog.findViewById(R.id.datetext);
        ImageView closepop = (ImageView) dialog.findViewById(R.id.closepop);
        ImageView iconp = (ImageView) dialog.findViewById(R.id.iconp);
        Picasso.get().load(p.m_icon).into(iconp);
        smalltext.setText(p.m_scheme);
        // The unit comes from m_data_unit, or from m_pre_data_unit when that is blank. It picks
        // one of three layouts: no unit shows only the number; a unit containing "Kms" shows the
        // number in pcount and the unit in pcount0; any other unit swaps the two views.
        String s = p.m_data_unit.toString().trim();
        if (s.isEmpty()) {
            s = p.m_pre_data_unit.toString().trim();
        }
        // Groups thousands and keeps up to three decimals, e.g. 1234567 becomes "1,234,567" in an
        // English locale. m_data_value must be a whole number within long range, since
        // Long.parseLong throws otherwise.
        DecimalFormat myformatter = new DecimalFormat("###,###.###");
        if (s.isEmpty()) {
            pcount.setTypeface(customdigitaleFont);
            pcount0.setTypeface(helveticaneueFont);
            pcount0.setVisibility(View.GONE);
            pcount.setVisibility(View.VISIBLE);
            pcount.setText(myformatter.format(Long.parseLong(p.m_data_value)).replaceAll(" ", ""));
            pcount.setTextColor(Color.parseColor("#3d7ac1"));
            pcount.setTextSize(20);
        } else if (s.contains("Kms")) {
            pcount.setTypeface(customdigitaleFont);
            pcount0.setTypeface(helveticaneueFont);
            pcount0.setVisibility(View.VISIBLE);
            pcount.setVisibility(View.VISIBLE);
            String s10 = myformatter.format(Long.parseLong(p.m_data_value)).replaceAll(" ", "");
            pcount0.setText(s);
            pcount.setText(s10);
            pcount0.setTextColor(Color.parseColor("#ff63bc34"));
            pcount0.setTextSize(14);
            pcount.setTextColor(Color.parseColor("#3d7ac1"));
            pcount.setTextSize(20);
        } else {
            pcount0.setTypeface(customdigitaleFont);
            pcount.setTypeface(helveticaneueFont);
            pcount.setVisibility(View.VISIBLE);
            pcount.setVisibility(View.VISIBLE);
            pcount0.setText(myformatter.format(Long.parseLong(p.m_data_value)).replaceAll(" ", ""));
            pcount.setText(s);
            pcount.setTextColor(Color.parseColor("#ff63bc34"));
            pcount.setTextSize(14);
            pcount0.setTextColor(Color.parseColor("#3d7ac1"));
            pcount0.setTextSize(20);
        }
        datetext.setText(p.m_date);
        sharebutton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Captures the grid cell as it looks at the moment of the tap, before any file
                // work.
                Bitmap bitmap = CommonFunctions.getBitmapFromView(view);
                try {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // The millisecond timestamp gives every shared image its own file name in the
                    // external cache directory.
                    String name = "img_" + String.valueOf(System.currentTimeMillis()) + ".png";
                    File f = new File(getExternalCacheDir(), name);
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // Made readable by all apps so the receiving app can open it through the plain
                    // file Uri.
                    f.setReadable(true, false);
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    intent.setType("image/*");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.perdashboard));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out the milestone achievements of Govt's flagship schemes https://dashboard.govportal.example");
                    // A chooser makes the user pick the target app on every share instead of
                    // reusing a default.
                    startActivity(Intent.createChooser(intent, "Share image via"));
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closepop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_dash_board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.perdashboard));

        perforgridview = (GridView) findViewById(R.id.perforgridview);
        new GetPerformDashboard().execute();

        perforgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Performdash p = performlist.get(position);

                Openpopup(p,view);
            }
        });
    }


    private class GetPerformDashboard extends AsyncTask<Void, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog myDialog1 = CommonFunctions.showDialog(PerformDashBoard.this);
        /**
         * Set in doInBackground and read in onPostExecute: 1 means the cached copy was used while
         * offline, 0 means the network path was taken.
         */
        int page = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog1.show();
            myDialog1.setCancelable(true);
            myDialog1.setCanceledOnTouchOutside(false);

            myDialog1.setOnKeyListener(new Dialog.OnKeyListener() {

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
        protected String doInBackground(Void... params) {
            // Cleared first, so any failure below leaves an empty list and an empty grid rather
            // than stale tiles.
            performlist.clear();
            try {
                if (!CommonFunctions.isNetworkOnline(PerformDashBoard.this)) {
                    // Offline: fall back to the cached dashboard
                    page = 1;
                    String dashjson = ApplicationCalss.getInstance().tdb.getString("dashboard");
                    // A null cache, because nothing was ever fetched, leaves the list empty, but
                    // the no-internet message still appears because page is already 1.
                    if (dashjson != null)
                        performlist = DataParse.Performdashboard(dashjson);
                } else {
                    page = 0;
                    final Response response;
                    try {
                        final Request request = new Request.Builder().url("https://dashboard.govportal.example/wp-content/uploads/dashboard.json").build();
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        // A network failure returns early with page still 0, so onPostExecute
                        // shows an empty grid with no message.
                        return null;
                    }
                    if (response.isSuccessful()) {
                        String jsondata = response.body().string();
                        // The raw body is stored before parsing, so the offline path always reads
                        // the last text fetched.
                        ApplicationCalss.getInstance().tdb.putString("dashboard", jsondata);
                        performlist = DataParse.Performdashboard(jsondata);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            try {
                if (page == 1) {
                    CommonFunctions.ShowMessageToUser(PerformDashBoard.this, getString(R.string.nointernet));
                }
                // Built even for an empty list, so the grid is reset on every load.
                cs = new Custom_PerformDash(PerformDashBoard.this, performlist);
                perforgridview.setAdapter(cs);

            } catch (Exception e) {
                try {
                    myDialog1.dismiss();
                } catch (IllegalArgumentException ex) {

                }
            }
            // Runs whether or not binding succeeded, so the loading dialog closes in every case;
            // the catch covers a dialog whose window is gone because back already finished the
            // activity.
            try {
                myDialog1.dismiss();
            } catch (Exception e) {
            }


        }

    }


}
