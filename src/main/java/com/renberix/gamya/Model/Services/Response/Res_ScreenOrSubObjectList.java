/*
 * Gson holder pairing an error flag with one tab id string; the key is spelled Tabid, with a
 * lowercase i.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One module (tab) the user's role may open.
public class Res_ScreenOrSubObjectList {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Tabid")
    private String tabid;

    public boolean getIsError() {
        return isError;
    }

    public String getTabid() {
        return tabid;
    }
}
