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

    // warriors

    // media-web

    /** Latest episodes, categories with their episodes, and authors (one JSON object). */
    public final String podcastDetailsUrl = "https://api.rennetia.in/podcast-details/?api_key=YOUR_API_KEY";

    /** Episodes (JSON array); callers append "&parameters[...]=" filters. */
    public final String podcastListUrl = "https://api.rennetia.in/podcast/?api_key=YOUR_API_KEY";

    /** Media items, newest first; callers append "&page=" and "&pagesize=". */
    public final String mediaListUrl = "https://api.rennetia.in/media/?api_key=YOUR_API_KEY";
}
