// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which no registry serves here.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Entry point of the requests: builds a GET request for a URL. */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
