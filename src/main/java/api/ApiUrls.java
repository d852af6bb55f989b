package api;

/**
 * Addresses of the web services the newer screens call.
 */
public class ApiUrls {

    /** OAuth2 password grant (username + OTP) of the login. */
    public final String tokenUrl = "https://auth.service.example/oauth2/token/?api_key=YOUR_API_KEY";
    /** Native login with the granted tokens; the caller appends the query. */
    public final String loginUrl = "https://api.service.example/mobileauthlogin/nativelogin";
    /** Registers the device's push id for the user. */
    public final String registerDeviceUrl = "https://api.service.example/device-info/?api_key=YOUR_API_KEY";

    /** A user's picture; callers append the uid and "?timestamp=". */
    public final String profileImageUrl = "https://api.rennetia.in/avatar/";
    /** Base of the profile pictures; callers append the profile's image name and "?timestamp=". */
    public final String profileImageBaseUrl = "https://api.rennetia.in/avatar/";
    /** The home screen's sections: type, title, title_hi, position, name, status. */
    public final String homeSectionsUrl = "https://api.rennetia.in/home-sections/?api_key=YOUR_API_KEY";
    /** The cards of every home section (status, sections: {type: [items] | item}). */
    public final String homeDataUrl = "https://api.rennetia.in/home-data/?api_key=YOUR_API_KEY";
    /** The notifications sent to the app, newest first (title, body, created, type, nid, target, url). */
    public final String notificationsUrl = "https://api.rennetia.in/app-notifications/?api_key=YOUR_API_KEY";
    /** The campaigns (JSON array of campaign nodes), as CampainActivity lists them. */
    public final String campaignsUrl = "https://api.rennetia.in/campaigns-list/?api_key=YOUR_API_KEY";
    /** Innovation challenges (JSON array); each opens its page. */
    public final String innovationsUrl = "https://api.rennetia.in/innovate/?api_key=YOUR_API_KEY";
    /** Task nodes, newest first; callers append "&page=", "&pagesize=" and a group filter. */
    public final String taskListUrl = "https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_hashtags,hide_image_upload&sort=created&direction=DESC";

    /** Vaccination status: sends an OTP to a mobile number (mobile → code, txnId, msg). */
    public String vaccinationStatusUrl = "https://api.portal.example/vaccination-status/";
    /** Sends the OTP again for the same number (mobile → code, txnId, msg). */
    public String sendOtpUrl = "https://api.portal.example/vaccination-status/send-otp/";
    /** Checks the OTP of a transaction (otp, txn_id → code, token). */
    public String verifyOtpUrl = "https://api.portal.example/vaccination-status/verify-otp/";
    /** The beneficiaries of the number a token was handed to (token → beneficiaries_list). */
    public String beneficiariesUrl = "https://api.portal.example/vaccination-status/beneficiaries/";
    /** The link of a vaccination-status card (beneficiary_id, template_id → code, share_url). */
    public String shareTemplateUrl = "https://api.portal.example/vaccination-status/share-template/";
    /** The districts of a state with their number of centres (?state_id= → data). */
    public String districtsByStateUrl = "https://api.portal.example/cowin-districts/";
    /** Vaccination centres of a district or a pincode (?district_id=&state_id= or ?pincode= → status, center_data). */
    public String vaccinationEnterUrl = "https://api.portal.example/cowin-centers/";

    /** Winners list; callers append "/?page=" and "&pagesize=" (→ last_page, result: the page's winners as JSON text). */
    public String baseUrl = "https://api.portal.example/winners-list";

    /** Latest episodes, categories with their episodes, and authors (one JSON object). */
    public final String podcastDetailsUrl = "https://api.rennetia.in/podcast-details/?api_key=YOUR_API_KEY";

    /** Episodes (JSON array); callers append "&parameters[...]=" filters. */
    public final String podcastListUrl = "https://api.rennetia.in/podcast/?api_key=YOUR_API_KEY";

    /** Media items, newest first; callers append "&page=" and "&pagesize=". */
    public final String mediaListUrl = "https://api.rennetia.in/media/?api_key=YOUR_API_KEY";
}
