/*
 * An OkHttp interceptor that sets JSON Content-Type and Accept headers on each request that passes
 * through it, then sends the request on down the chain.
 */
package in.rennetia.mobile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Headers of the vaccination service's OTP validation: a JSON body and a JSON answer.
 */
public class ValidateOtpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any value already present rather than adding a second one; newBuilder
        // leaves the incoming request untouched.
        Request request = chain.request().newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
