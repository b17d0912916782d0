package com.renberix.gamya.Interface;

/**
 * Google web services on {@code App.googleApiBaseUrl}. App builds it; no call is made on it yet.
 */
public interface IGoogleAPIService {
}
