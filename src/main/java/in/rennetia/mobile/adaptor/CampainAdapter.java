/*
 * Backs a ViewPager of campaign slides, one per Campaign, built the same way as the banner pager.
 * instantiateItem inflates slide1, loads m_banner through Picasso, adds the view to the container
 * and returns it as the page key used by isViewFromObject and destroyItem. A tap routes on m_curl:
 * URLs without the site host text open in an external viewer, and site URLs without the
 * webcampaign marker open CampaignDetails with camp_id 0. Marked URLs open a detail screen chosen
 * by the page type after the marker. The language setting is read once in the constructor and
 * chooses between m_cname and m_cnameh.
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
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.Campaign;

import java.util.List;

public class CampainAdapter extends PagerAdapter {
    private LayoutInflater  inflater;
    private Context context;
    List<Campaign> MybannerArray;
    /**
     * Captured once when the adapter is built; a later change is not reflected until a new adapter
     * is made.
     */
    String languageToLoad;


    public CampainAdapter(Context context, List<Campaign> list) {
        this.context=context;
        this.MybannerArray =list;
        inflater = LayoutInflater.from(context);
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // Reads the current size of the list reference given to the constructor, which this class
        // stores without copying.
        return  MybannerArray.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Uses the slide1 layout, which must contain an ImageView with id image and a ProgressBar
        // with id progressBarimg for the lookups below.
        View  myImageLayout = inflater.inflate(R.layout.slide1, view, false);
        ImageView  myImage = myImageLayout.findViewById(R.id.image);
         final ProgressBar progressBarimg=myImageLayout.findViewById(R.id.progressBarimg);


        String m_banner=MybannerArray.get(position).m_banner;
        final String c=MybannerArray.get(position).m_curl;


            // Exceptions while starting the Picasso request are ignored; the page is still built
            // and still clickable.
            try {


                        Picasso.get()
                        .load(m_banner)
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
            // Consuming the long press keeps it from also counting as a tap when the finger is
            // lifted.
            myImage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {


                return true;
            }
        });


        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // A null m_curl or a failed startActivity in the first two branches lands in the
                 // empty outer catch, so the tap is dropped.
                 try{

                    // The site check is a substring test over the full URL string.
                    if(!c.contains("www.rennetia.in")){

                        Uri externalUrl = Uri.parse(c);
                        Intent intent = new Intent(Intent.ACTION_VIEW, externalUrl);
                        context.startActivity(intent);

                    }else{


                            if (!c.contains("utm_source=webcampaign")) {


                                // The title is picked by language, then passed with the URL and
                                // camp_id 0 to CampaignDetails.
                                String camp_name = languageToLoad.equals("en") ? MybannerArray.get(position).m_cname : MybannerArray.get(position).m_cnameh;

                                Intent redirectintent = new Intent(context, CampaignDetails.class);
                                redirectintent.putExtra("camp_url", c);
                                redirectintent.putExtra("camp_id", 0);
                                redirectintent.putExtra("camp_name", camp_name);
                                context.startActivity(redirectintent);

                            }else{



                                          try{

                                               // The text after the marker is "<separator><page type>&<node id>"
                                               String splitString = c.split("utm_source=webcampaign")[1];
                                               // For "...?x=1&utm_source=webcampaign=blog&77",
                                               // splitString is "=blog&77"; dropping its first
                                               // character leaves "blog&77", which splits into page
                                               // "blog" and id "77".
                                               String[] separated = splitString.substring(1, splitString.length()).split("&");
                                               String redicet_page = separated[0];
                                               // If the marker ends the URL or no & follows the
                                               // page type, this index is out of bounds, and
                                               // control passes to the CampaignDetails fallback
                                               // below.
                                               String id = separated[1];

                                              // Matching ignores case. There is no rennetia_survey
                                              // branch here, so those links, like any unknown
                                              // type, open nothing.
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



                                              // The same CampaignDetails launch as the unmarked
                                              // branch, used when the marker text cannot be split
                                              // into a page and an id; its own exceptions are
                                              // swallowed.
                                              try{

                                                   String camp_name = languageToLoad.equals("en") ? MybannerArray.get(position).m_cname : MybannerArray.get(position).m_cnameh;

                                                   Intent redirectintent = new Intent(context, CampaignDetails.class);
                                                  redirectintent.putExtra("camp_url",c);
                                                  redirectintent.putExtra("camp_id",0);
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
        // PagerAdapter expects instantiateItem to attach the page view to the container itself.
        view.addView(myImageLayout, 0);


        return myImageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so a page matches only its own
        // view.
        return view.equals(object);
    }

}
