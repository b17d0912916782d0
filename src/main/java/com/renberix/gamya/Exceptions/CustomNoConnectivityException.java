/*
 * A no-argument IOException whose message is read from App.msgNoConnectivityException when each
 * instance is built.
 */
package com.renberix.gamya.Exceptions;

import com.renberix.gamya.App;

import java.io.IOException;

/**
 * Thrown by NetworkConnectionInterceptor when there is no network. It is an IOException, so OkHttp
 * hands it to Retrofit's onFailure.
 */
public class CustomNoConnectivityException extends IOException {

    public CustomNoConnectivityException() {
        super(App.msgNoConnectivityException);
    }
}
