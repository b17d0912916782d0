/*
 * Gson holder for one reason entry: the error flag, an id and a display name, each read through a
 * getter.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One undelivery reason.
public class Res_DropDownItemList {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;

    public boolean getIsError() {
        return isError;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
