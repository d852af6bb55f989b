package in.rennetia.mobile;

/**
 * Parsers of the newer web services' answers into the models the newer screens show.
 */
public class StateParser {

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
