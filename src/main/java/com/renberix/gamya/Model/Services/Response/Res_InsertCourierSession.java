/*
 * Gson holder for the session start reply; the session id is a string and stays null if the key is
 * absent.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of starting an online session.
public class Res_InsertCourierSession {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("SessionId")
    private String sessionId;

    public boolean getIsError() {
        return isError;
    }

    public String getSessionId() {
        return sessionId;
    }
}
