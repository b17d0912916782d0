/*
 * Read-only result filled by Gson: a reply without IsError reads as false, and Message stays null
 * if it is absent.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of a password change, with the server's message.
public class Res_ChangePassword {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Message")
    private String message;

    public boolean getIsError() {
        return isError;
    }

    public String getMessage() {
        return message;
    }
}
