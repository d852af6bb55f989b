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
}
