/*
 * OkHttp interceptor whose subclass provides the connectivity test and the callbacks; intercept
 * calls exactly one of the two callbacks, then either throws or forwards the request.
 */
package com.renberix.gamya;

import com.renberix.gamya.Exceptions.CustomNoConnectivityException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stops a request before it is sent when there is no network: onInternetUnavailable() is called
 * and CustomNoConnectivityException reaches the caller's onFailure. Otherwise
 * onInternetAvailable() is called and the request goes on.
 */
public abstract class NetworkConnectionInterceptor implements Interceptor {

    /**
     * @param offlineFlag every caller passes false; no cached-response mode is used, so the flag
     *                    changes nothing here
     */
    public NetworkConnectionInterceptor(Boolean offlineFlag) {
    }

    public abstract boolean isInternetAvailable();

    public abstract void onInternetUnavailable();

    public abstract void onInternetAvailable();

    public abstract void onCacheUnavailable();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The check runs for every request passing through the chain, so each call re-tests
        // connectivity instead of relying on an earlier result.
        if (!isInternetAvailable()) {
            onInternetUnavailable();
            // Thrown after the callback, so the subclass's reaction runs before the call fails.
            throw new CustomNoConnectivityException();
        }
        onInternetAvailable();
        // The request is forwarded unchanged; this interceptor never edits headers or body.
        return chain.proceed(chain.request());
    }
}
