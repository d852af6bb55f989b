/*
 * Lets each request proceed down the OkHttp chain unchanged, then returns a copy of the response
 * in which Cache-Control is replaced by no-store.
 */
package in.rennetia.mobile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * One-time answers (OTP transactions, tokens, certificate links) must not be reused: every
 * response that passes through the client is marked as not to be cached.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .header("Cache-Control", "no-store")
                .build();
    }
}
