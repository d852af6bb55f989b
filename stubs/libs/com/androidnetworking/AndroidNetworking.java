// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Entry point of the networking library: builds GET and POST requests that run with OkHttp and
 * answer their listeners on the main thread.
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /**
     * Requests work here without AndroidNetworking.initialize, which the library needs before the
     * first request.
     */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
