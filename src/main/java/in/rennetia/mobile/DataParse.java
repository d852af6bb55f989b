/*
 * Turns JSON text from the web service into the app's model objects. The campaign, banner and
 * wishes timeline parsers add to lists reached through ApplicationCalss.getInstance().m. The
 * discussion, group, poll, task, submission, blog and talk parsers each take one JSONObject and
 * return a model or null, and the rest return new lists. Most fields arrive as an object with an
 * "und" array or per-language "en" and "hi" arrays, each read in its own try block, so an absent
 * optional field becomes "" or "0" while an absent required key drops the item. GetUserdetails and
 * Wisheslistdata also use tdb values.
 */
package in.rennetia.mobile;

import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.BnrRenneTia;
import in.rennetia.mobile.model.Campaign;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Groups;
import in.rennetia.mobile.model.RenneTiaState;
import in.rennetia.mobile.model.Performdash;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollPdf;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.Talk;
import in.rennetia.mobile.model.UserProfile;
import in.rennetia.mobile.model.Wishes;
import in.rennetia.mobile.model.WishesTimeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with the methods that parse the web service responses into the application's models.
 */

class DataParse {

    /**
     * Method to parse the campaign from webservice
     *
     * @param data the data string from webservice
     */
    public static void Capmpaignparse(String data) {
        try {
            String m_nid, m_creatdata, m_title, m_localtitle, m_logourl, m_desc, m_actionurl, m_fontindicator;
            // Appends to campaignlist without clearing it first, so parsing the same response
            // twice stores every campaign twice. A response that is not a JSON array only prints a
            // stack trace and leaves the list unchanged.
            JSONArray jArray = new JSONArray(data);
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    // These defaults are reset at the start of each item, so a value read for the
                    // previous campaign never carries over when the current one lacks that field.
                    m_logourl = m_desc = "";
                    m_fontindicator = "0";

                    JSONObject object = jArray.getJSONObject(i);
                    // nid and created are required. If either is missing, the JSONException
                    // reaches the per-item catch below, this campaign is skipped and the loop goes
                    // on with the next one.
                    m_nid = object.getString("nid");
                    m_creatdata = object.getString("created");


                    try {
                        // The image URL is the full_url of the first entry in the field's "und"
                        // array. Any failure, including an empty array, is swallowed by catch
                        // (Exception) and leaves m_logourl as "".
                        JSONObject logoobj = new JSONObject(object.getString("field_campaign_image"));
                        JSONArray imgarr = new JSONArray((logoobj.getString("und")));
                        m_logourl = imgarr.getJSONObject(0).getString("full_url");
                    } catch (Exception e) {

                    }

                    try {
                        // m_desc is filled here from the campaign logo field, not from a text
                        // body, using the same first-"und"-entry full_url rule.
                        JSONObject logoobj = new JSONObject(object.getString("field_campaign_logo"));
                        JSONArray imgarr = new JSONArray(logoobj.getString("und"));
                        m_desc = imgarr.getJSONObject(0).getString("full_url");
                    } catch (Exception e) {

                    }

                    try {
                        // A missing or malformed URL field gives an empty action URL rather than
                        // dropping the campaign.
                        JSONObject obj = new JSONObject(object.getString("field_capmaign_url"));
                        JSONArray arr = new JSONArray((obj.getString("und")));
                        m_actionurl = arr.getJSONObject(0).getString("url");
                    } catch (Exception e) {
                        m_actionurl = "";
                    }

                    try {
                        // The promoted flag is the raw "value" string of the first "und" entry;
                        // without it the "0" set above stays.
                        JSONObject featured = new JSONObject(object.getString("field_promoted"));
                        JSONArray featvalarr = new JSONArray((featured.getString("und")));
                        m_fontindicator = featvalarr.getJSONObject(0).getString("value");
                    } catch (Exception e) {
                    }

                    try {
                        // Title rule shared by most parsers in this class. When title_field has
                        // exactly one key, that language's first "value" fills both titles,
                        // whatever the key is; with several keys "en" must exist and "hi" is
                        // optional. Examples: {"fr":[{"value":"C"}]} gives "C" for both; "en" plus
                        // "hi" gives each its own text; "en" plus "fr" gives the English title and
                        // an empty local one; a missing "en" among several keys empties both.
                        JSONObject obj = new JSONObject(object.getString("title_field"));

                        if (obj.length() == 1) {
                            Iterator<String> itr = obj.keys();
                            String name = itr.next();
                            JSONArray lancode = new JSONArray((obj.getString(name)));
                            m_localtitle = m_title = lancode.getJSONObject(0).getString("value");
                        } else {
                            JSONArray engarr;
                            engarr = new JSONArray((obj.getString("en")));
                            m_title = engarr.getJSONObject(0).getString("value");
                            try {
                                engarr = new JSONArray((obj.getString("hi")));
                                m_localtitle = engarr.getJSONObject(0).getString("value");
                            } catch (JSONException e) {
                                m_localtitle = "";
                            }
                        }

                    } catch (JSONException e) {
                        m_localtitle = m_title = "";
                    }

                    // The argument order differs from the declaration order: the title pair comes
                    // before the created date, and the logo URL held in m_desc comes before the
                    // image URL.
                    Campaign model = new Campaign(m_nid, m_title, m_localtitle, m_creatdata, m_desc, m_logourl, m_actionurl, m_fontindicator);
                    ApplicationCalss.getInstance().m.campaignlist.add(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type selects where the contact details come from. With 0, the usr_* and mobile_status values
     * already in tdb are reused; any other value reads them from the response and stores them
     * back. Type 2 also skips the token, which is then saved as "". The result replaces the user
     * profile reached through ApplicationCalss.getInstance().m.
     */
    public static void GetUserdetails(String dataurl, int Type) {
        String uid, name, country_code, uuid, createdtime, token = "", email, full_name, mobile, mobile_status;
        try {
            // uid, name, country_code, uuid and created_time are required for every Type. A
            // missing one jumps to the empty catch at the end, and every jobj read comes before
            // the first putString, so nothing is written and the previous profile stays.
            JSONObject jobj = new JSONObject(dataurl);
            uid = jobj.getString("uid");
            name = jobj.getString("name");
            country_code = jobj.getString("country_code");
            uuid = jobj.getString("uuid");
            createdtime = jobj.getString("created_time");

            // Any Type except 2 needs a token in the response; without it the whole call is
            // abandoned as described above.
            if (Type != 2) {
                token = jobj.getString("token");

            }

            if (Type == 0) {

                email = ApplicationCalss.getInstance().tdb.getString("usr_email");
                full_name = ApplicationCalss.getInstance().tdb.getString("usr_name");
                mobile = ApplicationCalss.getInstance().tdb.getString("usr_mobile");
                mobile_status = ApplicationCalss.getInstance().tdb.getString("mobile_status");

            } else {

                // All four keys, including the capitalised "Full_Name", must be present. A missing
                // one abandons the call before the write-back below.
                email = jobj.getString("email");
                full_name = jobj.getString("Full_Name");
                mobile = jobj.getString("mobile");
                mobile_status = jobj.getString("mobile_status");

                // Storing these values lets a later call with Type 0 rebuild the profile from tdb
                // without the response carrying them.
                ApplicationCalss.getInstance().tdb.putString("usr_name", full_name);
                ApplicationCalss.getInstance().tdb.putString("usr_email", email);
                ApplicationCalss.getInstance().tdb.putString("usr_mobile", mobile);
                ApplicationCalss.getInstance().tdb.putString("mobile_status", mobile_status);
            }

            // created_time and token are written for every Type, so a Type 2 call overwrites any
            // stored token with "".
            ApplicationCalss.getInstance().tdb.putString("created_time", createdtime);
            ApplicationCalss.getInstance().tdb.putString("token", token);

            UserProfile obj = new UserProfile(uid, name, email, token, full_name, uuid, mobile, country_code, createdtime, "", mobile_status);
            ApplicationCalss.getInstance().m.userprofile = obj;

        } catch (JSONException e) {
        }
    }


    public static void MyBanner(String data) {
        // Unlike the campaign parser, this clears MybannerArray first, so each call replaces the
        // banners. The clear happens before parsing, so a response that fails to parse leaves the
        // list empty.
        ApplicationCalss.getInstance().m.MybannerArray.clear();
        try {
            String m_nid, m_bnrimg, m_bnrlink, m_bnrTitleloc, m_bnrTitleeng, m_weight;
            JSONArray jArray = new JSONArray(data);
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    // Per-banner defaults, reset on each iteration so nothing carries over from
                    // the previous banner.
                    m_bnrTitleeng = m_bnrTitleloc = m_bnrimg = m_bnrlink = "";
                    m_weight = "0";

                    JSONObject object = jArray.getJSONObject(i);
                    m_nid = object.getString("nid");

                    try {
                        // The weight is the first "und" entry's "value" and falls back to "0"; it
                        // also drives the sort at the end.
                        JSONObject weightobj = new JSONObject(object.getString("field_feature_weight"));
                        JSONArray arr = new JSONArray((weightobj.getString("und")));
                        m_weight = arr.getJSONObject(0).getString("value");
                    } catch (Exception e) {
                        m_weight = "0";
                    }
                    try {
                        // Same title rule as the campaign parser, but it reads "safe_value"
                        // instead of "value".
                        JSONObject obj = new JSONObject(object.getString("title_field"));

                        if (obj.length() == 1) {
                            Iterator<String> itr = obj.keys();
                            String name = itr.next();
                            JSONArray lancode = new JSONArray((obj.getString(name)));
                            m_bnrTitleeng = m_bnrTitleloc = lancode.getJSONObject(0).getString("safe_value");
                        } else {
                            JSONArray engarr;
                            engarr = new JSONArray((obj.getString("en")));
                            m_bnrTitleeng = engarr.getJSONObject(0).getString("safe_value");
                            try {
                                engarr = new JSONArray((obj.getString("hi")));
                                m_bnrTitleloc = engarr.getJSONObject(0).getString("safe_value");
                            } catch (JSONException e) {
                                m_bnrTitleloc = "";
                            }
                        }

                    } catch (JSONException e) {
                        m_bnrTitleeng = m_bnrTitleloc = "";
                    }

                    // banners without a mobile image are skipped
                    try {
                        JSONObject bnrimgjobj = new JSONObject(object.getString("banner_image_mobile"));
                        JSONArray imgarr = new JSONArray((bnrimgjobj.getString("und")));
                        m_bnrimg = imgarr.getJSONObject(0).getString("full_url");

                        try {
                            // The link is read only after the image succeeded. A missing link
                            // gives "" but keeps the banner, while a failure in building or adding
                            // the model falls into the outer image catch and drops that banner.
                            JSONObject obj = new JSONObject(object.getString("field_mobile_banner_link"));
                            JSONArray arr = new JSONArray((obj.getString("und")));
                            m_bnrlink = arr.getJSONObject(0).getString("url");
                        } catch (Exception e) {
                            m_bnrlink = "";
                        }


                        BnrRenneTia model = new BnrRenneTia(m_nid, m_bnrTitleeng, m_bnrTitleloc, m_bnrimg, m_bnrlink, m_weight);
                        ApplicationCalss.getInstance().m.MybannerArray.add(model);
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sorts the whole list by weight as text, ignoring case, not as numbers: weights "2",
            // "10" and "9" end up ordered "10", "2", "9". Banners with equal weight keep their
            // parse order because Collections.sort is stable.
            Collections.sort(ApplicationCalss.getInstance().m.MybannerArray, new Comparator<BnrRenneTia>() {
                @Override
                public int compare(BnrRenneTia lhs, BnrRenneTia rhs) {
                    return lhs.m_weight.compareToIgnoreCase(rhs.m_weight);
                }
            });

            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to return to parsing of group discussions detailed item
     *
     * @param jObject the discussion item
     * @return Model Discuss, or null when a required field is missing
     */

    public static Discuss MyDiscuss(JSONObject jObject) {

        String m_vid, m_uid, m_nid, m_type, m_title, m_title_hindi, m_desc, m_desc_hindi, m_status, m_comment,
                m_created_date, m_updatedate, m_group_issue_image, m_is_featured, m_group_refrence,
                m_deadline, m_startdate, m_hashtag, m_sectors, m_current_status, m_total_perform,
                m_total_approved, m_total_under_review, m_tab, m_alias, m_moderation;
        int m_comment_post_limit, m_comment_reply_limit;

        boolean m_show_attachment_in_comment;
        try {
            JSONObject object;
            object = jObject;
            // m_desc starts as "" because the body handler below assigns only the local
            // description. A body that cannot be read leaves the English text empty.
            m_desc = "";
            // The required keys are vid and uid here, plus type, status, comment, nid, created and
            // changed below. A missing one reaches the outermost catch and the method returns
            // null.
            m_vid = object.getString("vid");
            m_uid = object.getString("uid");
            try {
                // Title rule as in the campaign parser, reading "value".
                JSONObject obj = new JSONObject(object.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray(
                            (obj.getString(name)));
                    m_title = lancode.getJSONObject(0).getString("value");
                    m_title_hindi = m_title;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_title = engarr.getJSONObject(0).getString("value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_title_hindi = engarr.getJSONObject(0).getString(
                                "value");
                    } catch (JSONException e) {
                        m_title_hindi = "";
                    }
                }

            } catch (JSONException e) {
                m_title = m_title_hindi = "";
            }
            m_type = object.getString("type");
            m_status = object.getString("status");
            m_comment = object.getString("comment");
            m_nid = object.getString("nid");
            m_created_date = object.getString("created");
            m_updatedate = object.getString("changed");

            // This inner try catches exceptions that escape the per-field JSONException handlers
            // below, such as a NumberFormatException from the comment limits, and also returns
            // null for them.
            try {
                try {
                    // A single-language body fills both descriptions from "safe_value". With
                    // several languages, "en" and "hi" are read with one shared fallback: a
                    // missing "en" leaves m_desc "", and a missing "hi" keeps the English text but
                    // sets the local one to "".
                    JSONObject obj = new JSONObject(object.getString("body"));

                    if (obj.length() == 1) {
                        Iterator<String> itr = obj.keys();
                        String name = itr.next();
                        JSONArray lancode = new JSONArray(
                                (obj.getString(name)));
                        m_desc = lancode.getJSONObject(0).getString(
                                "safe_value");
                        m_desc_hindi = m_desc;
                    } else {
                        JSONArray engarr;
                        engarr = new JSONArray((obj.getString("en")));
                        m_desc = engarr.getJSONObject(0).getString("safe_value");

                        engarr = new JSONArray((obj.getString("hi")));
                        m_desc_hindi = engarr.getJSONObject(0).getString(
                                "safe_value");
                    }

                } catch (JSONException e) {
                    m_desc_hindi = "";
                }

                try {
                    // The issue image is the first "und" entry's full_url. An empty array also
                    // raises JSONException, so it gives "" as well.
                    JSONObject issueobj = new JSONObject(object.getString("field_group_issue_image"));
                    JSONArray imgarr = new JSONArray((issueobj.getString("und")));
                    m_group_issue_image = imgarr.getJSONObject(0).getString("full_url");
                } catch (JSONException e) {
                    m_group_issue_image = "";
                }

                try {
                    // The featured flag is kept as the raw "value" string, or "" when absent.
                    JSONObject obj = new JSONObject(object.getString("field_is_feature"));
                    JSONArray imgarr = new JSONArray((obj.getString("und")));
                    m_is_featured = imgarr.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_is_featured = "";
                }


                try {

                    // The owning group is the target_id of the first "und" reference; any further
                    // references in the array are ignored.
                    JSONObject groupref = new JSONObject(
                            object.getString("og_group_ref"));
                    JSONArray groupurl = new JSONArray(
                            (groupref.getString("und")));
                    m_group_refrence = groupurl.getJSONObject(0).getString(
                            "target_id");
                } catch (JSONException e) {
                    m_group_refrence = "";
                }
                try {

                    // The deadline, start date, hashtag and sector fields below all follow the
                    // same first-"und"-entry rule with "" as the fallback; sectors keep only the
                    // first tid.
                    JSONObject groupref = new JSONObject(
                            object.getString("field_deadline"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_deadline = scope_year_arr.getJSONObject(0).getString(
                            "value");
                } catch (JSONException e) {
                    m_deadline = "";
                }
                try {
                    JSONObject startdateobj = new JSONObject(object.getString("field_start_date"));
                    JSONArray startdatearray = new JSONArray((startdateobj.getString("und")));
                    m_startdate = startdatearray.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_startdate = "";
                }

                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("field_suggested_hashtags"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_hashtag = scope_year_arr.getJSONObject(0)
                            .getString("value");
                } catch (JSONException e) {
                    m_hashtag = "";
                }

                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("field_sectors"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_sectors = scope_year_arr.getJSONObject(0).getString(
                            "tid");
                } catch (JSONException e) {
                    m_sectors = "";
                }
                try {
                    m_alias = object.getString("alias");

                } catch (JSONException e) {
                    m_alias = "";
                }

                try {
                    // Without current_status the discussion is treated as "close".
                    m_current_status = object.getString("current_status");

                } catch (JSONException e) {
                    m_current_status = "close";
                }

                // m_total_approved is preset so it stays "0" when "approved" is absent, while
                // "total" is required inside submission_state. For {"total":"5","approved":"3"}
                // the result is total "5", approved "3" and under review "0"; without
                // submission_state all three are "0".
                m_total_approved = "0";
                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("submission_state"));
                    m_total_perform = groupref.getString("total");
                    try {
                        m_total_approved = groupref.getString("approved");
                        m_total_under_review = groupref.getString("under_review");
                    } catch (JSONException e) {
                        m_total_under_review = "0";
                    }

                } catch (JSONException e) {
                    m_total_perform = "0";
                    m_total_approved = "0";
                    m_total_under_review = "0";
                }

                m_tab = "";
                try {

                    // Scans the tabs in order and records only "featured", ignoring any other
                    // value, so m_tab ends as either "featured" or "".
                    JSONObject showtabsobj = new JSONObject(object.getString("field_show_tabs"));
                    JSONArray showtabsarray = new JSONArray((showtabsobj.getString("und")));
                    for (int i = 0; i < showtabsarray.length(); i++) {

                        String tab_name = showtabsarray.getJSONObject(i).getString("value");

                        if (tab_name.equals("featured")) {

                            m_tab = tab_name;
                            break;
                        } else {
                            continue;
                        }
                    }
                } catch (JSONException e) {
                    m_tab = "";
                }

                // These defaults cover a limits block that fails partway. Values assigned before
                // the failing key are kept and the rest stay 0 or false; moderation then falls
                // back to "0".
                m_comment_post_limit = m_comment_reply_limit = 0;
                m_show_attachment_in_comment = false;

                // moderation is only read when the comment limits are present
                try {

                    // A limit that is present but not a whole number raises NumberFormatException,
                    // which the JSONException handler here does not catch, so the method returns
                    // null. Boolean.parseBoolean yields true only for "true" in any letter case.
                    m_comment_post_limit = Integer.parseInt(object.getString("comment_post_limit"));
                    m_comment_reply_limit = Integer.parseInt(object.getString("comment_reply_limit"));
                    m_show_attachment_in_comment = Boolean.parseBoolean(object.getString("dont_show_attachement"));
                    m_moderation = object.getString("moderation");

                } catch (JSONException e) {

                    m_moderation = "0";

                }

            } catch (Exception e) {

                return null;
            }
        } catch (Exception e) {

            return null;
        }

        Discuss model = new Discuss(m_vid, m_uid, m_nid, m_type, m_title,
                m_title_hindi, m_desc, m_desc_hindi, m_status, m_comment, m_created_date, m_updatedate,
                m_group_issue_image, m_is_featured, m_group_refrence, m_deadline,
                m_startdate, m_hashtag, m_sectors, m_current_status, m_total_perform,
                m_total_approved, m_total_under_review, m_tab, m_alias, m_moderation, m_comment_post_limit, m_comment_reply_limit, m_show_attachment_in_comment);

        return model;
    }


    /**
     * Method to return to parse Group detailed items
     *
     * @param jObject the group item
     * @return Model Groups, or null when a required field is missing
     */


    public static Groups MyGroups(JSONObject jObject) {
        String m_nid, m_uid, m_vid, m_type, m_title, m_title_hindi, m_group_logo,
                m_desc, m_desc_hindi, m_status, m_comment, m_created_date,
                m_updatedate, m_is_featured;

        String m_discuss, m_do, m_poll, m_blog, m_talk, m_alias;

        try {
            JSONObject object;
            object = jObject;

            // Counter defaults: a group without statistics reports "0" for all five counters.
            m_discuss = m_do = m_poll = m_blog = m_talk = "0";
            // The required keys are vid, uid and type here, plus status, comment, nid, created and
            // changed below. A missing one returns null.
            m_vid = object.getString("vid");
            m_uid = object.getString("uid");
            m_type = object.getString("type");


            try {
                // Title rule as in the campaign parser, reading "value".
                JSONObject obj = new JSONObject(object.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray((obj.getString(name)));
                    m_title = lancode.getJSONObject(0).getString("value");
                    m_title_hindi = m_title;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_title = engarr.getJSONObject(0).getString("value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_title_hindi = engarr.getJSONObject(0).getString("value");
                    } catch (JSONException e) {
                        m_title_hindi = "";
                    }
                }

            } catch (JSONException e) {
                m_title = m_title_hindi = "";
            }
            m_status = object.getString("status");
            m_comment = object.getString("comment");
            m_nid = object.getString("nid");
            m_created_date = object.getString("created");
            m_updatedate = object.getString("changed");
            m_desc = "";
            try {
                // The body is read from "value" rather than "safe_value". With several languages,
                // a missing "en" leaves m_desc "", and a missing "hi" keeps the English text but
                // sets the local one to "".
                JSONObject obj = new JSONObject(object.getString("body"));

                if (obj.length() == 1) {
                    // a body in a single language fills both descriptions
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray((obj.getString(name)));
                    m_desc = lancode.getJSONObject(0).getString("value");
                    m_desc_hindi = m_desc;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_desc = engarr.getJSONObject(0).getString("value");
                    engarr = new JSONArray((obj.getString("hi")));
                    m_desc_hindi = engarr.getJSONObject(0).getString("value");
                }

            } catch (JSONException e) {
                m_desc_hindi = "";
            }

            try {
                // The logo is the first "und" entry's full_url, or "" when the field is absent or
                // empty.
                JSONObject obj = new JSONObject(object.getString("field_group_logo"));
                JSONArray groupurl = new JSONArray((obj.getString("und")));
                m_group_logo = groupurl.getJSONObject(0).getString("full_url");
            } catch (JSONException e) {
                m_group_logo = "";
            }

            try {
                // Unlike the other item parsers, the featured flag here is read from "safe_value".
                JSONObject obj = new JSONObject(object.getString("field_is_feature"));
                JSONArray imgarr = new JSONArray((obj.getString("und")));
                m_is_featured = imgarr.getJSONObject(0).getString("safe_value");
            } catch (JSONException e) {
                m_is_featured = "";
            }

            try {
                m_alias = object.getString("alias");

            } catch (JSONException e) {
                m_alias = "";
            }

            try {
                // The counters are read in the order do, discuss, poll, blog, talk, and reading
                // stops at the first missing key. With {"do":"4","discuss":"2"} the group gets do
                // "4", discuss "2" and "0" for poll, blog and talk.
                JSONObject obj = new JSONObject(object.getString("statistics"));
                m_do = obj.getString("do");
                m_discuss = obj.getString("discuss");
                m_poll = obj.getString("poll");
                m_blog = obj.getString("blog");
                m_talk = obj.getString("talk");

            } catch (JSONException e) {
                // counters that could not be read stay "0"
            }

        } catch (Exception e) {

            return null;
        }

        Groups model = new Groups(m_vid, m_uid, m_nid, m_type, m_title,
                m_title_hindi, m_desc, m_desc_hindi, m_status, m_comment,
                m_created_date, m_updatedate, m_group_logo, m_is_featured,
                m_do, m_discuss, m_poll, m_blog, m_talk, m_alias);
        return model;
    }

    /**
     * Method to parse a poll or survey item
     *
     * @param jObject the poll item
     * @return Model Poll, or null when a required field is missing
     */


    public static Poll MyPoll(JSONObject jObject) {

        String m_Vid, m_Uid, m_Nid, m_TitleEng, m_TitleLoc, m_Status, m_Comment,
                m_Created_date, m_Changed_date, m_body_Eng, m_body_Loc,
                m_GroupId, m_Deadline, m_Startdate, m_voteallowd, m_isactive,
                m_featured, m_type, m_currentstatus, m_surveyid, m_alias;

        // theme images of advanced polls and survey images of the other polls
        ArrayList<String> m_themeimage = new ArrayList<String>();

        // model is assigned only inside the try below, so the attachment step after it always
        // works on a built Poll; any exception before that returns null.
        Poll model;

        try {
            JSONObject Pollobject = jObject;

            // Defaults: empty body texts and survey id, isactive "0", current status "close".
            m_body_Eng = m_body_Loc = m_surveyid = "";
            m_isactive = "0";
            m_voteallowd = "";
            m_currentstatus = "close";

            // The required keys are vid, type and uid here, plus status, comment, nid, created and
            // changed below; a missing one returns null.
            m_Vid = Pollobject.getString("vid");
            m_type = Pollobject.getString("type");
            m_Uid = Pollobject.getString("uid");

            try {
                JSONObject obj = new JSONObject(
                        Pollobject.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray(
                            (obj.getString(name)));
                    m_TitleEng = lancode.getJSONObject(0).getString(
                            "value");
                    m_TitleLoc = m_TitleEng;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_TitleEng = engarr.getJSONObject(0).getString(
                            "value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_TitleLoc = engarr.getJSONObject(0).getString(
                                "value");
                    } catch (JSONException e) {
                        m_TitleLoc = "";
                    }
                }

            } catch (JSONException e) {
                m_TitleEng = m_TitleLoc = "";
            }

            m_Status = Pollobject.getString("status");
            m_Comment = Pollobject.getString("comment");
            m_Nid = Pollobject.getString("nid");
            m_Created_date = Pollobject.getString("created");
            m_Changed_date = Pollobject.getString("changed");
            // active and allowvotes share one handler. If "active" is present but "allowvotes" is
            // not, the read active value stays and voteallowd becomes ""; if "active" is missing,
            // isactive keeps "0".
            try {
                m_isactive = Pollobject.getString("active");
                m_voteallowd = Pollobject.getString("allowvotes");

            } catch (JSONException e) {
                m_voteallowd = "";
            }

            try {
                // The type decides the shape. "advance_poll" items contribute every theme image
                // URL and no body or survey id; other types read the body and the survey fields. A
                // failed theme image read lands in the outer catch, which empties body and survey
                // id but keeps image URLs already added.
                if (m_type.equals("advance_poll")) {
                    JSONObject obj = new JSONObject(
                            Pollobject.getString("field_theme_image"));
                    JSONArray urlarray = new JSONArray(
                            (obj.getString("und")));
                    for (int i = 0; i < urlarray.length(); i++) {
                        m_themeimage.add(urlarray.getJSONObject(i).getString(
                                "full_url"));
                    }
                    m_body_Loc = "";
                    m_surveyid = "";
                    m_currentstatus = "close";
                } else {
                    // For other types the survey reads sit after the body inside the same try, so
                    // a body that cannot be parsed skips them. A single-language body fills both
                    // texts from "safe_value". With several languages the English text comes from
                    // "value" and the local one from "safe_value"; a missing "hi" jumps to the
                    // outer catch after m_body_Eng was set.
                    JSONObject obj = new JSONObject(
                            Pollobject.getString("body"));
                    m_currentstatus = "close";

                    if (obj.length() == 1) {
                        Iterator<String> itr = obj.keys();
                        String name = itr.next();
                        JSONArray lancode = new JSONArray(
                                (obj.getString(name)));
                        m_body_Loc = lancode.getJSONObject(0).getString(
                                "safe_value");
                        m_body_Eng = m_body_Loc;
                    } else {
                        JSONArray engarr;
                        engarr = new JSONArray((obj.getString("en")));
                        m_body_Eng = engarr.getJSONObject(0).getString(
                                "value");
                        engarr = new JSONArray((obj.getString("hi")));
                        m_body_Loc = engarr.getJSONObject(0).getString(
                                "safe_value");
                    }

                    // Survey images go into the same list as theme images, all of them in "und"
                    // order. A failure partway keeps the URLs added before it.
                    try {
                        JSONObject surveyimagelink = new JSONObject(
                                Pollobject.getString("field_survey_image"));
                        JSONArray urlsurvey = new JSONArray(
                                (surveyimagelink.getString("und")));
                        for (int i = 0; i < urlsurvey.length(); i++) {
                            m_themeimage.add(urlsurvey.getJSONObject(i).getString(
                                    "full_url"));
                        }
                    } catch (JSONException e) {

                    }
                    try {
                        // The survey id is the first "und" entry's "value", or "" when absent.
                        JSONObject surveyid = new JSONObject(
                                Pollobject.getString("field_survey_id"));
                        JSONArray surveyurl = new JSONArray(
                                (surveyid.getString("und")));
                        m_surveyid = surveyurl.getJSONObject(0).getString(
                                "value");
                    } catch (JSONException e) {
                        m_surveyid = "";
                    }

                }
            } catch (JSONException e) {
                m_body_Loc = "";
                m_surveyid = "";
            }

            try {
                // The featured flag is read from "value", and is "" when absent.
                JSONObject featured = new JSONObject(
                        Pollobject.getString("field_is_feature"));
                JSONArray featvalarr = new JSONArray((featured.getString("und")));
                m_featured = featvalarr.getJSONObject(0).getString("value");
            } catch (JSONException e) {
                m_featured = "";
            }

            try {
                // The group id is the target_id of the first "und" reference, or "" when there is
                // none.
                JSONObject groupref = new JSONObject(
                        Pollobject.getString("og_group_ref"));
                JSONArray scope_year_arr = new JSONArray(
                        (groupref.getString("und")));
                m_GroupId = scope_year_arr.getJSONObject(0).getString(
                        "target_id");
            } catch (JSONException e) {
                m_GroupId = "";
            }

            try {
                // Deadline and start date follow the same first-"und"-entry rule with "" as the
                // fallback.
                JSONObject startdateobj = new JSONObject(
                        Pollobject.getString("field_deadline"));
                JSONArray startdatearray = new JSONArray(
                        (startdateobj.getString("und")));
                m_Deadline = startdatearray.getJSONObject(0).getString(
                        "value");

            } catch (JSONException e) {
                m_Deadline = "";
            }

            try {
                JSONObject startdateobj = new JSONObject(
                        Pollobject.getString("field_start_date"));
                JSONArray startdatearray = new JSONArray(
                        (startdateobj.getString("und")));
                m_Startdate = startdatearray.getJSONObject(0).getString(
                        "value");

            } catch (JSONException e) {
                m_Startdate = "";
            }

            // the alias is only read when the current status is present
            try {
                // A present current_status replaces the "close" set earlier. If current_status is
                // missing, it stays "close" and the alias becomes "".
                m_currentstatus = Pollobject.getString("current_status");
                m_alias = Pollobject.getString("alias");
            } catch (JSONException e) {
                m_alias = "";
            }

            model = new Poll(m_Vid, m_Uid, m_Nid, m_TitleEng, m_TitleLoc,
                    m_Status, m_Comment, m_Created_date, m_Changed_date,
                    m_isactive, m_voteallowd, m_themeimage, m_featured, m_GroupId,
                    m_Deadline, m_Startdate, m_currentstatus, m_alias, m_type,
                    m_body_Eng, m_body_Loc, m_surveyid);

        } catch (Exception e) {

            return null;
        }

        try {

            // Attachments are added after the model exists: one PollPdf per "und" entry, holding
            // its full_url and an empty second value. An error partway keeps the attachments
            // already added.
            JSONObject pdfobj = new JSONObject(jObject.getString("field_poll_attachment"));
            JSONArray arr = new JSONArray(pdfobj.getString("und"));
            PollPdf pdf;
            for (int i = 0; i < arr.length(); i++) {
                pdf = new PollPdf(arr.getJSONObject(i).getString("full_url"), "");
                model.m_pollattachment.add(pdf);

            }
        } catch (Exception e) {
            // polls without attachments are returned as they are
        }

        return model;
    }

    /**
     * Method to parse a task item
     *
     * @param jObject the task item
     * @return Model DoTask, or null when a required field is missing
     */

    public static DoTask MyTask(JSONObject jObject) {
        String m_vid, m_uid, m_nid, m_title,
                m_title_hindi, m_desc, m_desc_hindi, m_status, m_comment,
                m_created_date, m_updatedate, m_group_issue_image,
                m_is_featured, m_group_refrence, m_deadline, m_startdate, m_hashtag, m_submission_link, m_sectors,
                m_current_status, m_total_perform, m_total_approved,
                m_total_under_review;

        String m_type, m_tab, m_alias, m_moderation;
        int m_comment_post_limit, m_comment_reply_limit;
        boolean m_show_attachment_in_comment, hide_image_upload;
        try {
            JSONObject object;
            object = jObject;
            // m_desc starts as "" because the body handler below assigns only the local
            // description.
            m_desc = "";
            // The required keys are vid, uid and type here, plus status, comment, nid, created and
            // changed below; a missing one returns null.
            m_vid = object.getString("vid");
            m_uid = object.getString("uid");
            m_type = object.getString("type");

            try {
                // Title rule as in the campaign parser, reading "value".
                JSONObject obj = new JSONObject(object.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray(
                            (obj.getString(name)));
                    m_title = lancode.getJSONObject(0).getString("value");
                    m_title_hindi = m_title;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_title = engarr.getJSONObject(0).getString("value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_title_hindi = engarr.getJSONObject(0).getString(
                                "value");
                    } catch (JSONException e) {
                        m_title_hindi = "";
                    }
                }

            } catch (JSONException e) {
                m_title = m_title_hindi = "";
            }
            m_status = object.getString("status");
            m_comment = object.getString("comment");
            m_nid = object.getString("nid");
            m_created_date = object.getString("created");
            m_updatedate = object.getString("changed");

            try {
                try {
                    // The body is handled as in the discussion parser: "safe_value" throughout,
                    // with one shared fallback that clears only the local description.
                    JSONObject obj = new JSONObject(object.getString("body"));

                    if (obj.length() == 1) {
                        Iterator<String> itr = obj.keys();
                        String name = itr.next();
                        JSONArray lancode = new JSONArray(
                                (obj.getString(name)));
                        m_desc = lancode.getJSONObject(0).getString(
                                "safe_value");
                        m_desc_hindi = m_desc;
                    } else {
                        JSONArray engarr;
                        engarr = new JSONArray((obj.getString("en")));
                        m_desc = engarr.getJSONObject(0).getString("safe_value");

                        engarr = new JSONArray((obj.getString("hi")));
                        m_desc_hindi = engarr.getJSONObject(0).getString(
                                "safe_value");
                    }

                } catch (JSONException e) {
                    m_desc_hindi = "";
                }

                try {
                    // The image comes from field_thumb_image and is stored in m_group_issue_image,
                    // the variable the discussion parser fills from field_group_issue_image.
                    JSONObject issueobj = new JSONObject(object.getString("field_thumb_image"));
                    JSONArray imgarr = new JSONArray((issueobj.getString("und")));
                    m_group_issue_image = imgarr.getJSONObject(0).getString("full_url");
                } catch (JSONException e) {
                    m_group_issue_image = "";
                }

                try {
                    JSONObject obj = new JSONObject(object.getString("field_is_feature"));
                    JSONArray imgarr = new JSONArray((obj.getString("und")));
                    m_is_featured = imgarr.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_is_featured = "";
                }


                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("og_group_ref"));
                    JSONArray groupurl = new JSONArray(
                            (groupref.getString("und")));
                    m_group_refrence = groupurl.getJSONObject(0).getString(
                            "target_id");
                } catch (JSONException e) {
                    m_group_refrence = "";
                }
                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("field_deadline"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_deadline = scope_year_arr.getJSONObject(0).getString(
                            "value");
                } catch (JSONException e) {
                    m_deadline = "";
                }
                try {
                    JSONObject startdateobj = new JSONObject(object.getString("field_start_date"));
                    JSONArray startdatearray = new JSONArray((startdateobj.getString("und")));
                    m_startdate = startdatearray.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_startdate = "";
                }

                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("field_suggested_hashtags"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_hashtag = scope_year_arr.getJSONObject(0)
                            .getString("value");
                } catch (JSONException e) {
                    m_hashtag = "";
                }
                try {

                    // The submission link is the "url" of the first "und" entry, or "" when
                    // missing.
                    JSONObject obj = new JSONObject(object.getString("field_api_submission_link"));
                    JSONArray links = new JSONArray(obj.getString("und"));
                    m_submission_link = links.getJSONObject(0).getString("url");
                } catch (JSONException e) {
                    m_submission_link = "";
                }

                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("field_sectors"));
                    JSONArray scope_year_arr = new JSONArray(
                            (groupref.getString("und")));
                    m_sectors = scope_year_arr.getJSONObject(0).getString(
                            "tid");
                } catch (JSONException e) {
                    m_sectors = "";
                }

                try {
                    m_alias = object.getString("alias");

                } catch (JSONException e) {
                    m_alias = "";
                }


                try {
                    // Without current_status a task defaults to "1", not "close" as discussions
                    // and talks do.
                    m_current_status = object.getString("current_status");

                } catch (JSONException e) {
                    m_current_status = "1";
                }
                // Same submission_state rule as the discussion parser: approved and under review
                // fall back to "0", and a missing "total" sets all three to "0".
                m_total_approved = "0";
                try {

                    JSONObject groupref = new JSONObject(
                            object.getString("submission_state"));
                    m_total_perform = groupref.getString("total");
                    try {
                        m_total_approved = groupref.getString("approved");
                        m_total_under_review = groupref.getString("under_review");
                    } catch (JSONException e) {
                        m_total_under_review = "0";
                    }

                } catch (JSONException e) {
                    m_total_perform = "0";
                    m_total_approved = "0";
                    m_total_under_review = "0";
                }
                m_tab = "";

                try {

                    // Only a "featured" tab is recorded; any other tab value leaves m_tab "".
                    JSONObject showtabsobj = new JSONObject(object.getString("field_show_tabs"));
                    JSONArray showtabsarray = new JSONArray((showtabsobj.getString("und")));
                    for (int i = 0; i < showtabsarray.length(); i++) {

                        String tab_name = showtabsarray.getJSONObject(i).getString("value");

                        if (tab_name.equals("featured")) {

                            m_tab = tab_name;
                            break;
                        } else {
                            continue;
                        }
                    }
                } catch (JSONException e) {
                    m_tab = "";
                }

                m_comment_post_limit = m_comment_reply_limit = 0;
                m_show_attachment_in_comment = false;

                // moderation is only read when the comment limits are present
                try {

                    // A non-numeric limit raises NumberFormatException and the method returns
                    // null, as in the discussion parser. When a key is missing, the moderation
                    // fallback here is "" rather than "0".
                    m_comment_post_limit = Integer.parseInt(object.getString("comment_post_limit"));
                    m_comment_reply_limit = Integer.parseInt(object.getString("comment_reply_limit"));
                    m_show_attachment_in_comment = Boolean.parseBoolean(object.getString("dont_show_attachement"));
                    m_moderation = object.getString("moderation");

                } catch (JSONException e) {

                    m_moderation = "";

                }

                try {
                    // hide_image_upload is read in its own block, so it does not depend on the
                    // limits block above; only "true" in any letter case gives true.
                    hide_image_upload = Boolean.parseBoolean(object.getString("hide_image_upload"));
                } catch (JSONException e) {
                    hide_image_upload = false;
                }
            } catch (Exception e) {

                return null;
            }
        } catch (Exception e) {

            return null;
        }

