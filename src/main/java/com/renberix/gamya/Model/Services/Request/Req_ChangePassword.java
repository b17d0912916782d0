/*
 * Carries a host id, user id and new password as strings for Gson to send. The password is passed
 * through as given, with no length or content checks here.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// New password of a user of the host.
public class Req_ChangePassword {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("NewPassword")
    private String newPassword;

    public Req_ChangePassword(String hostId, String userId, String newPassword) {
        this.hostId = hostId;
        this.userId = userId;
        this.newPassword = newPassword;
    }
}
