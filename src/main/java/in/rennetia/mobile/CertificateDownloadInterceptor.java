/*
 * OkHttp interceptor that rebuilds every request passing through it to carry the bearer token
 * given at construction and an Accept header asking for a PDF, then hands it on down the chain.
 */
package in.rennetia.mobile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorizes the certificate download with the token the OTP validation handed out, and asks for
 * the PDF.
 */
public class CertificateDownloadInterceptor implements Interceptor {

    private final String token;

    public CertificateDownloadInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() overwrites any Authorization or Accept value already on the request rather than
        // adding a duplicate.
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .header("Accept", "application/pdf")
                .build();
        return chain.proceed(request);
    }
}
