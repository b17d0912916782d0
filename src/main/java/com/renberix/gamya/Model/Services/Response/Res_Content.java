/*
 * One content choice as Gson reads it: an id paired with its name. A missing IsError reads as
 * false, and absent keys leave the fields null.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One content (commodity).
public class Res_Content {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ContentId")
    private String contentId;
    @SerializedName("ContentName")
    private String contentName;

    public boolean getIsError() {
        return isError;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }
}
