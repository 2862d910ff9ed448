/*
 * Retrofit error handler that turns each failure kind into a readable message, dismisses the
 * shared progress dialog on the given activity's UI thread, and logs the message there. The error
 * itself is returned unchanged, so the request's failure callback still receives the original
 * RetrofitError; the message is only logged, never shown or returned.
 */
package com.Pelretor.retrofit;

import android.app.Activity;
import android.util.Log;

import com.Pelretor.common.ProgressBarDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ApiErrorHandler implements ErrorHandler {

    private final String NO_INTERNET_MESSAGE = "PLEASE CHECK INTERNET CONNECTIVITY STATUS";
    private final String REMOTE_SERVER_FAILED_MESSAGE = "REMOTE SERVER FAILED TO RESPOND";
    private final String CONNECTION_TIME_OUT_MESSAGE = "CONNECTION TIMED OUT";
    private final String NO_HTTP_RESPONSE_MESSAGE = "REMOTE SERVER COULD NOT RESPOND";
    private final String PARSING_ERROR_MESSAGE = "AN ERROR WAS PROCURED WHILE PARSING";
    private final String RUNTIME_ERROR_MESSAGE = "AN UNEXPECTED ERROR OCCURRED";
    private Activity activity;

    public ApiErrorHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {

        final String message;
        // NETWORK errors are refined by their underlying cause, while HTTP errors keep Retrofit's
        // own message text.
        switch (cause.getKind()) {
            case NETWORK:
                message = resolveNetworkError(cause.getCause());
                Log.e("Error Response API:", "NETWORK   ### " + cause.getMessage());
                break;
            case CONVERSION:
                message = PARSING_ERROR_MESSAGE;
                Log.e("Error Response API:", "CONVERSION");
                break;
            case HTTP:
                message = cause.getMessage();
                Log.e("Error Response API:", "HTTP");
                break;
            case UNEXPECTED:
                message = RUNTIME_ERROR_MESSAGE;
                Log.e("Error Response API:", "UNEXPECTED");
                break;
            default:
                // Needed because message is final and must be assigned on every path; all four
                // kinds are already handled above.
                message = "";
        }

        // Posted to the UI thread because the dialog belongs to the activity's views, and this
        // handler can be called off the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBarDialog.dismissProgressDialog();
                Log.e("Error Response API:", message);
            }
        });
        return cause;
    }

    private String resolveNetworkError(Throwable cause) {
        if (cause instanceof UnknownHostException)
            return NO_INTERNET_MESSAGE;
        else if (cause instanceof SocketTimeoutException)
            return REMOTE_SERVER_FAILED_MESSAGE;
        else if (cause instanceof NoHttpResponseException)
            return NO_HTTP_RESPONSE_MESSAGE;
        else if (cause instanceof ConnectTimeoutException)
            return CONNECTION_TIME_OUT_MESSAGE;
        // Socket timeouts and any other or null cause share this message; a ConnectException, for
        // example, falls through the instanceof checks to here.
        return REMOTE_SERVER_FAILED_MESSAGE;
    }
}
