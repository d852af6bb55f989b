// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking.error;

/**
 * A failed request: the HTTP status and body of an error answer (errorDetail
 * "responseFromServerError"), a connection failure (code 0, "connectionError") or an answer that
 * does not parse ("parseError").
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
