/*
 * Adds a JSON content type and an `OAuth2` `Authorization` header carrying the current profile
 * token to each request on the OkHttp chain, then forwards it.
 */
package in.rennetia.mobile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorApp implements Interceptor {


    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();

        // A guest (registering) has no profile, so no token yet.
        final String value = ApplicationCalss.getInstance().m.userprofile == null ? "" : ApplicationCalss.getInstance().m.userprofile.m_token;

        // `addHeader` appends rather than replaces, so a request that already has these headers
        // ends up carrying both values.
        Request modifiedRequest = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "OAuth2 " + value)
        .build();

        return chain.proceed(modifiedRequest);
    }


}
