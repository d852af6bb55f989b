package api;

/**
 * Addresses of the web services the newer screens call.
 */
public class ApiUrls {

    // account
    /** OAuth2 password grant (username + OTP) of the login. */
    public final String tokenUrl = "https://auth.service.example/oauth2/token/?api_key=YOUR_API_KEY";
    /** Native login with the granted tokens; the caller appends the query. */
    public final String loginUrl = "https://api.service.example/mobileauthlogin/nativelogin";
    /** Registers the device's push id for the user. */
    public final String registerDeviceUrl = "https://api.service.example/device-info/?api_key=YOUR_API_KEY";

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
}
