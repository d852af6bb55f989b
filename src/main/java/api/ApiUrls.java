package api;

/**
 * Addresses of the web services the newer screens call.
 */
public class ApiUrls {

    // account

    // tasks

    // discussions

    // polls

    // talks-blogs

    // campaigns

    // home

    // newer-home

    // covid

    // vaccination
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

    // warriors
    /** Winners list; callers append "/?page=" and "&pagesize=" (→ last_page, result: the page's winners as JSON text). */
    public String baseUrl = "https://api.portal.example/winners-list";

    // media-web

    /** Latest episodes, categories with their episodes, and authors (one JSON object). */
    public final String podcastDetailsUrl = "https://api.rennetia.in/podcast-details/?api_key=YOUR_API_KEY";

    /** Episodes (JSON array); callers append "&parameters[...]=" filters. */
    public final String podcastListUrl = "https://api.rennetia.in/podcast/?api_key=YOUR_API_KEY";

    /** Media items, newest first; callers append "&page=" and "&pagesize=". */
    public final String mediaListUrl = "https://api.rennetia.in/media/?api_key=YOUR_API_KEY";
}