        DoTask model = new DoTask(m_vid, m_uid, m_nid, m_type, m_title,
                m_title_hindi, m_desc, m_desc_hindi, m_status, m_comment,
                m_created_date, m_updatedate, m_group_issue_image,
                m_is_featured, m_group_refrence, m_deadline, m_startdate,
                m_hashtag, m_submission_link, m_sectors,
                m_current_status, m_total_perform, m_total_approved,
                m_total_under_review, m_tab, m_alias, m_moderation, m_comment_post_limit,
                m_comment_reply_limit, m_show_attachment_in_comment, hide_image_upload);
        return model;
    }

    /**
     * Method to parse submission done by user
     *
     * @param jObject the submission item
     * @return Model Submission, or null when a required field is missing
     */

    public static Submission MySubmission(JSONObject jObject) {
        String m_pid, m_uid, m_nid, m_cid,
                m_created_date, m_status, m_subject, m_desc, m_updatedate, m_username,
                m_userphoto, m_like, m_dislike, m_uri, m_reply_count, m_video, m_uuid;

        try {
            JSONObject object;
            object = jObject;
            // m_video is preset so it has a value even before the video block runs.
            m_desc = m_video = "";
            // The required keys are pid, uid, nid, cid, created, status, subject and full_name; a
            // missing one returns null.
            m_pid = object.getString("pid");
            m_uid = object.getString("uid");
            m_nid = object.getString("nid");
            m_cid = object.getString("cid");
            m_created_date = object.getString("created");

            m_status = object.getString("status");
            m_subject = object.getString("subject");
            m_username = object.getString("full_name");
            m_uri = "";
            // uri and changed share one handler. Without uri, m_uri stays "" and the update date
            // becomes ""; with uri but no changed, the uri is kept and the date is "".
            try {
                m_uri = object.getString("uri");
                m_updatedate = object.getString("changed");
            } catch (Exception e) {
                m_updatedate = "";
            }

            m_desc = "";
            try {
                // The comment text is the first "und" entry's "value", and a missing body leaves
                // the description "". The surrounding handler returns null only for exceptions
                // other than JSONException raised by this read.
                try {
                    JSONObject obj = new JSONObject(object.getString("comment_body"));
                    JSONArray lancode = new JSONArray((obj.getString("und")));
                    m_desc = lancode.getJSONObject(0).getString("value");
                } catch (JSONException e) {

                }

            } catch (Exception e) {
                return null;
            }

            m_uuid = m_userphoto = "";
            m_like = m_dislike = "0";
            // The photo address is built only after the uuid was read, and like and dislike follow
            // in the same block. A missing uuid leaves the photo "" and both counts "0". A missing
            // like keeps the photo with both counts "0", and a missing dislike keeps the like
            // value.
            try {
                m_uuid = object.getString("uuid");
                m_userphoto = "https://api.portal.example/avatar/" + m_uuid
                        + "/?api_key=YOUR_API_KEY";
                m_like = object.getString("like");
                m_dislike = object.getString("dislike");
            } catch (JSONException e) {
                // values that could not be read keep their defaults
            }
            m_reply_count = "0";
            try {
                // The reply count is kept as the raw string and is "0" when absent.
                m_reply_count = object.getString("reply_count");


            } catch (JSONException e) {
                m_reply_count = "0";
            }
            try {


                // The video is the first "und" entry's "value", or "" when the field is missing.
                JSONObject obj = new JSONObject(object.getString("field_video"));
                JSONArray videoarry = new JSONArray((obj.getString("und")));
                m_video = videoarry.getJSONObject(0).getString("value");

            } catch (JSONException e) {
                m_video = "";
            }

        } catch (Exception e) {

            return null;
        }

        Submission model = new Submission(m_nid, m_uid, m_cid, m_pid,
                m_status, m_created_date, m_userphoto, m_updatedate, m_username,
                m_desc, m_subject, m_like, m_dislike, m_uri, m_reply_count, m_video, m_uuid);
        return model;
    }

    /**
     * Parsing for the blog item
     *
     * @param jObject the blog item
     * @return Model Blog, or null when a required field is missing
     */

    public static Blog MyBlog(JSONObject jObject) {

        String m_vid, m_uid, m_nid, m_title, m_title_hindi, m_contenttype, m_desc,
                m_desc_hindi, m_status, m_comment, m_created_date, m_updatedate,
                m_group_blog_image, m_is_featured, m_group_refrence,
                m_blog_url, m_alias;

        try {
            JSONObject object;
            object = jObject;

            // The required keys are vid and uid here, plus type, status, comment, nid, created and
            // changed below; a missing one returns null.
            m_vid = object.getString("vid");
            m_uid = object.getString("uid");

            // Title rule as in the campaign parser, reading "value".
            try {
                JSONObject obj = new JSONObject(object.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray((obj.getString(name)));
                    m_title = lancode.getJSONObject(0).getString("value");
                    m_title_hindi = m_title;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_title = engarr.getJSONObject(0).getString("value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_title_hindi = engarr.getJSONObject(0).getString("value");
                    } catch (JSONException e) {
                        m_title_hindi = "";
                    }
                }

            } catch (JSONException e) {
                m_title = m_title_hindi = "";
            }
            m_contenttype = object.getString("type");
            m_status = object.getString("status");
            m_comment = object.getString("comment");
            m_nid = object.getString("nid");
            m_created_date = object.getString("created");
            m_updatedate = object.getString("changed");

            try {

                try {
                    // Unlike the discussion and task parsers, a missing "hi" is caught on its own,
                    // so the English text stays. A failure anywhere else in the body empties both
                    // texts.
                    JSONObject obj = new JSONObject(object.getString("body"));

                    if (obj.length() == 1) {
                        Iterator<String> itr = obj.keys();
                        String name = itr.next();
                        JSONArray lancode = new JSONArray((obj.getString(name)));
                        m_desc = lancode.getJSONObject(0).getString("safe_value");
                        m_desc_hindi = m_desc;
                    } else {
                        JSONArray engarr;
                        engarr = new JSONArray((obj.getString("en")));
                        m_desc = engarr.getJSONObject(0).getString("safe_value");

                        try {
                            engarr = new JSONArray((obj.getString("hi")));
                            m_desc_hindi = engarr.getJSONObject(0).getString("safe_value");
                        } catch (JSONException e) {
                            m_desc_hindi = "";
                        }
                    }

                } catch (JSONException e) {
                    m_desc = m_desc_hindi = "";
                }
                try {

                    // The group reference is the target_id of the first "und" entry, or "" when
                    // absent.
                    JSONObject obj = new JSONObject(object.getString("og_group_ref"));
                    JSONArray lancode = new JSONArray((obj.getString("und")));
                    m_group_refrence = lancode.getJSONObject(0).getString("target_id");

                } catch (JSONException e) {
                    m_group_refrence = "";
                }

                try {
                    // The thumbnail is the first "und" entry's full_url from
                    // field_blog_thumb_image, or "".
                    JSONObject issueobj = new JSONObject(object.getString("field_blog_thumb_image"));
                    JSONArray imgarr = new JSONArray((issueobj.getString("und")));
                    m_group_blog_image = imgarr.getJSONObject(0).getString("full_url");
                } catch (JSONException e) {
                    m_group_blog_image = "";
                }


                // read but not passed to the model
                try {
                    JSONObject obj = new JSONObject(object.getString("field_is_feature"));
                    JSONArray imgarr = new JSONArray((obj.getString("und")));
                    m_is_featured = imgarr.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_is_featured = "";
                }

                try {
                    // The blog URL is the "url" of the first entry under whichever key comes first
                    // in field_blog_url, not necessarily "und".
                    JSONObject obj = new JSONObject(object.getString("field_blog_url"));
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray((obj.getString(name)));
                    m_blog_url = lancode.getJSONObject(0).getString("url");
                } catch (JSONException e) {
                    m_blog_url = "";
                }

                try {
                    m_alias = object.getString("alias");

                } catch (JSONException e) {
                    m_alias = "";
                }

            } catch (Exception e) {


                return null;
            }
        } catch (Exception e) {

            return null;
        }


        // The arguments follow the Blog constructor's order, which puts the group reference before
        // the comment value, unlike the declaration order above.
        Blog model = new Blog(m_vid, m_uid, m_nid, m_contenttype, m_title,
                m_title_hindi, m_desc, m_desc_hindi, m_status, m_group_refrence,
                m_comment, m_created_date, m_updatedate, m_group_blog_image, "",
                m_blog_url, m_alias);
        return model;
    }

    /**
     * Parsing for the talk item
     *
     * @param jObject the talk item
     * @return Model Talk, or null when a required field is missing
     */

    public static Talk MyTalk(JSONObject jObject) {

        String m_vid, m_uid, m_title, m_title_hindi,
                m_desc, m_desc_hindi, m_status, m_comment,
                m_created_date, m_updatedate, m_group_issue_image,
                m_is_featured, m_group_refrence, m_deadline, m_startdate,
                m_current_status, m_embedurl, m_talktime, m_alias, m_moderation, m_tab2, m_group_issue_reference, m_tab;

        int m_comment_post_limit, m_comment_reply_limit;

        boolean m_show_attachment_in_comment;

        String m_type, m_nid, m_total_perform, m_total_approved, m_total_under_review;

        try {
            JSONObject object = jObject;
            // The required keys are vid, uid and type here, plus status, comment, nid, created and
            // changed below; a missing one returns null.
            m_vid = object.getString("vid");
            m_uid = object.getString("uid");
            m_type = object.getString("type");


            // Title rule as in the campaign parser, reading "value".
            try {
                JSONObject obj = new JSONObject(object.getString("title_field"));

                if (obj.length() == 1) {
                    Iterator<String> itr = obj.keys();
                    String name = itr.next();
                    JSONArray lancode = new JSONArray((obj.getString(name)));
                    m_title = lancode.getJSONObject(0).getString("value");
                    m_title_hindi = m_title;
                } else {
                    JSONArray engarr;
                    engarr = new JSONArray((obj.getString("en")));
                    m_title = engarr.getJSONObject(0).getString("value");
                    try {
                        engarr = new JSONArray((obj.getString("hi")));
                        m_title_hindi = engarr.getJSONObject(0).getString("value");
                    } catch (JSONException e) {
                        m_title_hindi = "";
                    }
                }

            } catch (JSONException e) {
                m_title = m_title_hindi = "";
            }
            m_status = object.getString("status");
            m_comment = object.getString("comment");
            m_nid = object.getString("nid");
            m_created_date = object.getString("created");
            m_updatedate = object.getString("changed");
            try {
                try {
                    JSONObject obj = new JSONObject(object.getString("body"));
                    if (obj.length() == 1) {
                        // a body in a single language has no local description
                        Iterator<String> itr = obj.keys();
                        String name = itr.next();
                        JSONArray lancode = new JSONArray((obj.getString(name)));
                        m_desc = lancode.getJSONObject(0).getString("safe_value");
                        m_desc_hindi = "";
                    } else {

                        JSONArray engarr;
                        // With several languages, "en" is required and "hi" is optional through
                        // its own handler. Any failure of the body as a whole empties both
                        // descriptions.
                        engarr = new JSONArray((obj.getString("en")));
                        m_desc = engarr.getJSONObject(0).getString("safe_value");

                        try {
                            engarr = new JSONArray((obj.getString("hi")));
                            m_desc_hindi = engarr.getJSONObject(0).getString("safe_value");
                        } catch (JSONException e) {
                            m_desc_hindi = "";
                        }
                    }

                } catch (JSONException e) {
                    m_desc = m_desc_hindi = "";
                }

                try {
                    // The thumbnail is the first "und" entry's full_url from
                    // field_talk_thumb_image, or "".
                    JSONObject obj = new JSONObject(object.getString("field_talk_thumb_image"));
                    JSONArray imgarr = new JSONArray((obj.getString("und")));
                    m_group_issue_image = imgarr.getJSONObject(0).getString("full_url");
                } catch (JSONException e) {
                    m_group_issue_image = "";
                }

                try {
                    JSONObject obj = new JSONObject(object.getString("field_is_feature"));
                    JSONArray imgarr = new JSONArray((obj.getString("und")));
                    m_is_featured = imgarr.getJSONObject(0).getString("value");
                } catch (JSONException e) {
                    m_is_featured = "";
                }

                try {
                    // The group reference is the first "und" target_id, or "" when absent.
                    JSONObject groupref = new JSONObject(object.getString("og_group_ref"));
                    JSONArray groupurl = new JSONArray((groupref.getString("und")));
                    m_group_refrence = groupurl.getJSONObject(0).getString("target_id");

                } catch (JSONException e) {
                    m_group_refrence = "";
                }

                try {
                    JSONObject groupref = new JSONObject(object.getString("field_deadline"));
                    JSONArray scope_year_arr = new JSONArray((groupref.getString("und")));
                    m_deadline = scope_year_arr.getJSONObject(0).getString("value");

                } catch (JSONException e) {
                    m_deadline = "";
                }
                try {
                    JSONObject startdateobj = new JSONObject(object.getString("field_start_date"));
                    JSONArray startdatearray = new JSONArray((startdateobj.getString("und")));
                    m_startdate = startdatearray.getJSONObject(0).getString("value");

                } catch (JSONException e) {
                    m_startdate = "";
                }

                try {
                    // The talk time is the raw "value" of the first "und" entry, or "" when
                    // absent.
                    JSONObject groupref = new JSONObject(object.getString("field_talk_time"));
                    JSONArray scope_year_arr = new JSONArray((groupref.getString("und")));
                    m_talktime = scope_year_arr.getJSONObject(0).getString("value");

                } catch (JSONException e) {
                    m_talktime = "";
                }

                try {
                    // Without current_status the talk is treated as "close".
                    m_current_status = object.getString("current_status");

                } catch (JSONException e) {
                    m_current_status = "close";
                }
                try {
                    // The embed code's first "und" value is passed through
                    // CommonFunctions.extractUrls and that result is kept; a missing field gives
                    // "".
                    JSONObject groupref = new JSONObject(object.getString("field_embed_code"));
                    JSONArray scope_year_arr = new JSONArray((groupref.getString("und")));
                    m_embedurl = CommonFunctions.extractUrls(scope_year_arr.getJSONObject(0).getString("value"));

                } catch (JSONException e) {
                    m_embedurl = "";
                }

                try {
                    m_alias = object.getString("alias");
                } catch (JSONException e) {
                    m_alias = "";
                }

                // Defaults for when moderation or the limits are missing or only partly present.
                m_moderation = "0";

                m_comment_post_limit = m_comment_reply_limit = 0;
                m_show_attachment_in_comment = false;

                try {

                    // Here moderation is read before the limits, so it survives a missing limit.
                    // With moderation "1" and no comment_post_limit, the talk keeps "1" and both
                    // limits stay 0. A non-numeric limit raises NumberFormatException and the
                    // method returns null.
                    m_moderation = object.getString("moderation");
                    m_comment_post_limit = Integer.parseInt(object.getString("comment_post_limit"));
                    m_comment_reply_limit = Integer.parseInt(object.getString("comment_reply_limit"));
                    m_show_attachment_in_comment = Boolean.parseBoolean(object.getString("dont_show_attachement"));

                } catch (JSONException e) {
                    // values that could not be read keep their defaults
                }

                // m_tab2 marks an open forum, m_tab a featured item; the first matching tab wins
                m_tab = m_tab2 = "";

                try {
                    JSONObject showtabsobj = new JSONObject(object.getString("field_show_tabs"));
                    JSONArray showtabsarray = new JSONArray((showtabsobj.getString("und")));
                    // Tabs ["featured","open_forum"] stop at the first entry, giving m_tab
                    // "featured" and m_tab2 "". Tabs ["open_forum","featured"] give m_tab2
                    // "open_forum" and m_tab "".
                    for (int i = 0; i < showtabsarray.length(); i++) {

                        String tab_name = showtabsarray.getJSONObject(i).getString("value");

                        if (tab_name.equals("open_forum")) {

                            m_tab2 = tab_name;
                            break;
                        } else if (tab_name.equals("featured")) {

                            m_tab = tab_name;
                            break;
                        } else {
                            continue;
                        }
                    }

                } catch (JSONException e) {
                    m_tab = "";
                    m_tab2 = "";
                }

                try {
                    // The linked issue is the target_id of the first "und" entry, or "" when
                    // absent.
                    JSONObject issueobj = new JSONObject(object.getString("field_groupissue_link"));
                    JSONArray imgarr = new JSONArray((issueobj.getString("und")));
                    m_group_issue_reference = imgarr.getJSONObject(0).getString("target_id");
                } catch (JSONException e) {
                    m_group_issue_reference = "";
                }

                // Same submission_state rule as the discussion parser, with "0" for any counter
                // that cannot be read.
                m_total_approved = "0";
                try {
                    JSONObject groupref = new JSONObject(object.getString("submission_state"));
                    m_total_perform = groupref.getString("total");
                    try {
                        m_total_approved = groupref.getString("approved");
                        m_total_under_review = groupref.getString("under_review");
                    } catch (JSONException e) {
                        m_total_under_review = "0";
                    }
                } catch (JSONException e) {
                    m_total_perform = "0";
                    m_total_approved = "0";
                    m_total_under_review = "0";
                }

            } catch (Exception e) {


                return null;
            }

        } catch (Exception e) {

            return null;
        }

        Talk model = new Talk(m_vid, m_uid, m_nid, m_type, m_title, m_title_hindi,
                m_desc, m_desc_hindi, m_status, m_comment, m_created_date, m_updatedate, m_group_issue_image, m_is_featured, m_group_refrence,
                m_deadline, m_startdate, m_talktime, m_current_status, m_total_perform, m_total_approved, m_total_under_review, m_embedurl, m_alias,
                m_moderation, m_comment_post_limit, m_comment_reply_limit, m_show_attachment_in_comment, m_tab2, m_group_issue_reference, m_tab);

        return model;
    }


    /**
     * Method to pass Performance Dashboard Response and return List of
     * Performdash
     *
     * @param dataurl the response of the performance dashboard
     * @return List of Performdash in random order
     */

    public static List<Performdash> Performdashboard(String dataurl) {

        List<Performdash> BlogList = new ArrayList<Performdash>();

        try {

            JSONArray jArray = new JSONArray(dataurl);
            // generateRandom yields each index exactly once in shuffled order, so every entry is
            // visited once while the order changes between calls.
            List<Integer> indexlist = generateRandom(jArray.length());

            for (int i = 0; i < indexlist.size(); i++) {
                try {
                    // All eight keys are required. A missing one drops only that entry, after
                    // printing the stack trace.
                    JSONObject object = jArray.getJSONObject(indexlist.get(i).intValue());
                    String m_scheme = object.getString("scheme");
                    String m_icon = object.getString("icon");
                    // Spaces are removed from data_value, so "1 250 000" becomes "1250000"; the
                    // unit strings are kept as given.
                    String m_dataunit = object.getString("data_value").replace(" ", "");
                    String m_predataunit = object.getString("pre_data_unit");
                    String m_postdataunit = object.getString("data_unit");
                    String m_smalltext = object.getString("small_text");
                    String m_date = object.getString("date");
                    String m_weburl = object.getString("web_link");


                    Performdash Model_Obj = new Performdash(m_scheme, m_icon, m_dataunit, m_predataunit, m_postdataunit, m_smalltext, m_date, m_weburl);
                    BlogList.add(Model_Obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response that is not a JSON array yields an empty list, never null.
        return BlogList;
    }


    /**
     * Adds the timeline entries to the wall of wishes timeline.
     *
     * @param data the timeline response
     * @return true when the response holds fewer than 50 entries
     */
    public static boolean WallofWissesTimeline(String data) {
        boolean fetchcompleted;
        try {
            JSONArray jArray = new JSONArray(data);
            // The flag is computed from the raw entry count before any parsing. 50 entries give
            // false even if some of them later fail, and 49 give true.
            fetchcompleted = jArray.length() < 50;
            for (int i = 0; i < jArray.length(); i++) {

                try {
                    JSONObject jobj = jArray.getJSONObject(i);
                    String m_ithid = jobj.getString("id");
                    String m_NID = jobj.getString("nid");
                    String m_FullName = jobj.getString("field_full_name_value");
                    String m_UserID = jobj.getString("ch_id");
                    String m_uuID = jobj.getString("uuid");
                    String m_CardUrl = jobj.getString("card_url");
                    String m_Created = jobj.getString("created");
                    String m_TimelineTxt = jobj.getString("text");

                    WishesTimeline obj = new WishesTimeline(m_ithid, m_NID, m_FullName, m_UserID, m_uuID, m_CardUrl, m_Created, m_TimelineTxt);
                    // Entries are appended and the list is never cleared here, so successive pages
                    // accumulate.
                    ApplicationCalss.getInstance().m.wallofwishestimeline.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return fetchcompleted;
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that cannot be parsed as an array returns false and adds nothing.
            return false;
        }

    }

    /**
     * Builds the wishes in shuffled order. Every field has its own fallback of "", so an entry is
     * dropped only when it is not a JSON object.
     */
    public static ArrayList<Wishes> Wisheslistdata(String data) {

        ArrayList<Wishes> flist_obj = new ArrayList<Wishes>();
        try {
            JSONArray jArray = new JSONArray(data);
            List<Integer> indexlist = generateRandom(jArray.length());
            for (int i = 0; i < indexlist.size(); i++) {
                try {
                    JSONObject jobj = jArray.getJSONObject(indexlist.get(i).intValue());
                    String clist_nid = "";
                    // A missing nid is tolerated and leaves an empty id.
                    try {
                        clist_nid = jobj.getString("nid");
                    } catch (JSONException e) {

                    }
                    String clist_title = "";
                    try {
                        JSONObject autoobj = new JSONObject(jobj.getString("title_field"));
                        // With one language key, that key's "value" is used. With several, the key
                        // named by the tdb "language" value is used, and the title is "" when that
                        // language is not present. For example, a "language" of "hi" with "en" and
                        // "hi" entries picks the "hi" text.
                        if (autoobj.length() == 1) {
                            Iterator<String> itr = autoobj.keys();
                            String name = itr.next();
                            JSONArray autoarr = new JSONArray(
                                    (autoobj.getString(name)));
                            clist_title = autoarr.getJSONObject(0).getString("value");
                        } else {
                            JSONArray autoarr;
                            autoarr = new JSONArray((autoobj.getString(ApplicationCalss
                                    .getInstance().tdb.getString("language"))));
                            clist_title = autoarr.getJSONObject(0).getString("value");

                        }

                    } catch (JSONException e) {

                    }
                    String clist_created = "";
                    try {
                        clist_created = (jobj.getString("created"));

                    } catch (JSONException e) {

                    }

                    String flist_summery = "";

                    try {
                        // The body follows the same language choice as the title but reads
                        // "safe_value".
                        JSONObject autoobj = new JSONObject(jobj.getString("body"));
                        if (autoobj.length() == 1) {
                            Iterator<String> itr = autoobj.keys();
                            String name = itr.next();
                            JSONArray autoarr = new JSONArray(
                                    (autoobj.getString(name)));
                            flist_summery = autoarr.getJSONObject(0).getString("safe_value");
                        } else {
                            JSONArray autoarr;
                            autoarr = new JSONArray((autoobj.getString(ApplicationCalss
                                    .getInstance().tdb.getString("language"))));
                            flist_summery = autoarr.getJSONObject(0).getString("safe_value");

                        }

                    } catch (JSONException e) {

                    }

                    String flist_designation = "";
                    try {
                        // Designation, award type, image and bio each take the first "und" entry
                        // and fall back to "" on any exception.
                        JSONObject status = new JSONObject(jobj.getString("field_awardee_designation"));
                        JSONArray arrstatus = new JSONArray(status.getString("und"));
                        flist_designation = arrstatus.getJSONObject(0).getString("value");
                    } catch (Exception e) {

                    }
                    String flist_type = "";
                    try {
                        JSONObject status = new JSONObject(jobj.getString("field_award_type"));
                        JSONArray arrstatus = new JSONArray(status.getString("und"));
                        flist_type = arrstatus.getJSONObject(0).getString("value");
                    } catch (Exception e) {

                    }

                    String m_group_issue_image = "";
                    try {
                        JSONObject issueobj = new JSONObject(jobj.getString("field_awardee_image"));
                        JSONArray imgarr = new JSONArray((issueobj.getString("und")));
                        m_group_issue_image = imgarr.getJSONObject(0).getString("full_url");
                    } catch (Exception e) {

                    }

                    String flist_bio = "";
                    try {
                        JSONObject des = new JSONObject(jobj.getString("field_short_bio"));
                        JSONArray arrdes = new JSONArray((des.getString("und")));
                        flist_bio = arrdes.getJSONObject(0).getString("value");
                    } catch (Exception e) {

                    }

                    // The summary built from the body is passed after the bio, following the
                    // Wishes constructor's order.
                    Wishes Model_Obj = new Wishes(clist_nid, clist_title,
                            clist_created, flist_designation, flist_type,
                            flist_bio, flist_summery, m_group_issue_image);
                    flist_obj.add(Model_Obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flist_obj;

    }


    /**
     * Generate random this function is used to generate a list of random index.
     * <p>
     * Example:
     * List<Integer> pos = generateRandom(10);
     * This will return a list of integer with size of 10 Randomly ordered.
     *
     * @param size number of indexes
     * @return the indexes 0 to size - 1 in random order
     */


    public static List<Integer> generateRandom(int size) {

        List<Integer> indexlist = new ArrayList<Integer>();

        // For size 3 the list starts as [0, 1, 2]; a size of zero or less gives an empty list.
        for (int i = 0; i < size; i++) {

            indexlist.add(i);
        }

        // Collections.shuffle uses its default source of randomness, so repeated calls usually
        // return different orders.
        Collections.shuffle(indexlist);

        return indexlist;
    }

    public static List<RenneTiaState> RenneTiaStatedetails(String data) {

        List<RenneTiaState> RenneTiaStateList = new ArrayList<RenneTiaState>();

        String m_stateNid, m_stateTitleLoc, m_stateTitleEng,
                m_stateLogoimage, m_stateinstance, m_creatdate;
        int i;
        try {
            JSONArray jArray = new JSONArray(data);
            // The loop counter is declared at method level rather than in the for statement.
            for (i = 0; i < jArray.length(); i++) {

                try {
                    JSONObject object = jArray.getJSONObject(i);

                    // nid and created are required; if either is missing, the per-item catch
                    // prints the stack trace and skips that state.
                    m_stateNid = object.getString("nid");
                    m_creatdate = object.getString("created");

                    try {
                        // Title rule as in the campaign parser, reading "safe_value".
                        JSONObject obj = new JSONObject(object.getString("title_field"));

                        if (obj.length() == 1) {
                            Iterator<String> itr = obj.keys();
                            String name = itr.next();
                            JSONArray lancode = new JSONArray((obj.getString(name)));
                            m_stateTitleLoc = m_stateTitleEng = lancode.getJSONObject(0)
                                    .getString(
                                            "safe_value");
                        } else {
                            JSONArray engarr;
                            engarr = new JSONArray((obj.getString("en")));
                            m_stateTitleEng = engarr.getJSONObject(0).getString("safe_value");
                            try {
                                engarr = new JSONArray((obj.getString("hi")));
                                m_stateTitleLoc = engarr.getJSONObject(0).getString("safe_value");
                            } catch (JSONException e) {
                                m_stateTitleLoc = "";
                            }
                        }

                    } catch (JSONException e) {
                        m_stateTitleEng = m_stateTitleLoc = "";
                    }

                    // states without a logo are skipped
                    try {
                        JSONObject logoobj = new JSONObject(object
                                .getString("field_state_logo_image"));
                        JSONArray imgarr = new JSONArray((logoobj.getString("und")));
                        m_stateLogoimage = imgarr.getJSONObject(0).getString("full_url");

                        try {
                            // The instance link is optional: a missing one gives "" and the state
                            // is still added.
                            JSONObject obj = new JSONObject(object
                                    .getString("field_state_instance_link"));
                            JSONArray arr = new JSONArray((obj.getString("und")));
                            m_stateinstance = arr.getJSONObject(0).getString("url");
                        } catch (Exception e) {
                            m_stateinstance = "";
                        }

                        RenneTiaState model = new RenneTiaState(m_stateNid,
                                m_stateTitleEng, m_stateTitleLoc, m_stateLogoimage,
                                m_stateinstance, m_creatdate);
                        RenneTiaStateList.add(model);
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns the states collected so far; a response that is not an array reaches the
            // final return with an empty list, so the result is never null.
            return RenneTiaStateList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RenneTiaStateList;
    }


}
