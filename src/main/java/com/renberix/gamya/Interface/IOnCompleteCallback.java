package com.renberix.gamya.Interface;

/**
 * Progress of the offline sync (SyncHelper.syncOfflineData).
 */
public interface IOnCompleteCallback {

    /** Called after each stored record has been tried. */
    void onEachComplete();

    /** Called once when every stored record has been tried. */
    void onAllComplete();
}
