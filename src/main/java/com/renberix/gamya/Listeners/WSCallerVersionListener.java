package com.renberix.gamya.Listeners;

/**
 * Result of GooglePlayStoreAppVersionNameLoader.
 */
public interface WSCallerVersionListener {

    /** True when the store lists a newer version than the installed one. */
    void onGetResponse(boolean isNewVersionAvailable);
}
