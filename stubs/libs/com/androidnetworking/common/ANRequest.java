// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: run on a background thread with OkHttp (the client given to the builder, else a
 * default one); the parsed answer or the error goes to the listener on the main thread.
 */
public class ANRequest {

    /**
     * Every request starts at once on this unbounded pool, whatever its Priority. The library
     * queues requests by priority.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "networking");
        t.setDaemon(true);
        return t;
    });
    private static OkHttpClient defaultClient;

    private final String method;
    private final String url;
    private final Priority priority;
    private final OkHttpClient client;
    private final Map<String, String> bodyParameters;
    private final Map<String, String> headers;

    private ANRequest(String method, String url, Priority priority, OkHttpClient client,
                      Map<String, String> bodyParameters, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.priority = priority;
        this.client = client;
        this.bodyParameters = bodyParameters;
        this.headers = headers;
    }

    public Priority getPriority() {
        return priority;
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    /** Runs the request; returns the body of a successful answer or throws the ANError. */
    private String execute() throws ANError {
        Request.Builder rb = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            rb.addHeader(h.getKey(), h.getValue());
        }
        if (method.equals("POST")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : bodyParameters.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            rb.post(form.build());
        }
        OkHttpClient c = client != null ? client : defaultClient();
        try (Response response = c.newCall(rb.build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ANError(response.code(), body, "responseFromServerError", null);
            }
            return body;
        } catch (IOException e) {
            throw new ANError(0, null, "connectionError", e);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                String body = execute();
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (Exception e) {
                    throw new ANError(0, body, "parseError", e);
                }
                onMain(() -> listener.onResponse(json));
            } catch (final ANError e) {
                onMain(() -> listener.onError(e));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                String body = execute();
                final JSONArray json;
                try {
                    json = new JSONArray(body);
                } catch (Exception e) {
                    throw new ANError(0, body, "parseError", e);
                }
                onMain(() -> listener.onResponse(json));
            } catch (final ANError e) {
                onMain(() -> listener.onError(e));
            }
        });
    }

    /** Common part of the GET and POST builders. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final String url;
        Priority priority = Priority.MEDIUM;
        OkHttpClient client;
        final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String url) {
            this.url = url;
        }

        public T setPriority(Priority priority) {
            this.priority = priority;
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            headers.put(key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return (T) this;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        public ANRequest build() {
            return new ANRequest("GET", url, priority, client, new LinkedHashMap<>(), headers);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, priority, client, bodyParameters, headers);
        }
    }
}
