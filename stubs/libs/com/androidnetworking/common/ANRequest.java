// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which no registry serves here.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: run with OkHttp on its own threads; the answer is parsed there and handed to the
 * listener on the main thread. A status outside 2xx is an ANError with that code and body, no
 * answer (or an answer that is not the JSON asked for) an ANError with code 0.
 */
public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final Request request;
    private final Priority priority;

    ANRequest(Request request, Priority priority) {
        this.request = request;
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        enqueue(new Answer() {
            @Override
            public void parse(String body) throws Exception {
                final JSONArray array = new JSONArray(body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(array);
                    }
                });
            }

            @Override
            public void fail(final ANError error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(new Answer() {
            @Override
            public void parse(String body) throws Exception {
                final JSONObject object = new JSONObject(body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(object);
                    }
                });
            }

            @Override
            public void fail(final ANError error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }

    private interface Answer {
        void parse(String body) throws Exception;

        void fail(ANError error);
    }

    private void enqueue(final Answer answer) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer.fail(new ANError(0, null, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        answer.fail(new ANError(response.code(), body, "responseFromServerError", null));
                        return;
                    }
                    answer.parse(body);
                } catch (Exception e) {
                    answer.fail(new ANError(0, null, "parseError", e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Builds a GET request. */
    public static class GetRequestBuilder {
        private final Request.Builder builder;
        private Priority priority = Priority.MEDIUM;

        public GetRequestBuilder(String url) {
            builder = new Request.Builder().url(url).get();
        }

        public GetRequestBuilder addHeaders(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    builder.addHeader(h.getKey(), h.getValue());
                }
            }
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(builder.build(), priority);
        }
    }
}
