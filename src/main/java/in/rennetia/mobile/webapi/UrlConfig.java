package in.rennetia.mobile.webapi;

/**
 * Addresses of the wall of wishes services. Each already carries its query string, because the
 * callers append "&page=…&pagesize=…".
 */
public class UrlConfig {

    /** The active award cards (awardee, designation, award type, bio, image). */
    public static String getWallofwishes = "https://api.cards.example/all-cards/?api_key=YOUR_API_KEY"
            + "&fields=nid,title_field,created,body,field_awardee_designation,field_awardee_image,field_short_bio,field_award_type"
            + "&parameters[field_card_active]=1";

    /** The wish cards users generated, newest first. */
    public static String getWallofwishestimeline = "https://api.portal.example/card-timeline/?api_key=YOUR_API_KEY";
}
