// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Receives, on the main thread, the JSON object a request answered or its failure. */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
