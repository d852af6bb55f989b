// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which no registry serves here.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Told on the main thread of a JSON object answer or of the failure. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
