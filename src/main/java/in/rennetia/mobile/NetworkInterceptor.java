/*
 * Rewrites each outgoing request before it moves on down the OkHttp chain by setting Accept to
 * application/json. header() replaces any Accept value the caller had already set rather than
 * adding a second one.
 */
package in.rennetia.mobile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the certificate services for a JSON answer: every request that passes through the client
 * carries an Accept header for JSON.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
