/*
 * Feeds a ViewPager with one slide per banner; each slide loads its image through Picasso and
 * opens a screen when tapped. The constructor keeps the list and reads the language setting once.
 * instantiateItem builds the slide for a position, adds it to the pager container and returns that
 * same view as the page key, which isViewFromObject and destroyItem rely on. A tap sends URLs
 * without the site host text to an external viewer and plain site URLs to CampaignDetails. URLs
 * carrying the webcampaign marker go to a detail screen picked from the page type after the
 * marker.
 */
package in.rennetia.mobile.adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CampaignDetails;
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.BnrRenneTia;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private LayoutInflater  inflater;
    private Context context;
    List<BnrRenneTia> MybannerArray;
    /**
     * Read only at construction, so a later language change is not seen by this adapter; any value
     * other than "en" selects m_titleh.
     */
    String languageToLoad;


    public BannerAdapter(Context context, List<BnrRenneTia> list) {
        this.context=context;
        this.MybannerArray =list;
        inflater = LayoutInflater.from(context);
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the slide view itself as the page object.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return  MybannerArray.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated with attachToRoot false; the view is attached by the addView call at the end of
        // this method.
        View  myImageLayout = inflater.inflate(R.layout.slide, view, false);
        ImageView  myImage = myImageLayout.findViewById(R.id.image);
         final ProgressBar progressBarimg=myImageLayout.findViewById(R.id.progressBarimg);


        String m_bimag=MybannerArray.get(position).m_bimag;
        // Captured as final for the click listener; all of the tap routing below is decided from
        // this URL string.
        final String c=MybannerArray.get(position).m_burl;

        // An exception thrown while starting the load is swallowed, so the slide is still added
        // and its click handler is still set.
        try {

            // The placeholder shows until Picasso finishes; both callbacks only hide the spinner,
            // and no error image is configured.
            Picasso.get()
                    .load(m_bimag)
                    .placeholder(R.drawable.defaultimg)
                    .into(myImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            if(progressBarimg!=null) {
                                progressBarimg.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                            progressBarimg.setVisibility(View.GONE);


                        }
                    });
        }catch (Exception e){



        }
        // Returning true marks the long press as consumed, so releasing it does not also fire the
        // click listener below.
        myImage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {


                return true;
            }
        });


        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An exception here, such as from a null URL or a failed startActivity in the
                // first two branches, ends in the empty outer catch, and the tap does nothing.
                try{

                    // The host test is a substring match on the whole URL string, not a parse of
                    // its host.
                    if(!c.contains("www.rennetia.in")){

                        Uri externalUrl = Uri.parse(c);
                        Intent intent = new Intent(Intent.ACTION_VIEW, externalUrl);
                        context.startActivity(intent);

                    }else{


                            if (!c.contains("utm_source=webcampaign")) {


                                // The title follows the language read at construction;
                                // CampaignDetails gets the URL, this title and camp_id 1, where
                                // CampainAdapter passes 0.
                                String camp_name = languageToLoad.equals("en") ? MybannerArray.get(position).m_titlee : MybannerArray.get(position).m_titleh;

                                Intent redirectintent = new Intent(context, CampaignDetails.class);
                                redirectintent.putExtra("camp_url",c);
                                redirectintent.putExtra("camp_id", 1);
                                redirectintent.putExtra("camp_name", camp_name);
                                context.startActivity(redirectintent);

                            }else{

                                              try{

                                                  // The text after the marker is "<separator><page type>&<node id>"
                                                  String splitString = c.split("utm_source=webcampaign")[1];
                                                  // For ".../?utm_source=webcampaign/task&42",
                                                  // splitString is "/task&42", substring(1) drops the
                                                  // separator to leave "task&42", and split yields
                                                  // page "task" and id "42"; text after a second & is
                                                  // ignored.
                                                  String[] separated = splitString.substring(1, splitString.length()).split("&");
                                                  String redicet_page = separated[0];
                                                  // With no & after the page type, or nothing after
                                                  // the marker (split drops the trailing empty piece,
                                                  // so index 1 is out of bounds), this throws and the
                                                  // catch below opens CampaignDetails instead.
                                                  String id = separated[1];

                                                  // Matching ignores case; a page type not listed
                                                  // falls through every branch without throwing, so
                                                  // nothing opens and the fallback does not run.
                                                  if (redicet_page.equalsIgnoreCase("task")) {
                                                      Intent redirectintent = new Intent(context, TaskDetails.class);
                                                      redirectintent.putExtra("task_nid", id);
                                                      context.startActivity(redirectintent);
                                                  }else if (redicet_page.equalsIgnoreCase("group_issue")) {
                                                      Intent redirectintent = new Intent(context, DiscussDetails.class);
                                                      redirectintent.putExtra("discuss_nid", id);
                                                      context.startActivity(redirectintent);
                                                  }else if (redicet_page.equalsIgnoreCase("advance_poll")) {
                                                      Intent redirectintent = new Intent(context, PollDetails.class);
                                                      redirectintent.putExtra("poll_nid", id);
                                                      context.startActivity(redirectintent);

                                                  }else if (redicet_page.equalsIgnoreCase("rennetia_survey")) {
                                                      // Surveys receive the id under the poll_nid key, the
                                                      // same key that PollDetails gets.
                                                      Intent redirectintent = new Intent(context, Survey.class);
                                                      redirectintent.putExtra("poll_nid", id);
                                                      context.startActivity(redirectintent);

                                                  }else if (redicet_page.equalsIgnoreCase("blog")) {
                                                      Intent redirectintent = new Intent(context, BlogDetails.class);
                                                      redirectintent.putExtra("blog_nid", id);
                                                      context.startActivity(redirectintent);

                                                  }else if (redicet_page.equalsIgnoreCase("talk")) {
                                                      Intent redirectintent = new Intent(context, TalkDetails.class);
                                                      redirectintent.putExtra("talk_nid", id);
                                                      context.startActivity(redirectintent);
                                                  }

                                              }catch(Exception e){



                                                  // Fallback for marker URLs that cannot be split into
                                                  // page and id, built the same way as the unmarked
                                                  // campaign branch; its own failures are swallowed.
                                                  try{

                                                      String camp_name = languageToLoad.equals("en") ? MybannerArray.get(position).m_titlee : MybannerArray.get(position).m_titleh;

                                                      Intent redirectintent = new Intent(context, CampaignDetails.class);
                                                      redirectintent.putExtra("camp_url",c);
                                                      redirectintent.putExtra("camp_id",1);
                                                      redirectintent.putExtra("camp_name", camp_name);
                                                      context.startActivity(redirectintent);
                                                        } catch(Exception e1){    }
                                              }

                                }



                            }

                }catch (Exception e){

            }

            }

        });
        // PagerAdapter expects instantiateItem to add the page view to the container itself before
        // returning it.
        view.addView(myImageLayout, 0);


        // Returned as the key object; isViewFromObject compares it to the pager's children by
        // equality.
        return myImageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
